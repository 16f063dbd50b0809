/*
 * Initialization result: success, or failure with a numeric code and message.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 初始化回调
 */
public interface InitListener {
    void onSuccess();

    void onFailed(int code, String message);
}
