// Stand-in for the QQ SDK's QzoneShare (not served by any registry): a share to Qzone through QQ
// (mqqapi://share/to_qzone), with the same behaviour as the stand-in QQShare.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QzoneShare {
	public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
	public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
	public static final String SHARE_TO_QZONE_KEY_TITLE = "title";
	public static final String SHARE_TO_QZONE_KEY_SUMMARY = "summary";
	public static final String SHARE_TO_QZONE_KEY_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QZONE_KEY_IMAGE_URL = "imageUrl";

	private final QQToken token;

	public QzoneShare(Context context, QQToken token) {
		this.token = token;
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		QQShare.open(activity, "to_qzone", token, params, listener);
	}
}
