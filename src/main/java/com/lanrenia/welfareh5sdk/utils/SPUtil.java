/*
 * Typed read and write helpers over one private SharedPreferences file, opened by name from the
 * given context on each call. Writes use apply, so values are in memory at once and reach disk in
 * the background.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrenia.welfareh5sdk.net.Constant;

/**
 * SharedPreferences 存取，所有数据保存在名为 Constant.IDENTIFY 的同一文件中
 */
public class SPUtil {

    private static SharedPreferences sp(Context context) {
        // The platform caches the instance for each file name, so opening it on every call does
        // not reread the file.
        return context.getSharedPreferences(Constant.IDENTIFY, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // Each save is its own edit and apply, so several saves in a row are not applied together
        // as one unit.
        sp(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static String get(Context context, String key, String def) {
        // def is returned when the key is absent. Reading a key that was stored with another type
        // throws ClassCastException.
        return sp(context).getString(key, def);
    }

    public static boolean get(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static int get(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    /**
     * 未保存时返回 ""
     */
    public static String get(Context context, String key) {
        return get(context, key, "");
    }
}
