/*
 * Plain bean carrying a login's token, uid and username, each null until set. GameHelper caches it
 * in CacheHelper on login success, hands it to the game's login notifier, and reads uid and
 * username from it for analytics.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 登录成功后回传给游戏的用户信息
 */
public class LoginBean {
    private String auth;// token
    private String uid;
    private String username;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
