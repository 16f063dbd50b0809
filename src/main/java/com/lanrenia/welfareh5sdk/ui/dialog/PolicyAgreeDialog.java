/*
 * One dialog with two buttons: both dismiss it, but only agreeing reaches the listener.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lanrenia.welfareh5sdk.listener.PolicyListener;
import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * 未勾选协议时的提示弹窗：同意后关闭并回调onAgree，不同意只关闭
 */
public class PolicyAgreeDialog extends Dialog {

    public PolicyAgreeDialog(Activity activity, PolicyListener listener) {
        super(activity, RUtil.style("sdk7477_normalDialog"));
        setContentView(RUtil.layout("sdk7477_dialog_policy_agree"));

        findViewById(RUtil.id("btn_policy_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the listener runs with the dialog already closed. With a
                // null listener, agreeing is just a close.
                dismiss();
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });

        findViewById(RUtil.id("btn_policy_disagree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
