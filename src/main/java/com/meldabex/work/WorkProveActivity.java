/*
 * Lists the user's submitted certificates. loadList posts a query, and on success parseEntries
 * rebuilds entries from the response's "items" array and hands it to the adapter. The list reloads
 * on create, on pull-to-refresh and whenever the category picker launched with request code 100
 * returns. Both the submit button and the custom action bar's right button open that picker, and
 * onStop cancels any request in flight.
 */
package com.meldabex.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.auth.UserInfo;
import config.ApiConfig;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkProveActivity extends BaseActivity {
    private PullToRefreshListView listView = null;
    private WorkProveAdapter adapter;

    private AsyncServiceRequest requester =
            new AsyncServiceRequest(2);

    private List<WorkProveEntity> entries = new ArrayList<WorkProveEntity> ();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on any result code, including cancel, whenever the picker started with code 100
        // comes back.
        if (requestCode == 100) {
            loadList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workprove_list);

        Bundle bd = this.getIntent().getExtras();
        BaseApplication app = (BaseApplication)getApplicationContext();

        // Uses this class's own action bar setup, so the title and the right button's target are
        // defined here.
        setupActionBar("开具证明");

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the time of this pull and is set before the request is posted.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadList();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorkProveActivity.this, WorkProveCategoryActivity.class);
                Bundle bd = new Bundle();
                intent.putExtras(bd);
                // Code 100 ties this launch to onActivityResult, which reloads the list on return.
                startActivityForResult(intent, 100);
            }
        });


        adapter = new WorkProveAdapter(this);
        listView.setAdapter(adapter);

        loadList();
    }

    @Override
    protected void onStop() {
        requester.cancel();
        super.onStop();
    }

    /**
     * Wraps the user's code in the shared envelope (imie, token, function, item, psncode). It
     * returns an empty string if building fails, such as with a null session cache.
     */
    public String buildListQuery(BaseApplication app, String functionName, int page, int size) {
        JSONObject json  = new JSONObject();
        JSONObject item = new JSONObject();
        UserInfo ui = app.getSessionCache();

        try {
            item.put("org_code", "");
            item.put("user_code", ui.psnCode);

            json.put("imie", ui.imie);
            json.put("token", ui.token);
            json.put("toYwclfun", functionName);
            json.put("toYwcl", item);
            json.put("psncode", ui.psnCode);

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean setupActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        // Without a support action bar nothing is configured and false is returned.
        if (actionBar == null) return false;

        // Setting DISPLAY_SHOW_CUSTOM alone clears the other display options, so the default title
        // and home are hidden and only the custom layout shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.getCustomView().findViewById(R.id.actionbar_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        actionBar.getCustomView().findViewById(R.id.actionbar_right)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WorkProveActivity.this, WorkProveCategoryActivity.class);
                        Bundle bd = new Bundle();
                        intent.putExtras(bd);
                        startActivityForResult(intent, 100);
                    }
                });
        TextView titleView = actionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleView.setText(title);
        return true;
    }

    /**
     * Prints the error and returns false if content is not JSON or lacks "items". In that case the
     * list stays as it was, because clear runs only after the array is read.
     */
    public boolean parseEntries(String content) {
        try {
            JSONObject json = new JSONObject(content);
            JSONArray arr = json.getJSONArray("items");
            entries.clear();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                entries.add(new WorkProveEntity(item));
            }
            // The adapter receives the same entries list each time, and notifyDataSetChanged
            // redraws the rows.
            adapter.setItems(entries);
            adapter.notifyDataSetChanged();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void loadList() {
        // While a request is in flight this returns at once; that request's own listener still
        // ends the pull-to-refresh indicator.
        if (requester.isRunning()) return;
        BaseApplication app = BaseApplication.getInstance();

        String postData = buildListQuery(app, "YGZZ_YWCL_ZMFK", 1, 20);

        String url = ApiConfig.serverUrl + "?cmd=toywclInter";
        requester.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int task, int id, ResponseResult result, String content) {
                if (result.code == 0) {
                    parseEntries(content);
                }
                // Ends the refresh indicator on every result, success or not.
                listView.onRefreshComplete();
            }
        }, true);
        requester.post(url, postData, 0);
    }
}
