/*
 * Public reply fields. The ints default to 0, so anti_addiction counts as off unless the reply
 * sends 1.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 登录/注册结果
 */
public class LoginResult {
    public String token;
    public String uid;
    public String username;
    public int anti_addiction;// 防沉迷 1:开启
    public int remainder_time;// 今日剩余可玩时长（秒）
}
