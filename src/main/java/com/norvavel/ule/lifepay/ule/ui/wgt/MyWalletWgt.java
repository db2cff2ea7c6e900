/*
 * Shows the logged-in user's wallet: two point balances fetched from the check-point service, and
 * two rows that open the bound postal bank card view and the card list. initView inflates the
 * layout, wires the row clicks, then sends two independent requests through getPoints. One uses an
 * empty point type for shopping points and the other uses lifePointsType for life points, and each
 * response writes its available points into the matching TextView.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingCheckPointService;
import com.norvavel.ule.common.base.domain.PointInfoViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import java.util.Map;

public class MyWalletWgt extends BaseWgt {
	private TextView shoppingPoints;
	private TextView lifePoints;
	private RelativeLayout myPostBank;
	private RelativeLayout myUleCard;
	/**
	 * Point type sent for the life-points query; getPoints also compares against it to choose
	 * which TextView a response fills.
	 */
	private final String lifePointsType = "6602";

	public MyWalletWgt(Context context) {
		super(context);

	}

	@Override
	protected void initView(Context context) {
		inflate(context, R.layout.ulife_my_wallet, this);
		shoppingPoints = (TextView) findViewById(R.id.cart_credit);
		lifePoints = (TextView) findViewById(R.id.public_service_credit);
		myPostBank = (RelativeLayout) findViewById(R.id.my_bank_card);
		myUleCard = (RelativeLayout) findViewById(R.id.my_ule_card);
		setClick();
		getShoppingPoints();
		getLifePoints();
	}

	/**
	 * Both rows switch views only when the widget has a container.
	 */
	private void setClick() {
		myPostBank.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (container != null) {
					container.switchView(PersonShowBindPostCard.class);
				}
			}
		});
		myUleCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (container != null) {
					container.switchView(ULECardList.class);
				}
			}
		});
	}

	private void getShoppingPoints() {
		getPoints("");
	}

	private void getLifePoints() {
		getPoints(lifePointsType);
	}

	/**
	 * Each call builds its own service over HTTPS for the current user's userID, so the two
	 * requests run independently and may finish in either order. Only a response with returnCode
	 * "0000" updates a view; Start and Failure do nothing, so a failed request leaves the text as
	 * laid out.
	 */
	private void getPoints(final String pointType) {
		AsyncShoppingCheckPointService checkPointService = new AsyncShoppingCheckPointService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, "",
				"", "0", "5",
				pointType);
		checkPointService.setHttps(true);
		checkPointService
				.setCheckPointServiceLinstener(new AsyncShoppingCheckPointService.CheckPointServiceLinstener() {

					@Override
					public void Start(httptaskresult arg0) {

					}

					@Override
					public void Success(httptaskresult arg0,
							PointInfoViewModle arg1) {
						if (arg1 != null && arg1.returnCode.equals("0000")) {

							if (arg1 != null) {

								if (pointType.equals(lifePointsType))
									lifePoints
											.setText(arg1.myPointInfo.availablePoint);
								else
									shoppingPoints
											.setText(arg1.myPointInfo.availablePoint);

							}

						}
					}

					@Override
					public void Failure(httptaskresult arg0) {

					}
				});
		// Errors thrown while starting the request are printed and swallowed, leaving that balance
		// unchanged.
		try {
			checkPointService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getPageName() {
		return "MYWALLE";
	}

	@Override
	public void onBringToFront() {
	}

	@Override
	public void onSentToBack() {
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
	public int getLifeCycle() {
		return 2;
	}

	/**
	 * Returns true; getPoints sends domainUser.userID with each request.
	 */
	@Override
	public boolean needLogin() {
		return true;
	}

	@Override
	protected String getTitleString() {
		return "我的钱包";
	}

	@Override
	protected boolean needTitle() {
		return true;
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
	protected void startFromAction(Map<String, Object> params) {

	}

}
