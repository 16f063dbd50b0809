/*
 * Payment results, each keyed by the game's cPOrderID; success also carries extras and spOrderID.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 支付回调
 */
public interface PayNotifier {
    void onSuccess(String cpOrderID, String extrasParams, String spOrderID);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
