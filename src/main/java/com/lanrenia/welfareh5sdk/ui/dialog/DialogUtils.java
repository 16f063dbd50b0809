/*
 * Builds dialogs in the SDK's shared dialog style; the caller owns showing and dismissing them.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * 通用弹窗工具
 */
public class DialogUtils {

    /**
     * 创建加载中弹窗：转圈 + "加载中..."，不可取消，由调用方show/dismiss
     */
    public static Dialog createLoadingDialog(Context context) {
        Dialog loadingDialog = new Dialog(context, RUtil.style("sdk7477_normalDialog"));
        loadingDialog.setContentView(RUtil.layout("sdk7477_dialog_loading"));
        // Neither Back nor an outside tap closes it; only the caller's dismiss does.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }
}
