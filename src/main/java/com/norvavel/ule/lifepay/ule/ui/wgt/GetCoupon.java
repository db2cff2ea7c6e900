/*
 * Shows a swipeable pager of coupon images and lets the user claim the coupon on the page
 * currently shown. On creation it requests the coupon list, fills the adapter with one image URL
 * per item and sizes the pager to the first bitmap that finishes loading. Pressing the claim
 * button checks that a list exists and builds an Action from the current item. A logged-in user
 * claims at once; a guest's phone number is checked, an SMS code is requested and a code-entry
 * dialog opens, and after a successful mobile login the claim runs. The asynchronous callbacks
 * share state through the fields action, phoneNum, vCode, isLoginCode and indexInfo.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingCheckUserLoginByMobile;
import com.norvavel.ule.api.ule.service.AsyncShoppingReceivePrizeCouponService;
import com.norvavel.ule.api.ule.service.AsyncShoppingRegisterCodeService;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.mobile.ReadSms;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.CouponAdapter;
import com.norvavel.ule.lifepay.ule.ui.component.CouponDialog;
import com.norvavel.ule.lifepay.ule.ui.component.CouponLoginDialog;
import com.norvavel.ule.lifepay.ule.ui.component.Indicator;
import com.norvavel.ule.lifepay.ule.ui.view.ChildViewPager;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;

import java.util.ArrayList;
import java.util.Map;

public class GetCoupon extends BaseWgt implements View.OnClickListener,
		ViewPager.OnPageChangeListener,CouponAdapter.OnChildClickLinstener {
	private ChildViewPager mViewPager;
	private CouponAdapter adapter;
	private Indicator indicator; 
	private EditText mPhoneNum;
	private Button mGetCoupon;
	private CouponDialog dialog;
	/**
	 * Built by getAction from the item on screen at the last button press, then read by the claim
	 * request, both dialogs' follow-up and goByAction.
	 */
	private Action action;
	/**
	 * Null until a list response with return code "0000" and at least one item arrives; checkData
	 * blocks the claim flow while it is null or empty.
	 */
	private ArrayList<IndexItemInfo> indexInfo;
	/**
	 * Makes reSize take effect once, so the pager height follows whichever bitmap loads first and
	 * later bitmaps don't change it.
	 */
	private boolean _reSized = false;
	private CouponLoginDialog inputValidatedialog;
	private String phoneNum;
	private PostLifeApplication uleappcontext;
	/**
	 * Last SMS code delivered by ReadSms, compared against new codes in the listener set up in
	 * onClick.
	 */
	private String vCode = "";
	/**
	 * True from the login request's Start until its Success or Failure, and reset when the page
	 * returns to front; while true, an SMS code equal to vCode is not written into the dialog
	 * again.
	 */
	private boolean isLoginCode = false;
	private ReadSms readSms;
	/**
	 * Column id sent with the list request; the SMS, login and claim requests append
	 * PostLifeApplication.MSGID to it.
	 */
	private final String clmId = "GetCoupon";
	private final String TAG = "GetCoupon";

	public GetCoupon(Context context) {
		super(context);
	}

	public GetCoupon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GetCoupon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		this.uleappcontext=PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_getcoupon_layout, this);
		mViewPager = (ChildViewPager) findViewById(R.id.gc_viewpager);
		indicator = (Indicator) findViewById(R.id.gc_indicator);
		mPhoneNum = (EditText) findViewById(R.id.gc_phonenum_edit);
		mGetCoupon = (Button) findViewById(R.id.gc_getcoupon_btn);

		// The cast requires the button's direct parent in the inflated layout to be a
		// LinearLayout, otherwise a ClassCastException is thrown here.
		final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGetCoupon.getLayoutParams();
		// Only inside a WorkingActivity does the button get a 10 px bottom margin; in other hosts
		// its margins stay as the layout set them.
		if (context instanceof WorkingActivity) {
			final WorkingActivity activity = (WorkingActivity) context;
			params.setMargins(0, 0, 0, 10);
		}
		mGetCoupon.setLayoutParams(params);
		indicator.setStyle(1);
		adapter = new CouponAdapter(context);
		adapter.setOnImageBitmapLoadedLinstener(new CouponAdapter.OnImageBitmapLoadedLinstener() {

			@Override
			public void onBitmapLoaded(Bitmap bmp) {
				int bW = bmp.getWidth();
				int bH = bmp.getHeight();
				int sW = mViewPager.getResources().getDisplayMetrics().widthPixels;
				// Scales the bitmap's aspect ratio to the full screen width, multiplying before
				// dividing so integer division keeps precision; e.g. a 750x300 bitmap on a 1080 px
				// screen gives 1080*300/750 = 432.
				int h = sW * bH / bW;
				reSize(h);
			}
		});
		adapter.setOnChildClickLinstener( this);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		mGetCoupon.setOnClickListener(this);
		// The list request starts last, so the adapter and listeners are in place before bindData
		// can run.
		getData();
	}

	private void reSize(final int height) {
		// The change is posted to the view's message queue so it runs on the main thread, since
		// the bitmap callback may come from elsewhere.
		post(new Runnable() {

			@Override
			public void run() {
				if (!_reSized) {
					final ViewGroup.LayoutParams mLayoutParams = mViewPager
							.getLayoutParams();
					mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					mLayoutParams.height = height;
					mViewPager.setLayoutParams(mLayoutParams);
					_reSized = true;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gc_getcoupon_btn:
			// checkData must pass before getAction, because getAction indexes indexInfo by the
			// pager position.
			if (checkData()) {
				getAction();
				if (uleappcontext.islogin()) {
					getPrizeCoupon(action.mCouponType);
				} else {
					if(checkPhoneNum()){
					getSmsValidateCode();
					// One ReadSms is created per widget on the first guest press and reused for
					// later presses; its listener pushes each received code into the validation
					// dialog if that dialog exists.
					if (readSms == null) {
						readSms = new ReadSms((Activity) getContext());
						readSms.read();
						readSms.setCodeListener(new ReadSms.IGetCode() {

							@Override
							public void getCode(String code) {
								UleLog.error("code", code);
								// A code is applied only while the user is still logged out, and
								// is skipped when a login is in flight and the code matches the
								// one already applied.
								if (!uleappcontext.islogin()
										&& (!isLoginCode ||
										!code.equals(vCode))) {
									vCode = code;
									if (inputValidatedialog != null) {
										inputValidatedialog.setEditText(code);
									}
								}
							}
						});
					}

				}
				}
			}
			break;

		default:
			break;
		}

	}

	private boolean checkPhoneNum() {
		boolean phoneIsOk = false;
		phoneNum = mPhoneNum.getText().toString().trim();
		// Empty input and any length other than 11 characters each raise their own toast; only the
		// character count is checked, not the characters themselves.
		if (phoneNum == null||phoneNum.equals("")) {
			uleappcontext.openToast(
					getContext(),
					getResources().getString(
							R.string.login_pls_input_phone_number_first));
		} else {
			if (phoneNum.length() != 11) {
				uleappcontext.openToast(
						getContext(),
						getResources().getString(
								R.string.login_pls_input_right_phone_number));
			} else {
				phoneIsOk = true;
			}
		}
		return phoneIsOk;
	}

	private boolean checkData() {
		boolean bResult = false;
		if (indexInfo == null) {
			uleappcontext.openToast(getContext(), "未获取优惠券信息，请稍后再试~");
		} else if (indexInfo.size() <= 0) {
			uleappcontext.openToast(getContext(), "没有可领取的优惠券");
		} else {
			bResult = true;
		}
		return bResult;
	}

	private void getAction() {
		// bindData adds images in list order, so the pager position is also the index of the
		// matching item in indexInfo.
		int position = mViewPager.getCurrentItem();
		IndexItemInfo item = indexInfo.get(position);
		try {
			action = new Action(getContext(), item, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialog(String title) {
		// One dialog is reused; its text is refreshed from the current action's prompt, and the
		// click handler reads the action field at click time.
		if (dialog != null) {
			dialog.setTextString(title, action.mPromtStr);
			dialog.show();
		} else {
		dialog = new CouponDialog(getContext(), title,
					action.mPromtStr);
			dialog.setOnCouponDialogClickListener(new CouponDialog.CouponDialogClickListener() {

				@Override
				public void onClick() {
					if (action != null) {
						goByAction();
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	private void showValidateDialog() {
		// Clearing the field on reuse drops any code from an earlier attempt.
		if (inputValidatedialog != null) {
			inputValidatedialog.clearEdit();
			inputValidatedialog.show();
		} else {
			inputValidatedialog = new CouponLoginDialog(getContext());
			inputValidatedialog
					.setOnCouponLoginListener(new CouponLoginDialog.CouponLoginListener() {

						@Override
						public void checkLoginByMobile(
								String mobileValidateCode) {
							// phoneNum holds the number validated by checkPhoneNum at the button
							// press that led here, not the field's current text.
							inputValidatedialog.dismiss();
							clearViewFocus();
							// 检测验证码是否正确
							checkUserLoginByMobile(phoneNum, mobileValidateCode,
									getResources().getString(
											R.string.GETCOUPON_CHANNEL));
						}
					});

			inputValidatedialog.show();
		}

	}

	private void goByAction() {
		// The coupon page is stepped back off the container before the host WorkingActivity jumps
		// to the action's target; the cast requires that host type.
		container.stepBack();
		final WorkingActivity w = (WorkingActivity) getContext();
		w.jump(action);
	}

	@Override
	public void onChildClick(View v, int position, int length) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator's highlighted dot on the selected page.
		indicator.go2(position);
	}

	/**
	 * 获取优惠券列表
	 */
	private void getData() {

		// Requests the featured-index list identified by the COUPONLIST_KEY string resource; Start
		// shows the loading indicator and every callback ends it.
		AsyncIndexFeaturedGetService service = new AsyncIndexFeaturedGetService(
				PostLifeApplication.config.SERVER_ULE,PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,PostLifeApplication.dev.deviceInfo,clmId,PostLifeApplication.config.marketId
				,PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				getContext().getString(R.string.COUPONLIST_KEY));
		service.setIndexFeaturedGetServiceLinstener(new AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener() {

			@Override
			public void Success(httptaskresult result, IndexFeatureInfo item) {
				uleappcontext.endLoading();

				// A null response only ends loading; "0000" with items binds them, "0000" with
				// none toasts, and any other code toasts the server message.
				if (item != null)
					if (item.returnCode.equals("0000")) {
						if (item.indexInfo != null && item.indexInfo.size() > 0) {
							bindData(item.indexInfo);
						} else {
							uleappcontext.openToast(getContext(), "无任何优惠券");
						}
					} else {
						uleappcontext.openToast(getContext(), item.returnMessage);
					}
			}

			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.endLoading();
			}

		});

		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void bindData(ArrayList<IndexItemInfo> indexInfo){
		// The adapter is released, then refilled with one image URL per item, so a refresh through
		// refereshData rebuilds pages from the new list.
		adapter.release();
		this.indexInfo = indexInfo;
		final int total = indexInfo.size();
		for (int i = 0; i < total; i++) {
			adapter.addData(indexInfo.get(i).imgUrl);
		}
		// Re-setting the adapter makes the pager rebuild its pages; the indicator is reset to the
		// first page and hidden when there is at most one coupon, e.g. total 1 gives GONE.
		mViewPager.setAdapter(adapter);
		indicator.reSet(total, 0);
		indicator.setVisibility((total <= 1 ? View.GONE : View.VISIBLE));
		mViewPager.setCurrentItem(0);
	}
	/**
	 * 发送手机验证码(先调用发送验证码，再调用登陆接口进行登陆)
	 */
	private void getSmsValidateCode() {

		AsyncShoppingRegisterCodeService service = new AsyncShoppingRegisterCodeService(
				PostLifeApplication.config.SERVER_ULE,PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,PostLifeApplication.dev.deviceInfo,clmId+PostLifeApplication.MSGID,PostLifeApplication.config.marketId
				,PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				phoneNum);
		service.setRegisterCodeServiceLinstener(new AsyncShoppingRegisterCodeService.RegisterCodeServiceLinstener() {

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				uleappcontext.endLoading();
				// On "0000" a toast confirms the send and the code-entry dialog opens; its confirm
				// callback then calls checkUserLoginByMobile.
				if (item.returnCode.equals("0000")) {
					uleappcontext.openToast(
							getContext(),
							getResources().getString(
									R.string.get_validate_code_sucess));
					showValidateDialog();
				} else {
					uleappcontext.openToast(getContext(), item.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult result) {

			}

			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.endLoading();
				uleappcontext.openToast(
						getContext(),
						getResources().getString(
								R.string.net_error));
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}

	}

	/**
	 * 验证手机号以及验证码
	 */
	public void checkUserLoginByMobile(String mobileNumber,
			String mobileValidateCode, String channel) {
		UleLog.debug(TAG, "checkUserLoginByMobile");
		AsyncShoppingCheckUserLoginByMobile service = new AsyncShoppingCheckUserLoginByMobile(
				PostLifeApplication.config.SERVER_ULE,PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,PostLifeApplication.dev.deviceInfo,clmId+PostLifeApplication.MSGID,PostLifeApplication.config.marketId
				,PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				mobileNumber, mobileValidateCode, channel);
		service.setCheckUserLoginByMobileListener(new AsyncShoppingCheckUserLoginByMobile.CheckUserLoginByMobileListener() {
			@Override
			public void Success(httptaskresult result, UserViewModle item) {
				// The in-flight flag ends here whatever the response, so the SMS listener again
				// accepts any code.
				isLoginCode = false;
				uleappcontext.endLoading();

				if (item != null)
					if (item.returnCode.equals("0000")) {
						// 保存用户数据
						uleappcontext.loginSuccess(item.UserInfo);
						mPhoneNum.setVisibility(View.GONE);
						getPrizeCoupon(action.mCouponType);

					} else {
						uleappcontext.openToast(getContext(), item.returnMessage);
					}
			}

			@Override
			public void Start(httptaskresult result) {
				isLoginCode = true;
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				isLoginCode = false;
				uleappcontext.endLoading();
				uleappcontext.openToast(
						getContext(),
						getResources().getString(
								R.string.net_error));
			}

		});
		try {
			service.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}
	/**
	 * 领取优惠券
	 * 
	 * @param couponType
	 */
	private void getPrizeCoupon(final String couponType) {
		AsyncShoppingReceivePrizeCouponService service = new AsyncShoppingReceivePrizeCouponService(
				PostLifeApplication.config.SERVER_ULE,PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,PostLifeApplication.dev.deviceInfo, clmId+PostLifeApplication.MSGID,PostLifeApplication.config.marketId
				,PostLifeApplication.dev.deviceInfo.deviceinfojson(),PostLifeApplication.domainUser.userID,
				(couponType+""));
		// The claim request is switched to HTTPS and sends the current user's id with the coupon
		// type taken from the action.
		service.setHttps(true);
		service.setReceivePrizeCouponListener(new AsyncShoppingReceivePrizeCouponService.ReceivePrizeCouponListener() {

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				uleappcontext.endLoading();
				if (item != null) {
					// "0000" sets the application's getcoupon_success flag, notifies the container
					// and opens the dialog with an empty title; "9012" opens the dialog titled
					// with the server message; other codes only toast.
					if (item.returnCode.equals("0000")) {
						uleappcontext.openToast(
								getContext(),
								"优惠券领取成功");
						uleappcontext.getcoupon_success = true;
						refreshMain();
						showDialog("");
					} else if (item.returnCode.equals("9012")) {
						showDialog(item.returnMessage);
					} else
						uleappcontext.openToast(getContext(), item.returnMessage);
				}

			}

			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.endLoading();
				uleappcontext.openToast(
						getContext(),
						getResources().getString(
								R.string.net_error));
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	public void refreshMain() {
		UleEvent event = new UleEvent(5377);
		// Notifies the container through alertUleEvent after a successful claim.
		container.alertUleEvent(event);
	}

	@Override
	public void refereshData() {
		// Re-fetches the coupon list; bindData replaces the pages and the indexInfo reference.
		getData();
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Focus is cleared on a back key event, before the IME handles it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			clearViewFocus();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	private void clearViewFocus() {
		// Requires the hosting context to be an Activity; the focused view, if any, loses focus.
		Activity cur = (Activity) getContext();
		View fadeView = cur.getCurrentFocus();
		if (fadeView != null)
			fadeView.clearFocus();
	}

	@Override
	public void onRefreshGetCoupon() {
		// Returning to this page resets the login flag and shows the phone field only when the
		// user is logged out, so a login made elsewhere hides it.
		isLoginCode = false;
		UleLog.debug(TAG, "onRefreshGetCoupon");
		if (mPhoneNum != null) {
			mPhoneNum.setVisibility((uleappcontext.islogin() ? View.GONE
					: View.VISIBLE));
		}
	}

	@Override
	public void onSentToBack() {
		// Hides the soft keyboard when the page goes to the background, so it doesn't stay over
		// the next page.
		hideSoftKeyword();
	}


	
	@Override
	public String getPageName() {
		return "GETCOUPON";
	}

	@Override
	protected boolean needTitle() {
		// A title bar is requested, with its text from getTitleString.
		return true;
	}
	
	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.getcoupon_title);
	}
	
	@Override
	public void onAddToStack() {
		
	}
	
	@Override
	public void onBringToFront() {
		// Same reset as onRefreshGetCoupon: clears the in-flight flag and syncs the phone field
		// with the login state.
		isLoginCode = false;
		if (mPhoneNum != null) {
			mPhoneNum.setVisibility((uleappcontext.islogin() ? View.GONE
					: View.VISIBLE));
		}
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
		return 0;
	}

	@Override
	public boolean needLogin() {
		// The page opens for guests too; login happens inline through the SMS code flow when the
		// user claims.
		return false;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		
	}
}
