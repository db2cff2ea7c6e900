// Stand-in for the QQ SDK's Tencent entry (not served by any registry): holds the app id and shares to QQ
// through the stand-in QQShare.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;

public class Tencent {
	private final Context context;
	private final QQToken token;

	private Tencent(String appId, Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.token = new QQToken(appId);
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public QQToken getQQToken() {
		return token;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		new QQShare(context, token).shareToQQ(activity, params, listener);
	}
}
