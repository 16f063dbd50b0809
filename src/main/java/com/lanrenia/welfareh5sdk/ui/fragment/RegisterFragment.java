/*
 * Builds the account registration screen: initView binds the account and password fields, their
 * clear and show-password icons, the agreement checkbox and the links to the other login screens,
 * then prefills the fields. Pressing register runs the empty and agreement checks, then idVerify,
 * which enforces length and character rules. Depending on a cached switch, idVerify either checks
 * the account with the server or registers it through doRegister, then moves on to
 * IDVerifyFragment. doRegister stores the returned token, uid and username both in shared
 * preferences and in the CacheHelper cache. Field texts are read again at each step, so later
 * screens get whatever the fields hold at that moment.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.ui.dialog.PolicyAgreeDialog;
import com.lanrenia.welfareh5sdk.utils.AutoLoginUtil;
import com.lanrenia.welfareh5sdk.utils.KeyBoardUtil;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 注册
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ACCOUNT = "ACCOUNT";
    private static final String PASSWORD = "PASSWORD";
    private static final String FORMTAG = "FORMTAG";
    /**
     * fromTag value checked in setInitialAccount; when it matches, the passed account and password
     * are shown instead of generated ones.
     */
    private static final String IDVERIFY = "IDVERIFY";
    private TextView policyTv;
    private TextView accountLoginTv;
    private TextView phoneLoginTv;
    private EditText accountEt;
    private EditText passwordEt;
    private Button registerBtn;
    /**
     * Filled from the arguments in onCreate; they stay null when the fragment comes from
     * createFragment, which sets no arguments.
     */
    private String account;
    private String password;
    private String fromTag;
    /**
     * True while passwordEt masks its text; the eye click handler flips it after each switch.
     */
    private boolean isHiden;
    private ImageView pwdEye;
    private ImageView accountClearIv;
    private ImageView pwdClearIv;
    /**
     * Passed to IDVerifyFragment as its origin tag when registration continues to identity
     * verification.
     */
    private final String REGISTER = "REGISTER";
    private CheckBox isAgreeCb;

    /**
     * Returns a fragment without arguments, so account, password and fromTag stay null and
     * setInitialAccount takes its non-IDVERIFY path.
     */
    public static BaseFragment createFragment() {
        return new RegisterFragment();
    }

    public static RegisterFragment newInstance(String account, String password, String fromTAG) {
        Bundle args = new Bundle();
        args.putString(ACCOUNT, account);
        args.putString(PASSWORD, password);
        args.putString(FORMTAG, fromTAG);
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the fragment's view is created, so fromTag is already set when
        // setInitialAccount reads it.
        if (getArguments() != null) {
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
            fromTag = getArguments().getString(FORMTAG);
        }
    }

    @Override
    protected String getLayoutId() {
        return "login_register_frag";
    }

    @Override
    protected void initView() {
        policyTv = (TextView) findViewById(RUtil.id("tv_register_user_protocol"));
        accountLoginTv = (TextView) findViewById(RUtil.id("tv_register_account_login"));
        phoneLoginTv = (TextView) findViewById(RUtil.id("tv_register_phone_login"));
        registerBtn = (Button) findViewById(RUtil.id("btn_account_register"));
        accountEt = (EditText) findViewById(RUtil.id("et_register_account"));
        passwordEt = (EditText) findViewById(RUtil.id("et_register_password"));
        policyTv.setOnClickListener(this);
        accountLoginTv.setOnClickListener(this);
        phoneLoginTv.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        // Tapping the background hides the soft keyboard.
        findViewByIdStr("login_bg").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideSystemKeyBoard(getActivity(), v);
            }
        });

        // Order matters: the eye and clear icons and their text watchers are set up before
        // setInitialAccount fills the fields, so the prefill itself updates icon visibility.
        initEyeBtn();
        initClearBtn();
        setInitialAccount();
        initUserProtocol();
    }

    private String getRandomPassword() {
        //密码由4个大写字母 + 4个数字组成
        String sources = "ABCDEFGHIGKLMNOPQRSTUVWXYZ";
        // Draws four characters from sources, then appends nextInt(9000) + 1000, a number from
        // 1000 to 9999 that always has four digits; e.g. letters QWER and a draw of 3821 give
        // QWER4821, eight characters, inside the 6 to 20 range idVerify requires.
        Random random = new SecureRandom();
        StringBuffer bs = new StringBuffer();
        int len = 4;
        for (int i = 0; i < len; i++) {
            int number = random.nextInt(sources.length());
            char charAt = sources.charAt(number);
            bs.append(charAt);
        }
        return bs.toString() + (random.nextInt(9000) + 1000);
    }

    private String getRandomUsername() {
        //账号由4个大写字母 + 5个数字组成
        String letter_sources = "ABCDEFGHIGKLMNOPQRSTUVWXYZ";
        String number_source = "0123456789";
        // Builds four letters followed by five digits, nine characters in all, using a plain
        // Random where the other generators use SecureRandom.
        Random random = new Random();
        StringBuffer bs = new StringBuffer();
        int len = 4;
        for (int i = 0; i < len; i++) {
            int number = random.nextInt(letter_sources.length());
            char charAt = letter_sources.charAt(number);
            bs.append(charAt);
        }
        for (int i = 0; i < 5; i++) {
            int number = random.nextInt(number_source.length());
            char charAt = number_source.charAt(number);
            bs.append(charAt);
        }
        return bs.toString();
    }


    private void initUserProtocol() {
        isAgreeCb = (CheckBox) findViewByIdStr("cb_protocol");
        // The box starts checked when the cached user_ticked_switch is false and unchecked when it
        // is true; the register button then requires it to be checked.
        isAgreeCb.setChecked(!CacheHelper.getCache().getSwitchBean().isUser_ticked_switch());

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_register_user_protocol")) {
            //跳转到协议
            Intent i = new Intent(getContext(), SDKActivity.class);
            i.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            i.putExtra("cancelable", true);
            i.putExtra("is_fullscreen", true);
            i.putExtra("webview_url", CacheHelper.getCache().getAppInfo().getPolicy_url());
            getContext().startActivity(i);

        } else if (id == getViewId("btn_account_register")) {
            if (!Util.isFastDoubleClick()) {
                return;
            }
            // Checks run in order: account empty, password empty, then agreement, each stopping
            // with a toast or a dialog. Emptiness is tested on the untrimmed text, so a field of
            // only spaces passes here and then fails the length check in idVerify.
            if (accountEt == null || accountEt.getText() == null || TextUtils.isEmpty(accountEt.getText().toString())) {
                showToast("账号名不能为空");
                return;
            }
            if (passwordEt == null || passwordEt.getText() == null || TextUtils.isEmpty(passwordEt.getText().toString())) {
                showToast("密码不能为空");
                return;
            }
            if (isAgreeCb == null || !isAgreeCb.isChecked()) {
                // The dialog's accept action ticks the box and continues straight to idVerify, so
                // the user does not have to press register again.
                new PolicyAgreeDialog(requireActivity(), () -> {
                    isAgreeCb.setChecked(true);
                    idVerify();
                }).show();
                return;
            }
            idVerify();
        } else if (id == getViewId("tv_register_account_login")) {
            // Switches to the account login or the phone login screen through loadOtherFragment.
            loadOtherFragment(LoginFragment.class.getSimpleName(), new LoginFragment());

        } else if (id == getViewId("tv_register_phone_login")) {
            loadOtherFragment(PhoneLoginFragment.class.getSimpleName(), new PhoneLoginFragment());
        }

    }

    private void idVerify() {
        String accountStr = accountEt.getText().toString().trim();
        String passwordStr = passwordEt.getText().toString().trim();
        // Both trimmed values must be 6 to 20 characters long and unchanged by Util.stringFilter;
        // e.g. account ab12345 (7 characters) with password 12345 (5) fails on the password length
        // and shows the toast below.
        if (accountStr.length() >= 6 && accountStr.length() <= 20
                && passwordStr.length() >= 6 && passwordStr.length() <= 20
                && Util.stringFilter(accountStr).equals(accountStr)
                && Util.stringFilter(passwordStr).equals(passwordStr)) {

            // When the cached regster_fcm switch is on, the account is only checked through
            // checkAccount and the identity page comes next; when it is off, doRegister creates
            // the account first and then opens the identity page.
            if (CacheHelper.getCache().getSwitchBean().isRegster_fcm()) {
                //校验账号
                WelfateApi.getApi().checkAccount(getContext(), accountEt.getText().toString().trim(), new WelfareController.ResultCallback<BaseData>() {
                    @Override
                    public void onSuccess(BaseData data) {
                        //检验成功跳往认证页面
                        IDVerifyFragment idVerifyFragment = IDVerifyFragment.newInstance(accountEt.getText().toString().trim(), passwordEt.getText().toString().trim(), REGISTER);
                        // Once the identity page reports success, the register success screen
                        // shows the untrimmed field texts.
                        idVerifyFragment.setBindIdCardCallback(new IDVerifyFragment.BindIdCardCallback() {
                            @Override
                            public void onSuccess() {
                                loadOtherFragment(RegisterSuccessFragment.class.getSimpleName(), RegisterSuccessFragment.newInstance(accountEt.getText().toString(), passwordEt.getText().toString()));
                            }
                        });
                        loadOtherFragment(IDVerifyFragment.class.getSimpleName(), idVerifyFragment);
                    }

                    @Override
                    public void onFailed(int code, final String message) {
                        //验证失败提示信息
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            } else {
                // The callback passed here is non-null, so doRegister takes its callback branch
                // and skips getUserInfo and the game login notification.
                doRegister(new RegisterCallback() {
                    @Override
                    public void onSuccess() {
                        //跳往认证页面
                        IDVerifyFragment idVerifyFragment = IDVerifyFragment.newInstance(accountEt.getText().toString().trim(), passwordEt.getText().toString().trim(), REGISTER);
                        idVerifyFragment.setBindIdCardCallback(new IDVerifyFragment.BindIdCardCallback() {
                            @Override
                            public void onSuccess() {
                                loadOtherFragment(RegisterSuccessFragment.class.getSimpleName(), RegisterSuccessFragment.newInstance(accountEt.getText().toString(), passwordEt.getText().toString()));
                            }
                        });
                        loadOtherFragment(IDVerifyFragment.class.getSimpleName(), idVerifyFragment);
                    }
                });
            }
        } else {
            showToast("账号、密码需要是6-20位的数字+字母，请修改再注册!");
        }
    }

    private void doRegister(RegisterCallback callback) {
        // A loading dialog covers the request and is dismissed first in both outcomes.
        final Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        controller.register(getContext(), accountEt.getText().toString(), passwordEt.getText().toString(), new WelfareController.ResultCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult data) {
                loading.dismiss();
                // 注册成功，保存登录信息
                SPUtil.save(getContext(), "h5sdk_token", data.token);
                SPUtil.save(getContext(), "h5sdk_uid", data.uid);
                SPUtil.save(getContext(), "h5sdk_username", data.username);
                CacheHelper.getCache().setToken(data.token);
                CacheHelper.getCache().setUid(data.uid);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER);
                AutoLoginUtil.saveAccountInfo(requireActivity(), accountEt.getText().toString().trim(), passwordEt.getText().toString().trim());
                // With a callback, the caller picks the next screen; without one, the user info is
                // fetched, a LoginBean is cached and GameHelper is told the login succeeded, with
                // the anti-addiction flag and remaining time from the response.
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    getUserInfo(accountEt.getText().toString().trim(), passwordEt.getText().toString().trim());
                    LoginBean loginBean = new LoginBean();
                    loginBean.setAuth(data.token);
                    loginBean.setUsername(data.username);
                    loginBean.setUid(data.uid);
                    CacheHelper.getCache().setLoginBean(loginBean);
                    GameHelper.getGameHelper().loginSuccess(getActivity(), loginBean, data.anti_addiction, data.remainder_time);

                }

            }

            @Override
            public void onFailed(int code, String message) {
                loading.dismiss();
                // Failure is reported to GameHelper as a failed login; no toast is shown here.
                GameHelper.getGameHelper().loginFailed(message);
            }
        });

    }

    private void initEyeBtn() {
        pwdEye = (ImageView) findViewByIdStr("iv_login_account_eye");
        // The field starts masked with isHiden true, so the eye starts with the open-eye image;
        // each click swaps the image and the transformation, and the flag is flipped last.
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isHiden = true;
        if (passwordEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
        } else {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
        }

        pwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isHiden) {
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //切换后将EditText光标置于末尾
                passwordEt.setSelection(passwordEt.getText().length());
                isHiden = !isHiden;
            }
        });

    }

    private void getUserInfo(final String username, String password) {
        // Requests with the init activity stored in CacheHelper, not this fragment's context. On
        // success the info is cached and the success screen shows the untrimmed field texts; on
        // failure only a toast is shown.
        controller.getUserInfo(CacheHelper.getCache().getInitActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                CacheHelper.getCache().setmUserInfo(data);
                loadOtherFragment(RegisterSuccessFragment.class.getSimpleName(), RegisterSuccessFragment.newInstance(accountEt.getText().toString(), passwordEt.getText().toString()));
            }

            @Override
            public void onFailed(int code, String message) {
                showToast("message:" + message);
            }
        });
    }

    private void initClearBtn() {

        accountClearIv = (ImageView) findViewByIdStr("iv_login_account_clear");
        pwdClearIv = (ImageView) findViewByIdStr("iv_login_pwd_clear");

        // Setting empty text fires the watchers below, which then hide the icons.
        accountClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEt.setText("");
            }
        });
        pwdClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEt.setText("");
            }
        });

        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows the trimmed text, so a field holding only spaces hides its
                // clear icon.
                if (TextUtils.isEmpty(getAccount())) {
                    accountClearIv.setVisibility(View.GONE);
                } else {
                    accountClearIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye icon is shown and hidden together with the password clear icon.
                if (TextUtils.isEmpty(getPassword())) {
                    pwdClearIv.setVisibility(View.GONE);
                    pwdEye.setVisibility(View.GONE);
                } else {
                    pwdClearIv.setVisibility(View.VISIBLE);
                    pwdEye.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Sets the icons for the text present now; the watchers only react to later changes.
        if (TextUtils.isEmpty(getAccount())) {
            accountClearIv.setVisibility(View.GONE);
        } else {
            accountClearIv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(getPassword())) {
            pwdClearIv.setVisibility(View.GONE);
            pwdEye.setVisibility(View.GONE);
        } else {
            pwdClearIv.setVisibility(View.VISIBLE);
            pwdEye.setVisibility(View.VISIBLE);
        }
    }

    private String getAccount() {
        return accountEt.getText().toString().trim();
    }

    private String getPassword() {
        return passwordEt.getText().toString().trim();
    }

    /**
     * Four characters from the lowercase source string plus five digits, nine characters in all,
     * e.g. abcd01234, inside the 6 to 20 range idVerify accepts.
     */
    private String getRandomAccount() {
        //由4个小写字母 + 5个数字组成
        String letter_sources = "abcdefghigklmnopqrstuvwxyz";
        String number_source = "0123456789";
        Random random = new SecureRandom();
        StringBuffer bs = new StringBuffer();
        int len = 4;
        for (int i = 0; i < len; i++) {
            int number = random.nextInt(letter_sources.length());
            char charAt = letter_sources.charAt(number);
            bs.append(charAt);
        }
        for (int i = 0; i < 5; i++) {
            int number = random.nextInt(number_source.length());
            char charAt = number_source.charAt(number);
            bs.append(charAt);
        }
        return bs.toString();
    }


    private void setInitialAccount() {

        // IDVERIFY.equals(fromTag) is false when fromTag is null, so fragments built without
        // arguments take the else branch.
        if (IDVERIFY.equals(fromTag)) {
            // 从实名认证页面过来的，填入传入的账号密码
            accountEt.setText(account);
            passwordEt.setText(password);
        } else {
            // 如果没有注册过则随机生成账号密码，否则什么都不处理
            if (!SPUtil.get(getContext(), "IS_ALREADY_REGISTER", false)) {
                accountEt.setText(getRandomAccount());
                accountEt.setSelection(accountEt.length());
                passwordEt.setText(getRandomPassword());
            }
        }

    }

    /**
     * Lets idVerify choose the next step after a successful registration; doRegister falls back to
     * its own login path when the callback is null.
     */
    private interface RegisterCallback {
        void onSuccess();
    }
}
