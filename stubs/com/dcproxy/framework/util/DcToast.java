// Stand-in for the channel host framework's DcToast: shows a short Toast on the main thread.
package com.dcproxy.framework.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class DcToast {

    /** Callable from any thread; an empty message or a null context shows nothing. */
    public static void showMessage(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
