package com.example.host;

import android.app.Activity;
import android.os.Bundle;

import com.dcproxy.openapi.JyslSDK;
import com.prilelor.S7477.ProxyPluginSDK;

import org.json.JSONObject;

/**
 * The game's activity: it hands the host framework the activity and a result callback, forwards
 * its lifecycle to the plug-in, starts the SDK and logs in once init reports code 1.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JyslSDK.getInstance().setActivity(this);
        JyslSDK.getInstance().setResultCallback(new JyslSDK.ResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {
                System.out.println("host result code " + code + ": " + data);
                if (code == 1) {
                    ProxyPluginSDK.getInstance().login();
                }
            }
        });
        ProxyPluginSDK.getInstance().onCreate(savedInstanceState);
        ProxyPluginSDK.getInstance().InitSDK();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProxyPluginSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        ProxyPluginSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ProxyPluginSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!ProxyPluginSDK.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
