// Stand-in for the channel host framework's PlatformConfig: the channel's key/value settings (set by the host).
package com.dcproxy.framework.util;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static PlatformConfig instance;

    private final Map<String, String> data = new HashMap<String, String>();

    private PlatformConfig() {
    }

    public static synchronized PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    /** The value set for key, or def when none is set. */
    public synchronized String getData(String key, String def) {
        String value = data.get(key);
        return value == null ? def : value;
    }

    public synchronized void setData(String key, String value) {
        data.put(key, value);
    }
}
