/*
 * Drives the splash screen. After a short fade-in it may show a consent dialog, then initialises
 * the SDK and starts splashHelper's update check, which was registered with handler under message
 * code 1024. An arg1 of 0 starts auto-login, which posts the stored token, retries once against a
 * backup server on failure, and ends either in MainActivity or on the login screen. The navigating
 * flag keeps splash taps from re-entering goToMain while this runs, and the State preferences keep
 * the version code and a location permission flag across launches.
 */
package com.meldabex.cphr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.meldabex.global.BaseApplication;
import com.alvilix.common.BaseWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import app.auth.LoginSession;
import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import app.update.UpdateChecker;

import config.ApiConfig;
import config.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.StatusBarUtils;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Reused for every auto-login attempt, including the retry against the backup server;
     * autoLogin reconfigures it with setTimeouts and setup before each post.
     */
    private AsyncServiceRequest loginRequester = new AsyncServiceRequest(1);

    /**
     * Gate for the splash tap. It is true from onCreate until handler receives a 1024 message with
     * a nonzero arg1, so taps during the fade, the dialog and the update check do nothing.
     */
    private boolean navigating = false;

    /**
     * Overwritten in startSplashAnimation with the result of isVersionChanged, and cleared once
     * the dialog has been shown in this activity.
     */
    private boolean showPrivacy = true;

    private View rootView;

    private List<View> pageViews = new ArrayList();

    private AlphaAnimation fadeInAnimation;

    private UpdateChecker splashHelper = new UpdateChecker();

    /**
     * Pages come straight from pageViews. instantiateItem attaches the view at a position and
     * returns that view as its key, which is why isViewFromObject can compare by identity and
     * destroyItem removes the same list entry.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(WelcomeActivity.this.pageViews.get(position));
        }

        @Override
        public int getCount() {
            return WelcomeActivity.this.pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(WelcomeActivity.this.pageViews.get(position));
            return WelcomeActivity.this.pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * Runs when the splash fade ends. With showPrivacy false it skips the dialog and calls
     * goToMain; otherwise agreeing continues to goToMain and declining finishes the activity.
     */
    private void showPrivacyDialog() {
        if (!showPrivacy) {
            goToMain();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(2131493147, null);
        builder.setView(v).setPositiveButton("同意", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                WelcomeActivity.this.goToMain();
            }
        }).setNegativeButton("暂不使用", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                WelcomeActivity.this.finish();
            }
        });
        // The single %s is filled with a fixed app name, so both bracketed titles searched for
        // below are always present in priv.
        String priv = String.format("使用前需同意%s《服务协议》和《隐私政策》，信息仅用于提供服务或改善服务体验，我们将保护您的信息安全。", new Object[] { "智慧办公" });
        SpannableStringBuilder spStr = new SpannableStringBuilder(priv);
        ClickableSpan clickSpan = new ClickableSpan() {
            public void onClick(View widget) {
                Intent intent = new Intent(WelcomeActivity.this, BaseWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私政策");
                bundle.putString("url", "https://portal.example/html/app/privacy.html");
                bundle.putString("referer", "https://app.example");
                intent.putExtras(bundle);
                WelcomeActivity.this.startActivity(intent);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // Each bracketed title, brackets included, is six characters long, so the span from i to i
        // + 6 covers exactly the clickable title. For example, a title starting at index 20
        // becomes a link over indices 20 through 25.
        int i = priv.indexOf("《隐私政策》");
        spStr.setSpan(clickSpan, i, i + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The variable is reused for the agreement link; the first span keeps its own listener, so
        // this reassignment does not affect it.
        clickSpan = new ClickableSpan() {
            public void onClick(View widget) {
                Intent intent = new Intent(WelcomeActivity.this, BaseWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                bundle.putString("url", "https://portal.example/html/app/users.html");
                bundle.putString("referer", "https://app.example");
                intent.putExtras(bundle);
                WelcomeActivity.this.startActivity(intent);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        i = priv.indexOf("《服务协议》");
        spStr.setSpan(clickSpan, i, i + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView)v.findViewById(2131297290);
        textView.setText(spStr);
        // LinkMovementMethod makes the ClickableSpans respond to touches; without it the links
        // would render but taps would do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        builder.create();
        // Not cancelable, so back or an outside tap cannot dismiss the dialog; the user must pick
        // one of the two buttons.
        builder.setCancelable(false);
        builder.show();
        // Cleared so any later call in this activity goes straight to goToMain.
        this.showPrivacy = false;
    }

    /**
     * Stores the flag as 1 or 0 under PERMISSION in the State preferences. commit writes
     * synchronously before returning.
     */
    private void savePermissionState(boolean state) {
        int i;
        SharedPreferences sp = getSharedPreferences("State", MODE_PRIVATE);
        if (state) {
            i = 1;
        } else {
            i = 0;
        }
        sp.edit().putInt("PERMISSION", i).commit();
    }

    /**
     * Called when auto-login starts. After this, isVersionChanged is false on later launches, so
     * the consent dialog stays hidden until the version code changes.
     */
    private void saveVersion() {
        SharedPreferences sp = getSharedPreferences("State", MODE_PRIVATE);
        int oldCode = sp.getInt("VERSION", 0);
        int currCode = getVersionCode();
        if (currCode != oldCode)
            sp.edit().putInt("VERSION", currCode).commit();
    }

    /**
     * The stored value defaults to 0 when nothing has been saved. A first install with a version
     * code of, say, 5 therefore counts as changed and shows the consent dialog.
     */
    private boolean isVersionChanged() {
        int oldCode = getSharedPreferences("State", MODE_PRIVATE).getInt("VERSION", 0);
        int currCode = getVersionCode();
        return (currCode != oldCode);
    }

    /**
     * Every path that reaches here starts after onCreate has run startSplashAnimation, so
     * splashHelper has already been initialised with handler and code 1024.
     */
    private void goToMain() {
        BaseApplication.getInstance().initSdk();
        this.splashHelper.checkUpdate();
    }

    /**
     * Returns 0 if the package lookup fails. That is the same value used as the stored default, so
     * a failed lookup with nothing stored reads as unchanged.
     */
    private int getVersionCode() {
        int n = 0;
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo("com.meldabex.cphr", 0);
            n = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return n;
    }

    /**
     * Handles code 1024, the one given to splashHelper.init. An arg1 of 0 starts auto-login with
     * the backup retry allowed; any other arg1 clears navigating, so a tap on the splash can then
     * call goToMain.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1024) {
                if (msg.arg1 == 0) {
                    autoLogin(true);
                } else {
                    navigating = false;
                }
            }
        }
    };

    /**
     * Must run after rootView is inflated. It fades rootView from half to full opacity over 200 ms
     * and, when the fade ends, hands off to showPrivacyDialog.
     */
    private void startSplashAnimation() {
        this.splashHelper.init(this, this.handler, 1024, true);
        this.showPrivacy = isVersionChanged();
        this.fadeInAnimation = new AlphaAnimation(0.5f, 1f);
        this.fadeInAnimation.setDuration(200);
        this.rootView.startAnimation(this.fadeInAnimation);
        this.fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {


            public void onAnimationEnd(Animation animation) {
                showPrivacyDialog();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Both the item and cphr objects are required: getJSONObject throws when either is missing,
     * which ends in false, as does a null from either fromJson. On success it does these steps in
     * order: marks the session logged in and stores it, caches the user info, passes tips and
     * tips_style (defaulting to empty and 0) to setLastRequest, and starts the notify service.
     */
    public boolean saveLoginData(String json) {
        try {
            JSONObject jObj = new JSONObject(json);
            JSONObject jLogin = jObj.getJSONObject("item");
            JSONObject jCphr = jObj.getJSONObject("cphr");
            LoginSession session = LoginSession.fromJson(jLogin);
            UserInfo cphr = UserInfo.fromJson(jCphr);
            if (session == null || cphr == null)
                return false;
            String message = jObj.optString("tips", "");
            int style = jObj.optInt("tips_style", 0);
            session.setLoggedIn(true);
            BaseApplication app = BaseApplication.getInstance();
            app.replaceUser(session);
            app.setSessionCache(cphr);
            app.setLastRequest(message, style);
            app.startNotifyService();
            return true;
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Request code 1024 always opens the login screen and closes this activity, whatever
     * resultCode is.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1024) {
            BaseApplication.getInstance().openLogin(this, true);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBar(this, true, 2131099925);
        this.rootView = View.inflate(this, 2131493141, null);
        ((ImageView)this.rootView.findViewById(2131297325)).setImageResource(2131231613);
        ((FrameLayout)this.rootView.findViewById(2131297326)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!navigating) {
                    navigating = true;
                    goToMain();
                }
            }
        });
        // On versions before Lollipop, a CookieSyncManager instance is created before
        // CookieManager is used. On every version, all cookies are cleared each time this activity
        // is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().startSync();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
        setContentView(this.rootView);
        // Set before the animation starts so the splash tap is ignored until handler clears it.
        this.navigating = true;
        startSplashAnimation();
    }

    /**
     * Only request code 16 is handled here. The loop stops at the first fine-location entry that
     * was not granted, saves the flag as 0 and shows a notice whose only button leads to goToMain.
     * If there is no such entry, goToMain runs directly; for example, with location granted and
     * camera denied, the loop passes both entries and proceeds.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 16) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            int index = 0;
            while (true) {
                if (index < permissions.length) {
                    if (permissions[index].equals("android.permission.ACCESS_FINE_LOCATION") && grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        savePermissionState(false);
                        builder.setTitle("提示");
                        builder.setMessage("未开启定位权限，进入APP将无法使用工时管理相关功能！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                WelcomeActivity.this.goToMain();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                        break;
                    }
                    index++;
                    continue;
                }
                goToMain();
                break;
            }
        }
    }

    /**
     * Writes stuId, token and reserved2 under stuid, app_token and imei. The other keys get fixed
     * values or the device's release, brand and model from Build. Returns an empty string if
     * building the JSON throws.
     */
    public String buildLoginJson(String stuId, String token, String reserved1, String reserved2, int lat, String reserved3, int reserved4) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("app_token", token);
            jObj.put("stuid", stuId);
            jObj.put("imei", reserved2);
            jObj.put("style", 1);
            jObj.put("appid", 1);
            jObj.put("appver", "2.45.2068");
            jObj.put("devicetype", 1);
            jObj.put("devicever", Build.VERSION.RELEASE);
            jObj.put("devicemf", Build.BRAND);
            jObj.put("devicename", Build.MODEL);
            jObj.put("devicemisc", "");
            return jObj.toString();
        } catch (JSONException jex) {
            jex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * First saves the version, then opens the login screen if no app token is stored; otherwise it
     * posts the token to baseUrl plus autologin. checkDirect is true only on the first attempt,
     * when a nonzero response code switches the shared ApiConfig.baseUrl to the backup server and
     * calls this method again with false. A second failure, or a zero code whose body
     * saveLoginData rejects, resets baseUrl to the default and opens the login screen.
     */
    public void autoLogin(boolean checkDirect) {
        saveVersion();
        BaseApplication app = BaseApplication.getInstance();
        app.updateLoginError(false);
        LoginSession session = app.getLoginUser();
        if (session.appToken.isEmpty()) {
            app.openLogin(this, true);
        } else {
            // The device UUID is passed as reserved2, which buildLoginJson writes under imei.
            String loginData = buildLoginJson(session.stuid, session.appToken, DisplayUtil.encode(Build.MODEL), app.getDeviceUuid(), 0, Build.VERSION.SDK, app.getPhoneType());
            // The URL is read from baseUrl at this point, which is why the retry reaches the
            // backup server: baseUrl is changed just before the recursive call.
            String url = ApiConfig.baseUrl + "autologin";
            this.loginRequester.setTimeouts(30, 30, 0);
            this.loginRequester.setup(this, new AsyncServiceRequest.ResultListener() {
                public void onResult(int requestCode, int status, ResponseResult response, String rawResponse) {
                    BaseApplication app = BaseApplication.getInstance();
                    if (response.code == 0) {
                        if (saveLoginData(rawResponse)) {
                            // When getLastUrl returns non-empty text and getLastCode is 0, that
                            // text is shown first. Skipping goes to MainActivity and finishes;
                            // password login opens the login screen without finishing this
                            // activity.
                            if (!app.getLastUrl().isEmpty() && app.getLastCode() == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage(app.getLastUrl());
                                builder.setNegativeButton("跳过", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                        WelcomeActivity.this.startActivity(intent);
                                        WelcomeActivity.this.setResult(RESULT_OK, new Intent());
                                        WelcomeActivity.this.finish();
                                    }
                                });
                                builder.setPositiveButton("密码登录", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        BaseApplication app = BaseApplication.getInstance();
                                        app.openLogin(WelcomeActivity.this, true);
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.setCancelable(false);
                                dialog.show();
                            } else {
                                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                WelcomeActivity.this.startActivity(intent);
                                WelcomeActivity.this.setResult(RESULT_OK, new Intent());
                                WelcomeActivity.this.finish();
                            }
                            // This return limits the code below, which resets baseUrl and opens
                            // login, to failure cases. After a successful retry, baseUrl stays on
                            // the backup server.
                            return;
                        }
                    } else {
                        app.postDeviceRequest("autologin", ApiConfig.deviceRequestUrl);
                        // On the first failure, retry once against the backup server
                        if (checkDirect) {
                            ApiConfig.baseUrl = ApiConfig.backupUrl;
                            WelcomeActivity.this.autoLogin(false);
                            return;
                        }
                    }
                    ApiConfig.baseUrl = ApiConfig.defaultUrl;
                    app.openLogin(WelcomeActivity.this, true);
                }
            }, false);
            this.loginRequester.postEncrypted(url, loginData, 0, "正在验证身份...");
        }
    }
}
