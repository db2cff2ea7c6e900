package com.norvavel.ule.sharesdk;

import android.content.Context;

/**
 * Finds the share panel's resources by type and name in the app that carries it (0 when absent).
 */
public class ShareSdkResource {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
