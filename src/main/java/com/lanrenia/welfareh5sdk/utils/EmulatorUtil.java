/*
 * Reports whether the device looks like an emulator by matching several Build fields against fixed
 * prefixes and substrings; any single match is enough. The fields are read on each call, and null
 * values become empty strings so no test can throw.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.os.Build;

/**
 * 根据 Build 信息判断是否为模拟器，每次调用时重新读取
 */
public class EmulatorUtil {

    public static boolean isEmulator() {
        String fingerprint = str(Build.FINGERPRINT);
        String model = str(Build.MODEL);
        String product = str(Build.PRODUCT);
        String hardware = str(Build.HARDWARE);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || fingerprint.contains("vbox")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || str(Build.MANUFACTURER).contains("Genymotion")
                || (str(Build.BRAND).startsWith("generic") && str(Build.DEVICE).startsWith("generic"))
                || product.equals("google_sdk")
                || product.equals("sdk")
                || product.contains("emulator")
                || product.contains("simulator")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu");
    }

    /**
     * An empty string passes none of the startsWith, contains or equals tests above, so a missing
     * field never counts as a match.
     */
    private static String str(String s) {
        return s == null ? "" : s;
    }
}
