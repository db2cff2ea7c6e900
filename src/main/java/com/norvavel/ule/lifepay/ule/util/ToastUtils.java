/*
 * Shows the given text as a short toast in the given context.
 */
package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void ShowToast_short(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

}
