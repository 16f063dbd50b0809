/*
 * Forwards the SDK's lifecycle and account events to the AnalyAgent analytics API. Only resume,
 * pause, login, phone login, register, payment, role-info, logout and exit reach AnalyAgent; the
 * other hooks have empty bodies. The payment and role-info hooks each build a RoleInfoBean by
 * copying GameRoleInfo fields and adding the account id and name. They then pass that bean
 * alongside positional arguments.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.data.RoleInfoBean;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;

/**
 * The caller drives every IBaseAnalysisObserver hook, so an empty body here means that event is
 * not reported to analytics at all.
 */
public class YXKJAnalysisObserver implements IBaseAnalysisObserver {

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInitParams) {

    }

    @Override
    public void onLauncherCreate(Context context) {

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume(Context context) {
        // Resume and pause are forwarded as a pair with the same context, so the agent sees both
        // ends of each foreground period.
        AnalyAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        AnalyAgent.onPause(context);
    }

    @Override
    public void onFragmentResume(Context context, String pageName) {

    }

    @Override
    public void onFragmentPause(Context context, String pageName) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onAccountLogin(Context context, String userAccount, String userAccountName) {
        AnalyAgent.onLogin(userAccount, userAccountName);
    }

    @Override
    public void onLoginByPhone(Context context, String userAccount, String userAccountName) {
        AnalyAgent.onLoginWithPhone(userAccount, userAccountName);
    }

    @Override
    public void onRegister(Context context, String userAccount, String userAccountName) {
        AnalyAgent.onRegister(userAccount, userAccountName);
    }

    @Override
    public void onPaymentSuccess(Context context, String userAccount, String userAccountName, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean onlyThird) {
        // When onlyThird is true the method returns before touching orderInfo or gameRoleInfo, so
        // AnalyAgent records the payment only when onlyThird is false.
        if (onlyThird) {
            return ;
        }
        // gameRoleInfo must be non-null on this path, because every bean field below is read from
        // it.
        RoleInfoBean roleInfo = new RoleInfoBean();
        roleInfo.setCreateRoleTime(gameRoleInfo.getCreateRoleTime());
        roleInfo.setRoleAccumulatesRecharge(gameRoleInfo.getRoleAccumulatesRecharge());
        roleInfo.setRoleCumulativeLoginDays(gameRoleInfo.getRoleCumulativeLoginDays());
        roleInfo.setRoleId(gameRoleInfo.getGameRoleID());
        roleInfo.setRoleLastLoginTime(gameRoleInfo.getRoleLastLoginTime());
        // The level is turned into a string by concatenation, e.g. level 35 becomes "35".
        roleInfo.setRoleLevel(gameRoleInfo.getGameRoleLevel() + "");
        roleInfo.setRoleName(gameRoleInfo.getGameRoleName());
        roleInfo.setRoleRechargeDay(gameRoleInfo.getRoleRechargeDay());
        roleInfo.setSid(gameRoleInfo.getServerID());
        roleInfo.setsName(gameRoleInfo.getServerName());
        roleInfo.setsStartTime(gameRoleInfo.getServerStartTime());
        roleInfo.setUid(userAccount);
        roleInfo.setUsername(userAccountName);
        roleInfo.setRolePower(gameRoleInfo.getGameRolePower());
        // orderInfo must be non-null. The amount is stringified the same way. A null role id is
        // sent as "" in the positional argument, but the bean's roleId set above keeps the raw
        // value, null included.
        AnalyAgent.onPayment(userAccount, userAccountName, orderInfo.getsPOrderID(),
                orderInfo.getProductID(), orderInfo.getAmount()+"", orderInfo.getCurrencyCode(),
                (gameRoleInfo.getGameRoleID() == null ? "" : gameRoleInfo.getGameRoleID()),
                gameRoleInfo.getServerID(), roleInfo);
    }

    /**
     * 角色信息被拉取回调接口
     * */
    @Override
    public void onPlayerInfoChange(Context context, String userAccount, String userAccountName, String serverID, String roleID, String roleName, int roleLevel, String currencyAmount, int vipLevel, GameRoleInfo gameRoleInfo) {
        // Same field mapping as in onPaymentSuccess. The bean is filled from gameRoleInfo, while
        // serverID, roleID, roleName and roleLevel at the call below come from the separate
        // parameters, and nothing checks that the two agree.
        RoleInfoBean roleInfo = new RoleInfoBean();
        roleInfo.setCreateRoleTime(gameRoleInfo.getCreateRoleTime());
        roleInfo.setRoleAccumulatesRecharge(gameRoleInfo.getRoleAccumulatesRecharge());
        roleInfo.setRoleCumulativeLoginDays(gameRoleInfo.getRoleCumulativeLoginDays());
        roleInfo.setRoleId(gameRoleInfo.getGameRoleID());
        roleInfo.setRoleLastLoginTime(gameRoleInfo.getRoleLastLoginTime());
        roleInfo.setRoleLevel(gameRoleInfo.getGameRoleLevel() + "");
        roleInfo.setRoleName(gameRoleInfo.getGameRoleName());
        roleInfo.setRoleRechargeDay(gameRoleInfo.getRoleRechargeDay());
        roleInfo.setSid(gameRoleInfo.getServerID());
        roleInfo.setsName(gameRoleInfo.getServerName());
        roleInfo.setsStartTime(gameRoleInfo.getServerStartTime());
        roleInfo.setUid(userAccount);
        roleInfo.setUsername(userAccountName);
        roleInfo.setRolePower(gameRoleInfo.getGameRolePower());
        // The int roleLevel and vipLevel are sent as strings, e.g. vipLevel 3 becomes "3".
        AnalyAgent.setGameRoleInfo(userAccount, userAccountName, serverID, roleID, roleName, roleLevel+"", vipLevel+"", roleInfo);
    }

    @Override
    public void onLogout(String userAccount, String userAccountName) {
        AnalyAgent.onLogout(userAccount, userAccountName);
    }

    @Override
    public void onExitApp(Context context, String userAccount, String userAccountName) {
        AnalyAgent.onExitApp(userAccount, userAccountName);
    }

}
