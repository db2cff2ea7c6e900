/*
 * Colors the status bar. On Lollipop and later it uses the window's own status-bar color. On
 * KitKat it adds a colored View, as tall as the status bar, to the activity's content view, and
 * getStatusBarHeight supplies that height from the system dimension resource.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarTint {

    /**
     * @param color 状态栏颜色，-1 时 5.0 以上不做修改，4.4 上使用默认颜色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor2(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // -1 leaves both bars untouched on Lollipop and later. The navigation bar is recolored
            // only together with the status bar.
            if (color != -1) {
                activity.getWindow().setStatusBarColor(color);
                activity.getWindow().setNavigationBarColor(Color.parseColor("#00ff0000"));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //生成一个状态栏大小的矩形
            View statusView = null;
            // Each call adds a new View to the content container; earlier ones are not removed.
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            if (color == -1)
                color = scrimColor;
            //创建一个和状态栏一样高的View，并且设置状态栏的颜色 添加到decorview中
            statusView = new View(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusView.setBackgroundColor(color);
            decorView.addView(statusView, params);

        }
    }

    /**
     * 默认的
     */
    private static final int scrimColor = Color.parseColor("#20000000");

    /**
     * 得到状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        // A resource id of 0 means the dimension was not found. The height then stays 0 and the
        // added view gets no height.
        final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }


}
