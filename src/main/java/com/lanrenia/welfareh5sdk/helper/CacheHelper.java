/*
 * Process-wide singleton holding the SDK's mutable session state. This covers init and login
 * status, server config and switches, token, uid, user, login and role info, and online-time
 * values. Other helpers read and write it directly; for example, GameHelper sets the login bean on
 * success and resets status, bean, token and red-packet level on logout. Its fields are plain and
 * unsynchronized. Each getter returns what was last set, except two: getSwitchBean falls back to
 * an all-off default, and getToken falls back to the token saved through SPUtil.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

/**
 * SDK运行时的内存缓存：初始化、登录状态，服务器配置，用户及角色信息
 */
public class CacheHelper {

    private static volatile CacheHelper cache;

    /**
     * All three status fields start at NONE. GameHelper treats LoginStatus.NONE as logged out, and
     * its online ticker stops when it sees that value.
     */
    public enum InitStatus {NONE, INIT}

    public enum InitResult {NONE, SUCCESS, FAILED}

    public enum LoginStatus {NONE, LOGIN, REGISTER, PHONE_LOGIN}

    private InitStatus initStatus = InitStatus.NONE;
    private InitResult initResult = InitResult.NONE;
    private LoginStatus loginStatus = LoginStatus.NONE;
    /**
     * GameHelper uses this activity for the play-time message and as the fallback context on
     * logout.
     */
    private Activity initActivity;
    private AppInfoBean appInfo;
    private SwitchBean switchBean;
    private String token;
    private String uid;
    private UserInfo mUserInfo;
    private LoginBean loginBean;
    private GameRoleInfo gameRoleInfo;
    private String redPacketLevel;// 已领取红包的最高等级
    private boolean reportGameInfo;
    private int lastGameTime;

    private CacheHelper() {
    }

    /**
     * Double-checked locking; volatile on cache makes the constructed instance visible to threads
     * that skip the lock.
     */
    public static CacheHelper getCache() {
        if (cache == null) {
            synchronized (CacheHelper.class) {
                if (cache == null) {
                    cache = new CacheHelper();
                }
            }
        }
        return cache;
    }

    public InitStatus getInitStatus() {
        return initStatus;
    }

    public void setInitStatus(InitStatus initStatus) {
        this.initStatus = initStatus;
    }

    public InitResult getInitResult() {
        return initResult;
    }

    public void setInitResult(InitResult initResult) {
        this.initResult = initResult;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public Activity getInitActivity() {
        return initActivity;
    }

    public void setInitActivity(Activity initActivity) {
        this.initActivity = initActivity;
    }

    public AppInfoBean getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * 未获取到服务器配置前返回全部关闭的默认开关
     */
    public SwitchBean getSwitchBean() {
        // Returns a new SwitchBean on each call while none is stored, so changes made to the
        // returned default are not kept.
        return switchBean != null ? switchBean : new SwitchBean();
    }

    public void setSwitchBean(SwitchBean switchBean) {
        this.switchBean = switchBean;
    }

    /**
     * 内存中没有时取本地保存的 token
     */
    public String getToken(Context context) {
        // A non-empty in-memory token wins. With a null context, storage cannot be read, so a null
        // token becomes "". Example: token "abc" returns "abc" without touching storage. After
        // logout sets the token to "", a call with a context returns whatever SPUtil still holds
        // under SP_TOKAEN_KEY.
        if (!TextUtils.isEmpty(token) || context == null) {
            return token == null ? "" : token;
        }
        return SPUtil.get(context, Constant.SP_TOKAEN_KEY, "");
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        this.gameRoleInfo = gameRoleInfo;
    }

    public String getRedPacketLevel() {
        return redPacketLevel;
    }

    public void setRedPacketLevel(String redPacketLevel) {
        this.redPacketLevel = redPacketLevel;
    }

    public boolean isReportGameInfo() {
        return reportGameInfo;
    }

    public void setReportGameInfo(boolean reportGameInfo) {
        this.reportGameInfo = reportGameInfo;
    }

    public int getLastGameTime() {
        return lastGameTime;
    }

    public void setLastGameTime(int lastGameTime) {
        this.lastGameTime = lastGameTime;
    }

    /**
     * 平台币支付成功后刷新用户信息
     */
    public void onCoinPaySuccessListener() {
        // Only delegates; the refresh itself happens in WelfateApi.updateUserInfo.
        WelfateApi.getApi().updateUserInfo();
    }
}
