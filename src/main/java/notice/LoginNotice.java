package notice;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The notice shown when the device-binding form is not filled in completely.
 */
public class LoginNotice {

	public static void showNotice(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("请完整填写姓名、身份证号、手机号和验证码后再绑定。")
				.setPositiveButton("确定", null)
				.show();
	}
}
