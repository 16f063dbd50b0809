// Stand-in for the channel host framework's DcLogUtil: writes to android.util.Log.
package com.dcproxy.framework.util;

import android.util.Log;

public class DcLogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
