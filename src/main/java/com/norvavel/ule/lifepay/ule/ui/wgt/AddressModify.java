/*
 * Edits one existing shipping address and sends save, delete and set-default requests for it
 * through the shared service classes. setAddress fills the form and builds mAddressInfo, the
 * region used by the area picker; when the picker answers with event 1542, onUleEvent replaces
 * that region and its postal code. Each request shows a loading indicator. On return code "0000"
 * it raises an event (1540 for save, 1539 for delete, 1541 for default) and steps back, so
 * AddressList reloads; other replies show the server's message. setNeedDel and setAddress rely on
 * the views looked up in initView.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingDelAddService;
import com.norvavel.ule.api.base.service.AsyncShoppingModifyAddService;
import com.norvavel.ule.api.base.service.AsyncShoppingSetDefAddService;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.database.obj.AddressInfo;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventArea;

import java.util.Map;

public class AddressModify extends BaseWgt implements View.OnClickListener
{

	private EditText mAddressName;
	private EditText mAddressPhone;
	private EditText mAddressDetail;
	private EditText mAddressCode;
	private TextView mAddressArea;
	private Button mAddressModify;
	private Button mAddressDel;
	private Button mAddressDef;
	private LinearLayout goAddressArea;
	/**
	 * The address being edited. getAddressInfo writes the form back into this same object, and
	 * delete and set-default send its addressId.
	 */
	private Address mAddress;

	/**
	 * Region shown in the area row. It starts as a copy of the region fields of mAddress and is
	 * later replaced by the one the area picker returns.
	 */
	private AddressInfo mAddressInfo = null;
	private PostLifeApplication uleappcontext;
	private boolean isNeedDel = true;

	public AddressModify(Context context)
	{
		super(context);
	}

	public AddressModify(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AddressModify(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context)
	{
		uleappcontext = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_addressmodify_layout, this);
		goAddressArea = (LinearLayout) findViewById(R.id.goAddressArea);
		mAddressName = (EditText) findViewById(R.id.am_address_name);
		mAddressPhone = (EditText) findViewById(R.id.am_address_phone);
		mAddressCode = (EditText) findViewById(R.id.am_address_code);
		mAddressDetail = (EditText) findViewById(R.id.am_address_detail);
		mAddressArea = (TextView) findViewById(R.id.am_address);
		mAddressModify = (Button) findViewById(R.id.am_address_save);
		mAddressDel = (Button) findViewById(R.id.am_address_del);
		mAddressDef = (Button) findViewById(R.id.am_address_def);
		setHandler();
	}

	private void setHandler()
	{
		goAddressArea.setOnClickListener(this);
		mAddressModify.setOnClickListener(this);
		mAddressDel.setOnClickListener(this);
		mAddressDef.setOnClickListener(this);

	}

	public void setAddress(Address mAddress)
	{
		this.mAddress = mAddress;
		showAddress();
	}

	/**
	 * True shows the delete button and gives the default button the confirm style with a fixed
	 * ARGB text color; false hides delete and uses the other style with white text. AddressList
	 * passes its IsFromMain here, so picker mode offers no delete.
	 */
	public void setNeedDel(boolean isNeedDel)
	{
		this.isNeedDel = isNeedDel;
		if (isNeedDel)
		{
			mAddressDel.setVisibility(View.VISIBLE);
			mAddressDef.setBackgroundResource(R.drawable.ulife_selector_btn_confirmreceipt);
			mAddressDef.setTextColor(0xFFF30000);
		} else
		{
			mAddressDel.setVisibility(View.GONE);
			mAddressDef.setBackgroundResource(R.drawable.ulife_selector_btn_getcoupon);
			mAddressDef.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Precondition: mAddress is non-null. The area row joins the province, city and area names
	 * with no separator, so "A", "B", "C" shows as "ABC". The postal-code field is filled from the
	 * region copy, which holds mAddress.postalCode.
	 */
	private void showAddress()
	{
		mAddressName.setText(mAddress.userName);
		mAddressPhone.setText(mAddress.phoneNumber);
		mAddressDetail.setText(mAddress.userAddress);

		mAddressInfo = new AddressInfo();
		mAddressInfo.provinceId = mAddress.provinceId;
		mAddressInfo.provinceName = mAddress.provinceName;

		mAddressInfo.cityId = mAddress.cityId;
		mAddressInfo.cityName = mAddress.cityName;

		mAddressInfo.areaId = mAddress.areaId;
		mAddressInfo.areaName = mAddress.areaName;

		mAddressInfo.areaPostCode = mAddress.postalCode;

		mAddressCode.setText(mAddressInfo.areaPostCode);
		mAddressArea.setText(mAddressInfo.provinceName + mAddressInfo.cityName
				+ mAddressInfo.areaName);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.goAddressArea)
		{
			// Hands the current region to the picker; if switchView returns null, the picker gets
			// no data.
			AddressArea addressArea = (AddressArea) container.switchView(AddressArea.class);
			if (addressArea != null)
			{
				addressArea.setData(mAddressInfo);
			}
		} else if (v.getId() == R.id.am_address_save)
		{
			// Save, delete and default all read mAddress, so setAddress must have run before any
			// of them is tapped.
			modifyAddressData();
		} else if (v.getId() == R.id.am_address_del)
		{
			this.delAdd(mAddress);
		} else if (v.getId() == R.id.am_address_def)
		{
			setDefaults(mAddress);
		}
	}

	/**
	 * Copies name, phone, postal code and detail from the edit texts, and the region ids from
	 * mAddressInfo, into mAddress. A region chosen on the area page is therefore saved by id. The
	 * method returns mAddress itself, not a copy.
	 */
	private Address getAddressInfo()
	{
		mAddress.userName = mAddressName.getText().toString();
		mAddress.phoneNumber = mAddressPhone.getText().toString();

		mAddress.provinceId = mAddressInfo.provinceId;
		mAddress.cityId = mAddressInfo.cityId;
		mAddress.areaId = mAddressInfo.areaId;

		mAddress.postalCode = mAddressCode.getText().toString();
		mAddress.userAddress = mAddressDetail.getText().toString();
		return mAddress;
	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt sender, WGTContainer container)
	{
		boolean b = false;
		// Only event 1542 is consumed here and returns true; the cast expects every 1542 event to
		// be a UleEventArea. Other events go to BaseWgt, whose result is returned.
		if (event.Event == 1542)
		{
			UleEventArea areaEvent = (UleEventArea) event;
			mAddressInfo = areaEvent.mAddressArea;
			mAddressArea.setText(mAddressInfo.provinceName + mAddressInfo.cityName
					+ mAddressInfo.areaName);
			mAddressCode.setText(mAddressInfo.areaPostCode);
			b = true;
		} else
			b = super.onUleEvent(event, sender, container);

		return b;
	}

	/**
	 * @Description 修改地址
	 */
	private void modifyAddressData()
	{
		// getAddressInfo runs while the service is built, so the form is read at the moment Save
		// is tapped.
		AsyncShoppingModifyAddService modifyAddressService = new AsyncShoppingModifyAddService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "newaddress"
						+ PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), getAddressInfo());
		modifyAddressService.setModifyAddServiceLinstener(new AsyncShoppingModifyAddService.ModifyAddServiceLinstener()
		{

			@Override
			public void Success(httptaskresult result, ResultViewModle item)
			{
				uleappcontext.endLoading();
				// 1540 is raised before stepBack, so AddressList reloads with MODIFYCHANGED and,
				// in picker mode, reports the edited address by id. A null item only ends loading,
				// with no message.
				if (item != null && item.returnCode.equals("0000"))
				{
					if (container != null)
					{
						container.alertUleEvent(new UleEvent(1540));
						container.stepBack();
					}
				} else
				{
					if (item != null)
						uleappcontext.openToast(getContext(), item.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult result)
			{
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result)
			{
				uleappcontext.openToast(getContext(), getResources().getString(R.string.net_error));
				uleappcontext.endLoading();
			}
		});
		try
		{
			modifyAddressService.getData();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Deletes address.addressId for the current user. On "0000" it shows a success toast, raises
	 * 1539 so AddressList reloads without notifying, and steps back.
	 */
	private void delAdd(Address address)
	{
		AsyncShoppingDelAddService delAddService = new AsyncShoppingDelAddService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, address.addressId);

		delAddService.setHttps(true);
		delAddService.setDelAddServiceLinstener(new AsyncShoppingDelAddService.DelAddServiceLinstener()
		{

			@Override
			public void Success(httptaskresult result, ResultViewModle item)
			{
				uleappcontext.endLoading();
				if (item != null && item.returnCode.equals("0000"))
				{
					uleappcontext.openToast(getContext(),
							getResources().getString(R.string.network_success));
					if (container != null)
					{
						container.alertUleEvent(new UleEvent(1539));
						container.stepBack();
					}
				} else
				{
					if (item != null)
						uleappcontext.openToast(getContext(), item.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult result)
			{
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result)
			{
				uleappcontext.endLoading();
				uleappcontext.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		try
		{
			delAddService.getData();
		} catch (Exception e)
		{
			// An exception thrown while starting the request is printed and not shown to the user.
			e.printStackTrace();
		}
	}

	/**
	 * Marks address.addressId as the user's default. On "0000" it raises 1541, which makes
	 * AddressList reload and, in picker mode, report whichever row then has ismyprimaryaddress
	 * "1".
	 */
	private void setDefaults(Address address)
	{
		AsyncShoppingSetDefAddService setDefService = new AsyncShoppingSetDefAddService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, address.addressId);

		setDefService.setHttps(true);
		setDefService.SetDefAddServiceLinstener(new AsyncShoppingSetDefAddService.SetDefAddServiceLinstener()
		{

			@Override
			public void Success(httptaskresult result, ResultViewModle item)
			{
				uleappcontext.endLoading();
				if (item != null && item.returnCode.equals("0000"))
				{
					uleappcontext.openToast(getContext(),
							getResources().getString(R.string.network_success));
					if (container != null)
					{
						container.alertUleEvent(new UleEvent(1541));
						container.stepBack();
					}
				} else
				{
					if (item != null)
						uleappcontext.openToast(getContext(), item.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult result)
			{
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result)
			{
				uleappcontext.endLoading();
				uleappcontext.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		try
		{
			setDefService.getData();
		} catch (Exception e)
		{
			// An exception thrown while starting the request is printed and not shown to the user.
			e.printStackTrace();
		}
	}

	@Override
	public void onBringToFront()
	{
	}

	@Override
	public void onSentToBack()
	{
	}

	@Override
	public void onAddToStack()
	{
	}

	@Override
	public void onDestory()
	{
	}

	@Override
	public void onDispose()
	{
	}

	@Override
	public int leftBackVisibility()
	{
		return VISIBLE;
	}

	@Override
	public View setRightView()
	{
		return null;
	}

	@Override
	public int getLifeCycle()
	{
		return 2;
	}

	@Override
	public boolean needLogin()
	{
		return true;
	}

	@Override
	protected String getTitleString()
	{
		return getResources().getString(R.string.addressmodify_title);
	}

	@Override
	protected boolean needTitle()
	{
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params)
	{
	}

	@Override
	public String getPageName()
	{
		return "ADDRESSINPUT";
	}

}
