/*
 * Looks up resource ids by name and type at runtime, in the package of the context given to init.
 * init must run before any lookup, because every lookup uses the stored context. Each typed method
 * passes its resource type to getId.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源id，SDK不依赖R类，资源合入宿主包后依然可用
 */
public class RUtil {

    private static Context context;

    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        // Uses the application context when there is one, so an Activity is not kept in a static
        // field.
        context = app != null ? app : ctx;
    }

    private static int getId(String name, String type) {
        // getIdentifier returns 0 when no resource matches, so a misspelled name gives 0 rather
        // than an error.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(String name) {
        return getId(name, "layout");
    }

    public static int id(String name) {
        return getId(name, "id");
    }

    public static int drawable(String name) {
        return getId(name, "drawable");
    }

    public static int string(String name) {
        return getId(name, "string");
    }

    public static int style(String name) {
        return getId(name, "style");
    }

    public static int color(String name) {
        return getId(name, "color");
    }

    public static int raw(String name) {
        return getId(name, "raw");
    }
}
