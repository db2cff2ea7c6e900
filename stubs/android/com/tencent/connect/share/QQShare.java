// Stand-in for the QQ SDK's QQShare (not served by any registry): the keys of a QQ share and the share
// itself. With QQ (com.tencent.mobileqq) installed the share opens QQ with its mqqapi://share/to_fri link
// (fields Base64-encoded, as QQ reads them); the result of the share stays in QQ. Without QQ the listener gets
// onError.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Turns a share bundle into a QQ share link and opens QQ with it. The listener only ever hears of
 * failures here (bad arguments, QQ missing, QQ not opening) and never gets onComplete or onCancel,
 * unlike the QQ SDK, which reports the share's outcome to its listener.
 */
public class QQShare {
	public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

	static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private final QQToken token;

	public QQShare(android.content.Context context, QQToken token) {
		this.token = token;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		open(activity, "to_fri", token, params, listener);
	}

	static String b64(String s) {
		return s == null ? "" : Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
	}

	static void open(Activity activity, String target, QQToken token, Bundle params, IUiListener listener) {
		if (activity == null || params == null) {
			if (listener != null)
				listener.onError(new UiError(-6, "传入参数有误!", null));
			return;
		}
		try {
			activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			if (listener != null)
				listener.onError(new UiError(-6, "未安装手机QQ", null));
			return;
		}
		StringBuilder url = new StringBuilder("mqqapi://share/").append(target)
				.append("?src_type=app&version=1&file_type=news")
				.append("&share_id=").append(token == null ? "" : token.getAppId())
				.append("&req_type=").append(b64(String.valueOf(params.getInt("req_type", 1))))
				.append("&title=").append(b64(params.getString("title")))
				.append("&description=").append(b64(params.getString("summary")))
				.append("&url=").append(b64(params.getString("targetUrl")))
				.append("&app_name=").append(b64(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString()));
		String image = params.getString("imageUrl");
		if (image == null && params.getStringArrayList("imageUrl") != null && !params.getStringArrayList("imageUrl").isEmpty())
			image = params.getStringArrayList("imageUrl").get(0);
		if (image != null)
			url.append("&image_url=").append(b64(image));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
		intent.setPackage(QQ_PACKAGE);
		try {
			activity.startActivity(intent);
		} catch (RuntimeException e) {
			if (listener != null)
				listener.onError(new UiError(-6, "打开手机QQ失败", e.getMessage()));
		}
	}
}
