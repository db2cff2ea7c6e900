/*
 * Sends error, warn and info calls to android.util.Log, with each tag prefixed by one fixed label.
 */
package belvarel;

import android.util.Log;

public class BelvaRel {
    /**
     * Builds the tag as the fixed label, a colon and a space, followed by the caller's tag.
     */
    private static String tag(String tag){
        return "SecurityComp10105306" + ":" + " " + tag;
    }
    public static void errorWithCause(String tag, String msg, Throwable throwable){
        Log.e(tag(tag),msg,throwable);
    }
    public static void error(String tag, String msg){
        Log.e(tag(tag),msg);
    }
    public static void info(String tag, String msg){
        Log.i(tag(tag),msg);
    }
    public static void warn(String tag, String msg){
        Log.w(tag(tag),msg);
    }
    public static void verbose(String tag, String msg){

    }
}
