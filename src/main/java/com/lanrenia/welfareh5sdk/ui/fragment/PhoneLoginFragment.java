/*
 * Signs a user in with a phone number and an SMS code. The get-code button checks for 11 digits
 * and asks the controller to send the SMS. On success, a 60-second countdown runs on a main-thread
 * handler and updates the button each second until it is enabled again. The login button checks
 * the number and code, shows a loading dialog and calls the controller; success goes to
 * completeLogin with an empty password, and failure is reported through GameHelper and a toast. A
 * third link switches to LoginFragment, and onDestroyView removes any pending countdown.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.KeyBoardUtil;

/**
 * 手机验证码登录
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {

    private static final int COUNT_DOWN_SECONDS = 60;

    private EditText phoneEt;
    private EditText codeEt;
    private Button getCodeBtn;
    private Button loginBtn;

    /**
     * Bound to the main looper, so the countdown runnable can change the button directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left in the countdown, set to COUNT_DOWN_SECONDS when an SMS is sent.
     */
    private int countdown;

    /**
     * 验证码倒计时：按钮显示剩余秒数，结束后恢复可点击
     */
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before testing. Starting from 60, the button reads 59s after one second
            // and is enabled again when the value reaches 0, which is 60 seconds after sending.
            countdown--;
            if (countdown > 0) {
                getCodeBtn.setText(countdown + "s");
                // Reposts itself. The chain stops only when countdown reaches 0 or the callback is
                // removed.
                mHandler.postDelayed(this, 1000);
            } else {
                getCodeBtn.setText("获取验证码");
                getCodeBtn.setEnabled(true);
            }
        }
    };

    @Override
    protected String getLayoutId() {
        return "sdk7477_phone_login_frag";
    }

    @Override
    protected void initView() {
        phoneEt = (EditText) findViewByIdStr("et_phone_login_phone");
        codeEt = (EditText) findViewByIdStr("et_phone_login_code");
        getCodeBtn = (Button) findViewByIdStr("btn_phone_login_get_code");
        loginBtn = (Button) findViewByIdStr("btn_phone_login");

        getCodeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        findViewByIdStr("tv_phone_login_account_login").setOnClickListener(this);
        // Tapping the background hides the soft keyboard.
        findViewByIdStr("phone_login_bg").setOnClickListener(v -> KeyBoardUtil.hideSystemKeyBoard(getActivity(), v));
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before the views go away, so the runnable no longer sets text on a
        // button whose view is destroyed.
        mHandler.removeCallbacks(countDownRunnable);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name at runtime rather than being constants, so they are compared in
        // an if chain instead of a switch.
        if (id == getViewId("btn_phone_login_get_code")) {
            if (!isPhoneValid()) {
                showToast("请输入正确的手机号");
                return;
            }
            sendSMS();
        } else if (id == getViewId("btn_phone_login")) {
            if (!isPhoneValid()) {
                showToast("请输入正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(getCode())) {
                showToast("请输入验证码");
                return;
            }
            phoneLogin();
        } else if (id == getViewId("tv_phone_login_account_login")) {
            loadOtherFragment(LoginFragment.class.getSimpleName(), new LoginFragment());
        }
    }

    private String getPhone() {
        return phoneEt.getText().toString().trim();
    }

    private String getCode() {
        return codeEt.getText().toString().trim();
    }

    private boolean isPhoneValid() {
        // Checks for exactly 11 digits after trimming. A 10-digit string, or one with a + or
        // country prefix, fails.
        return getPhone().matches("\\d{11}");
    }

    private void sendSMS() {
        // 请求期间禁止重复获取
        getCodeBtn.setEnabled(false);
        // The button stays disabled through the request and the whole countdown. Only onFailed or
        // the end of the countdown enables it again.
        controller.sendSMS(getContext(), getPhone(), String.valueOf(Constant.SMS_TYPE_LOGIN), "86",
                new WelfareController.ResultCallback<BaseData>() {
                    @Override
                    public void onSuccess(BaseData data) {
                        // The answer can arrive after the fragment is detached. In that case the
                        // toast and button update are skipped.
                        if (!isAdded()) {
                            return;
                        }
                        showToast("验证码已发送");
                        countdown = COUNT_DOWN_SECONDS;
                        getCodeBtn.setText(countdown + "s");
                        // Removing before posting means only one countdown chain runs, even if an
                        // earlier one is still pending.
                        mHandler.removeCallbacks(countDownRunnable);
                        mHandler.postDelayed(countDownRunnable, 1000);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (!isAdded()) {
                            return;
                        }
                        getCodeBtn.setEnabled(true);
                        showToast(message);
                    }
                });
    }

    private void phoneLogin() {
        // The dialog is dismissed in both callbacks before anything else runs.
        final Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        controller.phoneLogin(getContext(), getPhone(), getCode(), new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                loading.dismiss();
                // 手机登录没有密码，历史记录只保存账号
                completeLogin(data, CacheHelper.LoginStatus.PHONE_LOGIN, data.username, "");
            }

            @Override
            public void onFailed(int code, String message) {
                loading.dismiss();
                // The failure is reported to the game side before the toast is shown.
                GameHelper.getGameHelper().loginFailed(message);
                showToast(message);
            }
        });
    }
}
