/*
 * Shows the saved username, then after a delay asks the controller to log in and hands a success
 * to BaseFragment.completeLogin. Switching account or destroying the view removes the pending
 * runnable and sets isCanceled. So if a request is already in flight, its answer is ignored. On
 * failure the screen closes and the manual login flow is started again.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

/**
 * 自动登录：展示上次登录的账号，两秒后用保存的token登录；期间可切换账号
 */
public class AutoLoginFragment extends BaseFragment {

    /**
     * Delay in milliseconds before the login request starts: 2000 ms, or two seconds.
     */
    private static final long AUTO_LOGIN_DELAY = 2000;

    /**
     * Bound to the main looper, so autoLogin runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 已切换账号或界面已销毁，迟到的登录结果不再处理
     */
    private boolean isCanceled;

    private final Runnable autoLoginRunnable = new Runnable() {
        @Override
        public void run() {
            autoLogin();
        }
    };

    @Override
    protected String getLayoutId() {
        return "sdk7477_auto_login_frag";
    }

    @Override
    protected void initView() {
        ((TextView) findViewByIdStr("tv_auto_login_account")).setText(SPUtil.get(requireActivity(), "h5sdk_username"));

        //切换账号
        findViewByIdStr("tv_auto_login_switch").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCanceled = true;
                mHandler.removeCallbacks(autoLoginRunnable);
                loadOtherFragment(LoginFragment.class.getSimpleName(), new LoginFragment());
            }
        });
    }

    @Override
    protected void initData() {
        // Reset each time the view is built, because an earlier onDestroyView leaves it true.
        isCanceled = false;
        mHandler.postDelayed(autoLoginRunnable, AUTO_LOGIN_DELAY);
    }

    @Override
    public void onDestroyView() {
        isCanceled = true;
        // Removing the runnable keeps a login that hasn't started from firing after the view is
        // gone.
        mHandler.removeCallbacks(autoLoginRunnable);
        super.onDestroyView();
    }

    private void autoLogin() {
        controller.autoLogin(requireActivity(), new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                if (isCanceled || !isAdded()) {
                    return;
                }
                // Passes a null account and password, so finishLogin saves no account details for
                // auto login.
                completeLogin(data, CacheHelper.LoginStatus.LOGIN, null, null);
            }

            @Override
            public void onFailed(int code, String message) {
                if (isCanceled || !isAdded()) {
                    return;
                }
                // 自动登录失败，关闭当前界面并打开手动登录
                showToast(message);
                Activity activity = requireActivity();
                // Prefers the activity cached at init and falls back to the application context,
                // since this activity is about to finish.
                Context context = CacheHelper.getCache().getInitActivity() != null
                        ? CacheHelper.getCache().getInitActivity() : activity.getApplicationContext();
                // This screen closes first; login is then called on the context chosen above, not
                // on the finishing activity.
                activity.finish();
                WelfateApi.getApi().login(context, true);
            }
        });
    }
}
