/*
 * Decides whether the training-centre entry applies, and opens the training-centre page in the
 * shared web view activity with its title and referer.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvilix.common.BaseWebViewActivity;

import config.ApiConfig;

/**
 * 工作页“学校”按钮：打开集中培训页面。
 * 工作页的菜单已含集中培训（未列在 hiddenWorkItems 中）时视为已支持，按钮随之隐藏。
 */
public class AppHelper {

	public static boolean isSupported(Context context) {
		// The answer depends only on ApiConfig.hiddenWorkItems, not on the context.
		return ApiConfig.hiddenWorkItems.indexOf("work_jzpx") < 0;
	}

	public static void openPage(Activity activity) {
		Intent intent = new Intent(activity, BaseWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", ApiConfig.trainingCenterUrl);
		bundle.putString("title", "集中培训");
		bundle.putString("referer", "https://app.workhours.example");
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
