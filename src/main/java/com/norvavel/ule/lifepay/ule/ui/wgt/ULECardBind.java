/*
 * Implements a page widget where the user enters a card number and password, either typed, with
 * the password on a popup keyboard, or with the number filled from a barcode scan, then binds the
 * card or queries its balance. Each button click first runs checkOfBindUleCard, which validates
 * the fields and stores the trimmed values. If a session key and IV are cached in the static
 * PersonalCenter.ms and PersonalCenter.iv, the encrypted request is sent with an HMAC signature
 * header. Otherwise getHelloService runs a key handshake and, through HELLO_TYPE, resumes the
 * operation that asked for it. A "0537" reply clears the cached keys and repeats that cycle.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindUleCardEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindUleCardService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetCardOverageEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetCardOverageService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.Card;
import com.norvavel.ule.common.ule.domain.CardsViewModle;
import com.norvavel.ule.common.ule.rDomain.RBindUleCardEnc;
import com.norvavel.ule.common.ule.rDomain.RGetCardInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.kb.CustomKB;
import com.norvavel.ule.lifepay.kb.StockKB;
import com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventBarCode;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * File name: ULECardBind.java
 * Description:代表ULECardBind页面的UI展示和逻辑处理
 */
public class ULECardBind extends BaseWgt {
	
	/**
	 * When true, a successful bind leaves this page in place instead of notifying the container
	 * and going back; set through FromPayByUleCard.
	 */
	private boolean isFromPayByUleCard = false;
	
	private PostLifeApplication app ;
	private ImageView mBarCoder_ImageView;
	private EditText mPassWord_EditText;
	private EditText mCard_EditText;
	private Button mBind_Button;
	/**
	 * Holds the trimmed card number that checkOfBindUleCard writes on each call; BindUleCard and
	 * BindUleCardEnc read it right after validation.
	 */
	private String ule_card_no;
	/**
	 * Trimmed password, written by checkOfBindUleCard only when the card number is non-empty, so
	 * after an empty-number check it keeps its previous value.
	 */
	private String ule_card_pw;
	
	private final String TAG = "ULECardBind";
	private Context mContext;
	
	private LinearLayout mRestMoneyLLY;
	private TextView mRestMoneyTV;
	private Button mCheckBTN;
	
	/**
	 * setHandler dereferences the view fields that initView fills, so those views must already be
	 * found when it runs.
	 */
	public ULECardBind(Context context) {
		super(context);
		
		setHandler();
	}

	public ULECardBind(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setHandler();
	}

	public ULECardBind(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setHandler();
	}

