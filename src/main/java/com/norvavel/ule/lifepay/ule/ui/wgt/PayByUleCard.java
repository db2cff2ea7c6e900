/*
 * Runs a card payment page for an order. initView inflates the layout, finds the fields and wires
 * the pay button and barcode icon, and getData then fills in the amounts and clears the inputs. A
 * tap on pay checks the card number and password and signs the request parameters. If the shared
 * OrderToPay.ms and iv are set, it sends an encrypted bind-pay request; if not, it first runs the
 * Hello exchange, which derives them and calls payByUleCard again. The uleCardBind field is
 * non-null while a request is pending, and replies lead to the PartPaySuccess or PaySuccess pages.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.secret.SignEnc;
import com.norvavel.ule.api.base.secret.SignEncException;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingUleCardBindPayEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingUleCardBindPayService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.BindUleCardResult;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.ule.rDomain.RUleCardBindPay;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.kb.CustomKB;
import com.norvavel.ule.lifepay.kb.StockKB;
import com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventBarCode;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.lang.reflect.Method;

/**
 * 此类描述的是:邮乐卡支付
 */
public class PayByUleCard extends BaseWgtAdapter implements View.OnClickListener{
	private static final String TAG = "PayByUleCard";
	private Context mContext;
	private PostLifeApplication mApp;
	/**
	 * Set by checkOfBindUleCard from the trimmed field text, then read by payByUleCard for signing
	 * and for the request body.
	 */
	public String ule_card_no = "";
	public String ule_card_pw = "";
	
	/**
	 * Currency prefix loaded in initView; getData puts it in front of both formatted amounts.
	 */
	private String RMBStr;
	private OrderToPay.OrderPayParams mPayParams;
	private CheckBox mISBindIMG;
	private TextView needToPayText,mOrderAmountTV,mOrderNeedPayTV;
	private ImageView mbecodeIMG;
	private EditText mUleCardNumberET,mUleCardPwdET;
	//按钮
	private Button mGoToPay;
	//放定义键盘的弹出窗口
	private PopupWindow mKBPopWindow ;
	private StockKB mKeyboardView;
	private CustomKB mCustomKeyboard;
	/**
	 * Created on the thread that builds the widget; showKeyboard uses it to resize the popup on a
	 * later pass.
	 */
	Handler handler = new Handler();
	
	/**
	 * Non-null from the moment a payment request is built until its Success or Failure callback
	 * runs; while it is set, payByUleCard ignores further taps.
	 */
	private AsyncShoppingUleCardBindPayEncService uleCardBind;

	public PayByUleCard(Context context) {
		super(context);
	}

	public PayByUleCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns true only when both trimmed fields are non-empty. The number is checked first, so
	 * with both empty only the card number toast shows and the password field is not read.
	 */
	private boolean checkOfBindUleCard(){
		boolean iscorrect = false;
		ule_card_no = mUleCardNumberET.getText().toString().trim();
		if(ule_card_no.equals("")){
			mApp.openToast(getContext(), "邮乐卡号不能为空");
		}else{
			ule_card_pw = mUleCardPwdET.getText().toString().trim();
			if(ule_card_pw.equals("")){
				mApp.openToast(getContext(), "密码不能为空");
			}else{
				iscorrect = true;
			}
		}
		return iscorrect;
	}
	
