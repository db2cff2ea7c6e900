/*
 * Lists recruit postings in pages of 20 rows. A pull on the list or the first load fetches server
 * page 1 and replaces the list. When the last row becomes visible, the next page is appended, but
 * only if the row count is a whole multiple of 20. The listener passes its requestCode to
 * parseRecruitList, which clears the adapter only when that value is 0. Tapping a row opens
 * MessageRecruitDetailActivity with the row's entity as a serializable extra.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.UserInfo;
import config.ApiConfig;
import app.net.AsyncServiceRequest;
import app.net.CryptoUtil;
import app.net.ResponseResult;
import okhttp3.FormBody;

public class MessageRecruitActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private MessageRecruitAdapter adapter;
    /**
     * Single request object. loadPage drops any call made while a request is running, so a pull or
     * a scroll to the end during a load is ignored.
     */
    private AsyncServiceRequest http = new AsyncServiceRequest(2);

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
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_recruit_activity);
        setupActionBar("招聘报名");

        listView = (PullToRefreshListView) findViewById(R.id.message_race_listview);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                loadPage(0);
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Mode 1 means "next page", not server page 1. loadPage works out the page number
                // from the adapter's row count.
                loadPage(1);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MessageRecruitEntity item = (MessageRecruitEntity) parent.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }

                Intent intent = new Intent(MessageRecruitActivity.this, MessageRecruitDetailActivity.class);
                Bundle args = new Bundle();
                // The entity is passed whole, so the detail screen can show its header fields
                // before its own request returns.
                args.putSerializable("entity", item);
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        adapter = new MessageRecruitAdapter(this, null);
        listView.setAdapter(adapter);

        loadPage(0);
    }

    @Override
    protected void onDestroy() {
        http.cancel();
        super.onDestroy();
    }

    /**
     * Builds a JSON body with the function name and a nested "toYwcl" object. "rows" and "page"
     * are sent as strings, and page is the server's 1-based number. The person code appears twice:
     * as "user_code" inside toYwcl and as "psncode" at the root. On any exception it returns "".
     */
    public String buildListRequestBody(BaseApplication app, String fun, int page, int rows) {
        JSONObject root = new JSONObject();
        JSONObject toYwcl = new JSONObject();
        UserInfo userInfo = app.getSessionCache();

        try {
            toYwcl.put("org_code", "");
            toYwcl.put("user_code", userInfo.psnCode);
            toYwcl.put("rows", String.valueOf(rows));
            toYwcl.put("page", String.valueOf(page));
            root.put("imie", userInfo.imie);
            root.put("token", userInfo.token);
            root.put("toYwclfun", fun);
            root.put("toYwcl", toYwcl);
            root.put("psncode", userInfo.psnCode);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public boolean parseRecruitList(int page, String body) {
        // The clear happens before parsing. With mode 0 and a malformed response, the old rows are
        // gone and only the items added before the failure remain.
        if (page == 0) {
            adapter.clear();
        }

        try {
            JSONObject root = new JSONObject(body);
            JSONArray items = root.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                MessageRecruitEntity entity = new MessageRecruitEntity(item);
                adapter.add(entity);
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Only mode 0 (refresh) and mode 1 (append) are handled; any other value returns without a
     * request.
     */
    public void loadPage(int page) {
        if (http.isRunning()) {
            return;
        }

        String body = "";
        BaseApplication app = BaseApplication.getInstance();
        if (page == 0) {
            body = buildListRequestBody(app, "YGZZ_YWCL_ZPLB", 1, 20);
        }
        else if (page == 1) {
            // A count that is not a multiple of 20 means the last page came back short and is
            // taken as the end of the list. For example, 45 rows stops here.
            if (adapter.getCount() % 20 != 0) {
                return;
            }

            // For example, 40 rows gives 40 / 20 + 1 = page 3, and 0 rows gives page 1.
            body = buildListRequestBody(app, "YGZZ_YWCL_ZPLB", (adapter.getCount() / 20) + 1, 20);
        }
        else {
            return;
        }

        // The encrypted form body is built but not used; the plain body is posted.
        String param = CryptoUtil.encrypt(body, 2, 2);
        new FormBody.Builder().add("param", param).build();

        String url = ApiConfig.baseAddr + "?cmd=toywclInter";
        http.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int requestCode, int extra, ResponseResult result, String body) {
                if (result.code == 0) {
                    parseRecruitList(requestCode, body);
                }

                // Notifies and stops the spinner whatever the result code, so a failed load still
                // ends the pull.
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
        }, true);

        http.post(url, body, page);
    }
}
