/*
 * Shows the signed-in user's shipping addresses in a list page that a container hosts, loading
 * them over HTTPS and reloading when container events arrive. getAddresses starts the request. Its
 * Success callback hands the reply to addressListParse, which either shows the empty-list message
 * or passes the rows to binddata, where a fresh adapter is built. IsFromMain selects the mode:
 * from the main entry, tapping a row opens AddressModify with delete enabled; otherwise the list
 * acts as a picker that marks mAddressId, sends the chosen Address back and steps back. After
 * AddressModify reports a change, a reload in picker mode also pushes the affected address out
 * through dispatchUserChangeInfo.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingListAddressService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AddressListViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.adapter.AddressListAdapter;
import com.norvavel.ule.lifepay.ule.ui.view.ScrollInListView;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAddressInfo;

import java.util.List;
import java.util.Map;

public class AddressList extends BaseWgt implements View.OnClickListener
{
	private ScrollInListView mListview;
	private TextView mMSGTV;
	private Button goAddressNew;
	private PostLifeApplication uleappcontext;
	/**
	 * True unless setIsFromMain(false) is called, and startFromAction resets it to true. It picks
	 * the adapter mode, whether AddressModify shows its delete button, and whether reloads notify
	 * other pages.
	 */
	private boolean IsFromMain = true;
	/**
	 * Id of the address selected in picker mode; it is handed to each new adapter and replaced by
	 * dispatchUserChangeInfo.
	 */
	private String mAddressId = "";
	private AddressListAdapter adapter;
	/**
	 * Flags passed from onUleEvent through getAddresses to binddata; with DEFAULTINT no address
	 * matches in dispatchUserChangeInfo.
	 */
	private final int DEFAULTINT = 0;
	private final int DEFAULTCHANGED = 1;// 默认地址变更
	private final int MODIFYCHANGED = 2;// 修改地址变更
	private final String TAG = "AddressList";
	/**
	 * Last address reported by dispatchUserChangeInfo.
	 */
	private Address tempaddress = null;

	public AddressList(Context context)
	{
		super(context);
	}

	public AddressList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AddressList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context)
	{
		UleLog.debug(TAG, "initView");
		uleappcontext = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_addresslist_layout, this);
		mListview = (ScrollInListView) findViewById(R.id.al_list);
		mMSGTV = (TextView) findViewById(R.id.al_msg);
		goAddressNew = (Button) findViewById(R.id.goAddressNew);
		setHandler();

		// Loads only for a logged-in user; otherwise the layout stays without rows.
		if (uleappcontext.islogin())
			getAddresses(false, DEFAULTINT);
	}

	private void setHandler()
	{
		goAddressNew.setOnClickListener(this);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				UleLog.debug(TAG, "onItemClick");
				// adapter is set by binddata, so rows exist to tap only after a successful load.
				Address address = adapter.getItem(position);
				if (container != null)
				{
					AddressModify addressModify = (AddressModify) container
							.switchView(AddressModify.class);
					// switchView may return null; the cast expects the container to return an
					// AddressModify for that class.
					if (addressModify != null)
					{
						addressModify.setNeedDel(IsFromMain);
						
						addressModify.setAddress(address);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.goAddressNew)
			container.switchView(AddressNew.class);
	}

	public void setmAddressId(String mAddressId)
	{
		this.mAddressId = mAddressId;
	}

	public void setIsFromMain(boolean isFromMain)
	{
		this.IsFromMain = isFromMain;
	}

	private void addressListParse(AddressListViewModle item, boolean needNotify, int flag)
	{
		// Return code "0411" and a "0000" reply with no rows both hide the list and show the same
		// empty message; any other code goes to handleResult and a toast with the server message.
		if (item.returnCode.equals("0411"))
		{
			mMSGTV.setVisibility(View.VISIBLE);
			mListview.setVisibility(GONE);
			mMSGTV.setText("您还未有收货地址");
		} else if (item.returnCode.equals("0000"))
		{
			if (item.addressInfo != null && item.addressInfo.size() > 0)
			{
				binddata(item.addressInfo, needNotify, flag);
				mMSGTV.setVisibility(View.GONE);
			} else
			{
				mListview.setVisibility(View.GONE);
				mMSGTV.setVisibility(View.VISIBLE);
				mMSGTV.setText("您还未有收货地址");
			}
		} else
		{
			this.handleResult(item);
			uleappcontext.openToast(getContext(), item.returnMessage);
			UleLog.debug("TAG", "RETURN_CODE: " + item.returnCode + "  RETURN_MSG: "
					+ item.returnMessage);
		}
	}

	private void binddata(List<Address> addressInfo, boolean needNotify, int flag)
	{
		// Runs before the adapter is replaced, so dispatchUserChangeInfo reads the selected id
		// from the previous load's adapter.
		if (!IsFromMain && needNotify)
		{
			dispatchUserChangeInfo(addressInfo, flag);
		}

		adapter = new AddressListAdapter(getContext(), 0, addressInfo, IsFromMain);
		if (!IsFromMain)
		{
			adapter.setSelectAddressId(mAddressId);
			adapter.setOnAddressClickListener(new AddressListAdapter.OnAddressClickListener()
			{
				@Override
				public void onOnAddressClick(final Address address)
				{
					// The pick is acted on 300 ms after the tap, and container is read only when
					// the Runnable runs.
					postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							// 回到前页
							if (container != null)
								goOrderConfirm(address);
						}
					}, 300);

				}
			});
		}

		mListview.setAdapter(adapter);
		mListview.setVisibility(View.VISIBLE);
	}

	private void goOrderConfirm(final Address address)
	{
		UleEventAddressInfo uleEvent = new UleEventAddressInfo();
		uleEvent.mAddress = address;
		// The event carries the chosen address to other pages before stepBack returns to the
		// previous one.
		container.alertUleEvent(uleEvent);
		container.stepBack();
	}

	/**
	 * Finds the address to report after a change. With DEFAULTCHANGED it takes the first row whose
	 * ismyprimaryaddress is "1"; with MODIFYCHANGED it takes the row whose id equals the selected
	 * id. Example: selected id "A7" and flag MODIFYCHANGED: the row with addressId "A7" is sent
	 * and mAddressId stays "A7". If nothing matches, the event carries the blank Address created
	 * at the start, and mAddressId keeps the adapter's id.
	 */
	private void dispatchUserChangeInfo(List<Address> addressInfo, int flag)
	{
		tempaddress = new Address();
		mAddressId = adapter.getSelectAddressId();

		for (Address address : addressInfo)
		{
			if (flag == DEFAULTCHANGED && "1".equals(address.ismyprimaryaddress))
			{
				tempaddress = address;
				mAddressId = tempaddress.addressId;
				break;
			} else if (flag == MODIFYCHANGED && address.addressId.equals(mAddressId))
			{
				tempaddress = address;
				mAddressId = tempaddress.addressId;
				break;
			} else
				continue;
		}

		UleEventAddressInfo uleEvent = new UleEventAddressInfo();
		uleEvent.mAddress = tempaddress;
		container.alertUleEvent(uleEvent);
	}

	public void getAddresses(final boolean needNotify, final int flag)
	{
		// needNotify and flag are captured by the callback and reach addressListParse only when
		// the reply item is non-null. Start shows the loading indicator, and both Success and
		// Failure end it.
		AsyncShoppingListAddressService getAddresses = new AsyncShoppingListAddressService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "address"
						+ PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID);
		getAddresses.setHttps(true);
		getAddresses.setGetAddressesServiceLinstener(new AsyncShoppingListAddressService.GetAddressesServiceLinstener()
		{

			@Override
			public void Success(httptaskresult result, AddressListViewModle item)
			{
				uleappcontext.endLoading();
				if (item != null)
					addressListParse(item, needNotify, flag);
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
				mMSGTV.setVisibility(View.VISIBLE);
			}
		});
		try
		{
			getAddresses.getData();
		} catch (Exception e)
		{
			// An exception thrown while starting the request is printed and not shown to the user.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt sender, WGTContainer container)
	{
		// AddressModify raises 1539 after a delete, 1540 after a save and 1541 after setting a
		// default. A delete reloads without notifying; the other two reload and report the
		// affected address in picker mode.
		switch (event.Event)
		{
			case 1537:
			case 1539:
				getAddresses(false, DEFAULTINT);
				break;
			case 1541:
				getAddresses(true, DEFAULTCHANGED);
				break;
			case 1540:
				getAddresses(true, MODIFYCHANGED);
				break;

			default:
				break;
		}
		// Every event, handled or not, is still passed to BaseWgt.
		return super.onUleEvent(event, sender, container);
	}

	@Override
	public void onBringToFront()
	{
		UleLog.debug(TAG, "onBringToFront");
		// Assumes the context is an Activity; the current focus is cleared first so the list can
		// take it.
		View view = ((Activity) getContext()).getCurrentFocus();
		if (view != null)
			view.clearFocus();
		mListview.requestFocus();
	}

	@Override
	public void onSentToBack()
	{
		UleLog.debug(TAG, "onSentToBack");
		View view = ((Activity) getContext()).getCurrentFocus();
		if (view != null)
			view.clearFocus();
	}

	@Override
	public void onAddToStack()
	{
		UleLog.debug(TAG, "onAddToStack");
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
		return getResources().getString(R.string.addresslist_title);
	}

	@Override
	protected boolean needTitle()
	{
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params)
	{
		UleLog.debug(TAG, "startFromAction");
		// Starting from an action always returns to main mode, overriding an earlier
		// setIsFromMain(false).
		IsFromMain = true;
	}

	@Override
	public String getPageName()
	{
		return "ADDRESSLIST";
	}
}
