/*
 * Two outcomes of an exit request, success or cancel, with no data.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 退出游戏回调
 */
public interface ExitNotifier {
    void onSuccess();

    void onCancel();
}
