// Stand-in for the channel host framework's DcHttp: a form POST on a background thread with a JSON {code,msg,data} answer.
package com.dcproxy.framework.funHttp.httputil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Usage: {@code DcHttp.url(u).param(map).post(response)}. The callbacks run on the request's
 * background thread: code 1 with an object or array as data reaches onSuccess; anything else
 * reaches onFail(answer or null) and onMessage(msg); onComplete() always comes last.
 */
public class DcHttp {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    private DcHttp(String url) {
        this.url = url;
    }

    public static DcHttp url(String url) {
        return new DcHttp(url);
    }

    public DcHttp param(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public void post(final BaseJsonResponse response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(response);
            }
        }, "DcHttp").start();
    }

    private void execute(BaseJsonResponse response) {
        JSONObject answer = null;
        String message;
        try {
            answer = new JSONObject(request());
            message = answer.optString("msg");
        } catch (org.json.JSONException e) {
            message = "服务器数据异常";
        } catch (Exception e) {
            message = "网络连接失败，请稍后再试";
        }
        try {
            Object data = answer == null ? null : answer.opt("data");
            if (answer != null && answer.optInt("code", 0) == 1 && data instanceof JSONObject) {
                response.onSuccess((JSONObject) data);
            } else if (answer != null && answer.optInt("code", 0) == 1 && data instanceof JSONArray) {
                response.onSuccess((JSONArray) data);
            } else {
                response.onFail(answer);
                response.onMessage(message);
            }
        } finally {
            response.onComplete();
        }
    }

    /** Sends the form and returns the answer body (the error body too on an HTTP error status). */
    private String request() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
