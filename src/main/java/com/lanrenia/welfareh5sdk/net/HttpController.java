/*
 * Every request method here passes through commonParams before HttpUtil. The GET and POST variants
 * differ only in the HTTP method and in whether device_id is added. The overloads without a params
 * map pass null. Image downloads skip commonParams, so they carry no common parameters.
 */
package com.lanrenia.welfareh5sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.utils.HttpUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 给请求加上公共参数后交给 HttpUtil：appid；已登录时 token、uid；
 * 设备id（有 oaid 用 oaid，否则用随机设备id，WithoutDeviceId 的请求不带）。
 * 调用方已给出的同名参数不会被覆盖
 */
public class HttpController {

    public static void doGet(Context context, String url, HttpUtil.HttpCallback<String> callback) {
        doGet(context, url, null, callback);
    }

    public static void doGet(Context context, String url, Map<String, String> params, HttpUtil.HttpCallback<String> callback) {
        HttpUtil.get(url, commonParams(context, params, true), callback);
    }

    public static void doGetWithoutDeviceId(Context context, String url, HttpUtil.HttpCallback<String> callback) {
        doGetWithoutDeviceId(context, url, null, callback);
    }

    public static void doGetWithoutDeviceId(Context context, String url, Map<String, String> params, HttpUtil.HttpCallback<String> callback) {
        HttpUtil.get(url, commonParams(context, params, false), callback);
    }

    public static void doPost(Context context, String url, HttpUtil.HttpCallback<String> callback) {
        doPost(context, url, null, callback);
    }

    public static void doPost(Context context, String url, Map<String, String> params, HttpUtil.HttpCallback<String> callback) {
        HttpUtil.post(url, commonParams(context, params, true), callback);
    }

    public static void getImageBitmap(String url, HttpUtil.HttpCallback<Bitmap> callback) {
        HttpUtil.getBitmap(url, callback);
    }

    private static Map<String, String> commonParams(Context context, Map<String, String> params, boolean withDeviceId) {
        // Works on a copy, so the caller's map is never changed. A null map starts from an empty
        // one.
        Map<String, String> map = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        putIfAbsent(map, "appid", SDKConfig.getConfig().getAppId());
        String token = CacheHelper.getCache().getToken(context);
        // uid is only considered when a token exists, and it is skipped when the cache holds none.
        // For example, with token "t" and uid null, only appid and token are added.
        if (!TextUtils.isEmpty(token)) {
            putIfAbsent(map, "token", token);
            if (CacheHelper.getCache().getUid() != null) {
                putIfAbsent(map, "uid", CacheHelper.getCache().getUid());
            }
        }
        // A null context skips device_id, even in the variants that ask for it.
        if (withDeviceId && context != null) {
            String deviceId = SPUtil.get(context, Constant.DEVICE_OAID, "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = SPUtil.get(context, Constant.SP_RANDOM_DEVICE_ID, "");
            }
            putIfAbsent(map, "device_id", deviceId);
        }
        return map;
    }

    private static void putIfAbsent(Map<String, String> map, String key, String value) {
        // This tests containsKey, not the value. A caller's entry is kept even if its value is
        // null. For example, params {appid: "x"} still sends appid "x".
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }
}
