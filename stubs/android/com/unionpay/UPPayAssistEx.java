// Stand-in for UnionPay's UPPayAssistEx (not served by any registry): starts the payment screen (the stand-in
// PayActivity) for an order number (tn) with startActivityForResult(request 10); the screen answers with the
// extra "pay_result" = "success" / "fail" / "cancel", as the UnionPay plugin does.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;
	static final int REQUEST_CODE = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderInfo, String mode) {
		if (activity == null || payActivity == null)
			return PLUGIN_NOT_FOUND;
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", orderInfo);
		intent.putExtra("mode", mode);
		intent.putExtra("spId", spId);
		intent.putExtra("sysProvider", sysProvider);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return PLUGIN_VALID;
	}
}
