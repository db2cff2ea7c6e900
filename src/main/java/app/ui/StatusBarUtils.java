/*
 * Helpers for the status bar color and for dark status-bar icons. setLightStatusBar is the entry
 * point. It sets the color through setStatusBarColor3, which takes a color resource id on Lollipop
 * and later or adds a View as tall as the status bar on KitKat. On Android 6 and later it then
 * requests dark icons through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. The two vendor helpers flip a
 * dark-icon flag by reflecting on vendor-only fields or methods, and return false when those are
 * absent.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 这个方案 使用流程是 先 设置 颜色  然后根据颜色 实现文字图标的显示
 */
public class StatusBarUtils {
    /**
     * 默认的Decorview 需要设置的颜色
     */
    private static final int scrimColor = Color.parseColor("#20000000");

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Uses the same lookup as StatusBarTint and returns 0 when the dimension is not found.
        int statusHeight = 0;
        final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * 设置Meizu系统下的状态栏文字颜色
     *
     * @param activity 当前页面
     * @param dark     是否将文字变成 黑色
     * @return Meizu系统下设置状态栏文字颜色是否成功
     */
    public static boolean setMeizuDarkIcon(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields exist only on some vendor builds. Elsewhere getDeclaredField throws,
                // the exception is swallowed and false is returned.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so it is read with a null instance; the flags field
                // belongs to each LayoutParams.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Only that bit is set or cleared and other bits are kept. For example, a value of
                // 0b0100 with a bit of 0b0001 gives 0b0101 when dark, and stays 0b0100 when not
                // dark.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // setAttributes pushes the modified params back to the window so the flag takes
                // effect.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置MIUI系统下的状态栏文字颜色*
     *
     * @param activity 当前页面
     * @param dark     是否将文字变成 黑色
     * @return MIUI系统下设置状态栏文字颜色是否成功
     */
    public static boolean setMiuiDarkIcon(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class
                        .forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // For a static field, getInt ignores the object passed in.
                darkModeFlag = field.getInt(layoutParams);
                // Looked up on the runtime window class. A missing class, field or method makes
                // the method return false before the standard API is tried.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                return false;
            }
            // Success depends on the vendor call alone; the standard call below runs only after
            // that call succeeds.
            result = true;
            //同时使用系统API设置，失败不影响结果
            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (dark) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every system UI visibility
                        // flag, not just the light-status-bar bit.
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }


    /**
     * Android 5.0 以上将 statusColor 作为颜色资源设置状态栏颜色；
     * Android 4.4 上在内容顶部添加一个状态栏高度的 View，-1 时使用默认颜色
     */
    public static void setStatusBarColor3(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Here statusColor must be a color resource id, while the KitKat branch uses it as a
            // raw ARGB color.
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(statusColor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //生成一个状态栏大小的矩形
            View statusView = null;
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            // -1 selects the class default color for the added View.
            if (statusColor == -1)
                statusColor = scrimColor;
            //创建一个和状态栏一样高的View，并且设置状态栏的颜色 添加到decorview中
            statusView = new View(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusView.setBackgroundColor(statusColor);
            decorView.addView(statusView, params);

        }
    }

    /**
     * @param on 手机状态栏字体是否为黑色
     */
    public static void setLightStatusBar(final Activity activity, final boolean on, final int statusBarColor) {
        // Below Android 6 nothing happens, not even the color change.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;//目前只实现android6以上的该方式
        if(!on){
            // With on false, only the color is set; the icon flags already on the window are left
            // alone.
            setStatusBarColor3(activity,statusBarColor);
        } else {
            //设置状态栏颜色并使用黑色文字
           setStatusBarColor3(activity,statusBarColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final Window window = activity.getWindow();
                // The window draws its own bar background only with
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared, which the
                // light-icon flag relies on.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Replaces all system UI visibility flags with the light-status-bar flag alone.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //2 对应 MIUI，3 对应 Flyme
                int rom = RomUtils.getRomType();
                // The vendor helper is chosen from RomUtils.getRomType; its boolean result is not
                // used here.
                if (rom == 2) {
                    setMiuiDarkIcon(activity, on);
                } else if (rom == 3) {
                    setMeizuDarkIcon(activity, on);
                }
            }
        }
    }
}
