/*
 * Shows the user's saved contacts, loaded through ContactManager, in a list that works in one of
 * two modes chosen by the MODE_TYPE extra. In pick mode, tapping a row returns that PersonInfo to
 * the caller under PICK_ONE. In review mode, tapping a row opens AddOrDelContactActivity to edit
 * it (request 98). Two buttons import a contact from the system address book (request 97) or add
 * one by hand (request 96). After an edit, an add or an import, the list is reloaded through the
 * shared query listener, which replaces the list field and refreshes the adapter.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncAddContactService;
import com.norvavel.ule.api.travel.service.AsyncQueryContactService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.travel.domain.ContactViewModle;
import com.norvavel.ule.common.travel.domain.PersonInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.ContactInfoAdapter;
import com.norvavel.ule.lifepay.flightbooking.flight.ContactManager;
import com.norvavel.ule.lifepay.flightbooking.ui.ContactListItem;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用联系人选择页面
 */
public class AddContactsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * MODE_TYPE is the intent extra key that selects the mode; PICK_ONE is the result extra key
	 * that carries the chosen PersonInfo back to the caller.
	 */
	public static final String MODE_TYPE  = "modeType";
	public static final String PICK_ONE = "pickOne";

	/** 预览模式,处理情况【点击联系人的iteam时，显示联系人详细信息页面【点击联系人的修改按钮时，显示联系人信息修改页面】 */
	public static final int TYPE_REVIEW = 0;
	/** 选择模式，点击联系人的iteam时，选中联系人，并将联系人信息【PICK_ONE】回传 */
	public static final int TYPE_PICK = 1;

	private LinearLayout mContactInputBtn;
	private LinearLayout mAddContactsBtn;
	private ListView mContactCheckListview;
	private ContactInfoAdapter mAdapter = null;
	/** true-选择模式 */
	private boolean mPickMode;
	
	/**
	 * The whole list is replaced on each successful query. It is sent to the add screen as
	 * "contactList" and scanned for duplicate mobiles before an import.
	 */
	private List<PersonInfo> list = null;
	/**
	 * This starts as the caller's "person_info" extra so that contact can be preselected after
	 * loading. Each tapped row later overwrites it.
	 */
	private PersonInfo mPickData;

	private final String TAG = "AddContactsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_flight_add_contacts_layout);
		// 接收modeType，决定显示常用联系人页面，还是从常用联系人页面中，选择一个联系人，回传回来。
		mPickMode = getIntent().getIntExtra(MODE_TYPE, 0) == TYPE_PICK;
		// If the extra is absent this is null, and the query listener then skips preselection.
		mPickData = (PersonInfo) getIntent().getSerializableExtra("person_info");
		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle(mPickMode?R.string.select_contact_title:R.string.add_contacts_title);
		// initView must run before queryData, because the query listener's Success calls
		// list.clear() and uses mAdapter, and both are created in initView.
		initView();
		queryData();
	}

	/**
	 * 获取联系人列表
	 */
	private void queryData() {
		ContactManager.getInstance().queryContacts(listener);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		mContactInputBtn = (LinearLayout) findViewById(R.id.contactinput_btn_layout);
		mAddContactsBtn = (LinearLayout) findViewById(R.id.addcontacts_btn_layout);
		mContactCheckListview = (ListView) findViewById(R.id.contact_check_listview);
		mContactCheckListview.setOnItemClickListener(mListItemChecked);
		mContactInputBtn.setOnClickListener(this);
		mAddContactsBtn.setOnClickListener(this);
		// Single-choice highlighting is enabled only in pick mode. In review mode a tap navigates
		// away instead.
		if(mPickMode){
			mContactCheckListview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		}
		list = new ArrayList<PersonInfo>();
		mAdapter  = new ContactInfoAdapter(this);
		mAdapter.setPickMode(mPickMode);
		mContactCheckListview.setAdapter(mAdapter);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		UleLog.debug(TAG, "onClick");
		if (v.getId() == R.id.contactinput_btn_layout) {
			// 调用系统联系人录入列表
			Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
			// Request code 97 routes the picked contact URI to fromSystemContactResult.
			startActivityForResult(intent, 97);
		} else if (v.getId() == R.id.addcontacts_btn_layout) {
			// 添加联系人
			Bundle data = new Bundle();
			// optionType 1 asks AddOrDelContactActivity for an add; the row tap uses 2 for an
			// edit.
			data.putInt("optionType", 1);
			data.putSerializable("contactList", (Serializable) list);
			goActyForResult(AddOrDelContactActivity.class, 96, data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code maps to one handler. Any other code is ignored after the super call.
		switch (requestCode) {
		case 96://添加返回
			fromAddResult(resultCode, data);
			break;
		case 97://系统联系人返回
			fromSystemContactResult(resultCode, data);
			break;
		case 98://修改或者删除返回
			fromEditOrDelete(resultCode, data);
			break;
		}

	}
	
	/**
     * 联系人列表item点击
     */
	private AdapterView.OnItemClickListener mListItemChecked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(mPickMode){
				// The row's PersonInfo is read from the view's tag rather than from the adapter by
				// position.
				mPickData = (PersonInfo) view.getTag();
				((ContactListItem)view).setIconResource(true);
				mAdapter.setSelectedItem(position);
				Intent _data = new Intent();
				_data.putExtra(PICK_ONE, mPickData);
				// The pick finishes this screen at once with RESULT_OK, so the caller reads the
				// contact from the PICK_ONE extra.
				setResult(RESULT_OK,_data);
				finish();
				UleLog.debug(TAG, "----picked----name----" + mPickData.cstmName);
			}else{
				//会进入编辑页面
				mPickData = (PersonInfo) view.getTag();
				Bundle data = new Bundle();
				data.putInt("optionType", 2);
				data.putSerializable("data", mPickData);
				goActyForResult(AddOrDelContactActivity.class, 98, data);
			}
			
		}
	};
	
	/**
	 * 来自系统联系人返回
	 * 
	 * @param resultCode
	 * @param data
	 */
	private void fromSystemContactResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			UleLog.debug(TAG, "fromSystemContactResult");
			PersonInfo info = getContactInfo(data);
			// Only contacts with both a display name and a mobile number are sent to the server.
			if (info != null && !TextUtils.isEmpty(info.cstmName) && !TextUtils.isEmpty(info.mobile)) {
				//若本地已经存在该手机号码，则不做添加操作
				if(list!=null){
					// The duplicate check compares mobiles as exact strings. getContactInfo strips
					// spaces first, so "138 0000 0000" matches a stored "13800000000" and the
					// import stops silently.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).mobile.equals(info.mobile)) {
							return;
						}
					}
				}
				//添加联系人到联系人列表中
				ContactManager.getInstance().addContact(info, addListener);
			}
		}
	}
	
	/**
	 * 主动添加联系人后返回
	 * 
	 * @param resultCode
	 * @param data
	 */
	private void fromAddResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// optionResult false means nothing changed, so no reload is requested.
			boolean mAddResult = data.getBooleanExtra("optionResult", false);
			if (mAddResult) {
				ContactManager.getInstance().queryContacts(listener);
			}
		}
	}
	
	/**
	 * 修改或者删除之后返回
	 * 
	 * @param resultCode
	 * @param data
	 */
	private void fromEditOrDelete(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			boolean mEditResult = data.getBooleanExtra("optionResult", false);
			if (mEditResult) {
				ContactManager.getInstance().queryContacts(listener);
			}
		}
	}
	
	/**
	 * 查询所有常用联系人列表
	 */
	private AsyncQueryContactService.QueryContactServiceLinstener listener = new AsyncQueryContactService.QueryContactServiceLinstener() {

		@Override
		public void Success(httptaskresult result, ContactViewModle item) {
			app.endLoading();
			// The list is cleared before the return code is checked. If the code is not "0000",
			// the list stays empty, a message is shown, and the adapter is still notified below.
			list.clear();
			if (item.returnCode.equals("0000")) {
				list = item.personInfo;
				mAdapter.setData(list);
				if(mPickMode && mPickData != null){
					// indexOf relies on PersonInfo.equals and gives -1 when the preselected
					// contact is not in the new list.
					mAdapter.setSelectedItem(list.indexOf(mPickData));
				}
				UleLog.debug(TAG, "----查询联系人列表----成功----");
			} else {
				Toast.makeText(AddContactsActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
			}
			// This runs on both branches, so the view reflects either the new data or the cleared
			// list.
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void Start(httptaskresult result) {
			UleLog.debug(TAG, "----开始查询联系人列表----");
			app.startLoading(AddContactsActivity.this);
		}

		@Override
		public void Failure(httptaskresult result) {
			UleLog.debug(TAG, "----查询联系人列表----失败----result----" + result.Message);
			app.endLoading();
			Toast.makeText(AddContactsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
		}
	};

	private AsyncAddContactService.AddContactServiceLinstener addListener = new AsyncAddContactService.AddContactServiceLinstener() {
		
		@Override
		public void Success(httptaskresult result, ResultViewModle item) {
			app.endLoading();
			if (item.returnCode.equals("0000")) {
				Toast.makeText(AddContactsActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				// A successful add reloads through the shared query listener, which shows and ends
				// its own loading indicator.
				ContactManager.getInstance().queryContacts(listener);
			}else{
				Toast.makeText(AddContactsActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void Start(httptaskresult result) {
			app.startLoading(AddContactsActivity.this);
		}
		
		@Override
		public void Failure(httptaskresult result) {
			app.endLoading();
			Toast.makeText(AddContactsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			UleLog.error(TAG, "----添加失败----");
		}
	};
	
	@SuppressLint("NewApi")
	protected PersonInfo getContactInfo(Intent intent) {
		PersonInfo info = null;
		// intent.getData() is the contact URI returned by the system picker.
		Cursor cursor = getContentResolver().query(intent.getData(), null, null, null, null);
		UleLog.error(TAG, "getContactInfo: " + (cursor != null ? cursor.getCount() : 0));
		try {
		if (cursor != null && cursor.moveToFirst()) {
			info = new PersonInfo();
			String contactId = cursor.getString(cursor.getColumnIndex("_id"));
			String contactname = cursor.getString(cursor.getColumnIndex("display_name"));
			info.cstmName = contactname;
			// has_phone_number is read both as an int and as a string, and both readings must
			// indicate a phone before the phone table is queried.
			int phoneCount = cursor.getInt(cursor.getColumnIndex("has_phone_number"));
			String hasPhoneNumber = cursor.getString(cursor.getColumnIndex("has_phone_number"));
			boolean hasPhone = (hasPhoneNumber.equalsIgnoreCase("1") ? true : false);
			if (hasPhone && phoneCount > 0) {
				// data2 is the phone type column, and 2 is Phone.TYPE_MOBILE, so only mobile
				// numbers of this contact are returned.
				Cursor phonesCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						"contact_id = ? and data2=2", new String[] { contactId }, null);
				// Only the first mobile row is used. If there is none, mobile stays null and
				// fromSystemContactResult skips the import.
				if (phonesCursor.moveToFirst()) {
					info.mobile = phonesCursor.getString(phonesCursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
				}
				phonesCursor.close();
			}
			// Email is always set to an empty string, because the address book lookup does not
			// read email.
			info.email = "";
		}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The result is null when the cursor is null or empty. Otherwise it holds a name and
		// possibly a mobile.
		return info;
	}

	@Override
	public String getName() {
		// The fixed name "CONTACT" is returned for BaseActivity's getName override.
		return "CONTACT";
	}
}
