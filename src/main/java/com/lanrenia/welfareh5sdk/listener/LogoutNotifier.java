/*
 * Logout result: success with no data, or failure with an error message.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 登出回调
 */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String errMsg);
}
