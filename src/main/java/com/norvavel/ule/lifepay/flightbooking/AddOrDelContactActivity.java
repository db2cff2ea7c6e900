/*
 * Lets the user add a new contact, or edit or delete an existing one, with the mode taken from the
 * OPTION_TYPE extra. Both save buttons first send the entered phone number to a phone-area lookup
 * service, and only a "0000" reply continues to addContact or updateContact, depending on mode.
 * Adding checks the mobile against a known contact list. That list is either passed in as
 * CONTACT_LIST or fetched through queryContacts, whose success callback stores it and calls
 * addContact again. A successful add, update or delete sets RESULT_OK with OPTION_RESULT true and
 * finishes, and every request shows the app's loading indicator from Start until Success or
 * Failure.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncAddContactService;
import com.norvavel.ule.api.travel.service.AsyncDeleteContactService;
import com.norvavel.ule.api.travel.service.AsyncQueryContactService;
import com.norvavel.ule.api.travel.service.AsyncTravelGetPhoneAreaService;
import com.norvavel.ule.api.travel.service.AsyncUpdateContactService;
import com.norvavel.ule.common.base.domain.PhoneAreaViewModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.travel.domain.ContactViewModle;
import com.norvavel.ule.common.travel.domain.PersonInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.flight.ContactManager;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;

import java.util.List;
import java.util.regex.Pattern;

public class AddOrDelContactActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG=AddOrDelContactActivity.class.getSimpleName();
	/**
	 * Holds TYPE_ADD (1) or TYPE_EDIT_OR_DEL (2), or -1 when the extra is missing, in which case
	 * onCreate finishes.
	 */
	private int mType;
	/**
	 * The contact being edited or deleted; it is read from the intent only in edit mode, where
	 * onCreate requires it to be non-null.
	 */
	private PersonInfo mData;
	private EditText mContactNameEdit ,mContactPhoneEdit, mContactEmailEdit;
	private TextView mDelContactBtn;
	TextView saveContactBtn;
	TextView addContactBtn;
	LinearLayout llSaveOrDel;
	public static final int TYPE_ADD = 1;
	public static final int TYPE_EDIT_OR_DEL = 2;
	public static final String OPTION_TYPE = "optionType";
	public static final String DATA = "data";
	public static final String OPTION_RESULT = "optionResult";
	public static final String CONTACT_LIST = "contactList";

	public static final boolean OPTION_SUCCESS = true;

	/**
	 * Sent to the phone-area service as one of its request parameters.
	 */
	private String clmId="AddOrDelContact";
	/**
	 * Known contacts used for the duplicate-mobile check; null means none are known yet, which
	 * makes addContact query the server first.
	 */
	private List<PersonInfo> list=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		mType = intent.getIntExtra(OPTION_TYPE, -1);
		//可能传入的已有联系人列表，可为空
		list=(List<PersonInfo>)intent.getSerializableExtra(CONTACT_LIST);
		// Without an operation type the activity finishes, and the else branch keeps the layout
		// and views from being set up.
		if(mType == -1){
			UleLog.error(TAG, "--------没有操作方法---------");
			finish();
		}else{
			if(mType == TYPE_EDIT_OR_DEL){
				mData = (PersonInfo) intent.getSerializableExtra(DATA);
				if(mData == null){
					UleLog.error(TAG, "--------没有操作数据---------");
					// finish() does not stop onCreate, so the return is needed to skip inflating
					// views for a missing contact.
					finish();
					return;
				}
			}
			setContentView(R.layout.ulife_activity_flight_addordel_contact_layout);

			TitleBar titlebar = requestTitleBar();
			// initView later replaces this title with one chosen by mType.
			titlebar.setTitle(R.string.add_contacts_title);

			initView();
			// Must run after initView because it writes into the EditText fields that initView
			// looks up.
			bindleData();
		}
	}

	private void initView(){
		mContactNameEdit = (EditText)findViewById(R.id.contactname_edit);
		mContactNameEdit.addTextChangedListener(mTextWatcher);
		mContactPhoneEdit = (EditText)findViewById(R.id.contactphone_edit);
		mContactPhoneEdit.addTextChangedListener(mTextWatcher);
		mContactEmailEdit = (EditText)findViewById(R.id.contactemail_edit);
		mContactEmailEdit.addTextChangedListener(mTextWatcher);
		mDelContactBtn = (TextView)findViewById(R.id.delcontact_btn_layout);
		saveContactBtn = (TextView) findViewById(R.id.save_contact_info);
		addContactBtn = (TextView) findViewById(R.id.save_add_contact_info);
		llSaveOrDel = (LinearLayout) findViewById(R.id.ll_edit_contact_info);
		mDelContactBtn.setOnClickListener(this);
		addContactBtn.setOnClickListener(this);
		saveContactBtn.setOnClickListener(this);
		// Edit mode shows the save/delete row and hides the single add button, and add mode does
		// the reverse; both save buttons reach the same onClick branch.
		if(mType == TYPE_EDIT_OR_DEL){
			llSaveOrDel.setVisibility(View.VISIBLE);
			addContactBtn.setVisibility(View.GONE);
			requestTitleBar().setTitle("编辑联系人");
		}else {
			llSaveOrDel.setVisibility(View.GONE);
			addContactBtn.setVisibility(View.VISIBLE);
			requestTitleBar().setTitle("新增联系人");
		}
	}





	private void bindleData(){
		// Only edit mode is prefilled; add mode starts with empty fields.
		if(mType == TYPE_EDIT_OR_DEL){
			if(mData != null){
				mContactNameEdit.setText(mData.cstmName);
				mContactPhoneEdit.setText(mData.mobile);	
				mContactEmailEdit.setText(mData.email);

			}
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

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
	public void onClick(View v) {
		// The keyboard is hidden before any request starts.
		hideSoftInuputKeyboards();
		// Delete is matched by view reference and the save buttons by id; the phone check then
		// picks add or update from mType.
		if(v == mDelContactBtn){
			delContact();
		}else if (v.getId()==R.id.save_contact_info||v.getId()==R.id.save_add_contact_info) {
			String number=mContactPhoneEdit.getText().toString().trim();
			checkPhoneNumber(number,mType);
		}
	}

	private AsyncUpdateContactService.UpdateContactServiceLinstener uListener = new AsyncUpdateContactService.UpdateContactServiceLinstener() {

		@Override
		public void Start(httptaskresult o) {
			app.startLoading(AddOrDelContactActivity.this);
		}

		@Override
		public void Success(httptaskresult o, ResultViewModle item) {
			app.endLoading();
			// Any returnCode other than "0000" keeps the activity open so the user can retry.
			if(item.returnCode.equals("0000")){
				Toast.makeText(AddOrDelContactActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra(OPTION_RESULT, OPTION_SUCCESS);
				AddOrDelContactActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
			}
			else {
				Toast.makeText(AddOrDelContactActivity.this, "修改失败", Toast.LENGTH_SHORT).show();

			}

		}

		@Override
		public void Failure(httptaskresult o) {
			app.endLoading();
			Toast.makeText(AddOrDelContactActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Builds a new PersonInfo with the original personId and the trimmed field values. If all
	 * three fields equal the stored ones, it finishes with no request and no result, so for
	 * example reopening and saving an unchanged contact sends nothing.
	 */
	private void updateContact(){
		String uName = mContactNameEdit.getText().toString().trim();
		String phone = mContactPhoneEdit.getText().toString().trim();
		String email = mContactEmailEdit.getText().toString().trim();
		if(uName.equals(mData.cstmName) && phone.equals(mData.mobile) && email.equals(mData.email)){
			UleLog.error(TAG, "--------信息没改变--------");
			finish();
			return;
		}
		PersonInfo info = new PersonInfo();
		info.personId = mData.personId;
		info.cstmName = uName;
		info.email = email;
		info.mobile = phone;
		ContactManager.getInstance().updateContact(info, uListener);
	}


	/**
	 * Runs when addContact had no list. On "0000", a returned contact whose mobile equals the
	 * trimmed phone field shows a toast and finishes the activity. Otherwise the list is stored
	 * and addContact runs again. Other return codes and failures only end the loading indicator.
	 */
	private AsyncQueryContactService.QueryContactServiceLinstener querylistener=new AsyncQueryContactService.QueryContactServiceLinstener() {

		@Override
		public void Success(httptaskresult o, ContactViewModle item) {
			app.endLoading();
			if (item.returnCode.equals("0000")) {
				// An empty list from the server is still saved and passed on to addContact.
				if (item.personInfo.size() > 0) {
					//判断传进来的联系人是否已经存在
					for (int i = 0; i < item.personInfo.size(); i++) {
						if (item.personInfo.get(i).mobile.equals(mContactPhoneEdit.getText().toString().trim())) {
							Toast.makeText(AddOrDelContactActivity.this, "联系人手机号已存在，添加失败", Toast.LENGTH_SHORT).show();
							finish();
							return;
						}

					}
				}
				//保存查询到的列表，避免再次查询
				list = item.personInfo;
				// list is now non-null, so this second call repeats the duplicate check on the
				// fetched list and sends the add request instead of querying again.
				addContact();
			}

		}

		@Override
		public void Start(httptaskresult o) {
			app.startLoading(AddOrDelContactActivity.this);
		}

		@Override
		public void Failure(httptaskresult o) {
			app.endLoading();
		}
	};
	private AsyncAddContactService.AddContactServiceLinstener listener = new AsyncAddContactService.AddContactServiceLinstener() {

		@Override
		public void Start(httptaskresult o) {
			app.startLoading(AddOrDelContactActivity.this);
		}

		@Override
		public void Success(httptaskresult o, ResultViewModle item) {
			app.endLoading();
			if(item.returnCode.equals("0000"))
			{
				Toast.makeText(AddOrDelContactActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra(OPTION_RESULT, OPTION_SUCCESS);
				AddOrDelContactActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
			}
			else
			{
				Toast.makeText(AddOrDelContactActivity.this, "添加失败", Toast.LENGTH_SHORT).show();

			}
		}

		@Override
		public void Failure(httptaskresult o) {
			app.endLoading();
			Toast.makeText(AddOrDelContactActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			UleLog.error(TAG,"----添加失败----");
		}
	};


	/**
	 * Validates in order: name not empty, phone not empty, then email format, checked only when an
	 * email was entered, so an empty email is accepted.
	 */
	private void addContact() {
		String uName = mContactNameEdit.getText().toString().trim();
		String phone = mContactPhoneEdit.getText().toString().trim();
		String email = mContactEmailEdit.getText().toString().trim();
		if(TextUtils.isEmpty(uName)){
			Toast.makeText(AddOrDelContactActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(phone)){
				Toast.makeText(AddOrDelContactActivity.this, "手机不能为空", Toast.LENGTH_SHORT).show();
		}else if(!TextUtils.isEmpty(email) && !Pattern.matches(mRegular, email)){
			Toast.makeText(AddOrDelContactActivity.this, "邮箱格式错误", Toast.LENGTH_SHORT).show();
		}
		else{
			PersonInfo info=new PersonInfo();
			// These values are stored trimmed, matching the text that validation used.
			info.cstmName=uName;
			info.mobile=phone;
			info.email=email;
			//判断已有的联系人list是否为空
			if(list!=null)
			{
				// A duplicate here shows a toast but, unlike the query path, leaves the activity
				// open.
				for(PersonInfo i:list)
				{
					if(i.mobile.equals(info.mobile))
					{
						Toast.makeText(AddOrDelContactActivity.this, "联系人手机号已存在，添加联系人列表失败", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Reached only when no stored contact has the same mobile.
				ContactManager.getInstance().addContact(info, listener);
			}
			else
			{
				//为空，手动获取联系人列表，判断输入的联系人手机号是否存在
				ContactManager.getInstance().queryContacts(querylistener);
			}


		}
	}

	
	private AsyncDeleteContactService.DeleteContactServiceLinstener dListener = new AsyncDeleteContactService.DeleteContactServiceLinstener() {

		@Override
		public void Start(httptaskresult o) {
			app.startLoading(AddOrDelContactActivity.this);
		}

		@Override
		public void Success(httptaskresult o, ResultViewModle item) {
			app.endLoading();
			if(item.returnCode.equals("0000")){
				Toast.makeText(AddOrDelContactActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra(OPTION_RESULT, OPTION_SUCCESS);
				AddOrDelContactActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
			}
			else {
				Toast.makeText(AddOrDelContactActivity.this, "删除失败", Toast.LENGTH_SHORT).show();

			}
		}

		@Override
		public void Failure(httptaskresult o) {
			app.endLoading();
			Toast.makeText(AddOrDelContactActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
		}
	};

	private void delContact(){
		// Sends the contact as received in the intent, not the edited field values.
		ContactManager.getInstance().deleteContact(mData, dListener);
	}

	/**
	 * Local part of letters, digits, underscore, hyphen or dot, then either dotted labels or a
	 * bracketed start of an IPv4 address, ending in 2–4 letters or 1–3 digits and an optional
	 * closing bracket.
	 */
	public String mRegular = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	//保存或新增时判断手机号是否正确
	private void checkPhoneNumber(String number,final int type){
		// A new service object is built for each click. A non-"0000" reply shows a toast, Failure
		// only ends loading, and exceptions from getData are only printed.
		AsyncTravelGetPhoneAreaService  mAsyncTravelGetPhoneAreaService = new AsyncTravelGetPhoneAreaService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				clmId, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				number);
		mAsyncTravelGetPhoneAreaService.setTravelGetPhoneAreaServiceLinstener(new AsyncTravelGetPhoneAreaService.TravelGetPhoneAreaServiceLinstener() {

			@Override
			public void Success(httptaskresult o, PhoneAreaViewModle item) {
				app.endLoading();
				if (item.returnCode.equals("0000")) {
					// type is the mType passed in at click time and decides which operation
					// follows a valid number.
					if(type == TYPE_ADD) {
						addContact();
					}else if(type == TYPE_EDIT_OR_DEL){
						updateContact();
					}
				} else {
					showToast("请输入正确的联系人手机号");
				}

			}

			@Override
			public void Start(httptaskresult o) {
				app.startLoading(AddOrDelContactActivity.this);
			}

			@Override
			public void Failure(httptaskresult o) {
				app.endLoading();
			}
		});
		try {
			mAsyncTravelGetPhoneAreaService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public String getName() {
		return "CONTACTEDIT";
	}

}
