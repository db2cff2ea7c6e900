/*
 * Shows the logged-in user's bound customer manager and lets the user add or replace one. On init
 * it looks up the user by login mobile: a success with a manager phone shows the info layout,
 * otherwise the empty layout. A candidate number can be typed, picked from contacts or scanned,
 * and each path goes through findMyAccountManage, which fills a lazily built dialog. Confirming
 * the dialog binds the number, and a successful bind repeats the user lookup to refresh the page.
 * The dialog views and manageMobileNum are state shared by openDialog, the lookup callbacks and
 * verificationParams.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindMyAccountManageService;
import com.norvavel.ule.api.ule.service.AsyncShoppingFindMyAccountManageService;
import com.norvavel.ule.api.ule.service.AsyncShoppingFindUserInformationService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.FindMyAccountManageModle;
import com.norvavel.ule.common.ule.domain.FindUserInformationModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.view.CustomDialog;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventContactPick;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventManageInfo;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles clicks on its own page buttons; the dialog's buttons use dialogClickListener instead.
 */
public class MyManagerWgt extends BaseWgt implements View.OnClickListener{
	
	private final String TAG = "MyManagerWgt";
	
	private PostLifeApplication app;
	private LinearLayout mScanBtn;
	private LinearLayout mContactBtn;
	private LinearLayout mManageEmptyLayout;
	private RelativeLayout mManageInfoLayout;
	private EditText mPhoneInputET;
	private Button mAddBtn;
	private TextView mManageName;
	private TextView mManageBranch;
	private TextView mManagePhone;
	private TextView mManageCallBtn;
	private TextView mManageEditBtn;
	
	/**
	 * Null until openDialog first runs, as are the dialog views below, so any code that writes to
	 * them must run after an openDialog call.
	 */
	private CustomDialog dialog;
	private EditText mDPhoneInputET;
	private TextView mTitleTV;
	private TextView mDNameTV;
	private TextView mDBranchTV;
	private TextView mDPhoneTV;
	private Button mDOkBtn;
	private Button mDCancelBtn;

	/**
	 * Number sent to the bind call; an add-mode lookup sets it, verificationParams overwrites it
	 * from the input field in edit mode, and every openDialog resets it to empty.
	 */
	private String manageMobileNum = ""; // 客户经理手机号
	
	public MyManagerWgt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyManagerWgt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyManagerWgt(Context context) {
		super(context);
	}

	
	@Override
	protected void initView(Context context) {
		app = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_mymanager_layout, this);
		mScanBtn = (LinearLayout)findViewById(R.id.mm_scan);
		mContactBtn = (LinearLayout)findViewById(R.id.mm_contacts);
		mManageEmptyLayout = (LinearLayout)findViewById(R.id.mm_empty_ll);
		mManageInfoLayout = (RelativeLayout)findViewById(R.id.mm_manage_info_rl);
		mPhoneInputET = (EditText)findViewById(R.id.mm_phonenum_edit);
		mAddBtn = (Button)findViewById(R.id.mm_addcontact_btn);
		mManageName = (TextView)findViewById(R.id.mm_manage_name);
		mManageBranch = (TextView)findViewById(R.id.mm_manage_agencies);
		mManagePhone = (TextView)findViewById(R.id.mm_manage_call);
		mManageCallBtn = (TextView)findViewById(R.id.mm_call_btn);
		mManageEditBtn = (TextView)findViewById(R.id.mm_edit_btn);
		setListener();
		
