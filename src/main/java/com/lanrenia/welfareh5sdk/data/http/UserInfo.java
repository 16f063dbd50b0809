/*
 * Two public strings; CacheHelper keeps the current instance through setmUserInfo.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 用户信息，id_card 为空表示未实名
 */
public class UserInfo {
    public String username;
    public String id_card;
}
