// Stand-in for the channel host framework's JyslSDK: holds the game activity and the host's result callback.
package com.dcproxy.openapi;

import android.app.Activity;

import org.json.JSONObject;

public class JyslSDK {

    private static JyslSDK instance;

    private Activity activity;
    private ResultCallback resultCallback;

    private JyslSDK() {
    }

    public static synchronized JyslSDK getInstance() {
        if (instance == null) {
            instance = new JyslSDK();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    /** Result codes the plug-in reports to the host (1 init ok, 2 init failed, 7 logout, 9/11/13 pay). */
    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }
}
