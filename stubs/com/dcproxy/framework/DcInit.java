// Stand-in for the channel host framework's DcInit: copies the channel settings and starts the plug-in.
package com.dcproxy.framework;

import com.dcproxy.framework.util.PlatformConfig;
import com.prilelor.S7477.ProxyPluginSDK;

public class DcInit {

    private static DcInit instance;

    private DcInit() {
    }

    public static synchronized DcInit getInstance() {
        if (instance == null) {
            instance = new DcInit();
        }
        return instance;
    }

    /** Copies the game, partner and channel ids from PlatformConfig, then starts the plug-in. */
    public void beginInit() {
        PlatformConfig config = PlatformConfig.getInstance();
        PrileLorConfig.JYSL_GAMEID = config.getData("JYSL_GAMEID", "");
        PrileLorConfig.JYSL_PARTNERID = config.getData("JYSL_PARTNERID", "");
        PrileLorConfig.JYSL_CHANNEL_ID = config.getData("JYSL_CHANNEL_ID", "");
        ProxyPluginSDK.getInstance().initChannelSDK();
    }
}
