/*
 * Collects a real name and an 18-character ID number, checks them as focus moves and again on
 * submit, then either registers a new account with them or binds them to the current account,
 * chosen by the tag given to newInstance. The register path stores token, uid and username in
 * preferences and in CacheHelper, builds a LoginBean and reports it to GameHelper. The bind path
 * shows a toast. Both paths then call getUserInfo, which caches the profile and either finishes
 * the host activity or calls the registered BindIdCardCallback. One tip TextView and two border
 * drawables show every error.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.AutoLoginUtil;
import com.lanrenia.welfareh5sdk.utils.IDVerifyUtil;
import com.lanrenia.welfareh5sdk.utils.KeyBoardUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

/**
 * 实名认证界面
 */
public class IDVerifyFragment extends BaseFragment {

    /**
     * Compared with fromTag to pick register mode (close button, doRegister) over bind mode
     * (switch-account button, bindIdCard).
     */
    private final String REGISTER = "REGISTER";

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String FORMTAG = "FORMTAG";
    private static final String ACCOUNT = "ACCOUNT";
    private static final String PASSWORD = "PASSWORD";
    /**
     * With no arguments this empty default keeps the fragment in bind mode.
     */
    private String fromTag = "";
    private String account;
    private String password;

    private EditText realName, idNum;
    private ImageView closeBtn;
    private LinearLayout exitLoginBtn;
    private TextView verifyErrorTipTv;
    /**
     * edgeRedBg marks a field as invalid and noEdgeBg restores it; both are loaded in initView
     * before any listener can use them.
     */
    private Drawable edgeRedBg, noEdgeBg;

    /**
     * Optional; while null, a successful user-info refresh finishes the host activity instead.
     */
    private BindIdCardCallback bindIdCardCallback;

