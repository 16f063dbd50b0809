/*
 * Turns a View into a same-size Bitmap, giving a View that has no size yet a measure and layout
 * bounded by the display before drawing it.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenShotUtil {

    /**
     * 将 View 绘制成同尺寸的 ARGB_8888 图片；尚未布局的 View 先按屏幕大小测量布局，
     * 仍无尺寸时返回 null
     */
    public static Bitmap getViewBitmap(View view) {
        // A zero width or height means no layout pass has run, e.g. a View that was inflated but
        // never attached to a window.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // createBitmap throws for a zero dimension, so a View that is still empty after measuring
        // yields null instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
