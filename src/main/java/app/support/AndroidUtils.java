/*
 * Static helpers for Android app code: decrypting text with a fallback, cancelling notifications,
 * finding the current process and launch activity, reading manifest meta-data, checking foreground
 * and network state, and checking strings against a character pattern. The methods share no state.
 * Each one asks the Context for a system service or package data on every call. Most turn a
 * failure into a logged error plus a default result ("", null, false or the unchanged input)
 * instead of throwing. getPublicKey builds on getMetaData, and decryptOrFallback hands the work to
 * RsaCipher or RsaDecrypter.
 */
package app.support;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Android常用工具类
 */
public class AndroidUtils {

    /**
     * 按 keyType 解密：1 用公钥解密，2 用私钥解密；出错或其他类型时返回原文
     */
    public static String decryptOrFallback(String publicKey, String cipherText, int keyType) {
        // The result is null only when cipherText is itself null: every failing or unmatched
        // branch returns cipherText, and RsaDecrypter either builds a new String or throws.
        String plainText = null;
        switch (keyType) {
            case 1:
                try {
                    // The key size 1024 is passed straight to RsaCipher, and a null return is
                    // treated like a failure, falling back to the input.
                    plainText = RsaCipher.decryptWithPublicKey(cipherText, publicKey, 1024);
                    if (plainText == null)
                        plainText = cipherText;
                } catch (Throwable ex) {
                    plainText = cipherText;
                    LogUtil.debugError(ex.getMessage());
                }
                break;
            case 2:
                try {
                    // The publicKey argument is given to RsaDecrypter as its private key, so a
                    // caller choosing type 2 must pass a Base64 PKCS#8 private key in that
                    // parameter.
                    plainText = RsaDecrypter.decryptWithPrivateKey(publicKey, cipherText);
                } catch (Throwable ex) {
                    LogUtil.debugError(ex.getMessage());
                    plainText = cipherText;
                }
                break;
            default:
                plainText = cipherText;
        }
        return plainText;
    }

    /**
     * cancel All Notifications 取消所有通知
     */
    public static void cancelAllNotifications(Context ctx) {
        try {
            // Any exception, such as one from a null service, is logged and not rethrown, so the
            // caller gets no signal that nothing was cancelled.
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * cancel Notification by notificationId
     * 取消notificationId通知
     */
    public static void cancelNotification(Context ctx, int notificationId) {
        try {
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * get Current Process Name 当前进程名字
     */
    public static String getCurrentProcessName(Context context) {
        try {
            // The pid is matched against the running app processes; "" comes back when no entry
            // matches or the lookup throws, which includes a null process list.
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        return "";
    }

    /**
     * get Meta Data from AndroidManifest.xml
     */
    public static String getMetaData(Context context, String name) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            // A missing metaData bundle makes bundle.getString throw, and the catch turns that
            // into null, the same result as an absent key.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            String apiKey = bundle.getString(name);
            return apiKey;
        } catch (Exception e) {
            LogUtil.debugError(e.getMessage());
            return null;
        }
    }

    /**
     * get Public Key
     */
    public static String getPublicKey(Context context) {
        // Returns null when the manifest has no "publicKey" meta-data entry.
        return getMetaData(context, "publicKey");
    }

    /**
     * get Launch Activity Class
     */
    public static Class getLaunchActivityClass(Context context) {
        try {
            // The launcher intent's component class name is loaded with Class.forName; null comes
            // back when the package has no launch intent or the class cannot be loaded.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent != null && launchIntent.getComponent() != null) {
                String className = launchIntent.getComponent().getClassName();
                Class launchActivityClass = null;
                try {
                    launchActivityClass = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                return launchActivityClass;
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        return null;
    }

    /**
     * is App In Foreground   app是否在前台。
     */
    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
            String packageName = context.getApplicationContext().getPackageName();
            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            if (procInfos == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                // Only a process whose name equals the package name is considered, so a process
                // named with a ":suffix" never matches.
                if (appProcess.processName.equals(packageName)) {
                    ActivityManager.RunningTaskInfo currentTask;
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Up to 100 tasks are scanned. The first task topped by one of this package's
                    // activities decides the answer: it counts as foreground only if it heads the
                    // list and the process importance is IMPORTANCE_FOREGROUND.
                    List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(100);
                    for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
                        if (runningTaskInfo.topActivity.getPackageName().equals((context).getPackageName())) {
                            currentTask = runningTaskInfo;
                            return currentTask == runningTaskInfoList.get(0)
                                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        // Reached when no process or task matches, or when a lookup throws.
        return false;
    }

    /**
     * check if device has a network
     */
    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This method catches nothing, so a null ConnectivityManager throws to the caller.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        }
        // Logged only on the false path, with the code string passed as is.
        LogUtil.debugError("800203");
        return false;
    }

    /**
     * 校验字符串只含汉字、字母、数字及 -_.~%，长度 1 到 900
     */
    public static Boolean isValidString(String msg) {
        // matches() requires the whole string to fit the class. So "abc-1" passes, "a b" fails on
        // the space, "" fails the minimum of 1, and 901 allowed characters fail the maximum. A
        // null msg throws from matcher, and the pattern is recompiled on every call.
        Pattern pat = Pattern.compile("[\\u4e00-\\u9fa5\\w-_.~%]{1,900}");
        Matcher mat = pat.matcher(msg);
        if (mat.matches()) {
            return true;
        }
        return false;
    }

}
