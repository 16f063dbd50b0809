/*
 * Picks a hint from the type and code, then shows a dialog whose only button opens the home screen
 * and ends the process.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * Blocks the game: the device can't play (type "1" emulator, "2" banned device) or the network
 * failed. It can't be dismissed; its only button quits the game.
 */
public class IntercepterView extends Dialog {

    public IntercepterView(Context context, String type, String code) {
        super(context, RUtil.style("sdk7477_normalDialog"));
        String hint;
        if ("1".equals(type)) {
            // The code is added after the fixed hint text. Any type other than "1" or "2" gets the
            // network-failure text, including the empty type from the short constructor.
            hint = Constant.IS_EMULATOR_HINT + code;
        } else if ("2".equals(type)) {
            hint = Constant.DEVICE_BANNED_HINT + code;
        } else {
            hint = "网络连接失败，请检查网络后重新打开游戏";
        }
        init(context, hint);
    }

    public IntercepterView(Context context) {
        this(context, "", "");
    }

    private void init(final Context context, String hint) {
        setContentView(RUtil.layout("sdk7477_intercepter_dialog"));
        // Back and outside taps cannot close it, so the button is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(RUtil.id("sdk7477_intercepter_hint"))).setText(hint);
        findViewById(RUtil.id("sdk7477_intercepter_exit_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 与 WelfareH5SDK.exit 相同的退出方式
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                // NEW_TASK lets the home intent start even when the context is not an Activity.
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startMain);
                // Ends the whole process right after opening the home screen; nothing after this
                // line runs.
                System.exit(0);
            }
        });
    }
}
