/*
 * Runs a one-to-one chat screen: it reads the partner and owner addresses from the launching
 * intent, binds to XMPPMsgService, logs in through it and hands outgoing messages to it. Incoming
 * packets and history results reach the UI through mHandler, which is registered with the service
 * only between onResume and onStop. History loads in three stages: the temporary cache, then the
 * local database, then one HTTPS page from the server. Pull-down loads older database rows. Below
 * the input, the send button doubles as a toggle for server-supplied quick replies, and an
 * expression panel inserts image spans into the text being typed.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncGetChatRecordService;
import com.norvavel.ule.api.ule.service.AsyncGetChatRecordService.ShoppingGetChatRecordsServiceListener;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.common.base.domain.PrdIteminfo;
import com.norvavel.ule.common.ule.domain.ChatRecordItem;
import com.norvavel.ule.common.ule.domain.ChatRecordViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.ChatMessageListAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.component.PullToRefreshView;
import com.norvavel.ule.lifepay.ule.ui.component.PullToRefreshView.OnHeaderRefreshListener;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.xmpp.XMPPMessageMaker;
import com.norvavel.ule.lifepay.ule.xmpp.XMPPMsgService;
import com.norvavel.ule.lifepay.ule.xmpp.icon.XMPPIconProvider;
import com.norvavel.ule.lifepay.ule.xmpp.obj.ChatMessage;
import com.norvavel.ule.lifepay.ule.xmpp.obj.ChattingPrdObj;
import com.norvavel.ule.lifepay.ule.xmpp.obj.MessageItemObject;
import com.norvavel.ule.lifepay.ule.xmpp.obj.TempChatMessage;
import com.norvavel.ule.lifepay.ule.xmpp.parse.XMPPIconItem;
import com.norvavel.ule.lifepay.ule.xmpp.view.ChatExpressionView;
import com.norvavel.ule.lifepay.ule.xmpp.view.ChatExpressionView.ExpressionListener;
import com.norvavel.ule.log.UleMobileLog;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.util.StringUtils;

/**
 * The activity is itself the listener for clicks, touches, text edits, expression picks and focus
 * changes. getChatRecordFromDatabase, getTempCacheMessage, insertMessageToDatabase,
 * updateChatterDatabase and the DAO fields are inherited from BaseChattingActivity.
 */
public class ChattingActivity extends BaseChattingActivity implements OnClickListener, OnTouchListener, TextWatcher, ExpressionListener, OnFocusChangeListener {
	private UleImageView mPrdImg;
	private TextView mStoreName;
	private TextView mColorName;
	private TextView mSizeName;
	private TextView mPrdPrice;
	private TextView mPrdNum;
	private LinearLayout mPrdLayout;
	private ChattingPrdObj chattingPrdObj;
	
	private ImageView mHeaderLeft;
	private TextView mTitleStr;
	private PullToRefreshView mPullToRefreshView;
	private ListView mChattingLV;
	private EditText mChattingET;
	private TextView mChattingSendBtn;
	private ScrollView mFastScroll;
	private LinearLayout mFastResponse;
	/**
	 * Filled only by a successful getFastResponse. Once it is non-empty, an empty input switches
	 * the send button into quick-reply mode.
	 */
	private List<String> fastResponses = new ArrayList<String>();
	private boolean isFromNotification = false;
	private XMPPMsgService mBoundService;
	/**
	 * Guards doUnbindService so that unbindService is called once and only after doBindService.
	 */
	private boolean mIsBound = false;
	private ChatMessageListAdapter chatAdapter;
	private PostLifeApplication uleappcontext;
	/**
	 * Set by checkChatInput and read right afterwards by onClick, so the text survives clearing
	 * the input box.
	 */
	private String msg;
	private String withJid; // 和谁聊
	private String withName;
	private String ownerJid; // 聊天的归属者，self	
	private String titleString;
	
