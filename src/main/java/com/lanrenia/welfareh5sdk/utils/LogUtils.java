/*
 * Wraps android.util.Log with an on/off switch and a default tag. Each one-argument method logs
 * under the current default tag, and each two-argument method logs under the tag it is given. The
 * tag starts as Constant.LOGTAG and initLog replaces it.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.util.Log;

import com.lanrenia.welfareh5sdk.net.Constant;

/**
 * 日志工具，开关默认打开
 */
public class LogUtils {

    /**
     * Checked before every write; when false, messages at all levels are dropped.
     */
    private static boolean logSwitch = true;
    private static String tag = Constant.LOGTAG;

    /**
     * 设置默认TAG
     */
    public static void initLog(String logTag) {
        // The tag is global, so the change affects all later one-argument calls from any thread.
        tag = logTag;
    }

    public static boolean getLogSwitch() {
        return logSwitch;
    }

    public static void i(String msg) {
        i(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (logSwitch) {
            // String.valueOf turns a null message into the text "null", so a null message is still
            // logged.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (logSwitch) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (logSwitch) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