	private void getBarcoder(){
		try {
			startUleCardbarcodereader();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run after initView because it writes into the views. The still-to-pay amount is
	 * orderAmount minus prePayAmount: 100.00 and 30.00 show as 70.00.
	 */
	public void getData(OrderToPay.OrderPayParams data){
		mPayParams=data;
		mOrderAmountTV.setText(RMBStr+UtilTools.formatCurrency(mPayParams.orderAmount));
		String payedFee = mPayParams.prePayAmount;
		mOrderNeedPayTV.setText(RMBStr+UtilTools.formatCurrency(String.valueOf(String2Double.sub(mPayParams.orderAmount, payedFee))));
		// When referceOrderId is set, the remaining amount just written is replaced by
		// friendPayAmount with a literal "￥" instead of RMBStr.
		if(!TextUtils.isEmpty(data.referceOrderId)){
    		needToPayText.setText("本次支付：");
    		mOrderNeedPayTV.setText("￥"+data.friendPayAmount);
    	}else{
    		needToPayText.setText(getResources().getString(R.string.order_to_still_pay_amount));
    	}
		mUleCardNumberET.setText("");
		mUleCardPwdET.setText("");
		
	}
	
	/**
	 * 返回当前wgt所在的生命周期.
	 * <b>用来控制back按钮，是否能回退到此wgt。</b>
	 */
	@Override
	public int getLifeCycle() {
		return 1;
	}

	/* (non-Javadoc)
	 * @see com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgtAdapter#getTitleString()
	 */
	@Override
	protected String getTitleString() {
		return getContext().getString(R.string.order_to_pay_by_ulecard);
	}

	/* (non-Javadoc)
	 * @see com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgtAdapter#initView(android.content.Context)
	 */
	@Override
	protected void initView(Context context) {
		mContext = getContext();
		mApp = PostLifeApplication.getApp(context);
		RMBStr = mContext.getResources().getString(R.string.RMB_character);
		// Attaches the layout to this view, so the findViewById calls below resolve inside it.
		inflate(mContext, R.layout.ulife_ulecard_layout, this);
		
		needToPayText = (TextView)findViewById(R.id.need_to_pay);
		mOrderAmountTV = (TextView)findViewById(R.id.uleCard_orderamount_tv);
		mOrderNeedPayTV = (TextView)findViewById(R.id.uleCard_orderNeedPay_tv);
		mUleCardNumberET = (EditText)findViewById(R.id.uleLayout_cardbind_no);
		mUleCardPwdET = (EditText)findViewById(R.id.uleLayout_cardbind_pw);
		mISBindIMG = (CheckBox)findViewById(R.id.uleCard_isBind_img);
		mGoToPay = (Button)findViewById(R.id.ulelayout_cardbind_button);
		mbecodeIMG = (ImageView)findViewById(R.id.uleLayout_cardbind_barcoder);
		// Must come after mUleCardPwdET is found, because the keyboard registers that field.
		initKeyPopWindow();
		setHandler();

	}

	/**
	 * Dismisses and drops any earlier popup before building a new one. The context is cast to
	 * Activity, so the widget has to be created with an Activity context.
	 */
	private void initKeyPopWindow(){
		if(null != mKBPopWindow){
			mKBPopWindow.dismiss();
			mKBPopWindow = null;
		}
		View conentView = LayoutInflater.from(getContext()).inflate(R.layout.ulife_pop_keyboard_layout,
				null);
		mKeyboardView = (StockKB) conentView.findViewById(R.id.keyboard_view);
		mCustomKeyboard = new CustomKB((Activity)getContext(),  mKeyboardView);
		mCustomKeyboard.registerEditText(mUleCardPwdET);
		mCustomKeyboard.setOnCustomKeyboardListener(new CustomKB.CustomKeyboardListener() {
			@Override
			public void showKeyboard() {
				mKBPopWindow.showAtLocation(mUleCardPwdET, Gravity.BOTTOM, 0, 0);
				// Runs the resize on a later pass of the handler, so the height of mKeyboardView
				// is read after showAtLocation.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mKBPopWindow.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
								mKeyboardView.getHeight());
					}
				});
			}

			@Override
			public boolean hideKeyboard(boolean force) {
				mKBPopWindow.dismiss();
				return false;
			}
		});
		mKBPopWindow = new PopupWindow(conentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mKBPopWindow.setTouchable(true);
		mKBPopWindow.setBackgroundDrawable(new BitmapDrawable());
		setPopupWindowTouchModal(mKBPopWindow,false);
	}

	/**
	 * Calls PopupWindow's hidden setTouchModal by reflection; false lets touches outside the popup
	 * reach the window below. Any reflection error is printed and the popup keeps its default
	 * behaviour.
	 */
	public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
		if(null == popupWindow) {  
            return;  
        }  
		try {
			Method method = PopupWindow.class.getDeclaredMethod("setTouchModal",
					boolean.class);
			method.setAccessible(true);
			method.invoke(popupWindow, touchModal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onBackKeyDown() {
		// The first back press only closes the keyboard and is consumed; the base class handles
		// back only when no keyboard popup is showing.
		if ((mKBPopWindow != null && mKBPopWindow.isShowing())) {
			mKBPopWindow.dismiss();
		} else {
			return super.onBackKeyDown();
		}
		return true;
	}
	/* (non-Javadoc)
	* @see com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgtAdapter#needTitle()
	*/
	@Override
	protected boolean needTitle() {
		return true;
	}
	
	/* (non-Javadoc)
	* @see android.view.View.OnClickListener#onClick(android.view.View)
	*/
	@Override
	public void onClick(View v) {
		if(v == mGoToPay){
			payByUleCard();
		}else if(v == mbecodeIMG){
			getBarcoder();
		}
	}
	
	public boolean onUleEvent(final UleEvent e, BaseWgt caller,WGTContainer c) {
		switch (e.Event) {
			case 1793:{
				//避免多次扫描都会发出通知，需要加类型判断
				UleEventBarCode ebc = (UleEventBarCode) e;
				// The scanned code fills the card number only when from is 1, the same value
				// startUleCardbarcodereader passes as request_code_key.
				if (ebc.from == 1) {
					mUleCardNumberET.setText(ebc.barCode);
				}

			}
				break;
			// This is the event that send2PayFailureLayout raises; on it the widget removes itself
			// from the container. Every event is still passed on to the base class.
			case 74597:
				c.expireWgt(this);
				break;
		}
        return super.onUleEvent(e, caller, c);
    }

	private void payByUleCard(){
		if(uleCardBind == null){
			if(checkOfBindUleCard()){
				String isBind ="";
				// The request carries "1" to bind the card and "0" to skip binding.
				if (mISBindIMG.isChecked()) { //选择进行绑定操作0不绑，1绑定
					isBind = "1";
				} else {
					isBind = "0";
				}
				String sign="";
				// The signature is built before the key check. If SignEncException is thrown, sign
				// stays "" and the request still goes ahead.
				try {
					sign = SignEnc.sign(AsyncShoppingUleCardBindPayService.buildSignParam(
							ule_card_no, ule_card_pw, mPayParams.payCertificate, isBind, 	PostLifeApplication.domainUser.userID), 
							PostLifeApplication.domainAppinfo.Appsec);
				} catch (SignEncException e) {
					e.printStackTrace();
				}
				// With no keys yet, the Hello success calls payByUleCard again. Because
				// uleCardBind is still null, validation and signing run again on the fields as
				// they are at that moment.
				if (TextUtils.isEmpty(OrderToPay.ms) || OrderToPay.iv == null) {
					getHelloService(true);
				} else {
					final RUleCardBindPay rUleCardBindPay=new RUleCardBindPay(PostLifeApplication.domainUser.userID,
							mPayParams.payCertificate,
							ule_card_no, ule_card_pw,
							isBind,sign,"2","0",mPayParams.referceOrderId,mPayParams.friendPayAmount);
					// The request is encrypted with the shared OrderToPay.ms and iv from the Hello
					// exchange.
					uleCardBind = new AsyncShoppingUleCardBindPayEncService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
							PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, 
							"paidorderlist"+PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
							PostLifeApplication.dev.deviceInfo.deviceinfojson(), OrderToPay.ms, OrderToPay.iv,PostLifeApplication.domainUser.userToken,
							rUleCardBindPay);
					uleCardBind.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
						@Override
						public void setHeadParams(Configitem configitem) {
							// The header signature is an HMAC-SHA1 keyed with ms over label and
							// value pairs joined with no separators, in this fixed order:
							// userToken, userID, escOrderId, cardNo, cardPwd.
							StringBuilder builder=new StringBuilder();
							builder.append("userToken").append(PostLifeApplication.domainUser.userToken)
									.append("userID").append(rUleCardBindPay.userID)
									.append("escOrderId").append(rUleCardBindPay.escOrderId)
									.append("cardNo").append(rUleCardBindPay.cardNo)
									.append("cardPwd").append(rUleCardBindPay.cardPwd);
							configitem.headMap.put("X-Emp-Signature", UleJni.doHMACSha1(context, OrderToPay.ms,
									builder.toString()));
						}
					});
					uleCardBind.setonBindUleCardEncResultServiceLinstener(new AsyncShoppingUleCardBindPayEncService.onBindUleCardEncResultServiceLinstener() {
						@Override
						public void Success(httptaskresult result, BindUleCardResult item) {
							// Clears the pending request first, so a later tap can start a new
							// one; a null item does nothing more.
							mApp.endLoading();
							uleCardBind = null;
							if(item != null){
								// With "0000", PRE_PAY goes to the partial-payment page and PAY
								// logs the amount and goes to PaySuccess; any other operateType
								// does nothing.
								if(item.returnCode.equals("0000")){
									if (item.operateType.equalsIgnoreCase("PRE_PAY")) {//预支付
										send2PayFailureLayout(item);
									} else if (item.operateType.equalsIgnoreCase("PAY")) {//非预支付
										UleMobileLog.onAction(getContext(), item.amount, "ULECARD", "4", mPayParams.mEscIds);
										send2PaySuccessLayout();
									}

								}else if (item.returnCode.equals("0537")) {
									// Clears the shared keys and runs Hello with needSetPwd true;
									// its success calls payByUleCard, so the payment is sent again
									// under the new keys.
									OrderToPay.ms = "";
									OrderToPay.iv = null;
									getHelloService(true);
								}else{
									mApp.openToast(mContext, item.returnMessage);
								}
							}
						}
						
						@Override
						public void Start(httptaskresult result) {
							mApp.startLoading(mContext);
						}
						
						@Override
						public void Failure(httptaskresult result) {
							mApp.endLoading();
							uleCardBind = null;
						}
					});
					try {
						uleCardBind.getData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}else{
				// Reached only when validation fails; uleCardBind is already null here.
				uleCardBind = null;
			}
		}
		
	}
	
	/**
	 * Shows PartPaySuccess with the order parameters and result, then raises event 74597, which
	 * this widget's onUleEvent handles by expiring itself.
	 */
	private void send2PayFailureLayout(BindUleCardResult item) {
		PartPaySuccess wgt = (PartPaySuccess) container.switchView(PartPaySuccess.class);
		if (wgt != null) {
			wgt.setData(mPayParams, item);
		}
		container.alertUleEvent(new UleEvent(74597));
	}

	private void send2PaySuccessLayout() {
		// Logs the time taken only when slot 2 was set: a start of 1000 ms and a current time of
		// 4500 ms log 3500.
		if (mApp.payStartTime[2]!=0){
			long waste=System.currentTimeMillis()-mApp.payStartTime[2];
			UleMobileLog.onAction(getContext(),"ULECARD","支付耗时","0",waste);
		}
		container.switchView(PaySuccess.class);
	}
	
	private void setHandler(){
		mGoToPay.setOnClickListener(this);
		mbecodeIMG.setOnClickListener(this);
	}

	/**
	 * 打开扫码页面读取邮乐卡号
	 */
	public void startUleCardbarcodereader() {
		// request_code_key 1 tags the scan request; the matching barcode event is handled in
		// onUleEvent.
		Intent intent=new Intent((Activity)getContext(), DummyActivityForResultActy.class);
		intent.putExtra("request_code_key", 1);
		((Activity)getContext()).startActivity(intent);
	}
	@Override
	public String getPageName() {
		return "ULECARDPAY";
	}
	
	@Override
	public void onBringToFront() {
		super.onBringToFront();
		// Fetches keys ahead of time with needSetPwd false: no loading indicator, no error toast
		// and no payment is started.
		if (TextUtils.isEmpty(OrderToPay.ms) || OrderToPay.iv == null) {
			getHelloService(false);
		}
	}
	
	private void getHelloService(boolean needSetPwd) {
		// p1 is a 28-character client random. UleJni wraps it before sending, and its raw bytes
		// are used again after the reply to derive the keys.
		String p1 = SecureRandomUtil.getRandomS1("", 28);
		AsyncShoppingHelloService service = new AsyncShoppingHelloService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, 
				"paybyulecard"+PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), UleJni.wrapRealRandom(context, p1.getBytes()),"2", PostLifeApplication.domainUser.userID,
						PostLifeApplication.domainUser.userToken);
		service.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener()  {

			@SuppressLint("NewApi")
			@Override
			public void Success(httptaskresult result, HelloModel item) {
				// A null reply only ends loading; the keys stay unset.
				if (item == null) {
					mApp.endLoading();
				} else {
					if (item.returnCode.equals("0000")) {
						try {
							byte[] serviceRandom = UleJni.getRealRandom(context, item.p1);
							
							// Both values come from the client and server randoms: label 0 gives
							// the 32-byte ms and label 1 the 16-byte iv. ms is stored as a String
							// built with the platform default charset.
							byte[] ms = UleJni.prf(context, 0, p1.getBytes(), serviceRandom, 32);
							OrderToPay.iv = UleJni.prf(context, 1, p1.getBytes(), serviceRandom, 16);
							OrderToPay.ms = new String(ms);
							// Only a Hello started by a payment goes on to send it.
							if (needSetPwd) {
								payByUleCard();
							}
						} catch (Exception e) {
							e.printStackTrace();
							mApp.endLoading();
						}
					} else {
						mApp.endLoading();
						// An error toast shows only for a Hello started by a payment; a background
						// fetch fails quietly.
						if (needSetPwd) {
							mApp.openToast(mContext, item.returnMessage);
						}
					}
				}
				
			}

			@Override
			public void Start(httptaskresult result) {
				// The loading indicator is shown only when a payment is waiting. Its endLoading
				// comes from the payment callbacks, or from a Hello result that brings no keys.
				if (needSetPwd) {
					mApp.startLoading(getContext());
				}
				
			}

			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();
			}
			
		});
		// Any exception thrown by getData is discarded without a callback.
		try {
			service.getData();
		} catch (Exception e) {
			
		}
	}
}
