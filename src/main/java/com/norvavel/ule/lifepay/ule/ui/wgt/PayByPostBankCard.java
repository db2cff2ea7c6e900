/*
 * Drives a debit-card payment screen: it lists the user's saved cards as radio rows, requests an
 * SMS validation code for the chosen card, then submits an encrypted, signed payment and switches
 * to the success widget. Callers must first pass the card list and order through getData; card
 * selection fills cardId_String, and the validation-code response fills amount and
 * serialNoReq_String, all of which checkOfEditText requires before the pay button sends anything.
 * The password is typed on a custom keyboard shown in a PopupWindow and read from that keyboard's
 * buffer rather than from the EditText. Encrypted payment needs the static OrderToPay.ms and
 * OrderToPay.iv from a handshake request; when they are missing or the server answers 0537, the
 * handshake runs with needBindUleCard set and calls the payment again when it succeeds.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.AsyncShoppingPostPayCodeNewService;
import com.norvavel.ule.api.base.service.AsyncShoppingPostPayNewService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingPayPwdExistService;
import com.norvavel.ule.api.ule.service.AsyncShoppingPostPayNewEncService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.BindPayCodeViewNewModle;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.PostCard;
import com.norvavel.ule.common.base.domain.PostCardsViewModle;
import com.norvavel.ule.common.life.domain.ResultHaspwdModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.rDomain.RPostPayNew;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.kb.CustomKB;
import com.norvavel.ule.lifepay.kb.StockKB;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.component.UleRadioButton;
import com.norvavel.ule.lifepay.ule.ui.view.GetValidateCodeButton;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 储蓄卡支付 1200003
 */
public class PayByPostBankCard extends BaseWgtAdapter implements View.OnClickListener {

    public static final int ID = 1200003;

    public static final String TAG = "PayByPostBankCard";

    private Context context;

    private PostLifeApplication mApp;

    /**
     * Cards from the most recent showcards call; a card's index here equals the id of its radio
     * row, which getCardInfo uses to read cardId and certNo.
     */
    private List<PostCard> list = new ArrayList<PostCard>();
    /**
     * Holds only the radio rows, in the same order as list, so mRadios.get(checkedId) finds the
     * row to uncheck even though radioGroup also holds divider views.
     */
    private List<UleRadioButton> mRadios = new ArrayList<UleRadioButton>();
    /**
     * Index of the selected radio row, or -1 while none is selected; showcards resets it on every
     * redraw.
     */
    private int checkedId = -1;

    private PostCardsViewModle mPostCards;
    private LinearLayout radioGroup;
    private TextView money_TextView;

    private EditText password_EditText;
    private EditText getcheck_editText;

    /**
     * Rebuilt from the custom keyboard's character buffer in checkOfEditText, because the visible
     * EditText is masked by setHidePwd(true).
     */
    private String password_String;
    private String getcheck_String;
    private String cardId_String = "";
    private String orderId_String = "";
    private String referceOrderId = "";
    private String friendPayAmount = "";
    private String certNo_String = "";
    /**
     * Set together with amount only by a validation-code response whose returnCode is 0000;
     * checkOfEditText refuses to pay while either is empty.
     */
    private String serialNoReq_String = "";
    private String amount = "";

    /**
     * Stays null until checkifhaspaypwd succeeds, so goSetUlePWD does nothing before then; it only
     * acts on an explicit FALSE.
     */
    private Boolean hasulepaypwd; // 优乐埠支付密码状态

    private OrderToPay.OrderPayParams mOrderInfo;

    private Button button;
    private GetValidateCodeButton getcheck_button;
    private TextView paymoney_TextView;
    private Button button_setpwd;
    private Button button_bindpostcard;
    private TextView this_to_pay_Text;

    /**
     * Made visible while the keyboard popup is shown, so the scroll view can move the form above
     * the popup, and hidden again when the popup closes.
     */
    private View keyboard_padding;//键盘出现时的占位

    private StockKB mKeyboardView;//自定义的键盘
    private CustomKB mCustomKeyboard;//自定义的键盘辅助类
    private PopupWindow mKBPopWindow;
    private ScrollView parentScrollView;
    /**
     * Created with the Looper of the thread that builds the widget; showKeyboard uses it to defer
     * the popup resize until after the popup has been laid out.
     */
    Handler handler = new Handler();

