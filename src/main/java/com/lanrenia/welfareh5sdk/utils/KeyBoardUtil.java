/*
 * Hides the soft keyboard for the window that holds the given view. A null context or view does
 * nothing.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    /**
     * 隐藏软键盘
     */
    public static void hideSystemKeyBoard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