	/**
	 * PageIndex is recomputed from the adapter's row count by refreshPage before every history
	 * request.
	 */
	private Page mPage = new Page();
	/**
	 * Number of rows prepended by the last database refresh. referenceComplete selects row
	 * addNum-1 and then resets the count to 0.
	 */
	private int addNum = 0;
	private final String TAG = "ChattingActivity";
	
	private ImageView expressText;
	private ChatExpressionView expressionIcons;
	private ArrayList<XMPPIconItem> expressionItems;	
	
	/**
	 * The handler is created while the activity is constructed, so every case below runs on that
	 * thread's looper and can touch views directly.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 131073: // 网络中取到聊天记录
					ChatRecordViewModle item = (ChatRecordViewModle)msg.obj;
					// item2message returns records oldest first, so inserting the whole list at
					// index 0 keeps the list in time order.
					List<MessageItemObject> records = item2message(item);
					if (chatAdapter != null)
						chatAdapter.addDatas(0, records);
					// This is the first load (case 327681), not a pull, so no header refresh is
					// open. An empty server page shows the "no more records" toast.
					if (records.size() <= 0)
						referenceComplete(-1);
					break;
				case 131075: // 刷新成功，从本地数据库取得需要
					// refreshPage runs before the rows are added, so PageIndex reflects the count
					// before this batch.
					List<MessageItemObject> rs = (List<MessageItemObject>)msg.obj;
					refreshPage();
					if (chatAdapter != null) {
						chatAdapter.addDatas(0, rs);		
						addNum = rs.size();
					}
					referenceComplete(0);
					break;	
				// Sent by getChatRecordFromNet when the server code is not "0000" or the request
				// fails. It closes the header and shows the no-more-records toast.
				case 131074:
					referenceComplete(-1);
					break;
				case 131076:
					referenceComplete(-1);
					break;
				case 327681:
					// Posting defers the network request to a later pass of the message loop
					// instead of running it inside this dispatch.
					post(new Runnable(){
						@Override
						public void run() {
							refreshPage();
							getChatRecordFromNet(mPage, mHandler, withJid, ownerJid);
						}
					});
					break;
				// Any other what value is cast to a smack packet. The bare address drops the
				// resource, so "u1@host/phone" becomes "u1@host". Only packets from the current
				// partner are shown and stored.
				default: // 转发消息
					org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message)msg.obj;
					String from = StringUtils.parseBareAddress(message.getFrom());
					UleLog.debug(TAG, "=============from" + from + "=============");
					if (from.equals(withJid)) {
						addMessage(message.getBody(), 1);
					}
				break;
			}
			
		}		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. getIntentData must run before initView, which reads titleString and
		// chattingPrdObj. Binding comes after initView because onServiceConnected reads
		// chatAdapter.getCount().
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_chatting_layout);
		uleappcontext = PostLifeApplication.getApp(this);
		getIntentData();
		initView();			
		getFastResponse();
		doBindService();
		UleMobileLog.onPageChange(this, PostLifeApplication.domainUser.userID, "CHAT",PostLifeApplication.MSGID, "");
		uleappcontext.add(this);
	}
	
	private void initView() {
		mHeaderLeft = (ImageView) findViewById(R.id.chatting_header_left_back);
		mTitleStr = (TextView)findViewById(R.id.chatting_header_title);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.chatting_pullrefresh);
		mChattingLV = (ListView)findViewById(R.id.chatting_list);
		mChattingET = (EditText)findViewById(R.id.chatting_input);
		mChattingSendBtn = (TextView)findViewById(R.id.chatting_send);
		mFastScroll = (ScrollView)findViewById(R.id.chatting_fast_scroll);
		mFastResponse = (LinearLayout)findViewById(R.id.chatting_fast_response);
		expressText = (ImageView)findViewById(R.id.chatting_expression);
		expressionIcons = (ChatExpressionView)findViewById(R.id.chat_expression);
		expressionIcons.setExpressionListener(this);
		expressText.setOnClickListener(this);		
		
		mFastScroll.setVisibility(View.GONE);
		mFastScroll.setOnTouchListener(this);
		mHeaderLeft.setOnClickListener(this);
		mChattingLV.setVerticalFadingEdgeEnabled(false);
		chatAdapter = new ChatMessageListAdapter(this);
		mChattingLV.setAdapter(chatAdapter);
		mTitleStr.setText(titleString);
		mChattingSendBtn.setText(R.string.chatting_send);
		mChattingSendBtn.setTag("true");
		mChattingET.addTextChangedListener(this);
		mChattingET.setOnFocusChangeListener(this);
		mChattingET.setOnTouchListener(this);
		mChattingSendBtn.setOnClickListener(this);
		// The current row count is passed as the offset, so each pull asks the database for rows
		// beyond those already shown. The last argument is false here and true on the first load
		// in onServiceConnected.
		mPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener(){
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				refreshPage();
				getChatRecordFromDatabase(mPage, mHandler, withJid, ownerJid, chatAdapter.getCount(), Long.valueOf(mPage.PageSize), false);				
			}	
		});	
		initPrdView();
		
		// Posted, so the expression icons are loaded from XMPPIconProvider after onCreate has
		// returned.
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				expressionItems = XMPPIconProvider.INSTANCE.getXMPPConfig().items;
				expressionIcons.setData(expressionItems);
			}});
	}
	
	private void initPrdView(){
		mPrdLayout = (LinearLayout)findViewById(R.id.ct_prd_layout);
		mPrdImg = (UleImageView) findViewById(R.id.ct_pro_icon);
		mStoreName = (TextView) findViewById(R.id.ct_pro_name);
		mColorName = (TextView) findViewById(R.id.ct_pro_color);
		mSizeName = (TextView) findViewById(R.id.ct_pro_size);
		mPrdPrice = (TextView) findViewById(R.id.ct_pro_amount);
		mPrdNum = (TextView) findViewById(R.id.ct_pro_num);
				
		// The product card appears only when the intent carried a "chat_prd" object. Only the
		// first image is used, and color and size lines are hidden when their text is blank after
		// trimming.
		if(chattingPrdObj == null){
			mPrdLayout.setVisibility(View.GONE);
		}else{
			mPrdLayout.setVisibility(View.VISIBLE);
			PrdIteminfo prdIteminfo = chattingPrdObj.getPrdIteminfo();
			if(prdIteminfo.image != null && prdIteminfo.image.size() > 0){
				mPrdImg.setImageUrl(prdIteminfo.image.get(0).imgUrl,ImageType.L );
			}  
			mStoreName.setText(chattingPrdObj.getStoreName());
			mColorName.setText("颜色：" + prdIteminfo.colorName);
			mSizeName.setText("尺码：" + prdIteminfo.specificationName);
			mPrdPrice.setText("￥"+ UtilTools.formatCurrency(prdIteminfo.salePrice));
			mPrdNum.setText(prdIteminfo.storage + "件");
			mColorName.setVisibility(prdIteminfo.colorName.trim().length()>0?View.VISIBLE:View.GONE);
			mSizeName.setVisibility(prdIteminfo.specificationName.trim().length()>0?View.VISIBLE:View.GONE);
		}
	}
	
	/**
	 * Called from the quick-reply success callback. The tag "false" puts the send button into
	 * toggle mode. Each reply gets its own row, and tapping a row copies its text into the input
	 * with the cursor at the end. That edit fires afterTextChanged, which switches the button back
	 * to send. With at most three replies the scroll view wraps its content; otherwise it keeps
	 * its layout height.
	 */
	private void initFastResponses(){
		if(fastResponses != null && fastResponses.size() > 0){
			mChattingSendBtn.setText(R.string.chatting_fast_ask);
			mChattingSendBtn.setTag("false");			
			
			for (int i = 0; i < fastResponses.size(); i++) {
				final int position = i;
				View view = LayoutInflater.from(this).inflate(R.layout.ulife_chatlist_item_fast, null);
				TextView mFastMsg = (TextView)view.findViewById(R.id.fast_text);
				mFastMsg.setText(fastResponses.get(i));
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mFastScroll.setVisibility(View.GONE);
						mChattingET.setText(fastResponses.get(position));
						mChattingET.setSelection(mChattingET.getText().length());
					}
				});
				mFastResponse.addView(view);
			}
			
			if(fastResponses.size()<= 3){
				android.widget.LinearLayout.LayoutParams layoutParams = (LayoutParams) mFastScroll.getLayoutParams();
				layoutParams.height = LayoutParams.WRAP_CONTENT;
				mFastScroll.setLayoutParams(layoutParams);
			}
		}	
	}
	
	private void getIntentData() {
		// Keys read here are "chat_jid", "chat_name", "user_name" and "chat_prd". id2title must
		// follow, because it needs withName and withJid.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		withJid = extras.getString("chat_jid");
		withName = extras.getString("chat_name");
		ownerJid = extras.getString("user_name");	
		chattingPrdObj = (ChattingPrdObj)extras.getSerializable("chat_prd");
		id2title();
		isFromNotification = intent.getBooleanExtra("from_chat_notification",false);
		if (isFromNotification) {
			UleLog.debug("ChattingActivity","getIntentData get message from notification");
		}
		
	}
	
	/**
	 * Called from onResume and onServiceConnected. Cached messages are appended, and the scroll to
	 * the last row is posted so it runs after the list has taken the new rows.
	 */
	private void getTempData() {
		List<MessageItemObject> cache = getTempCacheMessage(withJid, ownerJid);
		if (chatAdapter == null) {
			chatAdapter = new ChatMessageListAdapter(this);
			mChattingLV.setAdapter(chatAdapter);
		}
		if (cache != null) {
			chatAdapter.addDatas(cache);
			mChattingLV.post(new Runnable() {
				@Override
				public void run() {
					mChattingLV.setSelection(chatAdapter.getCount() - 1);
				}
			});
		}
	}
	
	/**
	 * If no name was passed, the address is used as the title. For example, "user1@host" becomes
	 * "user1"; a value without "@" is shown as it is.
	 */
	private void id2title() { // chat_name没有传递值，用chat_jid转换成名字
		if (!TextUtils.isEmpty(withName)) {
			titleString = withName;
		} else {
			titleString = withJid;
			if (titleString.contains("@")) {
				titleString = StringUtils.parseName(titleString);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {		
		super.onNewIntent(intent);
		// Only intents from a chat notification switch the conversation; other intents leave the
		// screen unchanged.
		isFromNotification = intent.getBooleanExtra("from_chat_notification",false);
		if (isFromNotification) {
			UleLog.debug("ChattingActivity","onNewIntent get message from notification");
			startFromNotification(intent);
		}
	}
	
	/**
	 * Switches to another partner by replacing the adapter, which drops every message shown so
	 * far, and by clearing the inherited currentChatObj. ownerJid and the product card stay as
	 * they were.
	 */
	private void startFromNotification(Intent intent) {	
		withJid = intent.getStringExtra("chat_jid");
		withName = intent.getStringExtra("chat_name");
		id2title();
		mTitleStr.setText(titleString);
		chatAdapter = new ChatMessageListAdapter(this);
		mChattingLV.setAdapter(chatAdapter);
		currentChatObj = null;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.chatting_header_left_back) {
			finish();
		} else if (view.getId() == R.id.chatting_send) {
			// The tag is the mode flag: "true" means send, "false" means toggle the quick-reply
			// panel.
			if (mChattingSendBtn.getTag().equals("true")) {
				if (checkChatInput()) {
					// The message is sent before the input is cleared. Clearing fires
					// afterTextChanged, which may switch the button into quick-reply mode, but
					// addMessage still uses the msg field.
					sendMessage(msg);
					mChattingET.setText("");
					addMessage(msg, 0);
				}
			} else {
				mFastScroll.setVisibility(mFastScroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				closeExpressions();
			}
		}else if(view.getId() == R.id.chatting_expression){
			onExpressionTextClick();
		}
	}
	
	/**
	 * Toggles the expression panel and swaps the icon between expression and keyboard. Opening the
	 * panel hides the soft keyboard and starts at the first icon page, and the quick-reply panel
	 * is always closed first.
	 */
	private void onExpressionTextClick(){
		if(mFastScroll.getVisibility() == View.VISIBLE){
			mFastScroll.setVisibility(View.GONE);
		}
		
		if(expressionIcons.getVisibility() == View.VISIBLE){
			expressText.setImageResource(R.drawable.ulife_icon_expression);
			expressionIcons.setVisibility(View.GONE);
		}else{
			hideSoftKeyword();
			expressText.setImageResource(R.drawable.ulife_icon_keyboard);
			expressionIcons.setCurrent(0);
			expressionIcons.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only empty text is rejected; whitespace alone passes. The value sent is rebuilt by
	 * XMPPMessageMaker from the Editable, which still carries the expression ImageSpans, not from
	 * the plain string checked above.
	 */
	private boolean checkChatInput() {
		msg = mChattingET.getText().toString();
		if (msg == null || msg.equals("")) {
			return false;
		}
		msg = XMPPMessageMaker.make(mChattingET.getText());
		return true;
	}

	/**
	 * format 0 builds an outgoing ChatMessage and 1 an incoming one. Both are shown and stored in
	 * the database. Any other value adds nothing but still scrolls to the last row.
	 */
	public void addMessage(String msg, int format) {
		switch (format) {
			case 0: {
				ChatMessage out = new ChatMessage(0);
				out.msg = msg;
				out.time = System.currentTimeMillis();
				out.user = withJid;
				out.self = ownerJid;
				chatAdapter.addData(out);
				insertMessageToDatabase(out);
				break;
			}
			case 1: {
				ChatMessage in = new ChatMessage(1);
				in.msg = msg;
				in.time = System.currentTimeMillis();
				in.user = withJid;
				in.self = ownerJid;
				chatAdapter.addData(in);
				insertMessageToDatabase(in);
				break;
			}
		}

		mChattingLV.post(new Runnable() {
			@Override
			public void run() {
				mChattingLV.setSelection(chatAdapter.getCount() - 1);
			}
		});
	}

	/**
	 * The intent is handed straight to the bound service's getIntentDo rather than started. If the
	 * service is not connected yet, only the cache update in updateChatterDatabase happens here.
	 */
	private void sendMessage(String msg) {
		Intent intent = new Intent(this, XMPPMsgService.class);
		intent.putExtra("start_type", 65538);
		intent.putExtra("msg_body", msg); // 发送的内容
		intent.putExtra("msg_to", withJid); // 发送的之人
		TempChatMessage m = new TempChatMessage();
		m.type = 0;
		m.msg = msg;
		m.time = System.currentTimeMillis();
		m.self = ownerJid;
		m.user = withJid;
		m.msgType = org.jivesoftware.smack.packet.Message.Type.chat.name();
		updateChatterDatabase(m); // 更新缓存
		if (mBoundService != null) {
			mBoundService.getIntentDo(intent);
		}
	}

	/**
	 * An account without "@" gets "@" plus XMPP_SERVER appended, so "u1" becomes "u1@" followed by
	 * the server. Blank account or password values are left out of the intent.
	 */
	private void loginChatting() {
		Intent intent = new Intent(this, XMPPMsgService.class);
		intent.putExtra("start_type", 65537);
		String account = PostLifeApplication.domainUser.openfireName;
		String password = PostLifeApplication.domainUser.openfirePwd;
		if (account != null && account.trim().length() > 0) {
			if (account.indexOf("@") < 0)
				intent.putExtra("user_name", account + "@" + PostLifeApplication.config.XMPP_SERVER); // 用户名
			else
				intent.putExtra("user_name", account);
			UleLog.debug(TAG, account);
		}
		if (password != null && password.trim().length() > 0) {
			intent.putExtra("user_pwd", password);	
		}
		if (mBoundService != null) {
			mBoundService.getIntentDo(intent);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty input with quick replies available selects quick-reply mode. Any text selects send
		// mode and hides the quick-reply panel.
		if (s.toString().equals("") && fastResponses != null && fastResponses.size() > 0) {
			mChattingSendBtn.setText(R.string.chatting_fast_ask);
			mChattingSendBtn.setTag("false");
		} else {
			mChattingSendBtn.setText(R.string.chatting_send);
			mChattingSendBtn.setTag("true");
			mFastScroll.setVisibility(View.GONE);
		}
	}

 
	/**
	 * Returning false leaves the event unconsumed, so the EditText still takes focus and places
	 * the cursor and the ScrollView still scrolls.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) { 
		if(view == mChattingET){ 
			closeExpressions();
		}
		
		if (view == mFastScroll && motionevent.getAction() == MotionEvent.ACTION_MOVE){
			hideSoftKeyword();
		}
		return false;
	}
	
 
	
	@Override
	protected void onResume(){
		super.onResume();
		// The service holds one static handler. Registering here and clearing it in onStop means
		// packets are delivered to this screen only while it is visible.
		XMPPMsgService.setHandler(mHandler);	
		getTempData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		XMPPMsgService.setHandler(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ORMLite helper and drops the inherited DAO references before unbinding the
		// service and removing the activity from the application's list.
		OpenHelperManager.releaseHelper();
		mHelper = null;
		messageDao = null;
		tempMessageDao = null;
		chatterDao = null; 
		doUnbindService();
		uleappcontext.remove(this);		
	}
	
	@SuppressLint("SimpleDateFormat")
	public void referenceComplete(int new_count) {
		String now = UtilTools.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
		String updatePrefix = getResources().getString(R.string.pull_to_refresh_last_update);
		mPullToRefreshView.onHeaderRefreshComplete(updatePrefix + now);
		if (new_count == 0) {
			mChattingLV.post(new Runnable() {
				@Override
				public void run() {
					mChattingLV.setSelection(addNum -1);
					addNum = 0;
				}
			});
			uleappcontext.openToast(this, "刷新成功");
		} else if (new_count < 0)
			uleappcontext.openToast(this, "没有更多消息记录");
	}
	
	/**
	 * Uses integer division. For example, 25 rows with PageSize 20 give 25/20+1 = 2, and an empty
	 * list gives page 1.
	 */
	private void refreshPage() {
		if (chatAdapter != null)
			mPage.PageIndex = chatAdapter.getCount() / mPage.PageSize + 1;
	}
	
	/**
	 * Quick replies are used only when returnCode is "0000" and the list is non-empty. Each item's
	 * attribute1 becomes one reply. On failure, no reply is added and the button stays in send
	 * mode.
	 */
	private void getFastResponse() {
		AsyncIndexFeaturedGetService service = new AsyncIndexFeaturedGetService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				getString(R.string.FAST_RESPONSE));
		service.setIndexFeaturedGetServiceLinstener(new IndexFeaturedGetServiceLinstener() {
			@Override
			public void Success(httptaskresult result,IndexFeatureInfo item) {
				if (item.returnCode.equals("0000") && item.indexInfo != null && item.indexInfo.size() > 0) {
					for (IndexItemInfo indexitem : item.indexInfo) {
						fastResponses.add(indexitem.attribute1);
					}
					initFastResponses();
				}
			}			
			@Override public void Start(httptaskresult result) {}
			@Override public void Failure(httptaskresult result) {}		
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void getChatRecordFromNet(Page p, Handler h, String withJid, String ownerJid) {
		AsyncGetChatRecordService service = new AsyncGetChatRecordService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, withJid, ownerJid, "1", "20");
		// Chat history is always fetched over HTTPS, page "1" of size "20". The page argument p is
		// not used: this runs only for the first load, when nothing is shown yet.
		service.setHttps(true);
		service.setShoppingGetChatRecordsServiceListener(new ShoppingGetChatRecordsServiceListener() {
			@Override
			public void Success(httptaskresult result, ChatRecordViewModle item) {
				// A null result sends no message, so the pull header is not closed by this path.
				if (item != null) {
					android.os.Message msg = mHandler.obtainMessage();
					if (item.returnCode.equals("0000")) {
						msg.what = 131073;
						msg.obj = item;
					} else
						msg.what = 131074;
					mHandler.sendMessage(msg);
				}
			}
			
			@Override public void Start(httptaskresult result) {}
			@Override public void Failure(httptaskresult result) {
				mHandler.obtainMessage(131074).sendToTarget();
			}		
		});
		try {
			service.getData();
		} catch (Exception e) {}
	}
	
	/**
	 * Walks the server list from its end, so items [A, B, C] come back as [C, B, A]. Records from
	 * neither party are skipped. Each kept record is also written to the database. Times are
	 * parsed as "yyyy-MM-dd HH:mm:ss" in Locale.CHINA; on a parse error, time keeps the value the
	 * ChatMessage constructor left.
	 */
	private List<MessageItemObject> item2message(ChatRecordViewModle item) {
		List<MessageItemObject> ret = new ArrayList<MessageItemObject>();
		for (int i = item.chatRecordsInfo.items.size() - 1; i >= 0; i--) {
			ChatRecordItem ri = item.chatRecordsInfo.items.get(i);
			ChatMessage chat = null;
			// A record whose withJid matches neither the chat partner nor the owner leaves chat
			// null, and that record is skipped.
			if (ri.withJid.equals(withJid)) {
				chat = new ChatMessage(1);
			} else if (ri.withJid.equals(ownerJid)) {
				chat = new ChatMessage(0);
			}
			if (chat != null) {
				chat.msg = ri.body;
				chat.self = ownerJid;
				chat.user = withJid;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.CHINA);
				try {
					Date d = sdf.parse(ri.time);
					chat.time = d.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				ret.add(chat);
				insertMessageToDatabase(chat);
			}
		}	
		return ret;
	}
	
	/**
	 * mIsBound is set as soon as the bind request is made, whether or not the connection has
	 * arrived.
	 */
	private void doBindService() {
		bindService(new Intent(this,XMPPMsgService.class), mConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}
	
	private void doUnbindService() {
		if (mIsBound) {
			unbindService(mConnection);
			mIsBound = false;
		}
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {	
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			UleLog.debug(TAG, "onServiceConnected");
			mBoundService = (XMPPMsgService) ((XMPPMsgService.XmppBinder) service).getService();
			loginChatting();
			getTempData();
			if (chatAdapter.getCount() == 0) { // 无聊天记录则from database
				refreshPage();
				getChatRecordFromDatabase(mPage, mHandler, withJid, ownerJid, chatAdapter.getCount(), Long.valueOf(mPage.PageSize), true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			UleLog.debug(TAG, "onServiceDisconnected");
			// With mBoundService null, sendMessage and loginChatting skip the service call.
			mBoundService = null;
		}
	};
	
	/**
	 * Does nothing when no view has focus. Clearing focus afterwards means the next touch on the
	 * input focuses it again, which fires onFocusChange.
	 */
	public void hideSoftKeyword() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View fadeView = ChattingActivity.this.getCurrentFocus();
		if (inputManager != null && fadeView != null) {
			inputManager.hideSoftInputFromWindow(fadeView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			fadeView.clearFocus();
		}
	} 
	
	@Override
	public void onExpressionClick(int position, View v) {
		UleImageView uiv = (UleImageView)v;
		XMPPIconItem item = expressionItems.get(position);
		final Editable eb = mChattingET.getEditableText(); 
		final int start = mChattingET.getSelectionStart(); 
		final int end = mChattingET.getSelectionEnd();
		SpannableString ss = new SpannableString(item.mean); 
		Drawable d = uiv.getDrawable();
		if(d == null){
			return;
		}
	    Drawable copy = d.getConstantState().newDrawable(); 
	    copy.setBounds(0, 0, UtilTools.sp2px(this, 18), UtilTools.sp2px(this, 18));
	    ImageSpan imageSpan = new ImageSpan(copy, item.code); 
 
	    ss.setSpan(imageSpan, 0, item.mean.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
	    if(start == end){
	    	eb.insert(start, ss);
	    }else{
	    	eb.replace(start, end, ss);
	    }
	}
	
	@Override
	public void onDeleteClick(View v) {
		Editable eb = mChattingET.getEditableText();//  得到editText中的内容
		int start = mChattingET.getSelectionStart();//  获取起始位置
		int end = mChattingET.getSelectionEnd();//  获取结束位置
		 
		if(start == end){//  处理删除表情图片的逻辑
			if(start > 0){//删除第一个字符的时候 不然会报错
				ImageSpan s = isCursorAfterSpan(mChattingET, start);//  判断删除之前的前一个是否是表情
				if(s == null){//  删除普通文字
					eb.delete(start - 1, end);//  删除后导入editText
				}else{//  说明是表情
					eb.delete(eb.getSpanStart(s), end);//  将删除的他表情的 文字中的正个文字串抹成null
					eb.removeSpan(s);//  将标签从上下文清除，不然还会形成一个红色方框的效果。退格两次
				}				
			} 
		}else{
			eb.delete(mChattingET.getSelectionStart(), mChattingET.getSelectionEnd());   
		}
	}
	
	
	/**
	 * Works on a copy built with SpannableStringBuilder, so removeSpan here does not touch the
	 * EditText. The copy refers to the same span objects, so the span it returns can be located
	 * with getSpanStart in the original Editable. It returns the first span that ends exactly at
	 * position, or null if none does.
	 */
	private ImageSpan isCursorAfterSpan(EditText editText,int position) {//  这个是核心方法
		   Editable ea = editText.getEditableText();//  获取edittext的字符串播  
		   SpannableStringBuilder ssb = new SpannableStringBuilder(ea);
		   ImageSpan span = null; 
		   ImageSpan[] spans = ssb.getSpans(0, ssb.length(),ImageSpan.class);//  是否存在表情图片
		   int end; 
		   for(int i = 0; i < spans.length; i++){ 
		        ImageSpan is = spans[i];//  逐个获取span
		        end = ssb.getSpanEnd(is);//获取span位置
		      if(end == position){//  判断是否是表情的结尾,是表情就直接把它的在SpannableStringBuilder的位置的字符串抹成null
		           ssb.removeSpan(is);
		           span = is;
		       		break;
		      }
		   }  
		   return span;//不是表情就返回null
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) { 
		// Only gaining focus matters; losing focus is ignored.
		if(hasFocus){
			onViewFocused(v);
		}
		
	}
	
	private void onViewFocused(View v){ 
		if(v == mChattingET){
			closeExpressions();
		}
	}
	
	/**
	 * Closing the panel also restores the expression icon, so the icon always matches whether the
	 * panel is showing.
	 */
	private void closeExpressions(){
		if(expressionIcons.getVisibility() == View.VISIBLE){
			expressionIcons.setVisibility(View.GONE);
			expressText.setImageResource(R.drawable.ulife_icon_expression);
		}
	}
}