    public PayByPostBankCard(Context context) {
        super(context);
        this.context = context;
    }


    public PayByPostBankCard(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        this.context = context;
    }

    @Override
    protected void initView(Context context) {
        // initView looks up every child view and attaches this widget as the click listener;
        // initKeyPopWindow must come last because it registers password_EditText with the
        // keyboard.
        mApp = PostLifeApplication.getApp(context);
        inflate(context, R.layout.ulife_v20post_pay, this);

        radioGroup = (LinearLayout) findViewById(R.id.post_pay_password_rg);

        money_TextView = (TextView) findViewById(R.id.post_pay_tv_money);

        paymoney_TextView = (TextView) findViewById(R.id.post_pay_tv_paymoney);
        this_to_pay_Text = (TextView) findViewById(R.id.this_to_pay);
        password_EditText = (EditText) findViewById(R.id.post_pay_password);
        getcheck_editText = (EditText) findViewById(R.id.post_pay_password_getcheck);
        button = (Button) findViewById(R.id.post_pay_password_button);
        button.setOnClickListener(this);
        getcheck_button = (GetValidateCodeButton) findViewById(R.id.post_pay_password_getcheck_button);
        getcheck_button.setOnClickListener(this);

        button_setpwd = (Button) findViewById(R.id.post_pay_set_ulepwd);
        button_setpwd.setOnClickListener(this);
        button_bindpostcard = (Button) findViewById(R.id.post_pay_bind);
        button_bindpostcard.setOnClickListener(this);
        parentScrollView = (ScrollView) findViewById(R.id.pp_scroll);
        keyboard_padding = findViewById(R.id.keyboard_padding);

        initKeyPopWindow();
    }

    //初始化popWindow
    private void initKeyPopWindow() {
        // Dismisses any popup left from an earlier call so that only one keyboard window exists
        // per widget.
        if (mKBPopWindow != null) {
            mKBPopWindow.dismiss();
            mKBPopWindow = null;
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.ulife_pop_keyboard_layout, null);
        mKeyboardView = (StockKB) view.findViewById(R.id.keyboard_view);
        // The widget's context is cast to Activity, so this widget can only be built with an
        // Activity context.
        mCustomKeyboard = new CustomKB((Activity) getContext(), mKeyboardView);
        mCustomKeyboard.setHidePwd(true);
        mCustomKeyboard.registerEditText(password_EditText);
        mCustomKeyboard.setOnCustomKeyboardListener(new CustomKB.CustomKeyboardListener() {
            @Override
            public void showKeyboard() {
                // Padding is shown before the popup opens so the form can scroll to the bottom
                // once the keyboard covers that space.
                keyboard_padding.setVisibility(View.VISIBLE);
                mKBPopWindow.showAtLocation(password_EditText, Gravity.BOTTOM, 0, 0);
                // The keyboard view has no measured height until after showAtLocation, so the
                // resize and scroll are posted to run on a later pass of the message loop.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Width -1 leaves the popup width unchanged; only the height is set to the
                        // measured keyboard height.
                        mKBPopWindow.update(0, 0, -1, mKeyboardView.getHeight());
                        parentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }

            @Override
            public boolean hideKeyboard(boolean isHideWithoutCallBack) {
                // Closes the popup and removes the padding, the reverse of showKeyboard.
                mKBPopWindow.dismiss();
                keyboard_padding.setVisibility(View.GONE);

                return false;
            }
        });

        mKBPopWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mKBPopWindow.setTouchable(true);
        // A non-null background drawable makes PopupWindow handle touches outside its content.
        mKBPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // Made non-modal so touches outside the keyboard still reach the form below it, letting
        // the user tap other fields while the keyboard is open.
        setPopupWindowTouchModal(mKBPopWindow, false);
    }

