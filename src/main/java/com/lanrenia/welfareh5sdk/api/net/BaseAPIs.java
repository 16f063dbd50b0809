package com.lanrenia.welfareh5sdk.api.net;

/**
 * 服务器根地址。可用系统属性 welfareh5sdk.base.url 改写（须以 "/" 结尾），
 * 因此 BASE_URL 不是编译期常量，APIs 中的地址在类加载时随之生成。
 */
public class BaseAPIs {
    public static final String BASE_URL = System.getProperty("welfareh5sdk.base.url", "https://api.m.gamesdk.example/");
    // 用户中心
    public static final String CENTER_URL = BASE_URL + "user/center";
}
