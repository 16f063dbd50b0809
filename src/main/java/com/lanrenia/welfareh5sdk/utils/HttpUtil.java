/*
 * Runs HTTP GET, form POST and image downloads on one background daemon thread and posts each
 * result to the main thread. get and post encode the parameter map and share request, which treats
 * a null body as GET; getBitmap reads and decodes the stream itself. A non-200 status or any
 * exception is logged and gives the callback null, so callers must treat null as failure. All
 * requests queue on that one thread, so a slow request delays every request behind it.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.lanrenia.welfareh5sdk.net.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：在后台线程执行，结果切回主线程回调；失败（非200或异常）时回调 null
 */
public class HttpUtil {

    /**
     * Used for both the connect and the read timeout. While one request waits on them, all queued
     * requests wait too.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * 一次一个请求：应答按调用的先后回调（红包等级逐个上报，以最后一个应答记为已领取的最高等级）
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sdk7477-http");
        // A daemon thread, so this thread alone does not keep the VM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public interface HttpCallback<T> {
        void onResult(T data);
    }

    /**
     * GET 请求，参数拼接到 url 后
     */
    public static void get(final String url, Map<String, String> params, final HttpCallback<String> callback) {
        // Encoded on the caller's thread, so later changes to the map do not affect the request.
        final String query = encodeParams(params);
        EXECUTOR.execute(() -> {
            String fullUrl = url;
            if (query.length() > 0) {
                // Example: url "a?x=1" with {y: 2} gives "a?x=1&y=2", and url "a" gives "a?y=2".
                fullUrl += (url.contains("?") ? "&" : "?") + query;
            }
            postResult(callback, request(fullUrl, null));
        });
    }

    /**
     * POST 表单请求 (application/x-www-form-urlencoded)
     */
    public static void post(final String url, Map<String, String> params, final HttpCallback<String> callback) {
        final String body = encodeParams(params);
        EXECUTOR.execute(() -> postResult(callback, request(url, body)));
    }

    /**
     * 下载图片
     */
    public static void getBitmap(final String url, final HttpCallback<Bitmap> callback) {
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            HttpURLConnection conn = null;
            try {
                conn = open(url);
                // A non-200 status leaves bitmap null. decodeStream also returns null for data it
                // cannot decode.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(Constant.HTTP_TAG, "getBitmap " + url + " : " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Posted after the finally block, so the connection is already closed when the
            // callback runs.
            postResult(callback, bitmap);
        });
    }

    /**
     * body 为 null 时发 GET，否则发 POST
     */
    private static String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // Only null means GET. An empty map gives body "", which still sends a POST with an
            // empty body.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtils.e(Constant.HTTP_TAG, url + " response code " + code);
                return null;
            }
            // The whole body is buffered in memory and decoded as UTF-8, whatever charset the
            // response declares.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            }
            String result = bytes.toString("UTF-8");
            // The full response text is logged at debug level.
            LogUtils.d(Constant.HTTP_TAG, url + " result: " + result);
            return result;
        } catch (Exception e) {
            LogUtils.e(Constant.HTTP_TAG, url + " : " + e);
            return null;
        } finally {
            // Runs on every path, including the early null return for a bad status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // A null map gives "", so get sends the bare url and post sends an empty body.
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as empty, so {a: null} gives "a=". URLEncoder turns spaces
                // into '+'.
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            LogUtils.e(Constant.HTTP_TAG, "encodeParams: " + e);
        }
        return sb.toString();
    }

    private static <T> void postResult(final HttpCallback<T> callback, final T result) {
        if (callback != null) {
            // A new main-looper Handler is made for each result. With a null callback, the result
            // is dropped.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }
    }
}
