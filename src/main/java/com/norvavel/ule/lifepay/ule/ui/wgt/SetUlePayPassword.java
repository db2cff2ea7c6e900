/*
 * A view for setting a payment password: two password fields filled through a custom keyboard
 * popup, local checks, then an encrypted, signed submission. A tap on the button validates the
 * fields and calls setstorePayPwdEncService. That method needs the static OrderToPay.ms and
 * OrderToPay.iv to be set; when they are not, it runs getHelloService(true), whose success derives
 * them and calls back in to submit. onBringToFront runs the same handshake silently so a later tap
 * can submit at once. On a 0000 reply the view shows the server message and calls
 * container.back().
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingStorePayPwdEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingStorePayPwdService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.rDomain.RStorePayPwd;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.kb.CustomKB;
import com.norvavel.ule.lifepay.kb.StockKB;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;

import java.lang.reflect.Method;

public class SetUlePayPassword extends BaseWgtAdapter
{
    public final static int ID = 1200002;

    public static final String TAG = "SetUlePayPassword";

    private PostLifeApplication mApp;
    private Context context;

    private EditText password_EditText;
    private EditText confirmPassword_EditText;
    private Button button;

    private String password_String;
    private String confirmPassword_String;
    /**
     * Bound to the thread that constructs the view; used only to post the keyboard resize so it
     * runs after the popup is laid out.
     */
    Handler handler = new Handler();

    public SetUlePayPassword(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
    }

    public SetUlePayPassword(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initView(Context context)
    {
        // Shared application object, used here for the loading indicator, toasts and the failure
        // dialog.
        mApp = PostLifeApplication.getApp(context);
        inflate(context, R.layout.ulife_v20post_pays_bind_password, this);
        password_EditText = (EditText) findViewById(R.id.post_password_password);
        confirmPassword_EditText = (EditText) findViewById(R.id.post_password_password_confirm);
        button = (Button) findViewById(R.id.post_password_button);

        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Submission only starts when both fields pass the local checks; otherwise a toast
                // is shown and nothing is sent.
                if (checkOfBindPostCard())
                {
                    setstorePayPwdEncService();
                }
            }
        });

        // Runs after the two EditTexts are found, because the keyboard registers both of them.
        initKeyPopWindow();
    }

    private CustomKB mCustomKeyboard;
    private StockKB mKeyboardView;

    private PopupWindow mKBPopWindow;

    /**
     * Any popup from an earlier call is dismissed and dropped first, so repeated calls never leave
     * a second keyboard window on screen.
     */
    private void initKeyPopWindow()
    {
        if (mKBPopWindow != null)
        {
            mKBPopWindow.dismiss();
            mKBPopWindow = null;
        }
        // Inflated with no parent because the PopupWindow created below becomes its host.
        View mKBLayout = (View) LayoutInflater.from(getContext()).inflate(R.layout.ulife_pop_keyboard_layout, null);
        mKeyboardView = (StockKB) mKBLayout.findViewById(R.id.keyboard_view);
        // The view's context is cast to Activity, so this view has to be created with an Activity
        // context.
        mCustomKeyboard = new CustomKB((Activity)getContext(), mKeyboardView);
        mCustomKeyboard.registerEditText(password_EditText);
        mCustomKeyboard.registerEditText(confirmPassword_EditText);
        mCustomKeyboard.setOnCustomKeyboardListener(new CustomKB.CustomKeyboardListener() {

            @Override
            public boolean hideKeyboard(boolean isForceHide)
            {

                // The popup closes when forced, or once neither password field has focus; false is
                // returned after dismissing and true while the keyboard stays up.
                if (isForceHide || (!password_EditText.hasFocus() && !confirmPassword_EditText.hasFocus()))
                {
                    mKBPopWindow.dismiss();
                    return false;
                }

                return true;
            }

            @Override
            public void showKeyboard()
            {
                // Returns early if the keyboard is already showing, so a focus change between the
                // two fields does not show it a second time.
                if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
                    return;
                }
                mKBPopWindow.showAtLocation(confirmPassword_EditText, Gravity.BOTTOM, 0, 0);

                // The keyboard view's height is only known after layout, so the resize is posted;
                // width -1 keeps the popup's current width.
                handler.post(new Runnable() {
                    public void run() {
                        mKBPopWindow.update(0, 0, -1, mKeyboardView.getHeight());
                    }
                });
            }
        });

        // Created after the listener is set; the callbacks read mKBPopWindow when they run, so
        // they see this instance.
        mKBPopWindow = new PopupWindow(mKBLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mKBPopWindow.setTouchable(true);
        mKBPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // 非模态：键盘弹窗外的触摸交给下层窗口处理
        setPopupWindowTouchModal(mKBPopWindow, false);
    }

    /**
     * Reaches PopupWindow's non-public setTouchModal through reflection; null windows are ignored,
     * and any lookup or invoke failure is only printed, leaving the window's default touch
     * behaviour.
     */
    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if (null == popupWindow) {
            return;
        }
        Method method;
        try {
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setstorePayPwdService() {
        AsyncShoppingStorePayPwdService service = new AsyncShoppingStorePayPwdService(
                PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo,
                "setulepaypassword" + PostLifeApplication.MSGID,
                PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(),

                PostLifeApplication.domainUser.userID,

                password_String,//payPwd

                PostLifeApplication.dev.deviceInfo.getSessionID());
                service.setHttps(true);
                service.setStorePayPwdServiceLinstener(new AsyncShoppingStorePayPwdService.StorePayPwdServiceLinstener()
                {
                    @Override
                    public void Success(httptaskresult result, ResultViewModle item)
                    {
                        mApp.endLoading();

                        if (item != null && item.returnCode.equals("0000"))
                        {
                            Toast.makeText(context,
                                    String.valueOf(item.returnMessage),
                                    Toast.LENGTH_SHORT).show();
                            container.back();
                        } else {
                            setFailureDialog(item);
                        }
                    }

                    @Override
                    public void Start(httptaskresult result)
                    {
                        mApp.startLoading(context);
                    }

                    @Override
                    public void Failure(httptaskresult result)
                    {
                        mApp.endLoading();

                    }

                });
        try
        {
            service.getData();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Both inputs are trimmed before comparing, so "1234 " and "1234" count as equal. The confirm
     * field is read only after the first field is non-empty, and each failing check shows its own
     * toast and returns false.
     */
    private boolean checkOfBindPostCard() {
        boolean status = false;
        // 邮宝卡密码不能为空
        password_String = password_EditText.getText().toString().trim();
        if (password_String.equals("")) {
            mApp.openToast(context, "密码不能为空");
        }
        else {
            // 重新输入的密码不能为空
            confirmPassword_String = confirmPassword_EditText.getText()
                    .toString().trim();
            if (confirmPassword_String.equals("")) {
                mApp.openToast(context, "重新输入的密码为空");
            } else {
                // 两次输入的密码校验一致性
                if (!password_String.equals(confirmPassword_String)) {
                    mApp.openToast(context, "两次输入的密码不一致");
                } else {
                    status = true;
                }
            }
        }
        return (status ? true : false);
    }

    /**
     * Drops everything from the first "[" onward. For example, "Card error [E12]" becomes "Card
     * error ", while a message without "[" is shown whole.
     */
    private void setFailureDialog(ResultViewModle item)
    {
        String failureMsg = item.returnMessage;
        failureMsg = failureMsg.substring(0, failureMsg.indexOf("[") < 0 ? failureMsg.length()
                : failureMsg.indexOf("["));

        mApp.openOptionsDialog(getContext(), getContext().getString(R.string.prompting), failureMsg, null);
    }

    @Override
    public void onBringToFront() {
        super.onBringToFront();
        // Starts the handshake in the background when either shared value is missing; with false,
        // no loading indicator appears and errors show no dialog.
        if (TextUtils.isEmpty(OrderToPay.ms) || OrderToPay.iv == null) {
            getHelloService(false);
        }

    }

    private void getHelloService(final boolean needSetPwd)
    {
        // Kept final so the callback can feed the same bytes into the derivation that were sent to
        // the server.
        final String random = SecureRandomUtil.getRandomS1("", 28);
        AsyncShoppingHelloService service = new AsyncShoppingHelloService(
                PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo,
                "paybyulecard" + PostLifeApplication.MSGID,
                PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(),

                UleJni.wrapRealRandom(context, random.getBytes()),

                "2",

                PostLifeApplication.domainUser.userID,
                PostLifeApplication.domainUser.userToken);

        service.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void Success(httptaskresult result, HelloModel item)
            {
                // A null item only ends the loading indicator. A non-0000 code also ends it and,
                // for a tap that needed the handshake, shows the server message. Failure ends it
                // too.
                if (item == null) {
                    // With no reply model there is nothing to derive, so only the loading
                    // indicator is closed.
                    mApp.endLoading();
                }
                else if(item.returnCode.equals("0000"))
                {
                    try {
                        // The server's value comes from item.p1 and is combined with the local
                        // random bytes. The two prf calls differ only in their second argument and
                        // output length, 32 versus 16.
                        byte[] serviceRandom = UleJni.getRealRandom(context, item.p1);
                        byte[] ms = UleJni.prf(context, 0, random.getBytes(), serviceRandom, 32);
                        OrderToPay.iv = UleJni.prf(context, 1, random.getBytes(), serviceRandom, 16);
                        // Stored in OrderToPay's static fields, so any later submission, here or
                        // elsewhere, reuses them until they are cleared.
                        OrderToPay.ms = new String(ms);

                        if (needSetPwd) {
                            // Continues the tap that started the handshake; the loading indicator
                            // from Start stays up for the submission.
                            setstorePayPwdEncService();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If derivation throws, the shared fields may stay unset and the user has
                        // to tap again.
                        mApp.endLoading();
                    }
                }
                else
                {
                    mApp.endLoading();
                    // Only a tap-started handshake reports the server message; the silent prefetch
                    // fails quietly.
                    if (needSetPwd) {
                        setFailureDialog(item);
                    }
                }
            }

            @Override
            public void Start(httptaskresult result)
            {
                // The silent prefetch from onBringToFront shows no loading indicator.
                if (needSetPwd) {
                    mApp.startLoading(getContext());
                }
            }

            @Override
            public void Failure(httptaskresult result)
            {
                mApp.endLoading();
            }

        });
        try
        {
            service.getData();
        }
        catch (Exception e)
        {
        }
    }

    private void setstorePayPwdEncService() {


        // Without both handshake values the request cannot be built or signed, so the handshake
        // runs first and calls this method again once it succeeds.
        if (TextUtils.isEmpty(OrderToPay.ms) || OrderToPay.iv == null) {
            getHelloService(true);
            return;
        }
        // Kept final because the header listener signs the same user ID and password that go in
        // the body.
        final RStorePayPwd rStorePayPwd = new RStorePayPwd(PostLifeApplication.domainUser.userID, password_String, PostLifeApplication.dev.deviceInfo.getSessionID());
        AsyncShoppingStorePayPwdEncService service = new AsyncShoppingStorePayPwdEncService(
                PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo,
                "setulepaypassword" + PostLifeApplication.MSGID,
                PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                OrderToPay.ms,
                OrderToPay.iv,
                PostLifeApplication.domainUser.userToken,
                rStorePayPwd);
        service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener()
        {

            @Override
            public void setHeadParams(Configitem config)
            {
                // Keyed with OrderToPay.ms over labels and values joined in a fixed order. With
                // userToken "t", userID "u" and payPwd "p", the signed text is
                // "userTokentuserIDupayPwdp"; changing the order or labels changes the signature.
                config.headMap.put("X-Emp-Signature",
                        UleJni.doHMACSha1(context, OrderToPay.ms, "userToken" + PostLifeApplication.domainUser.userToken + "userID" +
                                rStorePayPwd.userID + "payPwd" + rStorePayPwd.payPwd));
            }
        });
        service.setStorePayPwdEncServiceLinstener(new AsyncShoppingStorePayPwdEncService.StorePayPwdEncServiceLinstener()
        {

            @Override
            public void Success(httptaskresult result, ResultViewModle item)
            {
                mApp.endLoading();

                // A null reply only closes the loading indicator; no message is shown.
                if (item != null)
                {

                    if (item.returnCode.equals("0000"))
                    {
                        Toast.makeText(context,
                                String.valueOf(item.returnMessage),
                                Toast.LENGTH_SHORT).show();
                        // Closes the keyboard popup before going back, so it is not left over the
                        // previous screen.
                        if (null != mKBPopWindow && mKBPopWindow.isShowing()) {
                            mKBPopWindow.dismiss();
                        }
                        container.back();
                    } else if (item.returnCode.equals("0537")) {
                        // 会话密钥失效，重新协商后再提交
                        OrderToPay.ms = "";
                        // Both shared values are cleared so the handshake runs again and this
                        // submission is retried with freshly derived values.
                        OrderToPay.iv = null;
                        getHelloService(true);
                    } else {
                        setFailureDialog(item);
                    }
                }
            }

            @Override
            public void Start(httptaskresult result)
            {
                mApp.startLoading(context);
            }

            @Override
            public void Failure(httptaskresult result)
            {
                mApp.endLoading();
            }

        });
        try
        {
            service.getData();

        }
        catch (Exception e) {
        }
    }

    @Override
    public int getLifeCycle() {
        return 1;
    }

    @Override
    public String getPageName() {
        return "PAYPWD";
    }

    @Override
    protected String getTitleString()
    {
        // Title text comes from a string resource, so it follows the device language.
        return getContext().getString(R.string.order_to_set_pay_pwd_p);
    }

    @Override
    protected boolean needTitle()
    {
        return true;
    }

}
