/*
 * Read-only bean for the game's configuration reply. It has no setters or constructor, so each
 * getter returns null until the fields are filled from outside the class's own methods.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 游戏配置信息
 */
public class AppInfoBean {
    private String appid;
    private String lelire;// 可领红包的角色等级，逗号分隔，如 "10,20,30"
    private String floating_ball_pattern;// 悬浮球样式 1:图片 2:GIF
    private String policy_url;// 用户协议地址

    public String getAppid() {
        return appid;
    }

    public String getLelire() {
        return lelire;
    }

    public String getFloating_ball_pattern() {
        return floating_ball_pattern;
    }

    public String getPolicy_url() {
        return policy_url;
    }
}
