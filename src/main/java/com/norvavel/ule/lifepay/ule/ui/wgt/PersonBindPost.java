/*
 * Shows a form for binding a bank card to the logged-in user and sends it to the server in two
 * requests: one asks for a validation code, the other binds the card with that code. The bind
 * request needs the shared values PersonalCenter.ms and PersonalCenter.iv. When either is missing,
 * a hello handshake derives them from a local random string and the server's reply, then retries
 * the bind. checkOfBindPostCard copies the form text into the post_* fields, and it must return
 * true before either request reads them.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindBankCodeService;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindBankPayEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindBankPayService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.rDomain.RBindBankPay;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.view.GetValidateCodeButton;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.log.UleMobileLog;

/**
 * A page widget whose name, title and login need come from the overrides below; it is also the
 * click listener for both of its buttons.
 */
public class PersonBindPost extends BaseWgtAdapter implements View.OnClickListener {
	private final static String TAG = "PersonBindPost";

	private EditText post_pay_bind_card_no; // 邮储卡卡号
	private EditText post_pay_bind_user_name; // 开户人姓名
	private EditText post_pay_bind_cert_no; // 身份证号码
	private EditText post_pay_bind_phone_no; // 手机号码
	private EditText post_pay_bind_validate_no; // 验证码
	private GetValidateCodeButton post_pay_bind_get_code; // 获取验证码
	private Button post_pay_bind_and_pay; // 确认绑定并付款

	/**
	 * Set only by checkOfBindPostCard, trimmed, and read by the request builders. A field after
	 * the first empty one keeps its earlier value, so these should be read only after a true
	 * check.
	 */
	private String post_card_no; // 邮储卡卡号
	private String post_user_name; // 开户人姓名
	private String post_cert_no; // 身份证号码
	private String post_phone_no; // 手机号码
	
	/**
	 * Assigned in initView and used for toasts, dialogs and the loading indicator.
	 */
	private PostLifeApplication mApp;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public PersonBindPost(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		// The layout is inflated into this widget before the lookups, because findViewById
		// searches this view's hierarchy.
		inflate(context, R.layout.ulife_bind_post_card, this);
		post_pay_bind_card_no = (EditText) findViewById(R.id.post_pay_cardno);
		post_pay_bind_user_name = (EditText) findViewById(R.id.post_pay_name);
		post_pay_bind_cert_no = (EditText) findViewById(R.id.post_pay_code);
		post_pay_bind_phone_no = (EditText) findViewById(R.id.post_pay_phone);
		post_pay_bind_validate_no = (EditText) findViewById(R.id.post_check_code);
		post_pay_bind_get_code = (GetValidateCodeButton) findViewById(R.id.post_pay_getcheck);
		post_pay_bind_and_pay = (Button) findViewById(R.id.post_pay_button);

		// Both buttons share this listener, and onClick tells them apart by view id.
		post_pay_bind_get_code.setOnClickListener(this);
		post_pay_bind_and_pay.setOnClickListener(this);

		mApp = PostLifeApplication.getApp(context);
	}

	@Override
	public String getPageName() {
		return "BINDPOST";
	}

	@Override
	public int getLifeCycle() {
		return 2;
	}

	@Override
	public boolean needLogin() {
		return true; // 需要登录
	}