	/**
	 * The keyboard popup is built last because registerEditText needs mPassWord_EditText to be
	 * found already.
	 */
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.ulife_ulecardbind, this);
		mContext=getContext();
		app=PostLifeApplication.getApp(mContext);
		mContext=getContext();
		
		mRestMoneyLLY = (LinearLayout)findViewById(R.id.uleCardBind_restMoney_lly);
		mRestMoneyTV = (TextView) findViewById(R.id.uleCardBind_restMoney_tv);
		mCheckBTN = (Button) findViewById(R.id.ulecardBinde_check_btn);
		mCard_EditText = (EditText)findViewById(R.id.ule_cardbind_no);
		mPassWord_EditText = (EditText)findViewById(R.id.ule_cardbind_pw);
		mBarCoder_ImageView = (ImageView)findViewById(R.id.ule_cardbind_barcoder);
		mBind_Button = (Button)findViewById(R.id.ule_cardbind_button);
		
		// The balance row stays hidden until a balance query succeeds; showUleCardBalance makes it
		// visible.
		mRestMoneyLLY.setVisibility(View.GONE);
		
		initKeyPopWindow();
	}
	
	/**
     *  通过反射设置PopupWindow的touchModal属性。
     */
    public static void setPopupWindowTouchModal(PopupWindow popupWindow,
            boolean touchModal) {
        // A null popup is ignored, so callers need not check before calling.
        if (null == popupWindow) {
            return;
        }
        Method method;
        // If the method isn't found or the call throws, the exception is printed and the popup
        // keeps its default touch behaviour.
        try {
            method = PopupWindow.class.getDeclaredMethod("setTouchModal",
                    boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	private CustomKB mCustomKeyboard;
	private PopupWindow mKBPopWindow;
	private StockKB mKeyboardView;
	/**
	 * Defers the popup resize until after the keyboard has been shown and laid out.
	 */
	private Handler handler = new Handler();
    private void initKeyPopWindow(){
    	// Any earlier popup is dismissed and dropped, so at most one keyboard window exists per
    	// widget.
    	if(mKBPopWindow != null){
    		mKBPopWindow.dismiss();
    		mKBPopWindow = null;
    	}
//    	使用系统默认的键盘，如果需要替换，请替换布局视图中键盘view的引用(StockKB类对象)为自定义键盘即可
    	
    	View keyboardView = LayoutInflater.from(getContext()).inflate(R.layout.ulife_pop_keyboard_layout, null);
		mKeyboardView = (StockKB) keyboardView.findViewById(R.id.keyboard_view);
		// The context is cast to Activity, so the widget must be created with an Activity context
		// or this throws ClassCastException.
		mCustomKeyboard = new CustomKB((Activity) getContext(), mKeyboardView);
		mCustomKeyboard.registerEditText(mPassWord_EditText);
		mCustomKeyboard.setOnCustomKeyboardListener(new CustomKB.CustomKeyboardListener() {
			@Override
			public void showKeyboard() {
				// The popup is shown at the bottom of the window, anchored to the password field.
				mKBPopWindow.showAtLocation(mPassWord_EditText, Gravity.BOTTOM, 0, 0);
				// Posting the resize lets the keyboard view be measured first; read immediately,
				// getHeight can still be 0 before layout.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mKBPopWindow.update(0, 0, LayoutParams.FILL_PARENT, mKeyboardView.getHeight());
					}
				});
			}
			@Override
			public boolean hideKeyboard(boolean closeActivity) {
				// Only the popup is dismissed and false is returned whatever closeActivity is.
				mKBPopWindow.dismiss();
				return false;
			}
		});
		// The listener above reads mKBPopWindow only when its callbacks fire, so creating the
		// popup after registering it is fine.
		mKBPopWindow = new PopupWindow(keyboardView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		mKBPopWindow.setTouchable(true);
		// An empty BitmapDrawable gives the popup a non-null background alongside setTouchable.
		mKBPopWindow.setBackgroundDrawable(new BitmapDrawable());

		// With touch modal off, touches outside the popup reach the page beneath, such as the card
		// number field, while the keyboard is open.
		setPopupWindowTouchModal(mKBPopWindow, false);
    }
	
	//来自支付界面
	public void FromPayByUleCard(boolean isfrompaybyulecard){
		this.isFromPayByUleCard=isfrompaybyulecard;
	}
	private void setHandler(){
		mBarCoder_ImageView.setOnClickListener(clickListener);
		mBind_Button.setOnClickListener(clickListener);
		mCheckBTN.setOnClickListener(clickListener);
	}
	
	/**
	 * Runs the unencrypted balance query; the check button uses checkUleCardRestMOneyEnc instead.
	 */
	private void checkUleCardRestMOney(){
		checkstandalonebanlance();
	}
	
	/**
	 * Dispatches by view identity: the barcode image starts a scan, the bind button runs the
	 * encrypted bind, the check button runs the encrypted balance query.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == mBarCoder_ImageView)
				getBarcoder();
			else if(mBind_Button == v)
				BindUleCardEnc();
			else if(mCheckBTN == v){
				checkUleCardRestMOneyEnc();
			}
		}

		
	};
	
	/**
	 * 扫描条形码的方法
	 */
	private void getBarcoder() {
		try {
			startUleCardbarcodereader();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开条形码扫描界面
	 */
	public void startUleCardbarcodereader(){		
		// The extra value 1 matches the from value that onUleEvent requires before it copies a
		// scanned code into the card field.
		Intent intent = new Intent((Activity) getContext(), DummyActivityForResultActy.class);
		intent.putExtra("request_code_key", 1);
		((Activity) getContext()).startActivity(intent);
	}
	
	
	/**
	 * 绑定邮乐卡
	 */
	private void BindUleCard() {
		
		if (checkOfBindUleCard()) {
			// Sends the stored card number and password through AsyncShoppingBindUleCardService
			// over HTTPS; the message id is "ulecardbind" plus the application's MSGID.
			AsyncShoppingBindUleCardService async = new AsyncShoppingBindUleCardService(PostLifeApplication.config.SERVER_ULE, 
					PostLifeApplication.domainAppinfo, 
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo,
					"ulecardbind"+PostLifeApplication.MSGID, 
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					PostLifeApplication.domainUser.userID,
					ule_card_no,
					ule_card_pw);
			async.setHttps(true);
			async.setBindUleCardServiceLinstener(new AsyncShoppingBindUleCardService.BindUleCardServiceLinstener() {

				@Override
				public void Success(httptaskresult taskresult, ResultViewModle result) {
					
					Log.v("Success", "Success " + taskresult.Response);
					
					app.endLoading();
					// Only return code "0000" counts as success; any other code shows the server
					// message in a dialog.
					if (result == null || !result.returnCode.equals("0000")) {
						app.openOptionsDialog(mContext,
								getResources()
										.getString(R.string.prompting),
								result.returnMessage, null);
					}else{
						WGTContainer Container = (WGTContainer) getParent();		
						// On success the container gets event 5379 and goes back, unless the page
						// was opened from the pay flow.
						if(Container != null && !isFromPayByUleCard){
							Container.alertUleEvent(new UleEvent(5379));
							Container.back();
						}
						
					}
				}

				@Override
				public void Start(httptaskresult taskresult) {
					app.startLoading(mContext);
				}

				@Override
				public void Failure(httptaskresult taskresult) {
					Log.v("Failure", "Failure " + taskresult.Response);
					
					app.endLoading();
				}
				
			});
			try {
				async.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showUleCardBalance(CardsViewModle result){
		// Reads only the first entry of cardsInfo, so the reply must carry at least one card; the
		// amount is formatted by UtilTools and prefixed with the currency symbol string.
		mRestMoneyTV.setText(mContext.getResources().getString(R.string.RMB_character)+UtilTools.formatCurrency(result.cardsInfo.get(0).cardBalance));
		mRestMoneyLLY.setVisibility(View.VISIBLE);
	}
	
	private void checkstandalonebanlance() {
		
		
		if (checkOfBindUleCard()) {
			
			Card tempCardVO = new Card();
		    // The card field packs number and password as "number:password", for example
		    // "123:456", with cardtype 1; the raw field text is used here, not the trimmed values.
		    tempCardVO.cardNum=mCard_EditText.getText().toString()+":"+mPassWord_EditText.getText().toString();
		    tempCardVO.cardtype=1;
			
			AsyncShoppingGetCardOverageService async;
			try {
				async = new AsyncShoppingGetCardOverageService(PostLifeApplication.config.SERVER_ULE, 
						PostLifeApplication.domainAppinfo, 
						PostLifeApplication.domainUser,
						PostLifeApplication.dev.deviceInfo,
						"paybyulecard"+PostLifeApplication.MSGID, 
						PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson(),
						PostLifeApplication.domainUser.userID,
						tempCardVO.cardNum,
						String.valueOf(tempCardVO.cardtype));
						
				async.setHttps(true);
				async.setGetCardOverageServiceLinstener(new AsyncShoppingGetCardOverageService.GetCardOverageServiceLinstener() {
					
					@Override
					public void Success(httptaskresult taskresult, CardsViewModle result) {
						app.endLoading();
						// On a failed query the balance text is cleared and the row hidden so a
						// stale balance isn't left on screen.
						if (result == null || !result.returnCode.equals("0000")) {
							mRestMoneyTV.setText("");
							mRestMoneyLLY.setVisibility(View.GONE);
							app.openOptionsDialog(mContext,
									getResources()
											.getString(R.string.prompting),
									result.returnMessage, null);
						}else{
							showUleCardBalance(result);
						}
					}
					
					@Override
					public void Start(httptaskresult taskresult) {
						app.startLoading(mContext);
					}
					
					@Override
					public void Failure(httptaskresult taskresult) {
						app.endLoading();
					}
				});
				
				async.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 检查输入项
	 * 
	 * @return true or false
	 */
	public boolean checkOfBindUleCard() {
		// Checks the number first, then the password, so at most one toast appears per call; for
		// example an empty number with a filled password returns false and toasts only about the
		// number.
		boolean result = false;
		ule_card_no = mCard_EditText.getText().toString().trim();
		if (ule_card_no.equals("")) {
			app.openToast(getContext(), "邮乐卡号不能为空");
		} else {
			ule_card_pw = mPassWord_EditText.getText().toString().trim();
			if (ule_card_pw.equals("")) {
				app.openToast(getContext(), "密码不能为空");
			} else {
				result = true;
			}
		}
		return result;
	}
	
	@Override
	protected void initView(Context context) {
		initView();
	}

	@Override
	public void onDestory() {
		
	}

	@Override
	public void onAddToStack() {
		
	}

	@Override
	public void onBringToFront() {
		// Coming to the front fetches keys in the background when either cached value is missing;
		// NORMAL keeps that fetch free of loading indicators and dialogs.
		if (TextUtils.isEmpty(PersonalCenter.ms) || PersonalCenter.iv == null) {
			getHelloService(HELLO_TYPE.NORMAL);
		}
		
	}

	@Override
	public void onSentToBack() {
		
	}

	@Override
	public void onDispose() {
		
	}

	@Override
	protected String getTitleString() {
		return "绑定邮乐卡";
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
	public int getLifeCycle() {
		return 0;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected void startFromAction(Map<String, Object> arg0) {
		
	}

	@Override
	public String getPageName() {
		return null;
	}
	
	@Override
	public boolean onUleEvent(UleEvent uleEvent, BaseWgt wgt, WGTContainer wgtParent) {
		switch(uleEvent.Event){
		// Event 1793 is cast to UleEventBarCode and only fills the card field when from is 1;
		// every event still goes on to the superclass.
		case 1793:
			UleEventBarCode ueb = (UleEventBarCode) uleEvent;
			if (ueb.from == 1) {
				mCard_EditText.setText(ueb.barCode);
			}
			break;
		}
		return super.onUleEvent(uleEvent, wgt, wgtParent);
	}

	/**
	 * 处理物理按键的回调方法
	 * 
	 */
	@Override
	public boolean onBackKeyDown() {
		// A press of the back key while the keyboard is showing only closes the keyboard and is
		// consumed; otherwise the base class handles it.
		boolean flag = false;
		if(mKBPopWindow != null && mKBPopWindow.isShowing()){
			mKBPopWindow.dismiss();
			flag = true;
		}else 
			flag =super.onBackKeyDown();
		return flag;
	}
	
	/**
	 * 获取秘钥后要继续执行的操作
	 */
	public enum HELLO_TYPE {NORMAL, BINDCARD, CHECKCARDMONEY}
	/**
	 * 通过此方法获得服务器的验签和加密秘钥
	 * @param hello_type
	 */
	private void getHelloService(final HELLO_TYPE hello_type) {
		// Creates the client random with SecureRandomUtil and length argument 28; it is kept in
		// clientRandom because key derivation in the callback needs the same bytes that were sent.
		String p1 = SecureRandomUtil.getRandomS1("", 28);

		final String clientRandom = p1;

		AsyncShoppingHelloService async = new AsyncShoppingHelloService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"paybyulecard" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				UleJni.wrapRealRandom(context, p1.getBytes()),
				"1",
				PostLifeApplication.domainUser.userID, 
				PostLifeApplication.domainUser.userToken);

		async.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {
			@Override
			@SuppressLint("NewApi")
			public void Success(httptaskresult taskresult, HelloModel result) {
				// A null reply just ends loading, and the pending bind or balance request is
				// dropped.
				if (result == null) {
					app.endLoading();
				} else {

					// On any return code other than "0000" the loading indicator is closed and, for a
					// handshake started by a user action, the server message is shown; when the key
					// derivation throws, the loading indicator is closed and the pending bind or
					// balance request is not retried.
					if (result.returnCode.equals("0000")) {
						try {
							// The server random is recovered from result.p1, then the key comes
							// from prf with arguments 0 and 32 and the IV from prf with arguments
							// 1 and 16, both over the client and server randoms.
							byte[] realRandom = UleJni.getRealRandom(context,
									result.p1);
							
							byte[] ms =UleJni.prf(context, 0,  clientRandom.getBytes(), realRandom, 32);
							PersonalCenter.iv =UleJni.prf(context, 1,  clientRandom.getBytes(), realRandom, 16);
							PersonalCenter.ms = new String(ms);
							
							// With the keys now cached, the resumed method takes its sending
							// branch instead of starting another handshake.
							if(hello_type == HELLO_TYPE.BINDCARD){
								BindUleCardEnc();
							} else if(hello_type == HELLO_TYPE.CHECKCARDMONEY) {
								checkUleCardRestMOneyEnc();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							app.endLoading();
						}
					} else {
						app.endLoading();
						if(hello_type != HELLO_TYPE.NORMAL){
							app.openOptionsDialog(mContext,
									getResources().getString(R.string.prompting),
									result.returnMessage, null);
						}
					}
				}

			}

			@Override
			public void Start(httptaskresult taskresult) {
				// Silent NORMAL handshakes show no loading indicator, matching the suppressed
				// error dialog on failure.
				if(hello_type != HELLO_TYPE.NORMAL){
					app.startLoading(mContext);
				}
			}

			@Override
			public void Failure(httptaskresult taskresult) {
				app.endLoading();
			}
		});

		try {
			// Any exception from getData is swallowed without a log, so a handshake that fails to
			// start leaves no trace.
			async.getData();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 通过加密方式来获得余额
	 */
	private void checkUleCardRestMOneyEnc() {
		
		if (checkOfBindUleCard()) {
			// Both the key and the IV are required; if either is missing, a CHECKCARDMONEY
			// handshake runs, and it calls this method again once keys are stored.
			if(!TextUtils.isEmpty(PersonalCenter.ms) && PersonalCenter.iv != null){
				Card tempCardVO = new Card();
				tempCardVO.cardNum=mCard_EditText.getText().toString()+":"+mPassWord_EditText.getText().toString();
				tempCardVO.cardtype=1;
				final RGetCardInfo rGetCardInfo = new RGetCardInfo(
						PostLifeApplication.domainUser.userID, 
						tempCardVO.cardNum,
						String.valueOf(tempCardVO.cardtype));
				
				AsyncShoppingGetCardOverageEncService async = new AsyncShoppingGetCardOverageEncService(PostLifeApplication.config.SERVER_ULE, 
						PostLifeApplication.domainAppinfo, 
						PostLifeApplication.domainUser,
						PostLifeApplication.dev.deviceInfo,
						"paybyulecard"+PostLifeApplication.MSGID, 
						PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson(),
						PersonalCenter.ms,
						PersonalCenter.iv, 
						PostLifeApplication.domainUser.userToken,
						rGetCardInfo);
				
				async.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
					
					@Override
					public void setHeadParams(Configitem result) {
						// The signature is HMAC-SHA1 keyed by the cached key over name and value
						// pairs joined in a fixed order, such as "userToken" token "userID" id
						// "cardsInfo" number:password "cardType" 1; reordering the pairs changes
						// the signature.
						result.headMap.put("X-Emp-Signature",
								UleJni.doHMACSha1(context, PersonalCenter.ms,
										"userToken"+PostLifeApplication.domainUser.userToken+
										"userID"+rGetCardInfo.userID+
										"cardsInfo"+rGetCardInfo.cardsInfo+
										"cardType"+rGetCardInfo.cardType));
					}
				});
				
				async.setGetCardOverageEncServiceLinstener(new AsyncShoppingGetCardOverageEncService.GetCardOverageEncServiceLinstener(){
					
					@Override
					public void Success(httptaskresult taskresult, CardsViewModle result) {
			
						app.endLoading();
						// A null reply only ends loading; nothing is shown.
						if (result != null) {
							if (!result.returnCode.equals("0000")) {
								// Code "0537" clears the cached key and IV and restarts the
								// handshake, which repeats this query when new keys arrive.
								if (result.returnCode.equals("0537")) {
									PersonalCenter.ms = "";
									PersonalCenter.iv = null;
									getHelloService(HELLO_TYPE.CHECKCARDMONEY);
								} else {
									mRestMoneyTV.setText("");
									mRestMoneyLLY.setVisibility(View.GONE);
									app.openOptionsDialog(mContext,
											getResources()
													.getString(R.string.prompting),
											result.returnMessage, null);
								}
							}else{
								showUleCardBalance(result);
							}
						}
					}

					@Override
					public void Start(httptaskresult taskresult) {
						app.startLoading(mContext);
					}

					@Override
					public void Failure(httptaskresult taskresult) {
						app.endLoading();
					}
					
				});
				try {
					async.getData();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}else 
				getHelloService(HELLO_TYPE.CHECKCARDMONEY);
			
		}
	}
	
	/**
	 * 绑定邮乐卡的加密通信
	 */
	private void BindUleCardEnc() {
		if(checkOfBindUleCard()){
			if(!TextUtils.isEmpty(PersonalCenter.ms) && PersonalCenter.iv != null){
				// Built from the trimmed number and password that checkOfBindUleCard has just
				// refreshed.
				final RBindUleCardEnc rBindUleCardEnc = new RBindUleCardEnc(
						PostLifeApplication.domainUser.userID, 
						ule_card_no, 
						ule_card_pw);
				AsyncShoppingBindUleCardEncService async = new AsyncShoppingBindUleCardEncService(PostLifeApplication.config.SERVER_ULE, 
						PostLifeApplication.domainAppinfo, 
						PostLifeApplication.domainUser,
						PostLifeApplication.dev.deviceInfo,
						"ulecardbind"+PostLifeApplication.MSGID, 
						PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson(),
						PersonalCenter.ms,
						PersonalCenter.iv,  
						PostLifeApplication.domainUser.userToken,
						rBindUleCardEnc);
				async.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
					
					@Override
					public void setHeadParams(Configitem result) {
						// Signed like the balance query, but over the pairs "userToken", "userID",
						// "cardNo" and "cardPwd" in that order.
						result.headMap.put("X-Emp-Signature",
								UleJni.doHMACSha1(context, PersonalCenter.ms,
										"userToken"+PostLifeApplication.domainUser.userToken+
										"userID"+rBindUleCardEnc.userID+
										"cardNo"+rBindUleCardEnc.cardNo+
										"cardPwd"+rBindUleCardEnc.cardPwd));
					}
				});
				
				async.setBindUleCardEncServiceLinstener(new AsyncShoppingBindUleCardEncService.BindUleCardEncServiceLinstener() {
					
					@Override
					public void Success(httptaskresult taskresult, ResultViewModle result) {
						UleLog.debug(TAG, "Success " + taskresult.Response);
						
						app.endLoading();
						if (result != null) {
							if (!result.returnCode.equals("0000")) {
								// As in the balance query, "0537" clears the keys and reruns the
								// handshake with BINDCARD so the bind is retried with fresh keys.
								if(result.returnCode.equals("0537")){
									PersonalCenter.ms = "";
									PersonalCenter.iv = null;
									getHelloService(HELLO_TYPE.BINDCARD);
								}else{
									app.openOptionsDialog(mContext,
											getResources()
													.getString(R.string.prompting),
											result.returnMessage, null);
								}
							}else{
								
								// Success has an effect only when the parent is a container and
								// the page wasn't opened from the pay flow: the keyboard is
								// closed, event 5379 is posted and the container goes back.
								WGTContainer Container = (WGTContainer) getParent();
								if(Container != null){
									if(!isFromPayByUleCard){
										if(mKBPopWindow != null && mKBPopWindow.isShowing())
											mKBPopWindow.dismiss();
										Container.alertUleEvent(new UleEvent(5379));
										Container.back();
									}									
								}
							}
						}
					}
					
					@Override
					public void Start(httptaskresult taskresult) {
						UleLog.debug(TAG, "Start " + taskresult.Response);
						app.startLoading(mContext);
					}
					
					@Override
					public void Failure(httptaskresult taskresult) {
						UleLog.debug(TAG, "Failure " + taskresult.Response);
						app.endLoading();
					}
				});
				
				try {
					async.getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// No cached keys, so the handshake runs first and calls BindUleCardEnc again when
				// it succeeds.
				getHelloService(HELLO_TYPE.BINDCARD);
			}
		}
	}
}
