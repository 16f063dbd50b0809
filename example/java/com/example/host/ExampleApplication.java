package com.example.host;

import android.app.Application;

import com.dcproxy.framework.util.PlatformConfig;
import com.prilelor.S7477.ProxyPluginSDK;

/**
 * The game's Application, as the channel host framework sets it up: the host's settings, then the
 * plug-in's Application hook.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PlatformConfig.getInstance().setData("JYSL_GAMEID", "1019");
        PlatformConfig.getInstance().setData("JYSL_PARTNERID", "7477");
        PlatformConfig.getInstance().setData("JYSL_CHANNEL_ID", "7477");
        PlatformConfig.getInstance().setData("JYSL_GAME_PKG", getPackageName());
        PlatformConfig.getInstance().setData("Game_Type", "h5");
        ProxyPluginSDK.getInstance().applicationOnCreate(this);
    }
}
