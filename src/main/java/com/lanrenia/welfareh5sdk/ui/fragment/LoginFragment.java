/*
 * Runs the account-and-password sign-in screen. initView finds views by string ids, wires click
 * and text handlers, and fills the account and password fields from the first saved history entry.
 * The login button checks the fields and asks for policy agreement if the box is unchecked, then
 * calls login. A successful login stores token, uid and username in SPUtil and CacheHelper, then
 * fetches user info, which decides between verifyIdThenFinishLogin and finishLogin. The other
 * links open a web page in SDKActivity or swap in the register or phone-login fragment.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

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
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.List;

/**
 * Gets its layout and views through string names and handles every click in the shared onClick,
 * except the eye, clear and background views, which have their own listeners.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private TextView forgetTv;
    private TextView registerTv;
    private TextView phoneLoginTv;
    private Button loginBtn;
    private EditText accountEt;
    private EditText passwordEt;
    private ImageView pwdEye;
    private ImageView accountClearIv;
    private ImageView pwdClearIv;
    /**
     * True while the password is masked; the eye listener reads it to pick the next state and then
     * flips it.
     */
    private boolean isHiden;
    private CheckBox isAgreeCb;
    private TextView policyTv;
    private ImageView accountMoreIv;
    private ListPopupWindow mListPopupWindow;
    /**
     * Up to three saved accounts, used by both the popup adapter and the prefill in initView;
     * stays null until initListPopupWindow assigns it.
     */
    private List<String> list;

    /**
     * Returns a new fragment on every call, typed as BaseFragment for callers that load fragments
     * generically.
     */
    public static BaseFragment createFragment() {
        return new LoginFragment();
    }

    @Override
    protected String getLayoutId() {
        // Names the layout by string, just as the views below are looked up by string ids rather
        // than generated constants.
        return "account_login_frag";
    }

    @Override
    protected void initView() {
        policyTv = (TextView) findViewByIdStr("tv_login_user_protocol");
        forgetTv = (TextView) findViewByIdStr("tv_account_login_forget");
        registerTv = (TextView) findViewByIdStr("tv_account_login_register");
        phoneLoginTv = (TextView) findViewByIdStr("tv_account_login_phone_login");
        loginBtn = (Button) findViewByIdStr("btn_account_login");
        accountEt = (EditText) findViewByIdStr("et_account_login_account");
        passwordEt = (EditText) findViewByIdStr("et_account_login_password");
        accountMoreIv = (ImageView) findViewByIdStr("sdk7477_login_account_more");

        loginBtn.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        phoneLoginTv.setOnClickListener(this);
        forgetTv.setOnClickListener(this);
        policyTv.setOnClickListener(this);
        accountMoreIv.setOnClickListener(this);

        // Tapping the background hides the soft keyboard for that view.
        findViewByIdStr("login_frag_bg").setOnClickListener(v -> KeyBoardUtil.hideSystemKeyBoard(getActivity(), v));

        // Order matters: initListPopupWindow must assign list before the prefill check below, and
        // initEyeBtn must assign pwdEye before initClearBtn's password watcher and initial
        // visibility code use it.
        initListPopupWindow();
        initEyeBtn();
        initClearBtn();
        initUserProtocol();

        // The text watchers are already registered, so these setText calls also update the clear
        // and eye icon visibility.
        if (list != null && list.size() > 0) {
            accountEt.setText(list.get(0));
            passwordEt.setText(AutoLoginUtil.getLastLoginPwd(requireActivity(), list.get(0)));
        }
    }

    private void initListPopupWindow() {

        mListPopupWindow = new ListPopupWindow(requireActivity());
        List<String> historyList = AutoLoginUtil.getHistoryList(requireActivity());
        // Caps the popup at three entries, so five saved accounts show three and two saved
        // accounts show two.
        int listSize = historyList.size() >= 3 ? 3 : historyList.size();
        // subList returns a view backed by historyList, not a separate list.
        list = historyList.subList(0, listSize);
        mListPopupWindow.setAdapter(new ArrayAdapter<>(requireActivity(), RUtil.layout("sdk7477_item_text"), list));
        mListPopupWindow.setAnchorView(accountEt);
        mListPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        mListPopupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
        mListPopupWindow.setHorizontalOffset(20);
        mListPopupWindow.setVerticalOffset(0);
        mListPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(requireActivity(), RUtil.color("bg_color"))));
        mListPopupWindow.setModal(true);
        // Picking an entry fills the account and the password stored for that account, then closes
        // the popup.
        mListPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            accountEt.setText(list.get(position));
            passwordEt.setText(AutoLoginUtil.getLastLoginPwd(requireActivity(), list.get(position)));

            // Moves the cursor after the picked account, since setText leaves it at the start.
            accountEt.setSelection(accountEt.length());
            mListPopupWindow.dismiss();
        });
    }

    private void initUserProtocol() {
        isAgreeCb = (CheckBox) findViewByIdStr("cb_protocol");
        // The box starts checked when the user-ticked switch is false and unchecked when it is
        // true.
        isAgreeCb.setChecked(!CacheHelper.getCache().getSwitchBean().isUser_ticked_switch());
    }

    private void initEyeBtn() {
        pwdEye = (ImageView) findViewByIdStr("iv_login_account_eye");
        // The password starts masked, and isHiden is set to match.
        this.passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isHiden = true;
        //处理明暗文切换按钮的初始状态
        if (this.passwordEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
        } else {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
        }
        pwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the password is masked, switch to plain text and show the closed-eye icon;
                // otherwise mask it again and show the open-eye icon.
                if (isHiden) {
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
                    //设置为明文显示
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
                    //设置为暗文显示
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                /**
                 * 切换明暗文之后，将光标移到末尾
                 */
                passwordEt.setSelection(passwordEt.getText().length());
                // The flag is flipped after the new state is applied, so the next click reverses
                // it.
                isHiden = !isHiden;
            }
        });
    }

    private void initClearBtn() {
        accountClearIv = (ImageView) findViewByIdStr("iv_login_account_clear");
        pwdClearIv = (ImageView) findViewByIdStr("iv_login_pwd_clear");
        accountClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the account watcher, which then hides this icon.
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
                // Uses the trimmed text, so an account of only spaces counts as empty and hides
                // the clear icon.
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
                // The eye and the clear icon share one visibility rule, so an empty password shows
                // neither.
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
        // The watchers only fire on later edits, so the icons are set once here to match whatever
        // the fields hold now.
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

    private void setFocusChangeListener(final EditText et) {
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.i("onFocusChange", "onFocusChange() called with: v = [" + v + "], hasFocus = [" + hasFocus + "]");
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                }
            }
        });
    }

    /**
     * Both getters trim, which is what the icon visibility checks use.
     */
    private String getAccount() {
        return this.accountEt.getText().toString().trim();
    }

    private String getPassword() {
        return this.passwordEt.getText().toString().trim();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ids are resolved from strings at run time, so they are compared in an if chain
        // instead of a switch on constants.
        if (id == getViewId("tv_login_user_protocol")) {
            // Opens SDKActivity on WebFragment as a cancelable full-screen page, with the policy
            // URL read from the cached app info.
            Intent intent = new Intent(getContext(), SDKActivity.class);
            intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("webview_url", CacheHelper.getCache().getAppInfo().getPolicy_url());
            getContext().startActivity(intent);
        } else if (id == getViewId("tv_account_login_forget")) {
            // Same web page setup as the policy link, but with a fixed URL.
            Intent intent = new Intent(getContext(), SDKActivity.class);
            intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("webview_url", "https://api.m.game-portal.example/Openapi/ModifyPwd/index");
            getContext().startActivity(intent);
        } else if (id == getViewId("tv_account_login_register")) {
            // The fragment's simple class name is passed as its tag.
            loadOtherFragment(RegisterFragment.class.getSimpleName(), new RegisterFragment());
        } else if (id == getViewId("tv_account_login_phone_login")) {
            loadOtherFragment(PhoneLoginFragment.class.getSimpleName(), new PhoneLoginFragment());
        } else if (id == getViewId("btn_account_login")) {
            if (!Util.isFastDoubleClick()) {
                return;
            }
            // This check looks at the untrimmed text, so a value of only spaces passes here and is
            // then rejected by the length check below.
            if (accountEt == null || accountEt.getText() == null || TextUtils.isEmpty(accountEt.getText().toString())) {
                showToast("账号名不能为空");
                return;
            }
            if (passwordEt == null || passwordEt.getText() == null || TextUtils.isEmpty(passwordEt.getText().toString())) {
                showToast("密码不能为空");
                return;
            }
            // Trimmed lengths must be between 6 and 32 inclusive; for example, "  abc12 " trims to
            // 5 characters and is rejected, while a 6-character account with a 6-character
            // password passes.
            if (accountEt.getText().toString().trim().length() <6 || accountEt.getText().toString().trim().length()>32||passwordEt.getText().toString().trim().length() <6 || passwordEt.getText().toString().trim().length() >32) {
                showToast("账号、密码的长度需要在6-32位之间，请修改再登录!");
                return;
            }
            if (isAgreeCb == null || !isAgreeCb.isChecked()) {
                // When the policy box is unchecked, the dialog's confirm callback ticks the box
                // and then logs in, so the request only goes out after agreement.
                new PolicyAgreeDialog(requireActivity(), () -> {
                    isAgreeCb.setChecked(true);
                    login();
                }).show();
                return;
            }
            login();
        } else if (id == getViewId("sdk7477_login_account_more")){
            // With no saved accounts the popup would be empty, so it is not shown.
            if (list.size() == 0){
                //未登录过账号
                return;
            }
            mListPopupWindow.show();
        }
    }

    private void login() {
        // The loading dialog is dismissed in both the success and failure callbacks.
        Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        // Sends the fields as typed without trimming; the later finish calls pass trimmed values.
        controller.login(getContext(), accountEt.getText().toString(), passwordEt.getText().toString(),
                new WelfareController.ResultCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult data) {
                        loading.dismiss();
                        // Saves the session to SPUtil and to the in-memory cache and marks the
                        // status as LOGIN before user info is fetched.
                        SPUtil.save(getContext(), "h5sdk_token", data.token);
                        SPUtil.save(getContext(), "h5sdk_uid", data.uid);
                        SPUtil.save(getContext(), "h5sdk_username", data.username);
                        CacheHelper.getCache().setToken(data.token);
                        CacheHelper.getCache().setUid(data.uid);
                        CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);
                        getUserInfo(data);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        loading.dismiss();
                        // Reports the failure message to GameHelper and also shows it to the user.
                        GameHelper.getGameHelper().loginFailed(message);
                        showToast(message);
                    }
                });
    }

    private void getUserInfo(LoginResult loginResult) {
        // Fetches user info using the init activity from CacheHelper rather than this fragment's
        // context.
        controller.getUserInfo(CacheHelper.getCache().getInitActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                CacheHelper.getCache().setmUserInfo(data);
                // ID verification runs only when the login_fcm switch is on and id_card is null or
                // empty; otherwise login finishes at once.
                if (CacheHelper.getCache().getSwitchBean().isLogin_fcm() && (data.id_card == null || data.id_card.equals("") || data.id_card.length() < 1)) {
                    verifyIdThenFinishLogin(loginResult, accountEt.getText().toString().trim(), passwordEt.getText().toString().trim());
                } else {
                    finishLogin(requireActivity(), loginResult, accountEt.getText().toString().trim(), passwordEt.getText().toString().trim());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // A failure here only shows a toast, and the token, uid and LOGIN status saved
                // earlier stay as they are.
                showToast("message:" + message);
            }
        });
    }
}
