/*
 * Reports the vendor ROM by checking a MIUI system property first and then the Build.DISPLAY text,
 * and falls back to ROM_OTHER.
 */
package app.ui;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor system the phone runs, for the status bar text colour: 2 = MIUI, 3 = Flyme,
 * 1 = other Android.
 */
public class RomUtils {
    public static final int ROM_OTHER = 1;
    public static final int ROM_MIUI = 2;
    public static final int ROM_FLYME = 3;

    public static int getRomType() {
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return ROM_MIUI;
        }
        String display = Build.DISPLAY;
        // Flyme is matched case-insensitively anywhere in the display string.
        if (display != null && display.toLowerCase().contains("flyme")) {
            return ROM_FLYME;
        }
        return ROM_OTHER;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is hidden from apps, so it is reached by reflection; any failure
            // returns null, which isEmpty treats as an absent property.
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
