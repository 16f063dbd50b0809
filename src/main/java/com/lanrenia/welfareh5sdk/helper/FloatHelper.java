/*
 * Singleton keeping at most one FloatView, together with the activity it was created for.
 * showFloatView reuses the view for the same activity; for any other activity it destroys the old
 * view and builds a new one. destroyFloatball drops both references.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;

import com.lanrenia.welfareh5sdk.ui.fragment.FloatView;

/**
 * Keeps the one float ball, tied to the activity it was made for.
 */
public class FloatHelper {

    private static volatile FloatHelper instance;
    private FloatView floatView;
    private Activity floatActivity;

    private FloatHelper() {
    }

    public static FloatHelper getInstance() {
        if (instance == null) {
            synchronized (FloatHelper.class) {
                if (instance == null) {
                    instance = new FloatHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 显示悬浮球：同一 Activity 复用，换了 Activity 则销毁旧的再新建
     */
    public void showFloatView(Activity activity) {
        // Compares by reference, so a recreated activity counts as a different one and gets a new
        // view.
        if (floatView != null && floatActivity == activity) {
            floatView.show();
            return;
        }
        if (floatView != null) {
            floatView.destroy();
            floatView = null;
        }
        floatView = new FloatView(activity);
        floatActivity = activity;
    }

    public void hideFloatView(Activity activity) {
        if (floatView != null) {
            floatView.hide();
        }
    }

    public void destroyFloatball(Activity activity) {
        if (floatView != null) {
            floatView.destroy();
        }
        // Cleared even when no view existed, so the next showFloatView always builds a new
        // FloatView.
        floatView = null;
        floatActivity = null;
    }
}