	@Override
	protected String getTitleString() {
		return "绑定邮储卡";
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.post_pay_getcheck){
			/*
			 * 判断绑定充值信息是否完整，如果通过规则判断则，再取获取验证码再绑定充值
			 */
			/*非空验证*/
			if(checkOfBindPostCard()){
				/*分钟读秒*/
				post_pay_bind_get_code.setDisable();
 				// The request reads post_card_no and the other fields filled by the check just
 				// above; calling it without a true check would send stale or null values.
 				setGetCodeForBindBankCardService();
			}
		}else if(v.getId()==R.id.post_pay_button){
			// checkVaOfBindPostCard runs the field check again and also requires a non-empty
			// validation code, so an empty code shows its own toast and stops the bind.
			if (checkOfBindPostCard() && checkVaOfBindPostCard()) {
				// The click is logged with the user id before the bind request starts.
				UleMobileLog.onClick(getContext(), "", "邮储绑定", "OFFLINE",
						PostLifeApplication.domainUser.userID);
				setbindAndPayByBankCardEncService();
			}

		}
	}

	/**
	 * Checks card number, name, ID number and phone in that order, trimming each and storing it in
	 * its post_* field. It toasts for the first empty one and returns false at once. Example: card
	 * "  6222  " is stored as "6222", then an all-space name becomes "" and the method returns
	 * false with the name toast, leaving post_cert_no and post_phone_no unchanged.
	 */
	public boolean checkOfBindPostCard() {
		if ((post_card_no = post_pay_bind_card_no.getText().toString().trim())
				.equals("")) {
			 mApp.openToast(getContext(), "银行卡号不能为空");
			return false;
		} else if ((post_user_name = post_pay_bind_user_name.getText()
				.toString().trim()).equals("")) {
			 mApp.openToast(getContext(), "开户人姓名不能为空");
			return false;
		} else if ((post_cert_no = post_pay_bind_cert_no.getText().toString()
				.trim()).equals("")) {
			 mApp.openToast(getContext(), "身份证号不能为空");
			return false;
		} else if ((post_phone_no = post_pay_bind_phone_no.getText().toString()
				.trim()).equals("")) {
			 mApp.openToast(getContext(), "手机号不能为空");
			return false;
		}

		return true;
	}

	/**
	 * Returns true only if all four fields pass and the trimmed validation code is non-empty. The
	 * code itself is not stored here; the bind reads it again from its EditText.
	 */
	private boolean checkVaOfBindPostCard() {
		boolean flag = false;
		if (flag = checkOfBindPostCard()) {
			if (post_pay_bind_validate_no.getText().toString().trim()
					.equals("")) {
				 mApp.openToast(getContext(), "效验码不能为空");
				return false;
			}
			flag = true;
		}
		return flag;
	}

	private void setFailureDialog(ResultViewModle returnViewModel) {
		String returnMessage = returnViewModel.returnMessage;
		// 去掉"["之后的错误码部分
		int errNumPlace = returnMessage.indexOf("[") < 0 ? returnMessage
				.length() : returnMessage.indexOf("[");
		// Example: "Card invalid[E12]" has "[" at index 12, so the dialog shows "Card invalid". A
		// message without "[" uses its full length and is shown whole.
		returnMessage = returnMessage.substring(0, errNumPlace);

		mApp.openOptionsDialog(getContext(), getContext().getString(
				R.string.prompting), returnMessage, null);

	}

	/**
	 * 网络服务，代入参数，显示验证码
	 */
	private void setGetCodeForBindBankCardService() {
		// The ID number is upper-cased before sending, so "ab12x" goes out as "AB12X"; the other
		// values are the trimmed fields.
		AsyncShoppingBindBankCodeService.BindBanckCardInfo lifeInfo = new AsyncShoppingBindBankCodeService.BindBanckCardInfo(
				PostLifeApplication.domainUser.userID, post_user_name,
				post_phone_no, "1", post_cert_no.toUpperCase(), post_card_no,
				false, "", "");

		AsyncShoppingBindBankCodeService lifeService = new AsyncShoppingBindBankCodeService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"BindPostBankCard" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), lifeInfo);
		
		// The request is sent over HTTPS.
		lifeService.setHttps(true);

		lifeService
				.setBindBankCodeServiceLinstener(new AsyncShoppingBindBankCodeService.BindBankCodeServiceLinstener() {

					@Override
					public void Success(httptaskresult task, ResultViewModle item) {
						mApp.endLoading();
						if (item != null) {
							// On "0000" only the server message is toasted, and the form stays
							// open for the code to be typed. Other codes go to the failure dialog,
							// and a null item only ends loading.
							if (item.returnCode.equals("0000")) {
								Toast.makeText(
										getContext(),
										String.valueOf(item.returnMessage),
										Toast.LENGTH_SHORT).show();
							} else {
								setFailureDialog(item);
							}
						}
					}

					@Override
					public void Start(httptaskresult task) {
						mApp.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult task) {
						// A network failure only ends loading: no message is shown and the code
						// button is not touched here.
						mApp.endLoading();
					}
				});
		try {
			lifeService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 网络服务 显示验证码，绑定充值
	 */
	private void setbindAndPayByBankCardService() {
		// 服务需要的参数
		AsyncShoppingBindBankCodeService.BindBanckCardInfo lifeInfo = new AsyncShoppingBindBankCodeService.BindBanckCardInfo(
				PostLifeApplication.domainUser.userID, post_user_name,
				post_phone_no, "1", post_cert_no.toUpperCase(), post_card_no,
				false, "", "");

		String mobileValidateCode = post_pay_bind_validate_no.getText()
				.toString().trim();
		
		// 请求参数对象
		AsyncShoppingBindBankPayService lifeService = new AsyncShoppingBindBankPayService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"BindPostBankCard" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), lifeInfo,
				mobileValidateCode);
		lifeService.setHttps(true);

		lifeService
				.setBindBankPayServiceLinstener(new AsyncShoppingBindBankPayService.BindBankPayServiceLinstener() {

					@Override
					public void Success(httptaskresult task, ResultViewModle item) {
						mApp.endLoading();
						if (item != null) {
							if (item.returnCode.equals("0000")) {
								goBack();
								Toast.makeText(
										getContext(),
										String.valueOf(item.returnMessage),
										Toast.LENGTH_SHORT).show();
								
								
							} else {
								setFailureDialog(item);
								
							}
						}
					}

					@Override
					public void Start(httptaskresult task) {
						mApp.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult task) {
						mApp.endLoading();
					}
				});
		try {
			lifeService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 使用加密方式进行绑定邮储卡的操作
	 */
	private void setbindAndPayByBankCardEncService() {
		// The bind runs only when PersonalCenter.ms is non-empty and PersonalCenter.iv is
		// non-null. Otherwise the handshake runs with needBindUleCard true, and its success calls
		// this method again. The validation code is read directly from its EditText and trimmed.
		if (!TextUtils.isEmpty(PersonalCenter.ms) && PersonalCenter.iv != null) {
			// 服务需要的参数
			final 	RBindBankPay lifeInfo = new RBindBankPay(PostLifeApplication.domainUser.userID, 
					post_user_name,
					post_phone_no, "1", post_cert_no.toUpperCase(), post_card_no,
					false, "", "", post_pay_bind_validate_no.getText()
					.toString().trim());

			// 请求参数对象
			AsyncShoppingBindBankPayEncService lifeService = new AsyncShoppingBindBankPayEncService(
					PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
					"BindPostBankCard" + PostLifeApplication.MSGID,
					PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), 
					PersonalCenter.ms, PersonalCenter.iv,
					PostLifeApplication.domainUser.userToken, lifeInfo);
			// The header X-Emp-Signature is UleJni.doHMACSha1 over PersonalCenter.ms and a string
			// that joins each field name with its value in a fixed order, taken from the same
			// lifeInfo that is sent. Example: userToken "t" and userID "u" start it as
			// "userTokentuserIDu", and needPay false adds "needPayfalse". Changing the order, a
			// name or a value changes the header.
			lifeService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
				
				@Override
				public void setHeadParams(Configitem item) {
					item.headMap.put("X-Emp-Signature", 
							UleJni.doHMACSha1(context, 
									PersonalCenter.ms, 
								"userToken"+PostLifeApplication.domainUser.userToken
								+ "userID" + lifeInfo.userID
								+ "userName" + lifeInfo.userName
								+ "userMobile" + lifeInfo.userMobile
								+ "certType" + lifeInfo.certType
								+ "certNo" + lifeInfo.certNo
								+ "cardNo" + lifeInfo.cardNo
								+ "needPay" + lifeInfo.needPay
								+ "amount" + lifeInfo.amount
								+ "orderId" + lifeInfo.orderId
								+ "mobileValidateCode" + lifeInfo.mobileValidateCode
									));
				}
			});

			lifeService
					.setBindBankPayEncServiceLinstener(new AsyncShoppingBindBankPayEncService.BindBankPayEncServiceLinstener() {

						@Override
						public void Success(httptaskresult task, ResultViewModle item) {
							mApp.endLoading();
							if (item != null) {
								// On "0000" the page is closed through goBack first, and then the
								// server message is toasted.
								if (item.returnCode.equals("0000")) {
									goBack();
									Toast.makeText(
											getContext(),
											String.valueOf(item.returnMessage),
											Toast.LENGTH_SHORT).show();
									
									
								}else if(item.returnCode.equals("0537")){
									// 清除密钥并重新获取后再绑定
									PersonalCenter.ms="";
									PersonalCenter.iv=null;
									// With needBindUleCard true, the handshake's success calls
									// this bind again, so each "0537" reply leads to a new
									// handshake and one more bind attempt. Loading was ended
									// above, and the handshake's Start shows it again.
									getHelloService(true);
								} 
									else {
									setFailureDialog(item);
									
								}
							}
						}

						@Override
						public void Start(httptaskresult task) {
							mApp.startLoading(getContext());
						}

						@Override
						public void Failure(httptaskresult task) {
							mApp.endLoading();
						}
					});
			try {
				lifeService.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// When either value is missing, the handshake runs first and the bind follows on its
			// success.
			getHelloService(true);
		}
	}

	/**
	 * Runs the handshake that sets PersonalCenter.ms and PersonalCenter.iv. needBindUleCard
	 * decides whether the loading indicator, the failure dialog and the follow-up bind are used,
	 * so the call from onBringToFront only fills the values.
	 */
	private void getHelloService(final boolean needBindUleCard) {
		// 得到随机串
		final String randomS = SecureRandomUtil.getRandomS1("", 28);
		// The random string from SecureRandomUtil.getRandomS1("", 28) is kept final so the
		// callback can derive from the same value that is sent here, wrapped by
		// UleJni.wrapRealRandom.
		AsyncShoppingHelloService helloS = new AsyncShoppingHelloService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"BindPostBankCard" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				UleJni.wrapRealRandom(context, randomS.getBytes()), "1", 
				PostLifeApplication.domainUser.userID, 
				PostLifeApplication.domainUser.userToken);
		helloS.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {

			@Override
			@SuppressLint("NewApi")
			public void Success(httptaskresult task, HelloModel item) {
				// A null reply only ends loading; a non-0000 code leaves ms and iv unset, ends loading
				// and, for a bind, shows the server message, so the next bind attempt starts the
				// handshake again.
				if (item == null) {
					mApp.endLoading();
				} else if (item.returnCode.equals("0000")) {
					try {
						// randomS is combined with the value recovered from item.p1. prf with 0
						// yields 32 bytes for ms, and prf with 1 yields 16 bytes for iv. ms is
						// stored as a String decoded with the platform default charset.
						byte[] serviceRandom = UleJni.getRealRandom(context, item.p1);
						byte[] ms = UleJni.prf(context, 0, randomS.getBytes(), serviceRandom, 32);
						PersonalCenter.iv = UleJni.prf(context, 1, randomS.getBytes(), serviceRandom, 16);
						PersonalCenter.ms  = new String(ms);
						if(needBindUleCard){
							// Loading is not ended on this path; the bind shows it again and its
							// own callbacks end it.
							setbindAndPayByBankCardEncService();
						}
					} catch (Exception e) {
						// An exception while deriving only ends loading, with no bind and no
						// message.
						e.printStackTrace();
						mApp.endLoading();
					}
				} else {
					mApp.endLoading();
					if(needBindUleCard){
						setFailureDialog(item);
					}
				}
			}

			@Override
			public void Start(httptaskresult task) {
				// Only a bind-driven handshake shows loading, though Failure ends loading in both
				// cases.
				if(needBindUleCard){
					mApp.startLoading(getContext());
				}
			}

			@Override
			public void Failure(httptaskresult task) {
				mApp.endLoading();
			}
		});
		try {
			helloS.getData();
		} catch (Exception e) {
		}
	}
	
	

	@Override
	public void onBringToFront() {
		super.onBringToFront();
		// On return to this page without both values, the handshake runs in the background, so a
		// later bind can skip it.
		if(TextUtils.isEmpty(PersonalCenter.ms) || PersonalCenter.iv ==null){
			getHelloService(false);
		}
	}


	/**
	 * The container gets a UleEvent with code 5378 first, and then this page steps back.
	 */
	private void goBack() {
		container.alertUleEvent(new UleEvent(5378));
		container.stepBack();
	}
}
