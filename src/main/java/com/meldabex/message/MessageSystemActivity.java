/*
 * Opens the per-user message store in onCreate, keyed by the session's psnCode, and shows its
 * pages of 20 in a pull-to-refresh list. Pulling down and reaching the last row both call
 * loadMessages(1). Tapping a row marks it read in the store and opens it either as a web page from
 * its param or as plain content. When the row's sstuid is at least 32 characters, the tap also
 * sends a read receipt whose reply is ignored.
 */
package com.meldabex.message;

import config.ApiConfig;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldabex.R;
import com.meldabex.attendance.WorkGSMessageDetailActivity;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.meldabex.service.MessageEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvilix.common.BaseWebViewActivity;

import app.auth.UserInfo;
import app.message.MessageStore;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import java.util.List;

/**
 * Lists locally stored messages from the MessageStore with a pull-to-refresh view. Delete buttons
 * in the rows call back into onClick.
 */
public class MessageSystemActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Created on the first load or whenever it holds no rows, so deleting every row makes the next
     * load start again from the first page.
     */
    private MessageListAdapter3 adapter;
    private AsyncServiceRequest httpHelper;
    private PullToRefreshListView listView;
    private MessageStore messageDao;

    public MessageSystemActivity()
    {
        httpHelper = new AsyncServiceRequest(2);
    }

    /**
     * Sends a GET read receipt built from the message id and reader uid, passing the URL through
     * ApiConfig.host first; the empty listener discards the reply.
     */
    public void markAsRead(final String messageId, final String uid)
    {
        httpHelper.setup(this, new AsyncServiceRequest.ResultListener()
        {
            @Override
            public void onResult(int requestId, int status, ResponseResult responseResult, String response)
            {
            }
        }, false);
        final String format = ApiConfig.host(String.format("http://www.notice-service.example/main/notice_jlydxx?msgid=%s&readstuid=%s", new Object[] { messageId, uid }));
        httpHelper.get(format, 0);
    }

    /**
     * Nothing is loaded while messageDao is null; onCreate opens it for the session user. The first page is
     * fetched with -1 as the anchor. After that, direction 1 pages past the last item's mid and
     * any other value pages from the first item's mid.
     */
    public void loadMessages(final int direction)
    {
        if (messageDao == null)
        {
            return;
        }
        if (adapter == null || adapter.getCount() == 0)
        {
            listView.setAdapter(this.adapter = new MessageListAdapter3(this, messageDao.queryPage(-1, 20, 1), this));
            return;
        }
        // Both branches anchor on one row's mid and hand each returned entity to addMessage one at
        // a time, and the list is notified once after the batch.
        int n2 = 0;
        if (direction == 1)
        {
            // The anchor is the last row in adapter order; an empty page adds nothing, but the
            // list is still notified.
            final MessageEntity messageEntity = (MessageEntity)adapter.getItem(adapter.getCount() - 1);
            final List<MessageEntity> queryPage = messageDao.queryPage(messageEntity.mid, 20, 1);
            while (n2 < queryPage.size())
            {
                adapter.addMessage(queryPage.get(n2), 1);
                ++n2;
            }
        }
        else
        {
            final MessageEntity messageEntity2 = (MessageEntity)adapter.getItem(0);
            final List<MessageEntity> queryPage2 = messageDao.queryPage(messageEntity2.mid, 20, 0);
            for (int i = 0; i < queryPage2.size(); ++i)
            {
                adapter.addMessage(queryPage2.get(i), 0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View view)
    {
        // Only a row's delete button is handled. Its tag must hold the message id as an Integer,
        // since a null or other tag fails on the cast or the unboxing.
        if (view.getId() == R.id.messagelist_row_btndel)
        {
            if (this.messageDao == null)
            {
                return;
            }
            final int intValue = (Integer)view.getTag();
            // The store is updated before the adapter, so a row leaves the list only after its
            // removal from storage has been requested.
            messageDao.remove(intValue);
            adapter.removeById(intValue);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(final Bundle bundle)
    {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_message_listview);
        ((BaseApplication)this.getApplication()).setupActionBar(this, "点子消息");
        // Must come before the first loadMessages call, which does nothing while the store is
        // null.
        this.messageDao = new MessageStore(this, ((BaseApplication)this.getApplication()).getSessionCache().psnCode);
        (this.listView = (PullToRefreshListView)this.findViewById(R.id.work_messagelist)).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> pullToRefreshBase) {
                // The pull label shows the current time, formatted through DateUtils with the
                // given flags.
                final String formatDateTime = DateUtils.formatDateTime(MessageSystemActivity.this.getApplicationContext(), System.currentTimeMillis(), 524305);
                pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(formatDateTime);
                // queryPage runs synchronously on this thread, so the refresh can be completed
                // right after loading.
                MessageSystemActivity.this.loadMessages(1);
                MessageSystemActivity.this.listView.onRefreshComplete();
            }
        });
        this.listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                MessageSystemActivity.this.loadMessages(1);
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Reads the item through the list view's own adapter at the clicked position, and
                // a null item ends the handler.
                final MessageEntity messageEntity = (MessageEntity)adapterView.getAdapter().getItem(position);
                if (messageEntity == null) {
                    return;
                }
                final BaseApplication baseApplication = (BaseApplication)MessageSystemActivity.this.getApplication();
                final UserInfo sessionCache = baseApplication.getSessionCache();
                // Only ids of at least 32 characters get a remote read receipt; a null sstuid
                // throws here.
                if (messageEntity.sstuid.length() >= 32) {
                    MessageSystemActivity.this.markAsRead(messageEntity.sstuid, sessionCache.stuid);
                }
                if (MessageSystemActivity.this.messageDao != null) {
                    MessageSystemActivity.this.messageDao.markRead(messageEntity.mid);
                }
                final String param = messageEntity.param;
                // A non-empty param becomes the page URL and the content is not shown; otherwise
                // the detail screen shows the content text.
                if (param != null && !param.isEmpty()) {
                    final Intent intent = new Intent(MessageSystemActivity.this, BaseWebViewActivity.class);
                    final Bundle extras = new Bundle();
                    extras.putString("title", "消息页面");
                    extras.putString("url", messageEntity.param);
                    extras.putString("referer", "https://app.mobile-portal.example");
                    intent.putExtras(extras);
                    MessageSystemActivity.this.startActivity(intent);
                    return;
                }
                final Intent intent = new Intent(MessageSystemActivity.this, WorkGSMessageDetailActivity.class);
                final Bundle extras = new Bundle();
                extras.putString("title", "消息内容");
                extras.putString("content", messageEntity.content);
                intent.putExtras(extras);
                MessageSystemActivity.this.startActivity(intent);
            }
        });
        // With no adapter yet, this call builds the adapter from the first page.
        this.loadMessages(1);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