    //popWindow获取不到Touch事件
    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if (null == popupWindow) {
            return;
        }
        Method method;
        try {
            // setTouchModal is not public on PopupWindow, so it is found by reflection; if the
            // lookup or call throws, the stack trace is printed and the popup keeps its default
            // behaviour.
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 检查是否设置过优乐埠支付密码
     */
    private void checkifhaspaypwd() {
        // Asks the server whether the user has set a payment password; the answer decides whether
        // the set-password button can open SetUlePayPassword.
        AsyncShoppingPayPwdExistService hasPayPwdService = new AsyncShoppingPayPwdExistService(
                PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                "paybypostbankcard" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, PostLifeApplication.dev.deviceInfo.getSessionID());
        hasPayPwdService.setHttps(true);
        hasPayPwdService.setShoppingPayPwdExistServiceLinstener(new AsyncShoppingPayPwdExistService.ShoppingPayPwdExistServiceLinstener() {

            @Override
            public void Success(httptaskresult Result, ResultHaspwdModle item) {
                mApp.endLoading();

                // Only returnCode 0000 counts as success; the flag is stored and the card list is
                // drawn again from mPostCards, which getData must already have set.
                if (item != null && item.returnCode.equals("0000")) {
                    hasulepaypwd = item.isSetPaymentPwd;
                    showcards(mPostCards);
                } else {
                    if (item != null) {
                        mApp.openToast(getContext(), item.returnMessage);
                    }
                    // On any non-0000 answer the container steps back from this screen, after a
                    // toast when a message is present; a null item steps back without a toast.
                    container.stepBack();
                }

            }

            @Override
            public void Start(httptaskresult Result) {
                mApp.startLoading(context);

            }

            @Override
            public void Failure(httptaskresult Result) {
                // A transport failure only hides the loading indicator; the screen stays and
                // hasulepaypwd stays unchanged.
                mApp.endLoading();

            }
        });

        try {
            // getData only starts the asynchronous request; results arrive through the listener,
            // and exceptions thrown while starting are printed and otherwise ignored.
            hasPayPwdService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 立即设置优乐埠密码
     */
    private void goSetUlePWD() {
        // Boolean.FALSE.equals is false for null, so a user whose password state is still unknown
        // is not sent to the set-password screen.
        if (Boolean.FALSE.equals(hasulepaypwd)) {
            container.switchView(SetUlePayPassword.class);
        }
    }


    /**
     * 获取卡信息列表
     *
     * @param postCards
     */
    public void getData(PostCardsViewModle postCards, OrderToPay.OrderPayParams OrderParams) {
        // Entry point for callers: stores the cards and order used later by showcards, the
        // validation-code request, the payment and the success screen.
        mPostCards = postCards;
        mOrderInfo = OrderParams;

        // Both amounts go through formatCurrency with the currency symbol in front; the
        // paid-amount text may be replaced just below.
        money_TextView.setText(context.getString(R.string.RMB_character) + UtilTools.formatCurrency(mOrderInfo.orderAmount));
        paymoney_TextView.setText(context.getString(R.string.RMB_character) + UtilTools.formatCurrency(mOrderInfo.prePayAmount));

        orderId_String = mOrderInfo.payCertificate;
        referceOrderId = mOrderInfo.referceOrderId;

        friendPayAmount = mOrderInfo.friendPayAmount;

        // A non-empty referceOrderId switches the label and shows friendPayAmount unformatted
        // instead of prePayAmount; otherwise the formatted prePayAmount from above stays.
        if (!TextUtils.isEmpty(OrderParams.referceOrderId)) {
            this_to_pay_Text.setText("本次支付：");
            paymoney_TextView.setText(context.getString(R.string.RMB_character) + OrderParams.friendPayAmount);
        } else {
            this_to_pay_Text.setText(getResources().getString(R.string.order_to_pay_paied_amount));
        }
        showcards(mPostCards);

    }

    @Override
    public boolean onUleEvent(UleEvent event, final BaseWgt v, WGTContainer container) {
        // Events 514, 1026 and 74597 all expire this widget; 515 runs the password check, which
        // also redraws the cards; 2049 opens the set-password screen when allowed; 3585 calls
        // releaseResource.
        switch (event.Event) {
            case 514:
                container.expireWgt(this);
                break;
            case 515:
                checkifhaspaypwd();// 检查是否设置支付密码
                break;
            case 2049:
                goSetUlePWD();

                break;
            case 1026:
                container.expireWgt(this);
                break;
            case 3585:
                releaseResource();
                break;

            case 74597:
                container.expireWgt(this);
                break;

            default:
                break;
        }

        // Every event, handled or not, is reported as consumed.
        return true;
    }

    private boolean checkOfEditText() {
        boolean flag = false;

        // The keyboard buffer holds Character objects, copied one by one into a char array to
        // build the password string.
        char[] txt = new char[mCustomKeyboard.getData().size()];
        for (int i = 0; i < mCustomKeyboard.getData().size(); i++) {
            txt[i] = (Character) mCustomKeyboard.getData().get(i);
        }
        password_String = new String(txt);

        /*
         1、判断密码
         2、判断验证码
         3、判断银行卡信息
         */
        if (TextUtils.isEmpty(password_EditText.getText().toString()) || TextUtils.isEmpty(password_String)) {
            // If either the masked field or the buffer is empty, both are cleared so they cannot
            // fall out of step.
            password_String = "";
            password_EditText.setText("");
            mCustomKeyboard.getData().clear();
            mApp.openToast(context, "密码不能为空");
        } else {

            // Checks run in a fixed order, validation code, then card, then the code response, and
            // only the first failing check shows a toast.
            getcheck_String = getcheck_editText.getText().toString().trim();

            if (getcheck_String.equals("")) {
                mApp.openToast(context, "验证码不能为空");
            } else if (cardId_String.trim().equals("")) {
                mApp.openToast(context, "请选择银行卡");
            } else {
                // amount and serialNoReq_String come only from a successful validation-code
                // response, so this catches a user who typed a code without requesting one from
                // this screen.
                if (TextUtils.isEmpty(amount) || serialNoReq_String.trim().equals("")) {
                    mApp.openToast(context, "请先获取验证码");
                } else {
                    flag = true;
                }

            }
        }
        return flag;
    }


    /**
     * 显示银行卡列表
     *
     * @param item
     */
    private void showcards(PostCardsViewModle item) {
        // A null model leaves the existing rows and selection untouched.
        if (item != null) {
            // Redrawing removes all rows and clears the selection, so the user must pick a card
            // again after each refresh.
            radioGroup.removeAllViews();
            mRadios.clear();
            checkedId = -1;
            list = item.cardsInfo;

            int n = item.cardsInfo.size();

            final int linescal = 1;
            // The divider is one density-independent pixel rounded to whole pixels: density 2.0
            // gives 1*2.0+0.5=2.5, cast to 2 px; density 1.5 gives 2.0, cast to 2 px.
            int linr = (int) (linescal * context.getResources().getDisplayMetrics().density + 0.5f);
            int linc = Color.parseColor("#c1c1c1");

            for (int i = 0; i < n; i++) {

                UleRadioButton mrd = new UleRadioButton(context);

                String temp = list.get(i).cardNo;

                // Keeps the first six and last four characters and replaces the middle with a
                // fixed mask, so substring needs at least ten characters. Example:
                // 1234560000000009876 has middle 000000000 and becomes 123456* **** **** 9876.
                String temp2 = temp.replace((temp.substring(6, temp.length() - 4)), "* **** **** ");

                mrd.setText("    卡号：" + temp2 + "\n手机号：" + list.get(i).mobileNumber);

                mrd.getTextView().setTextColor(Color.BLACK);

                // The row id is the card's index in list, which the check listener passes to
                // getCardInfo.
                mrd.setId(i);
                mrd.setOnCheckedChangeWidgetListener(new UleRadioButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(View v, boolean isChecked) {

                        // UleRadioButton rows are not in a RadioGroup, so single selection is kept
                        // by hand: the previously checked row is unchecked before the new id is
                        // recorded.
                        if (checkedId != -1) {
                            mRadios.get(checkedId).setChecked(false);
                        }

                        checkedId = v.getId();

                        getCardInfo(checkedId);

                    }

                });

                // Each card adds two children to radioGroup, the row and a divider, while mRadios
                // gets only the row.
                mRadios.add(mrd);
                radioGroup.addView(mrd);

                View lineView = new View(context);
                lineView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, linr));
                lineView.setBackgroundColor(linc);

                radioGroup.addView(lineView);

            }
        }
    }


