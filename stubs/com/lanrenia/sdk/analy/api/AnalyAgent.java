// Stand-in for the analytics SDK's AnalyAgent: sends nothing; records each call in memory as "method|arg|arg...".
package com.lanrenia.sdk.analy.api;

import android.content.Context;

import com.lanrenia.sdk.analy.api.data.RoleInfoBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Each call is kept as "methodName|arg1|arg2|..." (Context, config, notifier and bean arguments
 * left out; other arguments as text), the last 100 of them.
 */
public class AnalyAgent {

    private static final int MAX_EVENTS = 100;
    private static final LinkedList<String> events = new LinkedList<String>();

    /** A copy of the recorded calls, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    public static synchronized void clearEvents() {
        events.clear();
    }

    private static synchronized void record(String method, Object... args) {
        StringBuilder event = new StringBuilder(method);
        for (Object arg : args) {
            event.append('|').append(arg);
        }
        events.add(event.toString());
        while (events.size() > MAX_EVENTS) {
            events.removeFirst();
        }
    }

    public static void setDeubg(boolean debug) {
        record("setDeubg", debug);
    }

    public static void onLauncherCreate(Context context, boolean logSwitch, String oaid, String appName, String version) {
        record("onLauncherCreate", logSwitch, oaid, appName, version);
    }

    public static void startWithConfigure(Context context, AnalyConfig config, ConfigNotifier notifier) {
        record("startWithConfigure", config.appId, config.tgKey, config.channelId);
        if (notifier != null) {
            notifier.onFinish(1, "ok");
        }
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void onLogin(String uid, String username) {
        record("onLogin", uid, username);
    }

    public static void onLoginWithPhone(String uid, String username) {
        record("onLoginWithPhone", uid, username);
    }

    public static void onRegister(String uid, String username) {
        record("onRegister", uid, username);
    }

    public static void onPayment(String uid, String username, String orderId, String productId, String amount,
                                 String currency, String roleId, String serverId, RoleInfoBean roleInfo) {
        record("onPayment", uid, username, orderId, productId, amount, currency, roleId, serverId);
    }

    public static void setGameRoleInfo(String uid, String username, String serverId, String roleId, String roleName,
                                       String roleLevel, String vipLevel, RoleInfoBean roleInfo) {
        record("setGameRoleInfo", uid, username, serverId, roleId, roleName, roleLevel, vipLevel);
    }

    public static void onLogout(String uid, String username) {
        record("onLogout", uid, username);
    }

    public static void onExitApp(String uid, String username) {
        record("onExitApp", uid, username);
    }

    /** The analytics start-up settings. */
    public static class AnalyConfig {

        private final String appId;
        private final String tgKey;
        private final String channelId;

        /** The two numbers and the flag are not used by the stand-in. */
        public AnalyConfig(Context context, String appId, String tgKey, String channelId,
                           int number1, int number2, boolean flag) {
            this.appId = appId;
            this.tgKey = tgKey;
            this.channelId = channelId;
        }
    }
}
