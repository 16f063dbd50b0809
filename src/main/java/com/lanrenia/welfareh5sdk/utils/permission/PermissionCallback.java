/*
 * Callback for the outcome of a runtime permission request: granted, rejected, or needing a
 * rationale.
 */
package com.lanrenia.welfareh5sdk.utils.permission;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {
    /**
     * 被拒绝且系统建议说明理由的权限
     */
    void shouldShowRational(String[] rationalPermissons, boolean isRational);

    void onPermissionGranted();

    void onPermissonReject(String[] rejectPermissons);
}
