/*
 * Lists stored messages for one group code taken from the intent. Pull-to-refresh posts a list
 * request from the user's lastMsgId, stores each returned item as unread, then re-queries the
 * group and swaps in a new adapter. Tapping a row opens its url in a web view and marks the record
 * read. finish always reports RESULT_OK with an empty intent.
 */
package com.meldabex.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import app.auth.UserInfo;
import config.ApiConfig;

import com.meldabex.cphr.R;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvilix.common.BaseWebViewActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageGroupActivity extends BaseActivity {

    public MessageDao messageStore;

    private MessageGroupAdapter groupAdapter;

    private PullToRefreshListView listView;

    private AsyncServiceRequest httpHelper = new AsyncServiceRequest(2);

    private String groupCode;
    private String pageTitle;

    /**
     * Returns false and leaves the screen untitled when there is no action bar. Otherwise it
     * installs the custom title bar, whose back button goes through finish so the result is still
     * set.
     */
    private boolean setupActionBar(String title) {
        ActionBar mActionBar = getSupportActionBar();
        if( mActionBar == null ) {
            return false;
        }
        mActionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(R.layout.ui_title_bar);
        View mActionBarView = mActionBar.getCustomView();

        View mBtnBack = mActionBarView.findViewById(R.id.ui_title_btnBack);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView mTextView = (TextView) mActionBar.getCustomView().findViewById(R.id.toolbar_title);
        mTextView.setText(title);
        return true;
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_group);

        Bundle bundle = getIntent().getExtras();
        // The title defaults to a fixed string and the group defaults to "01" when the extras lack
        // them.
        pageTitle = bundle.getString("title", "消息列表");
        groupCode = bundle.getString("group", "01");
        setupActionBar(pageTitle);

        listView = (PullToRefreshListView)findViewById(R.id.notice_list);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Each pull starts a fresh request; the spinner stops only in the response
                // listener.
                loadGroups();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageRecord item = (MessageRecord) parent.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }

                Intent intent = new Intent(MessageGroupActivity.this, BaseWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", pageTitle);
                bundle.putString("url", item.url);
                bundle.putString("referer", "https://app.portal.example");
                intent.putExtras(bundle);
                startActivity(intent);
                // The read flag is written after the web view starts. The list shown keeps its old
                // rows until the next refresh rebuilds the adapter.
                messageStore.updateReadStatus(item.msgId, 1);
            }
        });

        // The store must exist before the first query. Item clicks also depend on it being set.
        messageStore = new MessageDao(this);
        List<MessageRecord> items = messageStore.queryByGroup(groupCode);
        groupAdapter = new MessageGroupAdapter(this, items);
        listView.setAdapter( groupAdapter );
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending list request so its listener does not touch a destroyed activity.
        httpHelper.cancel();
        super.onDestroy();
    }

    /**
     * Returns a JSON object with imie, token and the lowest message id minid. It returns an empty
     * string if building fails.
     */
    public String buildListJson(String imie, String token, int minid) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("imie", imie);
            obj.put("token", token);
            obj.put("minid", minid);
            return obj.toString();
        } catch ( JSONException ex ) {
            ex.printStackTrace();
        } catch ( Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns false on any parse error. Items stored before the error remain in the database.
     */
    public boolean parseItems(String json) {
        try {
            JSONObject objLogin = new JSONObject(json);
            JSONArray children = objLogin.getJSONArray("items");
            for (int i = 0; i < children.length(); i++) {
                JSONObject item = children.getJSONObject(i);
                // Each item is saved as unread (0); duplicate handling depends on
                // MessageDao.insert.
                MessageRecord message = new MessageRecord(item, 0);
                // 写入数据库
                if (messageStore != null) {
                    messageStore.insert(message);
                }
            }
            return true;
        } catch ( JSONException ex ) {
            ex.printStackTrace();
        } catch ( Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void loadGroups() {
        UserInfo userInfo = BaseApplication.getInstance().getSessionCache();
        // The user's lastMsgId is sent as minid.
        String json = buildListJson(userInfo.imie, userInfo.token, userInfo.lastMsgId);
        String url = ApiConfig.SERVICE_URL+"?cmd=tzgg_lbxx";
        httpHelper.setup(this, new AsyncServiceRequest.ResultListener(){
            @Override
            public void onResult(int id, int resultCode, ResponseResult code, String json) {
                if (code.code == 0) {
                    parseItems(json);
                }
                // The group is queried afresh, so the rows just stored show.
                groupAdapter = new MessageGroupAdapter(MessageGroupActivity.this, messageStore.queryByGroup(groupCode));
                listView.setAdapter(groupAdapter);
                // Runs whatever the response code, so a failed request still ends the
                // pull-to-refresh spinner.
                listView.onRefreshComplete();
            }
        }, true);
        httpHelper.post( url, json, 0);
    }
}
