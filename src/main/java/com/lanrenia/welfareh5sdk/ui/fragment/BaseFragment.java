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

import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * Base of the SDK's fragments: inflates the layout named by getLayoutId(), then runs initView()
 * and initData() once the view exists. Views are looked up by name through RUtil.
 */
public abstract class BaseFragment extends Fragment {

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
        contentView = inflater.inflate(RUtil.layout(getLayoutId()), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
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
        if (context instanceof SDKActivity) {
            screen = (SDKActivity) context;
        }
    }

    /**
     * 在 SDKActivity 中切换到另一个 Fragment
     */
    public void loadOtherFragment(String tag, Fragment fragment) {
        if (screen != null && !screen.isFinishing()) {
            screen.loadFragment(tag, fragment);
        }
    }

    public void showToast(final String msg) {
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
}
