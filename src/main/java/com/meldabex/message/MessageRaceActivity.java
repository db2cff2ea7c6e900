/*
 * Shows a pull-to-refresh list of notice messages of one type, with the screen title and type code
 * read from the launching intent's extras. onCreate sets up the action bar and the refresh and
 * click listeners, installs an empty NoticeAdapter, and then calls loadList. Each pull calls
 * loadList again, and parseRaceList replaces the whole list with the response's items. Tapping a
 * row sends a mark-read request through readHttp and opens BaseWebViewActivity with the item's
 * content as its url. finish is overridden so the caller always receives RESULT_OK.
 */
package com.meldabex.message;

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
import com.alvilix.common.BaseWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.UserInfo;
import config.ApiConfig;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

public class MessageRaceActivity extends BaseActivity {
    /**
     * Type code sent in both the list and mark-read bodies. It is "08" when the intent has no
     * "type" extra.
     */
    private String type;
    /**
     * Screen title shown in the action bar. It is also the fallback title for the web view opened
     * from a row.
     */
    private String title;
    private PullToRefreshListView listView;
    private NoticeAdapter adapter;
    /**
     * Request object for the list load. Each call to setup replaces the previous listener, and
     * onDestroy cancels whatever is in flight.
     */
    private AsyncServiceRequest http = new AsyncServiceRequest(2);
    /** Separate request object for mark-read, so it never replaces the list load's listener. */
    private AsyncServiceRequest readHttp = new AsyncServiceRequest(2);

    /**
     * Replaces the action bar content with the shared back-and-title layout. It returns false and
     * changes nothing when the activity has no support action bar. The back button goes through
     * the overridden finish, so leaving that way also sets RESULT_OK.
     */
    private boolean setupActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar == null) {
            return false;
        }

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.common_base_appbar_back);
        actionBar.getCustomView().findViewById(R.id.common_base_appbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.common_base_appbar_title);
        textView.setText(title);

        return true;
    }

    @Override
    public void finish() {
        // The result is set before super.finish so it reaches the caller. The intent is empty; the
        // caller learns only that the screen closed.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_race_layout);

        Bundle args = getIntent().getExtras();
        // The defaults apply only when a key is missing from the extras.
        title = args.getString("title", "竞赛动态");
        type = args.getString("type", "08");
        setupActionBar(title);

        listView = (PullToRefreshListView) findViewById(R.id.message_race_listview);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label is set before loadList starts, so the pull header shows when this
                // refresh began, for example an abbreviated date with a time.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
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
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                NoticeEntity item = (NoticeEntity) parent.getAdapter().getItem(position);
                // A null item ends the click with no mark-read request and no navigation.
                if (item == null) {
                    return;
                }

                // Fires the mark-read request before navigating. It uses its own request object,
                // so a list load still in progress keeps its listener.
                markItemRead(String.valueOf(item.msgId));

                Intent intent = new Intent(MessageRaceActivity.this, BaseWebViewActivity.class);
                Bundle args = new Bundle();
                String title = MessageRaceActivity.this.title;
                // Subtypes 1 to 3 pick a fixed title; any other number, or a subtype that is
                // missing or not numeric, keeps the screen's title.
                int subtype;
                try {
                    subtype = Integer.valueOf(item.subtype);
                } catch (NumberFormatException e) {
                    subtype = 0;
                }
                switch (subtype) {
                    case 1:
                        title = "选手风采";
                        break;
                    case 2:
                        title = "新闻动态";
                        break;
                    case 3:
                        title = "通知公告";
                        break;
                }
                args.putString("title", title);
                // The row's content string is passed on as the page to load. The title is the one
                // chosen by the switch above.
                args.putString("url", item.content);
                args.putString("referer", "https://portal.example");
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        // Starts with an empty list so the view can draw before the first response arrives.
        adapter = new NoticeAdapter(this, new ArrayList<NoticeEntity>());
        listView.setAdapter(adapter);

        loadList();
    }

    @Override
    protected void onDestroy() {
        // Cancels the list load so its listener does not touch views after the activity is gone.
        http.cancel();
        super.onDestroy();
    }

    /**
     * Used by loadList to build the list request. The result is a JSON object with "imie", "token"
     * and "type". A null value leaves its key out, because org.json's put with null removes the
     * key. Any exception yields "", which is then posted as the body.
     */
    public String buildMarkReadBody(String imie, String token, String type) {
        JSONObject root = new JSONObject();

        try {
            root.put("imie", imie);
            root.put("token", token);
            root.put("type", type);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Used by markItemRead. It builds the same three keys as buildMarkReadBody plus "msgid". On
     * any exception it returns "".
     */
    public String buildReadRequestBody(String imie, String token, String type, String msgid) {
        JSONObject root = new JSONObject();

        try {
            root.put("imie", imie);
            root.put("token", token);
            root.put("type", type);
            root.put("msgid", msgid);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Parses every item into a fresh list and only then swaps it into the adapter. A malformed
     * response, a missing "items" key, or a NoticeEntity constructor that throws therefore leaves
     * the shown list unchanged and returns false. For example, {"items":[a,b]} shows two rows, and
     * {"items":[]} empties the list and returns true.
     */
    public boolean parseRaceList(String body) {
        try {
            List<NoticeEntity> races = new ArrayList<NoticeEntity>();
            JSONObject root = new JSONObject(body);
            JSONArray items = root.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item =  items.getJSONObject(i);
                races.add(new NoticeEntity(item));
            }
            adapter.setItems(races);
            adapter.notifyDataSetChanged();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each call replaces the listener on http and posts again. Unlike loadPage on the recruit
     * screen, it does not check isRunning first.
     */
    public void loadList() {
        BaseApplication app = BaseApplication.getInstance();
        UserInfo userInfo = app.getSessionCache();
        String body = buildMarkReadBody(userInfo.imie, userInfo.token, type);
        String url = ApiConfig.baseAddr + "?cmd=tzgg_msglb";

        http.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int requestCode, int extra, ResponseResult result, String body) {
                // A non-zero result code keeps the current list. The spinner still stops, so a
                // failed refresh does not leave the header spinning.
                if (result.code == 0) {
                    parseRaceList(body);
                }

                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
        }, true);

        http.post(url, body, 0);
    }

    /**
     * Tells the server that msgid was opened, using the screen's type code and the session's imie
     * and token.
     */
    public void markItemRead(String msgid) {
        BaseApplication app = BaseApplication.getInstance();
        UserInfo userInfo = app.getSessionCache();
        String body = buildReadRequestBody(userInfo.imie, userInfo.token, type, msgid);
        String url = ApiConfig.baseAddr + "?cmd=tzgg_djyd";

        readHttp.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int requestCode, int extra, ResponseResult result, String body) {
                // The result code is read but not acted on. The refresh spinner is stopped here
                // as well.
                int code = result.code;

                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
        }, true);

        readHttp.post(url, body, 0);
    }
}