		// Without a login or a login number, no lookup runs, so neither layout's visibility is set
		// here.
		if (app.islogin() && !TextUtils.isEmpty(PostLifeApplication.domainUser.loginMobileNum)) {
			findUserInformation(PostLifeApplication.domainUser.loginMobileNum);
		}
	}
	
	/**
	 * isEditPhoneNum true shows the editable field and hides the fixed phone text; false does the
	 * reverse. All fields and manageMobileNum are cleared on every call, so values from an earlier
	 * add or edit never carry over.
	 */
	private void openDialog(boolean isEditPhoneNum) {
		if (dialog == null) {
			dialog = new CustomDialog(getContext(), R.style.noTitleBar);
			View view = LayoutInflater.from(getContext()).inflate(R.layout.ulife_mymanager_dialog_layout, null);
			dialog.addContentView(view);
			mDPhoneInputET = (EditText) view.findViewById(R.id.mmd_phone_et);
			mTitleTV = (TextView) view.findViewById(R.id.mmd_title_tv);
			mDNameTV = (TextView) view.findViewById(R.id.mmd_name_tv);
			mDBranchTV = (TextView) view.findViewById(R.id.mmd_branch_tv);
			mDPhoneTV = (TextView) view.findViewById(R.id.mmd_phone_tv);
			mDOkBtn = (Button)view.findViewById(R.id.mmd_ok_btn);
			mDCancelBtn = (Button)view.findViewById(R.id.mmd_cancel_btn);
			mDOkBtn.setOnClickListener(dialogClickListener);
			mDCancelBtn.setOnClickListener(dialogClickListener);
			mDPhoneInputET.addTextChangedListener(dialogTextWatcher);
		}
		mDPhoneTV.setVisibility(isEditPhoneNum ? View.GONE : View.VISIBLE);
		mDPhoneInputET.setVisibility(isEditPhoneNum ? View.VISIBLE : View.GONE);
		mTitleTV.setText(isEditPhoneNum ? "修改客户经理" : "添加客户经理");
		mDNameTV.setText("");
		mDBranchTV.setText("");
		mDPhoneTV.setText("");
		mDPhoneInputET.setText("");
		manageMobileNum = "";
		dialog.show();
	}
	
	private void setListener() {
		mScanBtn.setOnClickListener(this);
		mContactBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mManageCallBtn.setOnClickListener(this);
		mManageEditBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mm_scan) { // 扫一扫
			goQrcode();
			
		}else if(v.getId() == R.id.mm_contacts){ //电话簿
			goGetContacts();
			
		}else if(v.getId() == R.id.mm_addcontact_btn){ // 输入手机号添加 添加
			String phoneNum = mPhoneInputET.getText().toString();
			// Only an exact length of 11 is accepted; 10 or 12 characters shows the toast instead
			// of starting a lookup.
			if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
				findMyAccountManage(phoneNum, false);
			} else {
				Toast.makeText(getContext(), "请正确输入客户经理手机号码", Toast.LENGTH_SHORT).show();
			}
			
		}else if(v.getId() == R.id.mm_call_btn){ // 打电话
			String callNum = mManagePhone.getText().toString();
			if (!TextUtils.isEmpty(callNum)) {
				// ACTION_DIAL opens the dialer with the number filled in and leaves placing the
				// call to the user.
				Intent intent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel:" + callNum));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		}else if(v.getId() == R.id.mm_edit_btn){ // 修改客户经理
			// openDialog clears the fields first, so they are refilled afterwards from the page;
			// setting the input text fires dialogTextWatcher, and an 11-character number starts an
			// edit-mode lookup that refreshes name and branch.
			openDialog(true);
			mDNameTV.setText(mManageName.getText().toString());
			mDBranchTV.setText(mManageBranch.getText().toString());
			mDPhoneInputET.setText(mManagePhone.getText().toString());
			moveCursor(mDPhoneInputET);
		}
	}
	
	private View.OnClickListener dialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// On invalid input the dialog stays open; on success it is dismissed before the bind
			// request, which sends the user's name and login mobile with the chosen number. The
			// keyboard is hidden and focus is cleared for either button.
			if (v == mDOkBtn) {
				if (verificationParams()) {
					dialog.dismiss();
    				bindMyAccountManage(manageMobileNum, PostLifeApplication.domainUser.userName, PostLifeApplication.domainUser.loginMobileNum);
				}
			} else if (v == mDCancelBtn) {
				dialog.dismiss();
			}
			cancelKeyboard();
			clearViewFocus();
		}};
	
	private TextWatcher dialogTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Fires each time the text reaches length 11, so deleting one digit and typing another
			// starts a new lookup. manageMobileNum is not set here; verificationParams reads the
			// field when OK is pressed.
			if (s.length() == 11) {
				findMyAccountManage(s.toString(), true);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	@Override
	public boolean onUleEvent(UleEvent uEvent, BaseWgt child,
			WGTContainer container) {
		// A picked contact number is normalised first; an empty result gives the toast. The event
		// is consumed by returning true.
		if(uEvent.Event == 8192){ // 联系人选择结果
			UleEventContactPick mEvent = (UleEventContactPick)uEvent;
			String contactNum = getContactByData(mEvent.data);
			contactNum = mergePhoneNumber(contactNum);
			// An empty result from mergePhoneNumber prompts the user instead of starting a lookup.
			if (!TextUtils.isEmpty(contactNum)) {
				findMyAccountManage(contactNum, false);
			} else {
				Toast.makeText(getContext(), "请正确输入客户经理手机号码", Toast.LENGTH_SHORT).show();
			}
			return true;
		}else if(uEvent.Event == 5633){ // 扫码得到的客户经理信息
			UleEventManageInfo mEvent = (UleEventManageInfo)uEvent;
			String qrPhoneNum = MatcherStr(mEvent.manageinfo);
			if (!TextUtils.isEmpty(qrPhoneNum)) {
				findMyAccountManage(qrPhoneNum, false);
			}
			return super.onUleEvent(uEvent, child, container);
		}else{
			return super.onUleEvent(uEvent, child, container);
		}
	}
	
	/**
	 * The greedy prefix makes the last "&phone=" occurrence win, and the value needs a preceding
	 * "&". For example, "a=1&phone=123&b=2" yields "123". No length check happens here, so any
	 * digit run goes straight to the lookup; with no match it returns "".
	 */
	private String MatcherStr(String data){
		UleLog.debug(TAG, "data"+data);
		String phone = "";
		String str_reg="^.*&phone=(\\d+).*$";
		Pattern p = Pattern.compile(str_reg);
		Matcher m = p.matcher(data);
		try {
			if (m.find() && (m.groupCount() >= 1)) {
				phone = m.group(1);
			}
		} catch (Exception e) {
		}
		return phone;
	}
	
	/**
	 * 扫二维码
	 */
	private void goQrcode(){
		// Starts the helper activity with only a request key and reads nothing back here.
		Intent goQrcodeIntent = new Intent(getContext(), DummyActivityForResultActy.class);
		goQrcodeIntent.putExtra("request_code_key", 7);
		getContext().startActivity(goQrcodeIntent);
	}
	
	/**
	 * 进入电话簿
	 */
	private void goGetContacts(){
		Intent goContactsIntent = new Intent(getContext(), DummyActivityForResultActy.class);
		goContactsIntent.putExtra("request_code_key", 8);
		getContext().startActivity(goContactsIntent);
	}
	
	/**
	 * 从系统电话簿获取号码
	 * @param data
	 * @return
	 */
	private String getContactByData(Intent data) {
		String number = "";
		UleLog.debug("getContactByData", "start");
		if (data == null) {
			return number;
		}
		UleLog.debug("getContactByData", "intent is not null");
		Uri uri = data.getData();
		if (uri == null) {
			return number;
		}
		UleLog.debug("getContactByData", "uri is not null");
		UleLog.debug("getContactByData", "uri: " + uri);
		String[] contacts = { Phone.NUMBER };
		ContentResolver contentResolver = getContext().getContentResolver();
		Cursor cursor = contentResolver.query(uri, null, null, null, null);

		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(contacts[0]);
			UleLog.debug("getContactByData", "columnIndex: " + columnIndex);

			if (columnIndex != -1) {
				number = cursor.getString(columnIndex);
				cursor.close();
				UleLog.debug("getContactByData", "number: " + number);
			} else {
				cursor.close();
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return number;
	}
	
	/**
	 * 处理联系人手机号码
	 * @param org
	 * @return
	 */
	private String mergePhoneNumber(String org) {
		String ret = "";
		if (org == null || org.trim().length() < 11) { // 不足11位  或空 -- 去除
			return ret;
		}

		ret = org.replace(" ", ""); // 去空格
		if (ret.length() < 11) { // 不足11位 -- 去除
			ret = "";
		} else if (ret.length() > 11 && ret.length() < 14) { // 大于11, 小于14 --去除
			ret = "";
		} else if (ret.length() == 14) { // 14位, 是否+86
			if (ret.startsWith("+86")) {
				ret = ret.substring(3);
			} else {
				ret = "";
			}
		} else if (ret.length() > 14 && ret.length() < 16) { // 15位 --去除
			ret = "";
		} else if (ret.length() == 16) { // 16位, 去掉前5位
			ret = ret.substring(5);
		} else if (ret.length() > 16) { // --去除
			ret = "";
		}
		return ret;
	}
	
	/**
	 * Keeps exactly one of the two layouts visible.
	 */
	private void setManageInfoLayoutVisibility(boolean hasManageInfo) {
		mManageInfoLayout.setVisibility(hasManageInfo ? View.VISIBLE : View.GONE);
		mManageEmptyLayout.setVisibility(hasManageInfo ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Start shows the loading indicator, and Success and Failure both end it. A null item ends
	 * loading and leaves the layouts as they are. An exception thrown by getData is swallowed,
	 * with no message.
	 */
	private void findUserInformation(String userMobile) {
		AsyncShoppingFindUserInformationService myAsyncShoppingService =  new AsyncShoppingFindUserInformationService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), userMobile);
        myAsyncShoppingService.setOnFindUserInformationServiceListener(new AsyncShoppingFindUserInformationService.FindUserInformationServiceListener() {
			@Override
			public void Success(httptaskresult result, FindUserInformationModle item) {
				app.endLoading();
				if(item != null){
					// A success code without a manager phone counts as "no manager": the empty
					// layout is shown along with the server message.
					if(item.returnCode.equals("0000") && !TextUtils.isEmpty(item.CustManagerPhone)){
						setManageInfoLayoutVisibility(true);
						mManageName.setText(item.CustManagerName);
						mManagePhone.setText(item.CustManagerPhone);
						mManageBranch.setText(item.BranchName);
					}
					else {
						setManageInfoLayoutVisibility(false);
						app.openToast(getContext(), item.returnMessage);
					}
				}
			}
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				setManageInfoLayoutVisibility(false); // 查找客户经理信息失败, 显示添加界面
			}
        });
        try {myAsyncShoppingService.getData();}
        catch (Exception e) {
        }
	}
	
	/**
	 * Looks up a manager by phone. isEditManager is final so the callback can read it. A failure
	 * only ends loading and shows nothing.
	 */
	private void findMyAccountManage(String custManagerPhone, final boolean isEditManager) {
		AsyncShoppingFindMyAccountManageService myAsyncShoppingService =  new AsyncShoppingFindMyAccountManageService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), custManagerPhone);
        myAsyncShoppingService.setOnFindMyAccountManageServiceListener(new AsyncShoppingFindMyAccountManageService.FindMyAccountManageServiceListener() {
			@Override
			public void Success(httptaskresult result, FindMyAccountManageModle item) {
				app.endLoading();
				if(item != null){
					if(item.returnCode.equals("0000") && !TextUtils.isEmpty(item.CustManagerPhone)){
						if (isEditManager) { // 编辑
							// Edit mode updates only name and branch inside the already open
							// dialog; the number stays in the input field.
							mDNameTV.setText(item.CustManagerName);
							mDBranchTV.setText(item.BranchName);
						} else { // 添加
    						// openDialog must come before manageMobileNum is set, because it
    						// resets that field; in the reverse order the bind would receive an
    						// empty number.
    						openDialog(false);
    						mDNameTV.setText(item.CustManagerName);
    						mDBranchTV.setText(item.BranchName);
    						mDPhoneTV.setText(item.CustManagerPhone);
    						manageMobileNum = item.CustManagerPhone;
						}
					}
					else {
						app.openToast(getContext(), item.returnMessage);
					}
				}
			}
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
        });
        try {myAsyncShoppingService.getData();}
        catch (Exception e) {
        }
	}
	
	/**
	 * 检查数据是否合法
	 * @return
	 */
	private boolean verificationParams(){
		// In edit mode the number comes from the input field, and in add mode it is the one
		// returned by the lookup. Only emptiness and a minimum length of 11 are checked, so a
		// 12-character entry passes here even though the page's add button requires exactly 11.
		boolean valid = false;
		if (mDPhoneInputET.getVisibility() == View.VISIBLE) {
			manageMobileNum = mDPhoneInputET.getText().toString();
		}

		if (TextUtils.isEmpty(manageMobileNum) || manageMobileNum.length() < 11) {
			Toast.makeText(getContext(), "请正确输入客户经理手机号码", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}
	
	/**
	 * On a success code the user lookup runs again so the page shows the newly bound manager; any
	 * other code shows the server message. Loading handling matches the other requests.
	 */
	private void bindMyAccountManage(String custManagerPhone, String userName, String userMobile) {
		AsyncShoppingBindMyAccountManageService myAsyncShoppingService =  new AsyncShoppingBindMyAccountManageService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), custManagerPhone, userName, userMobile);
        myAsyncShoppingService.setOnBindMyAccountManageServiceListener(new AsyncShoppingBindMyAccountManageService.BindMyAccountManageServiceListener() {
			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				app.endLoading();
				if(item.returnCode.equals("0000")){
					findUserInformation(PostLifeApplication.domainUser.loginMobileNum);
				}
				else {
					app.openToast(getContext(), item.returnMessage);
				}
			}
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
        });
        try {myAsyncShoppingService.getData();}
        catch (Exception e) {
        }
	}
	
	@Override
	public void onAddToStack() {
		
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Focus is cleared on the pre-IME back key event, for example while the keyboard is open.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			clearViewFocus();
		}
		// Returns the superclass result, so clearing focus does not consume the back key.
		return super.dispatchKeyEventPreIme(event);
	}
	
	/** 清除焦点控件
	 */
	private void clearViewFocus() {
		// Requires the widget's context to be an Activity, since it is cast directly; the same
		// holds in cancelKeyboard.
		Activity context = (Activity) getContext();
		View fadeView = context.getCurrentFocus();
		if (fadeView != null) {
			fadeView.clearFocus();
		}
	}
	
	/**
	 * Hides the soft keyboard through the window token of the focused view, then clears focus on
	 * this widget even when no view had focus.
	 */
	public void cancelKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		View vFocus = ((Activity)getContext()).getCurrentFocus();
		if(inputManager != null && vFocus != null) 
		{
			inputManager.hideSoftInputFromWindow(vFocus.getWindowToken(), 0);
		}
		this.clearFocus();
	}
	
	/**
	 * 移动光标到文本末尾 
	 */
	private void moveCursor(EditText editText) {
		// Places the cursor after the last character so editing continues at the end; empty text
		// is left untouched.
		Editable etext = editText.getText();
		if (etext.length() >= 1) {
			Selection.setSelection(etext, etext.length());
		}
	}

	@Override
	public void onBringToFront() {
		
	}

	@Override
	public void onSentToBack() {
		
	}

	@Override
	public void onDestory() {
		
		
	}

	@Override
	public void onDispose() {
		
		
	}


	@Override
	public int leftBackVisibility() {
		return View.VISIBLE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public int getLifeCycle() {
		return 2;
	}


	/**
	 * Declares that login is required; initView still checks the login state before its lookup.
	 */
	@Override
	public boolean needLogin() {
		return true;
	}


	@Override
	protected String getTitleString() {
		return "我的客户经理";
	}


	@Override
	protected boolean needTitle() {
		return true;
	}


	@Override
	protected void startFromAction(Map<String, Object> param) {
	}

	@Override
	public String getPageName() {
		return "MYMANAGER";
	}

}
