/*
 * Asks for runtime permissions and routes the answer back to one PermissionCallback. request
 * checks each permission. If all are granted, it calls back at once. Otherwise, from an Activity
 * it stores the callback and activity in static fields and starts the system request, and from any
 * other context it reports the missing permissions as rejected. The host activity must forward
 * onRequestPermissionsResult here; this class then matches the request code, clears the stored
 * state and reports grants, rejections and rationale cases. Only one request is tracked at a time,
 * and a new request replaces the stored callback.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lanrenia.welfareh5sdk.utils.permission.PermissionCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。结果由 Activity 的 onRequestPermissionsResult 转交给本类
 */
public class PermissionUtil {

    private static final int REQUEST_CODE = 7477;

    private static PermissionCallback pendingCallback;
    /**
     * Held weakly, so a pending request does not keep a finished activity alive.
     */
    private static WeakReference<Activity> pendingActivity;

    /**
     * 全部已授权时立即回调 onPermissionGranted；否则 context 为 Activity 时发起申请，
     * 不是 Activity 时无法申请，按拒绝处理
     */
    public static void request(Context context, String[] permissions, String rationale, PermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onPermissionGranted();
        } else if (context instanceof Activity) {
            // The rationale is only logged; nothing is shown to the user here.
            LogUtils.d("request permissions: " + denied + ", " + rationale);
            pendingCallback = callback;
            pendingActivity = new WeakReference<>((Activity) context);
            // Only the permissions not yet granted are requested.
            ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), REQUEST_CODE);
        } else {
            callback.onPermissonReject(denied.toArray(new String[0]));
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes, or a result with nothing pending, are ignored, so the host can
        // forward every result.
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        Activity activity = pendingActivity.get();
        // Cleared before any callback runs. A callback that starts a new request therefore keeps
        // its new pending state.
        pendingCallback = null;
        pendingActivity = null;

        List<String> rejected = new ArrayList<>();
        List<String> rational = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as rejected.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                rejected.add(permissions[i]);
                // Example: permissions [A, B] with results [GRANTED, DENIED] rejects [B], and B is
                // also added here if the system says a rationale should be shown.
                if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    rational.add(permissions[i]);
                }
            }
        }
        if (rejected.isEmpty()) {
            callback.onPermissionGranted();
            return;
        }
        // onPermissonReject always runs before shouldShowRational, which is called only when at
        // least one rejection needs a rationale.
        callback.onPermissonReject(rejected.toArray(new String[0]));
        if (!rational.isEmpty()) {
            callback.shouldShowRational(rational.toArray(new String[0]), true);
        }
    }
}
