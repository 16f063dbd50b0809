/*
 * Singleton that owns at most one progress dialog at a time and builds pay-result dialogs on
 * demand. showProgress posts to the activity's UI thread, closes any earlier progress dialog, and
 * shows a new loading dialog with the given text. hideProgress dismisses that dialog and forgets
 * it. The three pay methods differ only in the success flag and in whether the activity finishes
 * when the result dialog reports back.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.helper.dialog.PayResultDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * 进度弹窗与支付结果弹窗
 */
public class DialogHelper {

    private static volatile DialogHelper instance;
    private Dialog progressDialog;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        if (instance == null) {
            synchronized (DialogHelper.class) {
                if (instance == null) {
                    instance = new DialogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 显示不可取消的进度弹窗，已有的先关闭
     */
    public void showProgress(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the previous dialog first, because once progressDialog is overwritten the
                // old dialog could no longer be dismissed through this helper.
                hideProgress();
                // Checked after hiding, so a finishing activity ends up with no progress dialog at
                // all.
                if (activity.isFinishing()) {
                    return;
                }
                progressDialog = DialogUtils.createLoadingDialog(activity);
                ((TextView) progressDialog.findViewById(RUtil.id("sdk7477_loading_tv"))).setText(msg);
                progressDialog.show();
            }
        });
    }

    public void hideProgress() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // 所在界面已销毁
                LogUtils.e(e.getMessage());
            }
            // Cleared even when dismiss throws, so the next showProgress never reuses a dialog
            // from a destroyed screen.
            progressDialog = null;
        }
    }

    public void paySuccess(Activity activity) {
        showPayResult(activity, true, false);
    }

    public void paySuccessAndCloseActivity(Activity activity) {
        showPayResult(activity, true, true);
    }

    public void payFailedAndCloseActivity(Activity activity) {
        showPayResult(activity, false, true);
    }

    /**
     * 支付结果弹窗，关闭时（按需）一并关闭所在界面
     */
    private void showPayResult(final Activity activity, boolean isPaySuccess, final boolean isCloseActivity) {
        // The anonymous listener is created before the dialog exists, so a one-element array lets
        // it reach the dialog and dismiss it; a final local could not be assigned after its own
        // constructor call.
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = new PayResultDialog(activity, isPaySuccess, new PayResultDialog.PayResultListener() {
            @Override
            public void onResult(boolean isPaySuccess) {
                dialog[0].dismiss();
                // Only the two CloseActivity variants finish the activity; paySuccess leaves it
                // open.
                if (isCloseActivity) {
                    activity.finish();
                }
            }
        });
        dialog[0].show();
    }
}
