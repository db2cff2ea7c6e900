/*
 * Shows a password dialog and has the server check the password before unlocking the app. The
 * confirm button runs verifyPassword, which rejects empty input and builds a JSON body with the
 * session's app token and the encrypted password. It posts that to the checkpwd endpoint through
 * one AsyncServiceRequest owned by the fragment. On verify_result 1 the listener unlocks
 * BaseApplication, reports result -1 to the target fragment and dismisses the dialog; onStop
 * cancels the request.
 */
package app.auth;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import config.ApiConfig;
import app.net.AsyncServiceRequest;
import app.net.CryptoUtil;
import app.net.ResponseResult;

import com.meldabex.global.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordVerifyFragment extends DialogFragment implements View.OnClickListener {

    private EditText passwordInput;
    private AsyncServiceRequest apiClient = new AsyncServiceRequest(1);

    /**
     * Returns an empty string if building the JSON throws, and verifyPassword posts that value as
     * it is.
     */
    public String buildRequestBody(String password, String appToken) {
        JSONObject jSONObject = new JSONObject();
        String encrypt = CryptoUtil.encryptPassword(password);
        try {
            jSONObject.put("app_token", appToken);
            jSONObject.put("passwd", encrypt);
            return jSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e2) {
            e2.printStackTrace();
            return "";
        }
    }

    public void verifyPassword() {
        BaseApplication instance = BaseApplication.getInstance();
        // While a request is in flight, another tap only shows a short toast and starts nothing.
        if (this.apiClient.isRunning()) {
            Toast.makeText(getActivity(), 2131755198, Toast.LENGTH_SHORT).show();
        } else if (validateInput(this.passwordInput.getText().toString())) {
            String body = buildRequestBody(this.passwordInput.getText().toString(), instance.getLoginUser().appToken);
            String url = ApiConfig.baseUrl + "checkpwd";
            this.apiClient.setup(getActivity(), new AsyncServiceRequest.ResultListener() {
                public void onResult(int requestCode, int status, ResponseResult result, String responseBody) {
                    // A non-zero status ends here without any dialog; only status 0 is inspected
                    // further.
                    if (status != 0) {
                        return;
                    }
                    // A non-zero result code shows the server's own message instead of reading
                    // verify_result.
                    if (result.code != 0) {
                        PasswordVerifyFragment.this.showDialog(null, result.message);
                        return;
                    }
                    try {
                        // Anything but verify_result 1 counts as a wrong password, a missing field
                        // included. A body that is not valid JSON falls to the catch and its
                        // generic failure dialog.
                        if (new JSONObject(responseBody).optInt("verify_result", 0) != 1) {
                            PasswordVerifyFragment.this.showDialog(null, "您的密码输入错误，请重新输入！");
                            return;
                        }
                        BaseApplication.getInstance().unlock();
                        if (PasswordVerifyFragment.this.getTargetFragment() != null) {
                            // -1 is Activity.RESULT_OK, so the target fragment learns the check
                            // passed. With no target, only the unlock and dismiss happen.
                            PasswordVerifyFragment.this.getTargetFragment().onActivityResult(PasswordVerifyFragment.this.getTargetRequestCode(), -1, new Intent());
                        }
                        PasswordVerifyFragment.this.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        PasswordVerifyFragment.this.showDialog(null, "身份认证失败，请与系统管理员联系！");
                    }
                }
            }, true);
            this.apiClient.postEncrypted(url, body, 0, "正在验证身份...");
        }
    }

    public void showDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton("确定", null);
        builder.show();
    }

    public boolean validateInput(String password) {
        // Only the exact empty string is rejected; a password made of spaces still goes to the
        // server.
        if ("".equals(password)) {
            Toast.makeText(getActivity(), 2131755187, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296700: // cancel button
                dismiss();
                return;
            case 2131296720: // confirm button
                verifyPassword();
                return;
            default:
                return;
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131492990, viewGroup, false);
        inflate.findViewById(2131296720).setOnClickListener(this);
        inflate.findViewById(2131296700).setOnClickListener(this);
        this.passwordInput = (EditText) inflate.findViewById(2131296710);
        this.passwordInput.clearFocus();
        return inflate;
    }

    public void onStart() {
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // -1 is MATCH_PARENT, stretching the dialog to the window's full width.
        attributes.width = -1;
        getDialog().getWindow().setAttributes(attributes);
        super.onStart();
    }

    public void onStop() {
        super.onStop();
        // Cancels any pending checkpwd call through the same client whose isRunning state guards
        // new taps.
        this.apiClient.cancel();
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }
}
