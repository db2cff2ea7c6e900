/*
 * Picks the push backend for the device and holds package-wide switches. getInstance returns the
 * HMS-based manager when isBrandHuawei accepts the device, and the Xiaomi-named manager for every
 * other device; the other brand checks only compare Build fields. The debug switch writes through
 * to LogUtil, and getDefaultTopic reads a topic from manifest meta-data.
 */
package com.veltalio.mobile.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

import app.support.LogUtil;

public class MessageMananger {
    private static Boolean pfpjChannle = false;

    public static boolean isDebug() {
        return LogUtil.debugEnabled;
    }

    public static void setDebugMode(boolean debug) {
        LogUtil.debugEnabled = debug;
    }

    public static boolean isPFPJChannel() {
        return pfpjChannle;
    }

    public static void setPFPJChannel(boolean pfpjChannle) {
        MessageMananger.pfpjChannle = pfpjChannle;
    }


    public static IMessageManager getInstance() {
        // Every device that isBrandHuawei rejects, including those matched by the other brand
        // checks below, gets the Xiaomi-named manager.
        if (isBrandHuawei()) {
            return HuaweiMessageMananger.getInstance();
        } else {
            return XiaomiMessageMananger.getInstance();
        }
    }

    public static boolean isBrandXiaoMi() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND) || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isBrandMeizu() {
        return "meizu".equalsIgnoreCase(Build.BRAND) ||
                "meizu".equalsIgnoreCase(Build.MANUFACTURER) ||
                "22c4185e".equalsIgnoreCase(Build.BRAND) ;
    }

    public static boolean isBrandHuawei() {
        // Honor devices are accepted without the EMUI version check that Huawei devices go
        // through.
        if ("honor".equalsIgnoreCase(Build.BRAND) || "honor".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            boolean isHuawei = "huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
            if (isHuawei) {
                try {
                    Class<?> clazz = Class.forName("android.os.SystemProperties");
                    Method method = clazz.getDeclaredMethod("get", String.class);
                    // Reads the system property through reflection on SystemProperties. Any
                    // failure lands in the catch, and then the brand match alone decides the
                    // result.
                    String version = (String) method.invoke(clazz, "ro.build.version.emui");
                    // A version string without an underscore is judged by its first decimal digit,
                    // so "9.1" gives 9 and returns true. If the string holds no digit, v stays 10
                    // and the result is true.
                    if (!version.contains("_")) {
                        // Use the first digit of the version string as the major version
                        char[] ver = version.toCharArray();
                        int v = 10;
                        for (int i = 0; i < ver.length; i++) {
                            try {
                                v = Integer.parseInt(ver[i] + "");
                                break;
                            } catch (Exception e) {
                                continue;
                            }
                        }
                        if (v >= 5) {
                            return true;
                        } else {
                            return false;
                        }
                    }

                    // In the underscore form, the part after the first underscore is cut at its
                    // first dot, so "X_8.0.0" gives "8" and true, and "X_4.1" gives "4" and false.
                    // A part with no dot makes substring throw, and the catch decides the result.
                    String emuiVer = version.split("_")[1];
                    emuiVer = emuiVer.substring(0, emuiVer.indexOf("."));
                    if (Integer.valueOf(emuiVer) >= 5) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    LogUtil.debugError(e.getMessage());
                    e.printStackTrace();
                }
            }
            // Reached after an exception, where a Huawei brand match counts as true; a device that
            // is not a Huawei brand returns false here.
            return isHuawei;
        }
    }



    public static boolean isBrandVivo() {
        return "vivo".equalsIgnoreCase(Build.BRAND) || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isBrandOppo() {
        return "oneplus".equalsIgnoreCase(Build.BRAND) ||
                "oneplus".equalsIgnoreCase(Build.MANUFACTURER) ||
                "oppo".equalsIgnoreCase(Build.BRAND) ||
                "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getDefaultTopic(Context context){
        String topic = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing value gives "". Otherwise the first six characters are dropped. Missing
            // meta-data, or a value shorter than six characters, throws and also yields "" through
            // the catch.
            topic = applicationInfo.metaData.getString("default_topic") == null ? "" : applicationInfo.metaData.getString("default_topic").substring(6);
        }catch (Exception e){
            LogUtil.debugError(e.getMessage());
            topic = "";
        }
        return topic;
    }

}
