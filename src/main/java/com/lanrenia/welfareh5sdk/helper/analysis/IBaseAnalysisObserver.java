/*
 * Defines the events an analytics back end receives. Each method is one event. Lifecycle steps
 * carry a Context, and fragment steps also carry a page name. Account events carry the user's
 * account and display name. Every method returns void, so an implementation can only observe and
 * never changes the SDK's flow.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;

/**
 * An analytics back end that AnalysisHelper forwards the SDK's lifecycle and account events to.
 */
public interface IBaseAnalysisObserver {

    void onApplicationCreate(Application application, AppInitParams appInitParams);

    void onLauncherCreate(Context context);

    void onCreate(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onFragmentResume(Context context, String pageName);

    void onFragmentPause(Context context, String pageName);

    void onDestroy(Context context);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    /**
     * Takes no Context, only the permission request code and the result arrays.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onAccountLogin(Context context, String userAccount, String userAccountName);

    void onLoginByPhone(Context context, String userAccount, String userAccountName);

    void onRegister(Context context, String userAccount, String userAccountName);

    /**
     * Carries the order and the role as they stood when the payment succeeded.
     */
    void onPaymentSuccess(Context context, String userAccount, String userAccountName, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean onlyThird);

    /**
     * Role data comes twice: as separate fields and as the whole GameRoleInfo.
     */
    void onPlayerInfoChange(Context context, String userAccount, String userAccountName, String serverID, String roleID, String roleName, int roleLevel, String currencyAmount, int vipLevel, GameRoleInfo gameRoleInfo);

    /**
     * This is the only account event with no Context.
     */
    void onLogout(String userAccount, String userAccountName);

    void onExitApp(Context context, String userAccount, String userAccountName);
}
