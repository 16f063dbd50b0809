package com.lanrenia.welfareh5sdk.ui.activity;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.lanrenia.welfareh5sdk.utils.PermissionUtil;

/**
 * Base of the SDK's screens: Back can be blocked, and permission answers go to PermissionUtil.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 为 true 时屏蔽返回键
     */
    public boolean isInterceptDown;

    @Override
    public void onBackPressed() {
        if (isInterceptDown) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
