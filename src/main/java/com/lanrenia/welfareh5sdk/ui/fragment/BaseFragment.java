/*
 * Subclasses supply a layout name and two setup hooks. The base also keeps the hosting SDKActivity
 * for screen switches and holds the shared end of a login. A login runs completeLogin, then
 * verifyIdThenFinishLogin if an ID is required, then finishLogin. finishLogin hands the result to
 * GameHelper and closes the activity.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.utils.AutoLoginUtil;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

/**
 * Base of the SDK's fragments: inflates the layout named by getLayoutId(), then runs initView()
 * and initData() once the view exists. Views are looked up by name through RUtil.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Each fragment instance makes its own controller. completeLogin uses it for the user-info
     * request, and subclasses use it for their own calls.
     */
    protected WelfareController controller = new WelfareController();
    private View contentView;

    /**
     * @return 布局文件名
     */
    protected abstract String getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        contentView = inflater.inflate(RUtil.layout(getLayoutId()), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, and both run after inflation, so view lookups succeed in
        // either.
        initView();
        initData();
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has inflated the layout.
        return contentView == null ? null : contentView.findViewById(id);
    }

    public View findViewByIdStr(String name) {
        return findViewById(RUtil.id(name));
    }

    public int getViewId(String name) {
        return RUtil.id(name);
    }

    /**
     * The SDKActivity this fragment was shown in, kept after it is replaced: RegisterFragment's
     * callbacks switch the screen once IDVerifyFragment has taken its place.
     */
    private SDKActivity screen;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only SDKActivity hosts are remembered. Under any other host, loadOtherFragment does
        // nothing.
        if (context instanceof SDKActivity) {
            screen = (SDKActivity) context;
        }
    }

    /**
     * 在 SDKActivity 中切换到另一个 Fragment
     */
    public void loadOtherFragment(String tag, Fragment fragment) {
        // Skips the switch once the screen is finishing, so callbacks arriving after close leave
        // its fragment manager alone.
        if (screen != null && !screen.isFinishing()) {
            screen.loadFragment(tag, fragment);
        }
    }

    public void showToast(final String msg) {
        // The activity is captured once so the Runnable still has it if the fragment detaches
        // before it runs. A null activity means no toast is shown.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void runOnUiThread(Runnable r) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(r);
        }
    }

    /**
     * 手机、自动登录成功后的收尾，与 LoginFragment 相同：保存并缓存登录信息，拉取用户信息；
     * 开启登录实名且未实名时先转到实名认证，再完成登录
     */
    protected void completeLogin(final LoginResult data, CacheHelper.LoginStatus status, final String account, final String password) {
        // Values are saved to preferences first, then to the in-memory cache. The username saved
        // here is what AutoLoginFragment shows next time.
        SPUtil.save(getContext(), "h5sdk_token", data.token);
        SPUtil.save(getContext(), "h5sdk_uid", data.uid);
        SPUtil.save(getContext(), "h5sdk_username", data.username);
        CacheHelper.getCache().setToken(data.token);
        CacheHelper.getCache().setUid(data.uid);
        CacheHelper.getCache().setLoginStatus(status);
        // The user info is fetched with the init activity, not with this fragment's host.
        controller.getUserInfo(CacheHelper.getCache().getInitActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                // Does nothing if the fragment has left its activity, because requireActivity
                // below would throw.
                if (!isAdded()) {
                    return;
                }
                CacheHelper.getCache().setmUserInfo(info);
                // The ID step runs only when the login real-name switch is on and id_card is null
                // or empty. For example, switch on with id_card "" leads to IDVerifyFragment.
                if (CacheHelper.getCache().getSwitchBean().isLogin_fcm() && (info.id_card == null || info.id_card.length() < 1)) {
                    verifyIdThenFinishLogin(data, account, password);
                    return;
                }
                finishLogin(requireActivity(), data, account, password);
            }

            @Override
            public void onFailed(int code, String message) {
                // On failure only a toast appears. The screen stays open and login isn't finished,
                // although the token and uid are already saved above.
                showToast("message:" + message);
            }
        });
    }

    /**
     * 开启登录实名且未实名时转到实名认证，绑定成功后再完成登录
     */
    protected void verifyIdThenFinishLogin(final LoginResult data, final String account, final String password) {
        final IDVerifyFragment idVerifyFragment = new IDVerifyFragment();
        idVerifyFragment.setBindIdCardCallback(new IDVerifyFragment.BindIdCardCallback() {
            @Override
            public void onSuccess() {
                // Uses IDVerifyFragment's activity, because by this time this fragment has been
                // replaced.
                finishLogin(idVerifyFragment.requireActivity(), data, account, password);
            }
        });
        loadOtherFragment(IDVerifyFragment.class.getSimpleName(), idVerifyFragment);
    }

    /**
     * 记住账号（account 为空时不记）、通知登录成功并关闭界面
     */
    protected void finishLogin(FragmentActivity activity, LoginResult data, String account, String password) {
        if (account != null) {
            // Auto login passes a null account, so nothing is remembered for it.
            AutoLoginUtil.saveAccountInfo(activity, account, password);
        }
        LoginBean loginBean = new LoginBean();
        loginBean.setAuth(data.token);
        loginBean.setUsername(data.username);
        loginBean.setUid(data.uid);
        CacheHelper.getCache().setLoginBean(loginBean);
        // Reports success to the game through GameHelper. It passes the init activity and the
        // server's anti-addiction flag and remaining time.
        GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getInitActivity(), loginBean,
                data.anti_addiction, data.remainder_time);
        // Closes the host. After ID verification, this is the activity that IDVerifyFragment is
        // in.
        activity.finish();
    }
}
