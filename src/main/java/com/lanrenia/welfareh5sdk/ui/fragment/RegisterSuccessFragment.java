/*
 * Shows the newly registered account and password and, once storage permissions are granted, saves
 * a screenshot of this screen to the app's pictures. After a successful save, a timer counts down
 * on the enter game button and finishes the host activity when it reaches zero. Pressing the
 * button finishes the activity at once. onDestroy cancels the timer to stop further ticks.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.PermissionUtil;
import com.lanrenia.welfareh5sdk.utils.ScreenShotUtil;
import com.lanrenia.welfareh5sdk.utils.StorageUtil;
import com.lanrenia.welfareh5sdk.utils.permission.PermissionCallback;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterSuccessFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = "RegisterSuccessFragment";
    private static final String ACCOUNT = "ACCOUNT";
    private static final String PASSWORD = "PASSWORD";
    private String account;
    private String password;
    private TextView accountTv;
    private TextView passwordTv;
    private Button entryGameBtn;

    public static RegisterSuccessFragment newInstance(String account, String password) {
        Bundle args = new Bundle();
        args.putString(ACCOUNT, account);
        args.putString(PASSWORD, password);
        RegisterSuccessFragment fragment = new RegisterSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
        }
    }

    @Override
    protected String getLayoutId() {
        return "register_success_frag";
    }

    @Override
    protected void initView() {
        accountTv = (TextView) findViewByIdStr("tv_account");
        passwordTv = (TextView) findViewByIdStr("tv_password");
        entryGameBtn = (Button) findViewByIdStr("btn_entry_game");
        accountTv.setText(account);
        passwordTv.setText(password);
        entryGameBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Saving only happens in the granted callback, so a rejected request leaves the screen
        // with no screenshot and no countdown.
        requestPermission(getContext());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_entry_game")) {
            getActivity().finish();
        }
    }

    private void requestPermission(Context context) {
        String permissons[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionUtil.request(context, permissons, "用于储存帐号信息，保存活动进度等功能", new PermissionCallback() {

            @Override
            public void shouldShowRational(String[] rationalPermissons, boolean isRational) {

            }

            @Override
            public void onPermissionGranted() {
                Log.d(TAG, "图片存储权限请求成功！");
                saveUserPicture();
            }

            @Override
            public void onPermissonReject(String[] rejectPermissons) {
                Log.d(TAG, "权限请求失败:" + rejectPermissons.toString());
            }
        });
    }

    private void saveUserPicture() {
        try {

            // Captures the content view as a bitmap, so the account and password set in initView
            // appear in the saved picture; any exception is only logged.
            if (StorageUtil.saveImage2AppPictures(getContext(), ScreenShotUtil.getViewBitmap(getContentView()))) {
                //保存成功
                showToast("图片保存成功!");
                // The first tick runs at once, then one every second.
                timer.schedule(timerTask, 0, 1000);
            } else {
                showToast("权限获取失败，图片无法保存，请手动记录账号后进入游戏");
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    Timer timer = new Timer();
    /**
     * Ticks show 5, 4, 3, 2 and 1 seconds on the button; the tick that shows 1 drops this to 0,
     * cancels the timer and finishes the activity, about four seconds after the first tick.
     */
    private int countdown = 5;

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Each tick on the timer thread is handed to the UI thread, where the button text and
            // countdown change.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    entryGameBtn.setText("进入游戏(" + countdown + "s)");
                    countdown--;
                    if (countdown == 0) {
                        timer.cancel();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        // Also cancels the timer when the countdown never started or was cut short by the enter
        // game button.
        timer.cancel();
        super.onDestroy();
    }
}
