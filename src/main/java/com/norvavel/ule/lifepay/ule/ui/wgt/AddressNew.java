/*
 * A form widget that collects a new delivery address and submits it. Name, phone, postal code and
 * detail are typed in, while the region comes back from the AddressArea widget through event 1542,
 * which also fills the postal code. Saving validates the fields, copies them into the shared
 * address object and posts it with the add-address service. On success, a widget opened without
 * order info raises event 1537 and steps back; otherwise getAddresses loads the address list,
 * picks the saved entry and opens OrderConfirm with it.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingAddAddressService;
import com.norvavel.ule.api.base.service.AsyncShoppingListAddressService;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AddressListViewModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.OrderConfirmInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.database.obj.AddressInfo;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventArea;

import java.util.List;
import java.util.Map;

/**
 * 新增收货地址
 */
public class AddressNew extends BaseWgt implements View.OnClickListener {

	private LinearLayout goAddressArea;
	private EditText mAddressName;
	private EditText mAddressPhone;
	private EditText mAddressCode;
	private EditText mAddressDetail;
	private TextView mAddressArea;
	private Button mAddressSave;

	/**
	 * Set only by onUleEvent when event 1542 arrives; it stays null until then, and checkInputData
	 * rejects a save while it is null.
	 */
	private AddressInfo mAddressInfo = null; // 所选地区
	/**
	 * The same instance is refilled on every save and kept, so getAddresses can compare the
	 * server's entries with the fields last sent.
	 */
	private Address address = new Address();
	/**
	 * Null unless setData was called; after a successful save it decides between stepping back and
	 * going on to order confirmation.
	 */
	private OrderConfirmInfo orderInfo = null; // 订单信息

	private PostLifeApplication uleappcontext;

	/**
	 * Sent by getAddressInfo as the string "0" in ismyprimaryaddress.
	 */
	private int DEFAULT = 0;

	public AddressNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AddressNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddressNew(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		uleappcontext = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_addressnew_layout, this);
		goAddressArea = (LinearLayout) findViewById(R.id.goAddressArea);
		mAddressName = (EditText) findViewById(R.id.an_address_name);
		mAddressPhone = (EditText) findViewById(R.id.an_address_phone);
		mAddressCode = (EditText) findViewById(R.id.an_address_code);
		mAddressDetail = (EditText) findViewById(R.id.an_address_detail);
		mAddressArea = (TextView) findViewById(R.id.an_address);
		mAddressSave = (Button) findViewById(R.id.an_address_save);

