// Stand-in for the channel host framework's HttpContract: the platform server's URLs.
package com.dcproxy.framework.funHttp.httputil;

public class HttpContract {

    /** Read from a system property so runs can point it at a local server (not a compile-time constant). */
    public static final String PLATFORM_URL = System.getProperty("dcproxy.platform.url", "https://sdk.platform.example/");

    public static final String SDK_AUTHLOGIN = PLATFORM_URL + "sdk/authLogin";

    public static final String SDK_PAY_ORDER = PLATFORM_URL + "sdk/payOrder";
}
