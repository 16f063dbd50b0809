/*
 * Everything shown is set once in the constructor: title, scrollable message and button texts.
 * With showNavButton false, only the positive button appears.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * A title, a message and one or two buttons. Each button dismisses the dialog, then tells the
 * listener.
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Activity activity, String title, String message, boolean showNavButton, boolean cancelable,
                         String posText, String navText, final OnDialogClickListener listener) {
        super(activity, RUtil.style("sdk7477_normalDialog"));
        setContentView(RUtil.layout("sdk7477_message_dialog"));
        // cancelable decides whether Back can close the dialog. Closing it that way calls neither
        // listener method.
        setCancelable(cancelable);
        ((TextView) findViewById(RUtil.id("sdk7477_message_title"))).setText(title);
        TextView content = (TextView) findViewById(RUtil.id("sdk7477_message_content"));
        content.setText(message);
        // 长公告可在框内滚动
        content.setMovementMethod(new ScrollingMovementMethod());
        Button posBtn = (Button) findViewById(RUtil.id("sdk7477_message_pos_btn"));
        Button navBtn = (Button) findViewById(RUtil.id("sdk7477_message_nav_btn"));
        posBtn.setText(posText);
        navBtn.setText(navText);
        // GONE removes the second button from the layout, although its text is still set above.
        navBtn.setVisibility(showNavButton ? View.VISIBLE : View.GONE);
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closed, so it
                // can open another dialog or screen. With a null listener, both buttons only
                // dismiss.
                dismiss();
                if (listener != null) {
                    listener.onPosClick();
                }
            }
        });
        navBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onNavClick();
                }
            }
        });
    }

    /**
     * Nav is the optional second button; Pos is the one always shown.
     */
    public interface OnDialogClickListener {
        void onNavClick();

        void onPosClick();
    }
}
