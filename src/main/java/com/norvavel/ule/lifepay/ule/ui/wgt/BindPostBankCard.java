/*
 * Binds a bank card to the user's account and pays the current order in one step. getData must
 * supply the order parameters before either request can run. The get-code button checks card
 * number, holder name, ID number and phone, then requests a verification code, and keeps the
 * returned serial number and amount on success. The pay button also needs the code and that serial
 * and amount, then sends an encrypted, signed bind-and-pay request. That request uses the ms and
 * iv keys shared as static fields on OrderToPay, first running a handshake to derive them when
 * either is missing.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingBindPayCodeNewService;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingPostBindPayNewEncService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.BindPayCodeViewNewModle;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.rDomain.RPostBindPayNew;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.view.GetValidateCodeButton;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.log.UleMobileLog;

public class BindPostBankCard extends BaseWgtAdapter implements View.OnClickListener{
	public static final String DES = "BindPostBankCard";
	/**
	 * The check methods copy the trimmed input into these fields, and both requests read these
	 * copies rather than the EditTexts, so a check must run before each request.
	 */
	private String post_card_no;/*卡号*/
	private String post_user_name;/*户名*/
	private String post_cert_no;/*身份证号*/
	private String post_phone_no;/*手机号*/
	private String post_veridate_code;/*校验码*/
	/**
	 * amount and serialNoReq are set only by a successful code request. They are cleared after a
	 * bind attempt ends in success, a failure other than 0537, or a network failure, so each new
	 * attempt needs a fresh code.
	 */
	private String amount;
	private String serialNoReq;
	private PostLifeApplication mApp;
	private EditText post_pay_bind_card_no;
	private EditText post_pay_bind_user_name;
	private EditText post_pay_bind_cert_no;
	private EditText post_pay_bind_phone_no;
	private EditText post_pay_bind_validate_no;
	private Button post_pay_bind_and_pay;
	/**
	 * Set by getData. While null, both the code request and the bind request do nothing.
	 */
	private OrderToPay.OrderPayParams mPayParams;
	private GetValidateCodeButton post_pay_bind_get_code;
	private Context context = null;;
	
	public static String[] payType={"1","2","3","4","86","88"};
	public static String[] signType={"1","2"};

	public BindPostBankCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context =context;
	}

	public BindPostBankCard(Context context) {
		super(context);
		this.context =context;
	}

	@Override
	protected void initView(Context context) {
		// Removing earlier children first keeps a repeated initView from stacking a second copy of
		// the layout. initBind must come after inflate because it looks up views inside the
		// inflated layout.
		removeAllViews();
		inflate(context,R.layout.ulife_v20post_pays_bind,this);
		initBind();
		mApp=PostLifeApplication.getApp(context);
	}
	public void initBind(){
		post_pay_bind_card_no=(EditText)findViewById(R.id.post_pay_cardno);
		post_pay_bind_user_name=(EditText)findViewById(R.id.post_pay_name);
		post_pay_bind_cert_no=(EditText)findViewById(R.id.post_pay_code);
		post_pay_bind_phone_no=(EditText)findViewById(R.id.post_pay_phone);
		post_pay_bind_validate_no=(EditText)findViewById(R.id.post_check_code);
		post_pay_bind_get_code=(GetValidateCodeButton)findViewById(R.id.post_pay_getcheck);
		post_pay_bind_and_pay=(Button)findViewById(R.id.post_pay_button);
		post_pay_bind_get_code.setOnClickListener(this);
		post_pay_bind_and_pay.setOnClickListener(this);
	}
	/**
	 * Checks card, name, ID and phone in that order and stops at the first empty one with a toast,
	 * so only fields up to that point are copied. It returns true only when all four are non-empty
	 * after trimming.
	 */
	public boolean checkOfBindPostCard(){
		boolean result=false;
		post_card_no=post_pay_bind_card_no.getText().toString().trim();
		if(post_card_no.equals("")){
			mApp.openToast(context, "银行卡号不能为空");
		}else{
			post_user_name=post_pay_bind_user_name.getText().toString().trim();
			if(post_user_name.equals("")){
				mApp.openToast(context, "开户人姓名不能为空");
			}else {
				post_cert_no=post_pay_bind_cert_no.getText().toString().trim();
				if(post_cert_no.equals("")){
					mApp.openToast(context, "身份证号不能为空");
				}else {
					post_phone_no=post_pay_bind_phone_no.getText().toString().trim();
					if(post_phone_no.equals("")){
						mApp.openToast(context, "手机号不能为空");
					}else {
						result=true;
					}
				}
			}
		}
		return result;
	}
	/**
	 * Adds two conditions to the four-field check: a non-empty code, and both serialNoReq and
	 * amount present, which means a code request has succeeded since the last bind attempt.
	 */
	private boolean checkVaOfBindPostCard(){
		boolean result=checkOfBindPostCard();
		if(result){
			post_veridate_code=post_pay_bind_validate_no.getText().toString().trim();
			if(post_veridate_code.equals("")){
				mApp.openToast(context, "效验码不能为空");
				result=false;
			}else if (TextUtils.isEmpty(serialNoReq)||TextUtils.isEmpty(amount)) {
				mApp.openToast(context, "效验码无效");
				result=false;
			} else {
				result=true;
			}
		}
		return result;
	}
	public void getData(OrderToPay.OrderPayParams payParams){
		this.mPayParams=payParams;
	}
	private void gotoPaySuccess(){
		// When switchView returns null, the success page gets no order data.
		PaySuccess paySuc= (PaySuccess) container.switchView(PaySuccess.class);
		if(paySuc!=null){
			paySuc.setData(mPayParams);
		}
	}
	/**
	 * 绑卡获取验证码
	 */
	private void setgetCodeForBindBankCardService(){
		if(mPayParams!=null){
			// Both this request and the bind request send the ID number upper-cased, so the two
			// calls carry the same value.
			AsyncShoppingBindPayCodeNewService getCodeForBindService=new AsyncShoppingBindPayCodeNewService(
					PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo,
					DES + PostLifeApplication.MSGID,
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					PostLifeApplication.domainUser.userID,
					mPayParams.payCertificate,
					post_user_name,
					post_card_no,
					post_phone_no,
					post_cert_no.toUpperCase(),
					PostLifeApplication.config.CHANNEL,
					mPayParams.referceOrderId,
					mPayParams.friendPayAmount
					);
			getCodeForBindService.setHttps(true);
			getCodeForBindService.setBindPayCodeNewServiceLinstener(new AsyncShoppingBindPayCodeNewService.BindPayCodeNewServiceLinstener() {
				
				@Override
				public void Success(httptaskresult result, BindPayCodeViewNewModle item) {
					mApp.endLoading();
					// Only return code 0000 stores the serial and amount. Any other code opens the
					// error dialog, and a null item just ends loading.
					if(item!=null&&item.returnCode.equals("0000")){
						serialNoReq = item.serialNoReq;
						amount = item.amount;
						Toast.makeText(getContext(), String.valueOf(item.returnMessage), Toast.LENGTH_SHORT).show();
					}else if (item!=null) {
						setFailureDialog(item);
					}
				}
				
				@Override
				public void Start(httptaskresult result) {
					mApp.startLoading(context);
				}
				
				@Override
				public void Failure(httptaskresult result) {
					mApp.endLoading();
				}
			});
			try {
				getCodeForBindService.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 接口返回错误消息弹框
	 * @param item
	 */
	private void setFailureDialog(ResultViewModle item){
		String errorMsg=item.returnMessage;
		// Cuts the message at the first "[": "Card invalid[E12]" becomes "Card invalid". A message
		// without "[" is shown whole.
		errorMsg=errorMsg.substring(0, errorMsg.indexOf("[")<0?errorMsg.length():errorMsg.indexOf("["));
		mApp.openOptionsDialog(getContext(),
					getContext().getString(R.string.prompting), errorMsg,null);
	}

	@Override
	public int getLifeCycle() {
		return 1;
	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt wgt, WGTContainer container) {
		// Events 3585 and 3587 both call releaseResource, and 74597 expires this widget in the
		// container. Every event, handled or not, returns true.
		switch (event.Event) {
		case 3585:
			releaseResource();
			break;
		case 3587:
			releaseResource();
			break;
		case 74597:
			container.expireWgt(this);
			break;

		default:
			break;
		}
		return true;
	}
	@Override
	protected boolean needTitle() {
		return true;
	}
	@Override
	protected String getTitleString() {
		return  getContext().getString(R.string.order_to_pay_post_bind);
	}
	public void releaseResource()
	{
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.post_pay_getcheck){
			if(checkOfBindPostCard()){
				// The code button is disabled only after the four fields pass, just before the
				// request is sent.
				post_pay_bind_get_code.setDisable();
				setgetCodeForBindBankCardService();
			}
		}else if(v.getId()==R.id.post_pay_button){
			if(checkVaOfBindPostCard()){
				UleMobileLog.onClick(getContext(), "", "\u90ae\u50a8\u7ed1\u5b9a", "OFFLINE",
						PostLifeApplication.domainUser.userID);
				setbindAndPayByBankCardEncService();
			}
		}
	}
	
	@Override
	public void onBringToFront() {
		super.		onBringToFront();
		// Each time the page comes to the front, the keys are fetched in the background if either
		// is missing. Passing false shows no loading and starts no bind afterwards.
		if(TextUtils.isEmpty(OrderToPay.ms)||OrderToPay.iv==null){
			getHelloService(false);
		}
	}
	/**
	 * 获取ms, iv的Service
	 * @param needBindUleCard
	 */
	private void getHelloService(final boolean needBindUleCard){
		// p1 is a 28-length random value. Its wrapped form goes to the server, and its raw bytes
		// are later combined with the server's random.
		final String p1 = SecureRandomUtil.getRandomS1("", 28);
		AsyncShoppingHelloService getMsService=new AsyncShoppingHelloService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"paybyulecard" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				UleJni.wrapRealRandom(context,p1.getBytes()),
				"2",
				PostLifeApplication.domainUser.userID,
				PostLifeApplication.domainUser.userToken);
		getMsService.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void Success(httptaskresult result, HelloModel item) {
				if(item==null){
					mApp.endLoading();
				}else if (item.returnCode.equals("0000")) {
					try {
						// Both keys come from the same client and server randoms through prf:
						// index 0 with 32 bytes gives ms, and index 1 with 16 bytes gives iv.
						byte[] serviceRandom = UleJni.getRealRandom(context,item.p1);
						byte[] prfms = UleJni.prf(context,0,p1.getBytes(), serviceRandom, 32);
						byte[] priv = UleJni.prf(context,1,p1.getBytes(), serviceRandom, 16);
						OrderToPay.iv=priv;
						// ms is kept as a String built from the derived bytes with the platform
						// default charset, and the signature and encryption later read it in that
						// form.
						OrderToPay.ms=new String(prfms);
						// When true, the bind request that triggered this handshake is resent now
						// that both keys exist.
						if(needBindUleCard)
							setbindAndPayByBankCardEncService();
					} catch (Exception e) {
						e.printStackTrace();
						mApp.endLoading();
					}
				}else {
					mApp.endLoading();
					if(needBindUleCard)
						setFailureDialog(item);
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				// Loading is shown only for handshakes started by a bind, but Failure ends loading
				// in every case.
				if(needBindUleCard)
				mApp.startLoading(getContext());
			}
			
			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();
			}
		});
		try {
			getMsService.getData();
		} catch (Exception e) {
		}
	}
	
	
	private void setbindAndPayByBankCardEncService(){
		// If either key is missing, the handshake runs with true and calls back here once the keys
		// are derived.
		if (!TextUtils.isEmpty(OrderToPay.ms)&&OrderToPay.iv!=null) {
			if(mPayParams!=null){
				final RPostBindPayNew postBindPayNew = new RPostBindPayNew(
						PostLifeApplication.domainUser.userID,
						amount,
						post_veridate_code,
						serialNoReq,
						post_user_name,
						post_card_no,
						post_phone_no,
						post_cert_no.toUpperCase());
				AsyncShoppingPostBindPayNewEncService bindPayService=
						new AsyncShoppingPostBindPayNewEncService(
						PostLifeApplication.config.SERVER_ULE,
						PostLifeApplication.domainAppinfo,
						PostLifeApplication.domainUser,
						PostLifeApplication.dev.deviceInfo,
						DES + PostLifeApplication.MSGID,
						PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson(),
						OrderToPay.ms,
						OrderToPay.iv,
						PostLifeApplication.domainUser.userToken,
						postBindPayNew,
						mPayParams.referceOrderId,
						mPayParams.friendPayAmount);
				bindPayService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
					
					@Override
					public void setHeadParams(Configitem config) {
						// The signature is an HMAC-SHA1 keyed by ms over label-and-value pairs in
						// a fixed order, taken from the same postBindPayNew that forms the request
						// body. Changing any label, value or the order changes the signature.
						config.headMap.put("X-Emp-Signature",
								UleJni.doHMACSha1(
								context,
								OrderToPay.ms,
								"userToken"+PostLifeApplication.domainUser.userToken+
								"userID"+postBindPayNew.userID+
								"amount"+postBindPayNew.amount+
								"mobileValidateCode"+postBindPayNew.mobileValidateCode+
								"serialNoReq"+postBindPayNew.serialNoReq+
								"userName"+postBindPayNew.userName+
								"signNo"+postBindPayNew.signNo+
								"mobile"+postBindPayNew.mobile+
								"certNo"+postBindPayNew.certNo));
					}
				});
				bindPayService.setPostBindPayNewEncServiceLinstener(new AsyncShoppingPostBindPayNewEncService.PostBindPayNewEncServiceLinstener() {
					
					@Override
					public void Success(httptaskresult result, ResultViewModle item) {
						mApp.endLoading();
						if(item!=null){
							if(item.returnCode.equals("0000")){
								// A zero start time means none was recorded, so the duration is
								// not logged.
								if(mApp.payStartTime[0]!=0){
									long payTime=System.currentTimeMillis()-mApp.payStartTime[0];
									UleMobileLog.onAction(getContext(),"POSTCARD","支付耗时","0",payTime);
								}
								// prePayAmount is set to the order amount before PaySuccess
								// receives the params.
								mPayParams.prePayAmount = mPayParams.orderAmount;
								UleMobileLog.onAction(getContext(),amount,"POSTCARD","4",mPayParams.mEscIds);
								gotoPaySuccess();
								amount = null;
								serialNoReq = null;
							}else if (item.returnCode.equals("0537")) {
								OrderToPay.ms="";
								OrderToPay.iv=null;
								getHelloService(true);
							} else{
								setFailureDialog(item);
								amount = null;
								serialNoReq = null;
							}
						}
					}
					
					@Override
					public void Start(httptaskresult result) {
						mApp.startLoading(context);
					}
					
					@Override
					public void Failure(httptaskresult result) {
						mApp.endLoading();
						// A network failure also drops the serial and amount, so the user must
						// request a new code before paying again.
						amount = null;
						serialNoReq = null;
					}
				});
				try {
					bindPayService.getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else {
			getHelloService(true);
		}
	}
	@Override
	public String getPageName() {
		return "POSTBINDPAY";
	}
}
