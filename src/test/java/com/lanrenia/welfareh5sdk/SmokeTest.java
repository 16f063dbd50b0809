package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dcproxy.framework.PrileLorConfig;

import org.junit.Test;

public class SmokeTest extends SdkTestBase {
    @Test
    public void loginReachesHost() {
        loginHost("player01", "secret01");
        assertNotNull(PrileLorConfig.sToken);
        assertEquals("10001", PrileLorConfig.sUid);
    }

    @Test
    public void loginAgain() {
        loginHost("player02", "secret02");
        assertEquals("10001", PrileLorConfig.sUid);
    }
}
