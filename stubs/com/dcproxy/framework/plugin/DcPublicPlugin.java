// Stand-in for the channel host framework's DcPublicPlugin: keeps the platform's login answer.
package com.dcproxy.framework.plugin;

import org.json.JSONObject;

public class DcPublicPlugin {

    private static DcPublicPlugin instance;

    private volatile JSONObject loginSuccessData;

    private DcPublicPlugin() {
    }

    public static synchronized DcPublicPlugin getInstance() {
        if (instance == null) {
            instance = new DcPublicPlugin();
        }
        return instance;
    }

    public void loginSuccessData(JSONObject data) {
        this.loginSuccessData = data;
    }

    public JSONObject getLoginSuccessData() {
        return loginSuccessData;
    }
}