    /**
     * Account and password only matter in register mode: they are sent to doRegister and handed
     * back to RegisterFragment when the close button is pressed.
     */
    public static IDVerifyFragment newInstance(String account, String password, String fromTAG) {
        Bundle args = new Bundle();
        args.putString(ACCOUNT, account);
        args.putString(PASSWORD, password);
        args.putString(FORMTAG, fromTAG);
        IDVerifyFragment fragment = new IDVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
            fromTag = getArguments().getString(FORMTAG);

        }
    }

    @Override
    protected String getLayoutId() {
        // The layout is given by resource name, matching the RUtil name lookups used for views and
        // drawables.
        return "sdk7477_display_verify_id";
    }

    @Override
    protected void initView() {
        realName = (EditText) findViewById(RUtil.id("ed_verify_name"));
        idNum = (EditText) findViewById(RUtil.id("ed_verify_id_num"));
        closeBtn = (ImageView) findViewById(RUtil.id("btn_close"));
        exitLoginBtn = (LinearLayout) findViewById(RUtil.id("btn_exit_login"));
        verifyErrorTipTv = (TextView) findViewById(RUtil.id("ed_verify_id_error_tip"));

        edgeRedBg = requireActivity().getResources().getDrawable(RUtil.drawable("sdk7477_round_grad_edge_red_5"));
        noEdgeBg = requireActivity().getResources().getDrawable(RUtil.drawable("sdk7477_round_grad_5"));

        //选择界面UI，注册或 强制界面
        if (fromTag.equals(REGISTER)) {
            // Register mode can go back to the register form; otherwise the only way out is
            // switching account.
            closeBtn.setVisibility(View.VISIBLE);
            exitLoginBtn.setVisibility(View.GONE);
        } else {
            closeBtn.setVisibility(View.GONE);
            exitLoginBtn.setVisibility(View.VISIBLE);
        }

        // Moving into the name field re-checks the ID field just left; leaving the name field
        // blank marks it red.
        realName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The ID is valid only if it is non-blank, exactly 18 characters counting any
                    // surrounding spaces, and accepted by IDVerifyUtil.judgeId on the upper-cased
                    // text, so a lowercase letter is checked as its capital.
                    if (TextUtils.isEmpty(idNum.getText().toString().trim())
                            || idNum.getText().toString().length() != 18
                            || !IDVerifyUtil.judgeId(getIdNum().toUpperCase())) {
                        setVerifyErrorTip("身份证号格式不正确");
                        idNum.setBackground(edgeRedBg);
                    } else {
                        setVerifyErrorTip("");
                        idNum.setBackground(noEdgeBg);
                    }
                    // The name field is cleared of red whether or not the ID check failed.
                    realName.setBackground(noEdgeBg);
                } else {
                    if (TextUtils.isEmpty(realName.getText().toString().trim())) {
                        setVerifyErrorTip("实名信息为空！");
                        realName.setBackground(edgeRedBg);
                    }
                }
            }
        });

        // Gaining focus clears the tip and both borders so the user starts the ID entry fresh; the
        // check runs again when focus leaves.
        idNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setVerifyErrorTip("");
                    idNum.setBackground(noEdgeBg);
                    realName.setBackground(noEdgeBg);
                } else {
                    if (TextUtils.isEmpty(idNum.getText().toString().trim())
                            || idNum.getText().toString().length() != 18
                            || !IDVerifyUtil.judgeId(getIdNum().toUpperCase())) {
                        setVerifyErrorTip("身份证号格式不正确");
                        idNum.setBackground(edgeRedBg);
                    }
                }
            }
        });

        //实名认证按钮
        findViewById(RUtil.id("btn_certification")).setOnClickListener(v -> {
            // The ID is checked before the name, so at most one tip shows and an ID error hides an
            // empty-name error.
            if (TextUtils.isEmpty(idNum.getText().toString().trim())
                    || idNum.getText().toString().length() != 18
                    || !IDVerifyUtil.judgeId(getIdNum().toUpperCase())) {
                setVerifyErrorTip("身份证号格式不正确");
                idNum.setBackground(edgeRedBg);
            } else {
                if (TextUtils.isEmpty(realName.getText().toString().trim())) {
                    setVerifyErrorTip("实名信息为空！");
                    realName.setBackground(edgeRedBg);
                } else {
                    //判断来自哪里
                    if (fromTag.equals(REGISTER)) {
                        // Untrimmed field values are sent; only the emptiness checks trim.
                        doRegister(account, password, getIdNum(), getRealName());
                    } else {
                        bindIdCard(getIdNum(), getRealName());
                    }
                }
            }
        });

        //返回按钮
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the register form with the same account and password and the
                // "IDVERIFY" tag.
                RegisterFragment registerFragment = RegisterFragment.newInstance(account, password, "IDVERIFY");
                loadOtherFragment(RegisterFragment.class.getSimpleName(), registerFragment);
            }
        });

        //切换账号
        exitLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching account goes through the SDK and then closes the host activity.
                WelfareH5SDK.getSDK().switchAccount(requireActivity());
                requireActivity().finish();
            }
        });

        // Recolors two phrases inside the explanation text once the view exists.
        stringInterceptionChangeRed((TextView) findViewById(RUtil.id("tv_verify_explain")));

        //软键盘隐藏监听器
        findViewByIdStr("id_verify_bg").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideSystemKeyBoard(getActivity(), v);
            }
        });

    }

    @Override
    protected void initData() {
        // Sets the host's isInterceptDown flag; hosts of any other type are left untouched.
        if (requireActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) requireActivity()).isInterceptDown = true;
        }
    }

    /**
     * 设置错误提示
     */
    private void setVerifyErrorTip(String msg) {
        // INVISIBLE rather than GONE keeps the tip's space, so the fields do not shift when errors
        // come and go.
        if (TextUtils.isEmpty(msg)) {
            verifyErrorTipTv.setVisibility(View.INVISIBLE);
        } else {
            verifyErrorTipTv.setText(msg);
            verifyErrorTipTv.setVisibility(View.VISIBLE);
        }
    }


    public String getRealName() {
        return realName.getText().toString();
    }

    public String getIdNum() {
        return idNum.getText().toString();
    }

    /**
     * 注册包括实名认证
     */
    private void doRegister(String account, String password, String idCard, String realName) {
        // The password is masked in the log; ID number and name are not.
        LogUtils.d("doRegister() : account = [" + account + "], password = [***], idCard = [" + idCard + "], realName = [" + realName + "]");
        // Both callbacks dismiss this dialog, so it never outlives the request.
        Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        //直接调用注册接口
        controller.accountRegister(getContext(), account, password, idCard, realName, new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                LogUtils.i("注册成功！ " + data.toString());
                loading.dismiss();
                //存储用户信息
                SPUtil.save(getContext(), "h5sdk_token", data.token);
                SPUtil.save(getContext(), "h5sdk_uid", data.uid);
                SPUtil.save(getContext(), "h5sdk_username", data.username);
                //初始化一下
                CacheHelper.getCache().setToken(data.token);
                CacheHelper.getCache().setUid(data.uid);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER);
                //自动登录时，保存用户信息
                AutoLoginUtil.saveAccountInfo(requireActivity(), account, password);
                // The LoginBean carries the token as its auth value, with username and uid.
                LoginBean loginBean = new LoginBean();
                loginBean.setAuth(data.token);
                loginBean.setUsername(data.username);
                loginBean.setUid(data.uid);
                CacheHelper.getCache().setLoginBean(loginBean);

                //防沉迷相关
                GameHelper.getGameHelper().loginSuccess(getActivity(), loginBean,
                        data.anti_addiction, data.remainder_time);

                //获取用户信息
                getUserInfo();
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtils.i("注册失败 code " + code + " msg " + message);
                loading.dismiss();
                //失败提示
                setVerifyErrorTip(message);
                idNum.setBackground(edgeRedBg);

            }
        });
    }

    /**
     * 绑定实名认证
     */
    private void bindIdCard(String idCard, String realName) {
        LogUtils.d("bindIdCard() idCard: " + idCard + " realName: " + realName);
        // Unlike doRegister, no loading dialog is shown while binding.
        controller.bindIdCard(getContext(), idCard, realName, new WelfareController.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                LogUtils.i("实名认证成功 " + data.toString());
                showToast(getContext(), "实名认证成功！");
                //实名认证成功后重刷用户信息
                getUserInfo();
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtils.e("实名认证失败 code " + code + " msg " + message);
                //实名认证失败
                setVerifyErrorTip(message);
                idNum.setBackground(edgeRedBg);
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Uses the activity stored in CacheHelper as context, not this fragment's.
        controller.getUserInfo(CacheHelper.getCache().getInitActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                CacheHelper.getCache().setmUserInfo(data);
                // Without a callback the verification screen closes itself; with one, the caller
                // decides what happens next.
                if (bindIdCardCallback == null) {
                    requireActivity().finish();
                } else {
                    bindIdCardCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // On failure the fragment stays open and only a toast reports the message.
                showToast(getContext(), "message:" + message);
            }
        });
    }

    /**
     * 通过主线程Handler弹出提示
     *
     */
    private void showToast(Context context, String msg) {
        // A null context means the fragment is detached, so the toast is skipped instead of
        // failing.
        if (context == null) {
            LogUtils.d("context 为空，此次toast不执行");
            return;
        }

        // A main-looper Handler lets the toast be shown from any thread; a new one is made for
        // each call.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // The message code 1 only triggers handleMessage; its value is not read.
        handler.sendEmptyMessage(1);
    }

    /**
     * 更改TextView某部分文字的颜色
     *
     */
    private void stringInterceptionChangeRed(TextView textView) {
        // Spans use indexOf offsets: if "红包提现" starts at index 10, its length 4 gives a span over
        // 10 to 14 exclusive; "豪华大礼包！" likewise spans 6 characters from its start.
        String str = textView.getText().toString();
        int start1 = str.indexOf("豪华大礼包！");
        int end1 = start1 + "豪华大礼包！".length();
        int start2 = str.indexOf("红包提现");
        int end2 = start2 + "红包提现".length();
        SpannableString spannableString = new SpannableString(str);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the colored
        // range.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5042")), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5042")), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * 绑定实名认证回调
     */
    public void setBindIdCardCallback(BindIdCardCallback bindIdCardCallback) {
        // Must be set before verification succeeds to stop getUserInfo from finishing the
        // activity.
        this.bindIdCardCallback = bindIdCardCallback;
    }

    /**
     * 绑定实名认证回调接口
     */
    public interface BindIdCardCallback {

        /**
         * Called only after the refreshed UserInfo is stored in CacheHelper.
         */
        public void onSuccess();
    }

}
