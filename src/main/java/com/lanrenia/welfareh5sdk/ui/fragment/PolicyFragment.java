/*
 * Shows the agreement screen with two actions. The link opens the policy page in a new SDKActivity
 * that hosts WebFragment full screen and cancelable, with the URL taken from the cached app info.
 * The agree button closes the hosting activity and then calls the PolicyListener registered on
 * YXNotifier, if one is set.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.listener.PolicyListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;

/**
 * The user agreement and privacy policy. Agreeing closes the screen and goes on through
 * YXNotifier's PolicyListener.
 */
public class PolicyFragment extends BaseFragment {

    @Override
    protected String getLayoutId() {
        return "sdk7477_policy_frag";
    }

    @Override
    protected void initView() {
        findViewByIdStr("sdk7477_policy_link").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // App info may not be cached yet, and then an empty URL is passed.
                AppInfoBean appInfo = CacheHelper.getCache().getAppInfo();
                Intent intent = new Intent(getContext(), SDKActivity.class);
                intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
                intent.putExtra("cancelable", true);
                intent.putExtra("is_fullscreen", true);
                intent.putExtra("webview_url", appInfo == null ? "" : appInfo.getPolicy_url());
                startActivity(intent);
            }
        });
        findViewByIdStr("sdk7477_policy_agree_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished before the listener runs. If no listener is registered,
                // agreeing only closes the screen.
                requireActivity().finish();
                PolicyListener listener = YXNotifier.getInstance().getPolicyListener();
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
    }

    @Override
    protected void initData() {
    }
}
