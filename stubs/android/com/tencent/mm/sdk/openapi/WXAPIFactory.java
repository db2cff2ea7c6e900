// Stand-in for the old WeChat SDK's WXAPIFactory (not served by any registry). The API it makes talks to the
// WeChat app (package com.tencent.mm) when it is installed: sendReq starts WeChat's entry screen with the
// request in the intent's extras (app id, transaction, scene, title, description, thumbnail, web page url);
// with WeChat missing, isWXAppInstalled is false and nothing is sent.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	private static final String WECHAT = "com.tencent.mm";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId);
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private String appId;
		private boolean registered;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String id) {
			if (id != null)
				appId = id;
			registered = isWXAppInstalled();
			return registered;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return isWXAppInstalled();
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null || !isWXAppInstalled())
				return false;
			Bundle b = new Bundle();
			req.toBundle(b);
			b.putInt("_wxapi_command_type", req.getType());
			b.putString("_mmessage_appPackage", context.getPackageName());
			b.putString("_mmessage_content", "weixin://sendreq?appid=" + appId);
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(WECHAT, WECHAT + ".plugin.base.stub.WXEntryActivity"));
			intent.putExtras(b);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				return true;
			} catch (RuntimeException e) {
				return false;
			}
		}
	}
}
