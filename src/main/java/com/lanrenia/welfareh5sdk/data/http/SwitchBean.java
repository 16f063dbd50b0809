/*
 * Six feature flags, exposed through is-getters only. A new instance has every flag false, so
 * CacheHelper.getSwitchBean can return a fresh SwitchBean as the all-off default before the
 * server's switches are stored.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 功能开关，未从服务器获取前全部关闭
 */
public class SwitchBean {
    private boolean privacy_alert_switch;// 隐私协议弹窗
    private boolean welfare_red_alert;// 福利红包弹窗
    private boolean float_ball;// 悬浮球
    private boolean user_ticked_switch;// 协议默认不勾选
    private boolean login_fcm;// 登录实名认证
    private boolean regster_fcm;// 注册实名认证

    public boolean isPrivacy_alert_switch() {
        return privacy_alert_switch;
    }

    public boolean isWelfare_red_alert() {
        return welfare_red_alert;
    }

    public boolean isFloat_ball() {
        return float_ball;
    }

    public boolean isUser_ticked_switch() {
        return user_ticked_switch;
    }

    public boolean isLogin_fcm() {
        return login_fcm;
    }

    public boolean isRegster_fcm() {
        return regster_fcm;
    }
}