    private void getCardInfo(int postion) {

        System.out.println(postion);

        // Selecting a card records its id and certificate number; cardId_String is what both the
        // validation-code request and the payment send.
        cardId_String = list.get(postion).cardId;

        certNo_String = list.get(postion).certNo;

    }


    /**
     * 获取验证码
     */
    private void setgetCodeForPayByBankCardNewService(
            String payCertificate, String cardId) {

        // Requests an SMS validation code for the order certificate and selected card, passing
        // referceOrderId and friendPayAmount as set by getData.
        AsyncShoppingPostPayCodeNewService bankCardNewService = new AsyncShoppingPostPayCodeNewService(
                PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                "paybypostbankcard" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, payCertificate, cardId,
                PostLifeApplication.config.CHANNEL, referceOrderId, friendPayAmount);
        bankCardNewService.setHttps(true);

        bankCardNewService
                .setPostPayCodeNewServiceLinstener(new AsyncShoppingPostPayCodeNewService.PostPayCodeNewServiceLinstener() {

                    @Override
                    public void Success(httptaskresult Result,
                                        BindPayCodeViewNewModle item) {

                        mApp.endLoading();
                        if (item != null
                                && item.returnCode
                                .equals("0000")) {

                            // A 0000 answer supplies the amount and serial number that the later
                            // payment must send back with the typed code.
                            amount = item.amount;
                            serialNoReq_String = item.serialNoReq;

                        } else if (item != null)
                            setFailureDialog(item);

                    }

                    @Override
                    public void Start(httptaskresult Result) {
                        mApp.startLoading(context);

                    }

                    @Override
                    public void Failure(httptaskresult Result) {
                        mApp.endLoading();

                    }

                });
        try {
            bankCardNewService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 储蓄卡支付请求（明文密码）
     */
    private void setpayByBankCardNewService(String amount,
                                            String serialNoReq, String cardId) {

        // Payment request that passes password_String to the service as typed, along with the
        // stored code, serial number and card.
        AsyncShoppingPostPayNewService byBankCardNewService = new AsyncShoppingPostPayNewService(
                PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                "paybypostbankcard" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                PostLifeApplication.domainUser.userID, amount, getcheck_String,
                serialNoReq, cardId, password_String, referceOrderId, friendPayAmount);
        byBankCardNewService.setHttps(true);

        byBankCardNewService.setPostPayNewServiceLinstener(new AsyncShoppingPostPayNewService.PostPayNewServiceLinstener() {

            @Override
            public void Success(httptaskresult Result, ResultViewModle item) {
                mApp.endLoading();
                if (item != null
                        && item.returnCode
                        .equals("0000")) {
                    // A successful payment is logged with the amount and the order's mEscIds
                    // before moving to the success screen.
                    UleMobileLog.onAction(getContext(), amount, "POSTCARD", "4", mOrderInfo.mEscIds);
                    payByBankCardServiceSuccess(Result, item);

                } else if (item != null) {
                    setFailureDialog(item);
                }

            }

            @Override
            public void Start(httptaskresult Result) {
                mApp.startLoading(context);
            }

            @Override
            public void Failure(httptaskresult Result) {
                mApp.endLoading();
            }

        });
        try {
            byBankCardNewService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFailureDialog(ResultViewModle item) {
        // Shows the server message up to its first "[". Example: "Card limit reached[E12]" becomes
        // "Card limit reached"; with no "[", indexOf gives -1 and the whole message is kept.
        String rm = item.returnMessage;
        rm = rm.substring(0, rm.indexOf("[") < 0 ? rm.length()
                : rm.indexOf("["));
        mApp.openOptionsDialog(getContext(),
                getContext().getString(R.string.prompting), rm, null);

    }


    private void goBindPostBankCard() {
        // switchView returns the widget being shown; when it is not null, it receives the order so
        // it can bind a card for this payment.
        BindPostBankCard wgt = (BindPostBankCard) container
                .switchView(BindPostBankCard.class);
        if (wgt != null) {
            wgt.getData(mOrderInfo);
        }
    }

    private void payByBankCardServiceSuccess(httptaskresult Result, ResultViewModle item) {
        // Elapsed payment time is logged only when a start time has been recorded, meaning
        // payStartTime[0] is non-zero.
        if (mApp.payStartTime[0] != 0) {
            long timeDiff = System.currentTimeMillis() - mApp.payStartTime[0];
            UleMobileLog.onAction(getContext(), "POSTCARD", "支付耗时", "0", timeDiff);
        }

        // After a successful payment the prepaid amount is set to the full order amount before the
        // order is handed to the success screen.
        mOrderInfo.prePayAmount = mOrderInfo.orderAmount;

        gotoPaySuccess();
    }

    private void gotoPaySuccess() {
        // Only switches when the container returns a widget; the order is passed on for display.
        PaySuccess wgt = (PaySuccess) container.switchView(PaySuccess.class);
        if (wgt != null) {
            wgt.setData(mOrderInfo);
        }
    }

    public void releaseResource() {

    }

    @Override
    public void onClick(View v) {

        // Requesting a validation code needs a selected card; the countdown button is disabled
        // before the request starts.
        if (v.getId() == R.id.post_pay_password_getcheck_button) {

            if (!cardId_String.trim().equals("")) {
                getcheck_button.setDisable();// 设置button效果，开始

                setgetCodeForPayByBankCardNewService(orderId_String, cardId_String);


            } else {

                mApp.openToast(context, "请选择银行卡");

            }

        } else if (v.getId() == R.id.post_pay_password_button) {

            // Payment is sent through the encrypted path only after checkOfEditText passes.
            if (checkOfEditText()) {
                // 加密支付
                setpayByBankCardNewEncService();
            }

        } else if (v.getId() == R.id.post_pay_set_ulepwd) {
            goSetUlePWD();
        } else if (v.getId() == R.id.post_pay_bind) {

            goBindPostBankCard();
        }
    }

    @Override
    public int getLifeCycle() {
        return 3;
    }

    @Override
    public void onSentToBack() {
        super.onSentToBack();
        // Sending the widget to the back closes the keyboard popup, so it does not float over the
        // next screen.
        if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
            mKBPopWindow.dismiss();
        }
    }

    @Override
    public boolean onBackKeyDown() {
        // Back first closes an open keyboard and consumes the key; only a second press reaches the
        // default back handling.
        if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
            keyboard_padding.setVisibility(View.GONE);
            mKBPopWindow.dismiss();
            return true;
        }
        return super.onBackKeyDown();
    }

    @Override
    public void onBringToFront() {
        super.onBringToFront();
        // Prefetches the handshake keys quietly when the static pair is missing, so a later
        // payment need not wait for them.
        if (TextUtils.isEmpty(OrderToPay.ms) || OrderToPay.iv == null) {
            getHelloService(false);
        }
    }

    private void getHelloService(final boolean needBindUleCard) {

        // Client random built with length argument 14 * 2; its bytes are kept in the closure
        // because both key derivations below need them.
        final String randomS1 = SecureRandomUtil.getRandomS1("", 14 * 2);
        AsyncShoppingHelloService service = new AsyncShoppingHelloService(
                PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                "paybyulecard" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                UleJni.wrapRealRandom(context, randomS1.getBytes()), "2",
                PostLifeApplication.domainUser.userID, PostLifeApplication.domainUser.userToken);
        service.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {

            @SuppressLint("NewApi")
            @Override
            public void Success(httptaskresult Result, HelloModel item) {
                // On 0000 the server's random from p1 and the client random feed prf twice, with
                // label 0 and length 32 for ms and label 1 and length 16 for iv; both are stored
                // statically in OrderToPay for every widget to share.
                if (item.returnCode.equals("0000")) {
                    try {
                        byte[] serviceRandom = UleJni.getRealRandom(context, item.p1);
                        byte[] ms = UleJni.prf(context, 0, randomS1.getBytes(),
                                serviceRandom, 32);
                        OrderToPay.iv = UleJni.prf(context, 1,
                                randomS1.getBytes(), serviceRandom, 16);

                        OrderToPay.ms = new String(ms);

                        // When the handshake was started by a payment attempt, the payment is
                        // retried now that keys exist.
                        if (needBindUleCard) {
                            setpayByBankCardNewEncService();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mApp.endLoading();
                    }

                } else {
                    // A quiet prefetch fails silently; only a payment-triggered handshake shows
                    // the failure dialog.
                    mApp.endLoading();
                    if (needBindUleCard) {
                        setFailureDialog(item);
                    }
                }
            }

            @Override
            public void Start(httptaskresult Result) {
                // The loader is shown only for payment-triggered handshakes, though Failure hides
                // it in either case.
                if (needBindUleCard) {
                    mApp.startLoading(getContext());
                }
            }

            @Override
            public void Failure(httptaskresult Result) {
                mApp.endLoading();
            }
        });

        try {
            // Exceptions while starting the handshake are swallowed without printing.
            service.getData();
        } catch (Exception e) {
        }
    }

    private void setpayByBankCardNewEncService() {

        // Both shared keys must be present; otherwise the handshake runs first and calls this
        // method again from its Success callback.
        if (!TextUtils.isEmpty(OrderToPay.ms) && OrderToPay.iv != null) {

            // The password is encrypted with a random value from NextInt(26) + 1 before being
            // placed in the request body with the code, serial number and card.
            final RPostPayNew rPostPayNew = new RPostPayNew(
                    PostLifeApplication.domainUser.userID, amount, getcheck_String,
                    serialNoReq_String, cardId_String, new String(UleJni.encryptPW(context, SecureRandomUtil.NextInt(26) + 1, password_String.toCharArray())));
            AsyncShoppingPostPayNewEncService service = new AsyncShoppingPostPayNewEncService(
                    PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                    PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                    "paybypostbankcard" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
                    PostLifeApplication.dev.deviceInfo.deviceinfojson(), OrderToPay.ms, OrderToPay.iv, PostLifeApplication.domainUser.userToken, rPostPayNew, referceOrderId, friendPayAmount);
            // Adds an X-Emp-Signature header: an HMAC-SHA1 keyed by OrderToPay.ms over a
            // label-plus-value string in a fixed order, so any change to the labels, their order
            // or the values changes the signature.
            service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                @Override
                public void setHeadParams(Configitem config) {
                    /*
                     * 请求头签名
                     */
                    config.headMap.put(
                            "X-Emp-Signature",
                            UleJni.doHMACSha1(context, OrderToPay.ms,
                                    "userToken" + PostLifeApplication.domainUser.userToken
                                            + "userID" + rPostPayNew.userID
                                            + "amount" + rPostPayNew.amount
                                            + "mobileValidateCode" + rPostPayNew.mobileValidateCode
                                            + "serialNoReq" + rPostPayNew.serialNoReq
                                            + "cardId" + rPostPayNew.cardId
                                            + "payPwd" + password_String));
                }
            });

            service.setPostPayNewEncServiceLinstener(new AsyncShoppingPostPayNewEncService.PostPayNewEncServiceLinstener() {

                @Override
                public void Success(httptaskresult Result, ResultViewModle item) {
                    mApp.endLoading();
                    if (item != null) {
                        // Success follows the same path as the plaintext request: log, set the
                        // paid amount, switch to PaySuccess.
                        if (item.returnCode.equals("0000")) {
                            UleMobileLog.onAction(getContext(), amount, "POSTCARD", "4", mOrderInfo.mEscIds);
                            payByBankCardServiceSuccess(Result, item);

                        } else if (item.returnCode.equals("0537")) {
                            // A 0537 answer discards the shared keys and runs a payment-triggered
                            // handshake, which resubmits the payment with fresh keys.
                            OrderToPay.ms = "";
                            OrderToPay.iv = null;
                            getHelloService(true);
                        } else {
                            // Any other returnCode shows the server message cut at its first "[".
                            setFailureDialog(item);
                        }
                    }

                }

                @Override
                public void Start(httptaskresult Result) {
                    mApp.startLoading(context);
                }

                @Override
                public void Failure(httptaskresult Result) {
                    mApp.endLoading();
                }

            });
            try {
                service.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No keys yet, so the handshake runs with needBindUleCard set and will call back into
            // this method on success.
            getHelloService(true);

        }

    }

    @Override
    protected String getTitleString() {
        // Screen title comes from a string resource; needTitle returning true asks the base class
        // to show it.
        return getContext().getString(R.string.order_to_pay_post_pay);
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    public String getPageName() {
        return "POSTPAY";
    }
}
