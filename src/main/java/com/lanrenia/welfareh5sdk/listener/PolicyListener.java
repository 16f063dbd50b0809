/*
 * A single callback for agreement; PolicyAgreeDialog calls it after dismissing itself.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 同意用户协议回调
 */
public interface PolicyListener {
    void onAgree();
}
