/*
 * Loads appid, tg_key and channel_id from a properties asset into a process-wide SDKConfig, which
 * getConfig returns. Until initSDKConfig runs, getConfig returns a default instance whose three
 * values are empty strings.
 */
package com.lanrenia.welfareh5sdk.data;

import android.content.Context;

import com.lanrenia.welfareh5sdk.utils.LogUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK参数，读取 assets/sdk7477_config.properties（appid、tg_key、channel_id）
 */
public class SDKConfig {
    private static final String CONFIG_FILE = "sdk7477_config.properties";
    private static SDKConfig config = new SDKConfig();

    private String appId = "";
    private String tgKey = "";
    private String channelId = "";

    public static void initSDKConfig(Context context) {
        Properties properties = new Properties();
        // If the asset is missing or unreadable, the error is only logged; the empty Properties
        // then yields empty strings below, and init still completes.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (Exception e) {
            LogUtils.e("读取" + CONFIG_FILE + "失败: " + e.getMessage());
        }
        // Built completely before being assigned to config, so the previous instance is replaced
        // as a whole. Values are trimmed, e.g. " 42 " becomes "42".
        SDKConfig c = new SDKConfig();
        c.appId = properties.getProperty("appid", "").trim();
        c.tgKey = properties.getProperty("tg_key", "").trim();
        c.channelId = properties.getProperty("channel_id", "").trim();
        config = c;
    }

    public static SDKConfig getConfig() {
        return config;
    }

    public String getAppId() {
        return appId;
    }

    public String getTgKey() {
        return tgKey;
    }

    public String getChannelId() {
        return channelId;
    }
}
