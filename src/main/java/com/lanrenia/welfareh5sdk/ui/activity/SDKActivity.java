/*
 * Builds its screen from the launching intent in this order: window setup, Back blocking, the
 * layout, and then a fragment created by reflection, which gets every extra as its arguments.
 * Fragments switch screens later through loadFragment, which BaseFragment calls.
 */
package com.lanrenia.welfareh5sdk.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * Hosts one SDK fragment, named by the extra "fragment_tag" (a class of the ui.fragment package).
 * Extras: "cancelable" (false blocks Back), "is_fullscreen"; all extras become the fragment's
 * arguments.
 */
public class SDKActivity extends BaseFragmentActivity {

    private static final String FRAGMENT_PACKAGE = "com.lanrenia.welfareh5sdk.ui.fragment.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RUtil must be initialised before any of the layout or id lookups below.
        RUtil.init(this);
        if (getIntent().getBooleanExtra("is_fullscreen", false)) {
            // Android requires window features to be requested before setContentView, which
            // follows.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        isInterceptDown = !getIntent().getBooleanExtra("cancelable", true);
        setContentView(RUtil.layout("sdk7477_activity_sdk"));
        // When the activity is recreated, the fragment manager restores the previous fragment
        // itself, so a new one is built only on first creation.
        if (savedInstanceState == null) {
            String tag = getIntent().getStringExtra("fragment_tag");
            try {
                // For example, tag "LoginFragment" loads
                // com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment. Several cases fall into the
                // catch and close the screen: a missing tag, an unknown class, a class that is not
                // a Fragment, or one with no public no-arg constructor.
                Fragment fragment = (Fragment) Class.forName(FRAGMENT_PACKAGE + tag).newInstance();
                fragment.setArguments(getIntent().getExtras());
                loadFragment(tag, fragment);
            } catch (Exception e) {
                LogUtils.e("SDKActivity: can't create fragment " + tag + ": " + e);
                finish();
            }
        }
    }

    /**
     * 替换当前显示的 Fragment
     */
    public void loadFragment(String tag, Fragment fragment) {
        // replace leaves only this fragment in the container. commitAllowingStateLoss avoids the
        // exception that commit throws once state has been saved, but the change is lost if the
        // activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(RUtil.id("sdk7477_fragment_container"), fragment, tag)
                .commitAllowingStateLoss();
    }
}
