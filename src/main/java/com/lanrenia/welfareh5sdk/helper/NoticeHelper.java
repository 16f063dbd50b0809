/*
 * Stateless singleton with one entry point, openNotice. A null context, a null or empty list, or a
 * null first element returns before anything is shown. Any type other than 1 or 2 does nothing.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;

import java.util.List;

/**
 * Opens the first notice of a list: type 1 as a text dialog, type 2 as a web page.
 */
public class NoticeHelper {

    private static volatile NoticeHelper helper;

    private NoticeHelper() {
    }

    public static NoticeHelper getHelper() {
        if (helper == null) {
            synchronized (NoticeHelper.class) {
                if (helper == null) {
                    helper = new NoticeHelper();
                }
            }
        }
        return helper;
    }

    public void openNotice(Context context, int type, List<NoticeBean> notices) {
        if (context == null || notices == null || notices.isEmpty() || notices.get(0) == null) {
            return;
        }
        // Notices after the first one in the list are ignored.
        NoticeBean notice = notices.get(0);
        if (type == 1) {
            // 文字公告，需要 Activity 才能弹框
            if (!(context instanceof Activity)) {
                return;
            }
            // Both button callbacks are empty, so clicking does nothing here beyond what
            // MessageDialog itself does.
            new MessageDialog((Activity) context, notice.getTitle(), notice.getContent(), false, true,
                    "我知道了", "", new MessageDialog.OnDialogClickListener() {
                @Override
                public void onNavClick() {
                }

                @Override
                public void onPosClick() {
                }
            }).show();
        } else if (type == 2) {
            // 网页公告
            Intent intent = new Intent(context, SDKActivity.class);
            // The tag is WebFragment's simple class name, computed at run time, so it follows any
            // rename of that class.
            intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("webview_url", notice.getUrl());
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
