/*
 * Returns a color resource's value through ContextCompat.getColor.
 */
package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * 资源兼容读取
 */
public class PermissionHelper {

	public static int getColor(Context context, int id) {
		return ContextCompat.getColor(context, id);
	}
}
