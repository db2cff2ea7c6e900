/*
 * Runs the personal settings screen: logout, unbinding, a password page, cache clearing, update
 * checks, app version display and two tappable agreement links. Logout and unbind both ask for
 * confirmation in a dialog, then post a JSON body through the one shared request client, which
 * starts only when no other request is running. On a zero result code they reset the signed-in
 * user, open the login screen and finish this activity. Cache clearing runs on a worker thread and
 * reports back through the handler, which also receives the update checker's results under its own
 * message code.
 */
package com.meldabex.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldabex.cphr.R;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.alvilix.common.BaseWebViewActivity;
import com.alvilix.common.CacheUtils;

import config.ApiConfig;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import app.update.UpdateChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Single request client shared by logout and unbind; its isRunning check lets only one of them
     * be in flight, and onStop cancels it.
     */
    private AsyncServiceRequest client = new AsyncServiceRequest(1);
    /**
     * Must be given the handler in onCreate before the update button can report results back to
     * this screen.
     */
    private UpdateChecker updater = new UpdateChecker();

    private boolean isBusy = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_button:
                // Logout runs only from the dialog's positive button; the negative button has no
                // listener, so it just closes the dialog.
                new AlertDialog.Builder(PersonSettingsActivity.this)
                        .setTitle("")
                        .setMessage("确定要退登录？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                logout();
                            }
                        }).show();
                break;
            case R.id.unbind_button:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("请确认是否要解除绑定！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unbind("");
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                // Not cancelable, so the user has to pick confirm or cancel; tapping outside or
                // pressing back does nothing.
                alertDialog.setCancelable(false);
                alertDialog.show();
                break;
            case R.id.password_button:
                // The password page address comes from the application's extra info under
                // "url_fix_password", with a built-in default when that key is absent.
                String url = BaseApplication.getInstance().extraInfo.optString("url_fix_password", "http://10.30.2.187:85/modphone/passwd_edit.html");
                if(url == null) {
                    break;
                }

                // Opens the shared web view screen, passing the title, the page URL and a referer
                // in the extras.
                Intent passwordIntent = new Intent(PersonSettingsActivity.this, BaseWebViewActivity.class);
                Bundle passwordBundle = new Bundle();
                passwordBundle.putString("title", "修改密码");
                passwordBundle.putString("url", url);
                passwordBundle.putString("referer","https://app.example");
                passwordIntent.putExtras(passwordBundle);
                startActivity(passwordIntent);
                break;
            case R.id.clear_cache:
                new AlertDialog.Builder(PersonSettingsActivity.this)
                        .setTitle("清除缓存")
                        .setMessage("次操作会清理之前所有的缓存信息，是否确定？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The clearing runs on a new thread so the file and database
                                // deletion does not block the UI thread; the result comes back as
                                // message 1025.
                                new Thread(new ClearCacheTask()).start();
                            }
                        }).show();
                break;
            case R.id.check_update:
                updater.checkUpdate();
                break;

        }
    }

    /**
     * Clears the app caches and both web view databases, then sends the completion message only
     * when the measured cache size afterward starts with "0". Any exception ends the task
     * silently, with no toast.
     */
    class ClearCacheTask implements Runnable{

        @Override
        public void run() {
            try{
                CacheUtils.clearAllCache(PersonSettingsActivity.this);
                deleteDatabase("webview.db");
                deleteDatabase("webviewCache.db");

                // Waits one second before measuring, so the size read comes after the deletions
                // above.
                Thread.sleep(1000);

                String size = CacheUtils.getTotalCacheSize(PersonSettingsActivity.this);
                if( size.startsWith("0")){//是否为0开头
                    handler.sendEmptyMessage(1025);
                }
            }catch (Exception e) {

            }
        }

    }

    /**
     * Message codes: 1024 is passed to the update checker in onCreate as its result code, whose
     * arg1 0 is the "already latest" signal (a failure or a chosen update sends another value),
     * 1025 is sent by ClearCacheTask. Both codes must stay in step with those senders.
     */
    Handler handler = new Handler(){
        // Runs on the thread that created the handler, which lets the toasts be shown straight
        // from here.
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            switch (what) {
                case 1024:
                    if (message.arg1 == 0)
                        Toast.makeText(PersonSettingsActivity.this,"您已经是最新版本！", Toast.LENGTH_SHORT).show();
                    break;
                case 1025:
                    Toast.makeText(PersonSettingsActivity.this,"清理完成", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_settings);

        findViewById(R.id.unbind_button).setOnClickListener(this);
        findViewById(R.id.exit_button).setOnClickListener(this);
        findViewById(R.id.password_button).setOnClickListener(this);
        findViewById(R.id.clear_cache).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);

        ((ImageView) findViewById(R.id.app_icon)).setImageResource(R.mipmap.ic_launcher);
        ((TextView) findViewById(R.id.app_name)).setText("示例应用");

        // Fallback version text, shown when the package lookup below fails.
        String version = "2.16";
        try {
            // Reads the version name from the installed package; on NameNotFoundException the
            // fallback stays.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.meldabex.cphr", 0);
            version = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {

        }
        ((TextView) findViewById(R.id.app_version)).setText(String.format("版本：%s", version));

        ((BaseApplication) getApplication()).setupActionBar(this, "个人设置");

        // The handler and code 1024 tie the checker's results to the 1024 case in handleMessage;
        // the false flag is passed on to the checker unchanged.
        updater.init(this, handler, 1024, false);

        // Character offsets: the four characters of the first phrase are 0–3, then a space, the
        // bar and a space at 4–6, and the second phrase is 7–10. So span [7, 11) covers the second
        // phrase and span [0, 4) the first.
        final SpannableStringBuilder sp = new SpannableStringBuilder("服务协议 | 隐私政策");
        // Tapping the second phrase opens the privacy policy page in the web view.
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PersonSettingsActivity.this, BaseWebViewActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私政策");
                bundle.putString("url", "https://docs.example/html/privacy.html");
                bundle.putString("referer","https://app.example");

                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the first phrase opens the user agreement page, with its own title and URL.
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PersonSettingsActivity.this, BaseWebViewActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                bundle.putString("url", "https://docs.example/html/users.html");
                bundle.putString("referer","https://app.example");

                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView protocolText = (TextView) findViewById(R.id.protocol);
        protocolText.setText(sp);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onStop() {
        // Cancels any logout or unbind request still pending when the screen is no longer visible,
        // before the base class stops.
        client.cancel();
        super.onStop();
    }

    /**
     * Builds the logout request JSON from the device id, a fixed app id of 1, and the logged-in
     * user's id number and token. If any step throws, it prints the trace and returns an empty
     * string, which is then posted as the body.
     */
    public String buildLogoutBody() {

        final JSONObject json = new JSONObject();
        final BaseApplication application = BaseApplication.getInstance();

        try {
            json.put("imei", application.getDeviceUuid());
            json.put("appid", 1);
            json.put("stuid", application.getLoginUser().idnum);
            json.put("token", application.getLoginUser().appToken);

            return json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Builds the same four fields as the logout body and returns "" on any exception.
     */
    public String buildUnbindBody(String psncode) {

        final JSONObject json = new JSONObject();
        final BaseApplication application = BaseApplication.getInstance();

        try {
            json.put("imei", application.getDeviceUuid());
            json.put("appid", 1);
            json.put("stuid", application.getLoginUser().idnum);
            json.put("token", application.getLoginUser().appToken);

            return json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Posts the logout body to the "logout" path under the configured base URL. It returns at once
     * if the shared client is already running a request.
     */
    public void logout() {

        if (client.isRunning()) {
            return;
        }

        final String body = buildLogoutBody();

        String subURL = "logout";
        String url = ApiConfig.baseUrl + subURL;
        // The same timeouts are set here and in unbind, since both use the one client.
        client.setTimeouts(30000, 100000, 0);
        client.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int requestId, int response, ResponseResult data, String message) {
                //reset cache data, logout
                if(data.code == 0) {
                    // On success the stored user is reset and the login screen opened with false;
                    // unbind passes true instead. The activity is then finished so it does not
                    // stay on the back stack.
                    BaseApplication application = (BaseApplication) BaseApplication.getInstance();
                    application.resetUser();
                    application.openLogin(PersonSettingsActivity.this, false);
                    finish();
                }
            }
        }, true);
        client.post(url, body, 0);
    }

    /**
     * Works like logout, but posts to "unbind", and its listener also checks that the result data
     * is not null before reading the code.
     */
    public void unbind(String psncode) {

        if (client.isRunning()) {
            return;
        }

        final String body = buildUnbindBody(psncode);

        String subURL = "unbind";
        String url = ApiConfig.baseUrl + subURL;
        client.setTimeouts(30000, 100000, 0);
        client.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int requestId, int response, ResponseResult data, String message) {
                //reset cache data, unbind
                if(data != null && data.code == 0) {
                    BaseApplication application = (BaseApplication) BaseApplication.getInstance();
                    application.resetUser();
                    application.openLogin(PersonSettingsActivity.this, true);
                    finish();
                }
            }
        }, true);
        client.post(url, body, 0);
    }
}
