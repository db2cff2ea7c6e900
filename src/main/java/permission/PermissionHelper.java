/*
 * Checks whether one permission is granted to the app through ContextCompat.checkSelfPermission.
 * The three public methods are aliases that return the same value.
 */
package permission;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * 权限检查：返回 PackageManager.PERMISSION_GRANTED(0) 或 PERMISSION_DENIED(-1)
 */
public class PermissionHelper {

	/**
	 * The result is compared with PackageManager.PERMISSION_GRANTED, not treated as a boolean.
	 */
	public static int check(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission);
	}

	public static int checkSelfPermission(Context context, String permission) {
		return check(context, permission);
	}

	public static int checkPermission(Context context, String permission) {
		return check(context, permission);
	}
}
