/*
 * Static helpers: a process-wide one-second click throttle and a filter that keeps only ASCII
 * letters and digits.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.os.SystemClock;

public class Util {

    private static final long MIN_CLICK_INTERVAL = 1000;
    // 上一次放行的时间，-1 表示还没有放行过
    private static long lastClickTime = -1;

    /**
     * 防止重复点击。返回 true 表示本次点击放行：第一次总是放行，之后距上一次放行满 1 秒才放行；
     * 被拦下的点击不刷新计时
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // E.g. allowed at 5000 ms, calls at 5600 and 5999 are refused and 6000 is allowed;
        // elapsedRealtime ignores wall-clock changes.
        if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * 只保留字母和数字
     */
    public static String stringFilter(String str) {
        // E.g. "a_b-1" becomes "ab1"; a null str throws NullPointerException.
        return str.replaceAll("[^a-zA-Z0-9]", "");
    }
}
