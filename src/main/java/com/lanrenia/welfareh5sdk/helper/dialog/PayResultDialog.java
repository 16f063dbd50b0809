/*
 * Shows a dialog that displays either a success panel or a failure panel, chosen by the flag
 * passed at construction. The same flag goes back to the listener when the user taps the close
 * icon or presses back. Tapping close only notifies the listener, while back also runs Dialog's
 * default handling first.
 */
package com.lanrenia.welfareh5sdk.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrenia.welfareh5sdk.utils.RUtil;

public class PayResultDialog extends Dialog {

    private ImageView close;
    private LinearLayout paySuccess;
    private LinearLayout payFailed;
    private boolean isPaySuccess;//判断支付结果是否成功

    private PayResultListener listener;

    public PayResultDialog(@NonNull Context context, boolean isPaySuccess, PayResultListener listener) {
        // The theme and layout are looked up by resource name through RUtil. setContentView must
        // run before the findViewById calls, or they find nothing.
        super(context, RUtil.style("sdk7477_normalDialog"));
        setContentView(RUtil.layout("sdk7477_pay_result_dialog"));

        this.listener = listener;
        this.isPaySuccess = isPaySuccess;

        paySuccess = (LinearLayout) findViewById(RUtil.id("sdk7477_pay_result_success_ll"));
        payFailed = (LinearLayout) findViewById(RUtil.id("sdk7477_pay_result_fail_ll"));

        close = (ImageView) findViewById(RUtil.id("pay_result_close_iv"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null for the close icon, since it is called here
                // without the null check that onBackPressed makes.
                listener.onResult(isPaySuccess);
            }
        });

        if (isPaySuccess) {
            paySuccess.setVisibility(View.VISIBLE);
            payFailed.setVisibility(View.GONE);
        } else {
            paySuccess.setVisibility(View.GONE);
            payFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs before the listener is told the result.
        super.onBackPressed();
        if (listener != null) {
            listener.onResult(isPaySuccess);
        }
    }

    public interface PayResultListener {
        void onResult(boolean isPaySuccess);
    }

}
