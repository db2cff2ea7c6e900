/*
 * Shows a paged list of inbox messages filtered by read state, fetched from a remote check-in
 * message service, and switches between the list and an empty-state panel. setData resets paging,
 * adapter and the read set, then getData requests a page; bindData builds the adapter on the first
 * non-empty result and hands later pages to it. The view registers itself with the adapter as its
 * next-page listener, so NextPage drives further requests. Clicking an unread message sends an
 * update request, and on success the message is recorded and its row icon changed.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingCheckInMessageService;
import com.norvavel.ule.api.ule.service.AsyncShoppingCheckInMessageService.CheckInMessageServiceLinstener;
import com.norvavel.ule.api.ule.service.AsyncShoppingUpdateMsgService;
import com.norvavel.ule.api.ule.service.AsyncShoppingUpdateMsgService.UpdateMsgServiceLinstener;
import com.norvavel.ule.common.base.domain.MessageInBoxViewModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UleMessage;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.InnerMailAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.InnerMailAdapter.itemCache;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.adapter.onNextPagerListener;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;

import java.util.ArrayList;
import java.util.List;

public class InnerMailList extends RelativeLayout implements
		onNextPagerListener, OnItemClickListener {
	public static final String NOREAD = "0";
	public static final String READ = "1";
	private Button goIndex;
	private TextView mPromptInfo;
	private ScrollView mEmptyLayout;
	private ListView listview;
	private InnerMailAdapter innerAdapter;
	private List<UleMessage> innerList;
	private String readType = READ;// 0:未读 1:已读
	private Context context;
	private PostLifeApplication mApp;
	private Page page;
	private BaseWgt mContainer;
	/**
	 * Messages whose read update succeeded during the current setData session; checked before
	 * sending so a confirmed message is not updated again.
	 */
	private List<UleMessage> mReadedList;
	
	/**
	 * The container is used only to report error results from the message query.
	 */
	public InnerMailList(Context context, BaseWgt container) {
		super(context);
		mContainer = container;
		initView();
	}

	public InnerMailList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Inflates the layout into this view and caches its children; the go-index button is always
	 * hidden here.
	 */
	private void initView() {
		this.context = this.getContext();
		this.mApp = PostLifeApplication.getApp(context);

		this.setBackgroundColor(Color.WHITE);
		this.setGravity(Gravity.CENTER);
		inflate(getContext(), R.layout.ulife_innermail_list, this);

		mEmptyLayout = (ScrollView) findViewById(R.id.innermail_empty_layout);
		goIndex = (Button) findViewById(R.id.mycollection_empty_button);
		mPromptInfo = (TextView) findViewById(R.id.mycollection_promptinfo);
		goIndex.setVisibility(GONE);
		listview = (ListView) findViewById(R.id.innermail_list);
		listview.setOnItemClickListener(this);
		
		mReadedList = new ArrayList<UleMessage>();
	}

	/**
	 * Must be called before the list can load or page, since it creates the Page that getData
	 * reads. Clearing the adapter makes the next successful result build a fresh adapter rather
	 * than feed the old one.
	 */
	public void setData(String readType) {// 0:未读 1:已读
		this.readType = readType;
		innerList = null;
		page = new Page();
		innerAdapter = null;
		mReadedList.clear();
		getData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's tag is the adapter's itemCache; its own click handling runs before any read
		// update.
		itemCache cache = (itemCache) view.getTag();
		cache.onClick();
		UleMessage msg = innerAdapter.getItem(position);
		// Updates are sent only while showing unread messages.
		if(NOREAD.equals(readType) && !mReadedList.contains(msg)){//把阅读过的消息叠加起来
			AsyncShoppingUpdateMsgService ms = new AsyncShoppingUpdateMsgService(
					PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo, "",
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					msg.msgId, PostLifeApplication.domainUser.userID, "1", "0");
			ms.setHttps(true);
			// The message and row view are passed along so the callback can check the row still
			// shows that message.
			ms.setUpdateMsgServiceLinstener(new UpdateMsgImp(msg,view));
			try {
				ms.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Handles the reply to one read update, showing the loading indicator for its duration.
	 */
	class UpdateMsgImp implements UpdateMsgServiceLinstener{
		UleMessage mMsg;
		View mView;	
		public UpdateMsgImp(UleMessage msg,View v){
			mMsg = msg;
			mView = v;
		}
		@Override
		public void Start(httptaskresult result) {
			mApp.startLoading(InnerMailList.this.getContext());
		}

		@Override
		public void Success(httptaskresult result, ResultViewModle item) {
			mApp.endLoading();
			// "0000" is the success code; other replies leave the message unrecorded, so a later
			// click retries.
			if(item.returnCode.equals("0000")){
				mReadedList.add(mMsg);
				// ListView recycles rows, so by the time the reply arrives this view may show
				// another message; the icon changes only if the row's current item is the same
				// object.
				int pos = listview.getPositionForView(mView);
				if (pos != AdapterView.INVALID_POSITION && listview.getItemAtPosition(pos) == mMsg) {
					itemCache cache = (itemCache) mView.getTag();
					cache.innermail_nofityIcon.setImageResource(R.drawable.ulife_innermail_unread);
				}
			}
		}

		@Override
		public void Failure(httptaskresult result) {
			mApp.endLoading();
		}
		
	}
	
	/**
	 * The loading flag makes only the first-page request show the indicator; requests from
	 * NextPage run silently.
	 */
	private void getData(final boolean loading) {

		AsyncShoppingCheckInMessageService checkInMail = new AsyncShoppingCheckInMessageService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				page.start + "", page.PageSize + "",
				PostLifeApplication.domainUser.userID, readType);
		checkInMail.setHttps(true);
		checkInMail
				.setCheckInMessageServiceLinstener(new CheckInMessageServiceLinstener() {
					@Override
					public void Success(httptaskresult result,
							MessageInBoxViewModle data) {
						mApp.endLoading();
						// A result counts only with code "0000" and a non-null inbox and message
						// list. An empty list after the first page keeps the current list on
						// screen.
						if (data != null && data.returnCode.equals("0000") && data.messageInBox != null && data.messageInBox.messageList != null) {
							if (data.messageInBox.messageList.size() > 0) {
								bindData(data);
							} else if (innerAdapter == null) {
								bindNoData();
							}
						} else {
							// Error results go to the container, and the empty panel appears only
							// if nothing has been shown yet.
							mContainer.handleResult(data);
							if (innerAdapter == null) {
								bindNoData();
							}
						}

					}

					@Override
					public void Start(httptaskresult result) {
						if (loading) {
							mApp.startLoading(context);
						}
					}

					@Override
					public void Failure(httptaskresult result) {
						mApp.endLoading();
						
						// A failed later page leaves the already shown messages in place.
						if (innerAdapter == null) {
							bindNoData();
						}
					}
				});
		try {
			checkInMail.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindData(MessageInBoxViewModle data) {
		listview.setVisibility(View.VISIBLE);
		mEmptyLayout.setVisibility(View.GONE);

		// The server's total is stored in the page so PageCount can bound further requests.
		page.total = new Integer(data.messageInBox.total);
		innerList = data.messageInBox.messageList;
		if (innerAdapter == null) {
			innerAdapter = new InnerMailAdapter(context,
					R.layout.ulife_innermail_list_item, innerList);
			innerAdapter.setOnNextPageListener(InnerMailList.this, page);
			listview.setAdapter(innerAdapter);
			// The adapter's isRead flag follows the mode: false for NOREAD, true otherwise.
			if (NOREAD.equals(readType)) {
				innerAdapter.isRead = false;
			} else {
				innerAdapter.isRead = true;
			}
		} else {
			// Later pages are handed to the existing adapter, keeping its listener and page.
			innerAdapter.setData(innerList);
		}
	}

	private void bindNoData() {
		listview.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.VISIBLE);
		// "0" is the NOREAD value, choosing the unread empty-state prompt.
		if(readType.equals("0")){
			mPromptInfo.setText("您没有未读的站内信消息~");
		}else{
			mPromptInfo.setText("您没有已读的站内信消息~");
		}
	}

	@Override
	public void NextPage(Page page) {
		// Requests more only while the current index is below the page count; the toast shows the
		// new index over the count.
		if (page.PageIndex < (int) page.PageCount()) {
			page.increase();
			Toast.makeText(
					getContext(),
					new StringBuilder(String.valueOf(page.PageIndex))
							.append("/").append(page.PageCount()).toString(),
					Toast.LENGTH_SHORT).show();
			getData(false);
		}
	}

	/**
	 * Single callback for a user-token failure, registered with setOnInnerGetDataEvent.
	 */
	public interface onInnerGetDataEvent {
		 void onGetDataFailure4UserToken();
	 }
	 private onInnerGetDataEvent listener;
	 public void setOnInnerGetDataEvent(onInnerGetDataEvent event) {
		 listener = event;
	 }
}
