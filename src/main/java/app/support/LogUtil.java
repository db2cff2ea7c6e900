/*
 * Writes error and info lines to the Android log under one tag, each prefixed with the simple
 * class and method name of the caller. Debug output is gated by the public debugEnabled flag.
 */
package app.support;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    static final String TAG = "PushSdkLog";
    public static boolean debugEnabled = false;

    /**
     * 日志输出前缀
     */
    private static String formatMessage(String str) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // Index 0 is this method and 1 is the public log method, so 2 is its caller. For example,
        // a call from app.support.AndroidUtils in getMetaData gives "AndroidUtils.getMetaData():
        // msg".
        StackTraceElement stackTraceElement = stackTrace[2];
        String className = stackTraceElement.getClassName();
        className = className.substring(className.lastIndexOf(".") + 1);
        return className + "." + stackTraceElement.getMethodName() + "(): " + str;
    }

    /**
     * 当前SDK debug 模式才输出debugError
     */
    public static void debugError(String str) {
        if (debugEnabled)
            Log.e(TAG, formatMessage(str));
    }

    /**
     * 任何模式都会输出 logError
     */
    public static void logError(String str) {
        Log.e(TAG, formatMessage(str));
    }

    /**
     * 当前SDK debug 模式才输出debugInfo
     */
    public static void debugInfo(String str) {
        if (debugEnabled)
            Log.i(TAG, formatMessage(str));
    }
}