		// Listeners are attached only after the views are found, since setHandler dereferences
		// those fields.
		setHandler();
	}

	private void setHandler() {
		goAddressArea.setOnClickListener(this);
		mAddressSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goAddressArea) {// 点击选择地址
			// The current selection is handed over, which is null before any region was picked;
			// the cast expects switchView to return an AddressArea or null.
			AddressArea addressArea = (AddressArea) container.switchView(AddressArea.class);
			if (addressArea != null) {
				addressArea.setData(this.mAddressInfo);
			}
		} else if (v.getId() == R.id.an_address_save) {// 保存
			saveAddressInfo();
		}
	}

	/**
	 * 从订单页跳转过来的
	 *
	 * @param item
	 */
	public void setData(OrderConfirmInfo item) {
		// Only stored here; it is read once a save has succeeded.
		this.orderInfo = item;
	}

	/**
	 * 保存地址，并跳转
	 */
	private void saveAddressInfo() {
		// Nothing is sent when a check fails; the toast from checkInputData is the only feedback.
		if (checkInputData()) {
			addAddressData();
		}
	}

	/**
	 * 检查数据
	 *
	 * @return
	 */
	private boolean checkInputData() {
		// Checks run in this order and stop at the first failure, so only one toast shows; text is
		// trimmed first, so spaces alone count as empty.
		if (mAddressName.getText().toString().trim().equals("")) {
			uleappcontext.openToast(getContext(), getContext().getString(R.string.notice_address_username));
			return false;
		} else if (mAddressPhone.getText().toString().trim().equals("")
				|| mAddressPhone.getText().toString().trim().length() != 11) {
			// Reached when the trimmed phone is empty or not exactly 11 characters, for example a
			// 10-digit entry.
			uleappcontext.openToast(getContext(), getContext().getString(R.string.notice_address_phone));
			return false;
		} else if (mAddressCode.getText().toString().trim().equals("")
				|| mAddressCode.getText().toString().trim().length() != 6) {
			// The trimmed postal code must be exactly 6 characters; onUleEvent overwrites this
			// field with the chosen region's code.
			uleappcontext.openToast(getContext(), getContext().getString(R.string.notice_address_code));
			return false;
		} else if (mAddressInfo == null) {
			uleappcontext.openToast(getContext(), getContext().getString(R.string.notice_address_area));
			return false;
		} else if (mAddressDetail.getText().toString().trim().equals("")) {
			uleappcontext.openToast(getContext(), getContext().getString(R.string.notice_address_detail));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取地址
	 *
	 * @return
	 */
	private Address getAddressInfo() {
		// 收货人
		address.userName = mAddressName.getText().toString();
		// 电话
		address.phoneNumber = mAddressPhone.getText().toString();
		// 省份id
		address.provinceId = mAddressInfo.provinceId;

		// 城市id
		address.cityId = mAddressInfo.cityId;
		// 地区id
		address.areaId = mAddressInfo.areaId;
		// 邮政编码
		address.postalCode = mAddressCode.getText().toString();
		// 详细地址
		address.userAddress = mAddressDetail.getText().toString();
		// Values are copied untrimmed although the checks trimmed them; mAddressInfo is non-null
		// here only because saveAddressInfo runs checkInputData first.
		address.ismyprimaryaddress = DEFAULT + "";
		return address;
	}

	private void addAddressData() {

		// getAddressInfo is evaluated while the arguments are built, so the shared address field
		// is filled before the request exists.
		AsyncShoppingAddAddressService service = new AsyncShoppingAddAddressService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"newaddress" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), getAddressInfo());

		service.setAddAddressLinstener(new AsyncShoppingAddAddressService.AddAddressLinstener() {

					@Override
					public void Success(httptaskresult result, ResultViewModle item) {
						uleappcontext.endLoading();
						// "0000" is the only code taken as success; a non-null item with another
						// code shows its returnMessage, and a null item just ends loading.
						if (item != null && item.returnCode.equals("0000")) {
							// Without order info, event 1537 is raised and the previous widget
							// restored; with it, the loading indicator is shown again while the
							// list is fetched.
							if(orderInfo == null)
							{
								container.alertUleEvent(new UleEvent(1537));
								container.stepBack();
							}
							else{
								getAddresses();
							}
							
						} else if (item != null) {
							uleappcontext.openToast(getContext(), item.returnMessage);
						}
					}
					
					@Override
					public void Start(httptaskresult result) {
						// Loading starts here and each outcome handler ends it.
						uleappcontext.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult result) {
						uleappcontext.endLoading();
						uleappcontext.openToast(getContext(), getResources().getString(R.string.net_error));
					}
				});
		try {
			// Exceptions thrown by getData are only printed, so the user sees no message for them.
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the addresses of domainUser.userID over HTTPS and passes one of them to OrderConfirm
	 * together with orderInfo.
	 */
	public void getAddresses() {
		AsyncShoppingListAddressService service = new AsyncShoppingListAddressService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "address"
						+ PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID);
		service.setHttps(true);
		service.setGetAddressesServiceLinstener(new AsyncShoppingListAddressService.GetAddressesServiceLinstener() {

					@Override
					public void Success(httptaskresult result, AddressListViewModle item) {
						uleappcontext.endLoading();
						// A failed or empty list only ends loading, leaving the form on screen.
						if (item != null && item.returnCode.equals("0000")
								&& item.addressInfo != null
								&& item.addressInfo.size() > 0) {

							List<Address> addressInfo = item.addressInfo;
							Address tempaddress = null;
							// The address just added is the one sent to the order page; it is found
							// by the fields that were saved.
							for (Address added : addressInfo) {
								if (TextUtils.equals(added.userName, address.userName)
										&& TextUtils.equals(added.phoneNumber, address.phoneNumber)
										&& TextUtils.equals(added.areaId, address.areaId)
										&& TextUtils.equals(added.userAddress, address.userAddress)) {
									tempaddress = added;
									break;
								}
							}
							// Otherwise the first entry marked "1" as primary wins; if none is
							// marked, the first address in the list is used.
							for (Address address : addressInfo) {
								// Inside this loop the name address means the list entry, hiding
								// the field; the null test makes the loop do nothing once a match
								// was found above.
								if (tempaddress == null && "1".equals(address.ismyprimaryaddress)) {
									tempaddress = address;
									break;
								}
							}
							if (tempaddress == null) {
								tempaddress = addressInfo.get(0);
							}
							goOrderConfirm(tempaddress);
						}
					}
					@Override
					public void Start(httptaskresult result) {
						uleappcontext.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult result) {
						uleappcontext.openToast(getContext(), getResources().getString(R.string.net_error));
						uleappcontext.endLoading();
					}
				});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void goOrderConfirm(Address address){
		if(container!=null){
			OrderConfirm orderConfirm = (OrderConfirm) container.switchView(OrderConfirm.class);
			if(orderConfirm!=null){
				// This widget is expired before the order page receives its data, and only when
				// OrderConfirm was returned by switchView.
				container.expireWgt(this);
				orderConfirm.setData(orderInfo,address);
			}
		}
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {

	}

	@Override
	public void onBringToFront() {

	}

	@Override
	public void onSentToBack() {
		// Hides the soft keyboard so it does not stay open when another widget comes to the front.
		hideSoftKeyword();
	}

	@Override
	public void onAddToStack() {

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
	protected String getTitleString() {
		return getResources().getString(R.string.addressnew_title);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	public int getLifeCycle() {
		return 3;
	}
	
	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt sender,
			WGTContainer container) {
		boolean ret = false;
		// Event 1542 carries the chosen region; the cast expects every such event to be a
		// UleEventArea.
		if (event.Event == 1542) {
			UleEventArea mevent = (UleEventArea) event;
			this.mAddressInfo = mevent.mAddressArea;
			// The names are joined with no separator, e.g. province "A", city "B" and area "C"
			// show as "ABC".
			mAddressArea.setText(mAddressInfo.provinceName
					+ mAddressInfo.cityName
					+ mAddressInfo.areaName);
			// Replaces any postal code already typed with the region's code.
			mAddressCode.setText(mAddressInfo.areaPostCode);
			ret = true;
		}else{
			// Every other event goes to BaseWgt, and its result is returned unchanged.
			ret = super.onUleEvent(event, sender, container);
		}
		return ret;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	public String getPageName() {
		return "ADDRESSINPUT";
	}
}
