/*
 * Gives each Robolectric test a host-like setup. startServers launches the shared server once per
 * class. freshSdk resets it and clears the SDK's cached singletons before every case. startHost,
 * initHost and loginHost then build up from setting the platform ids, through init code 1, to a
 * signed-in player, each calling the one before it. The game field is set only inside startHost.
 * Network answers arrive on background threads, so every step that depends on them goes through
 * waitFor, which runs the main looper and polls. JUnit makes a new instance per case, so hostCodes
 * and hostData start empty each time.
 */
package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dcproxy.framework.DcInit;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.plugin.DcPublicPlugin;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.openapi.JyslSDK;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.helper.NoticeHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.oaid.AndroidOAIDAPI;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;
import com.prilelor.S7477.ProxyPluginSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Runs each case as the host does: a fresh SDK (its singletons cleared), the stand-in servers on
 * this machine, and helpers that open SDK screens and act on them as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Static so one server serves every case in the class; startServers sets it before any case
     * runs.
     */
    protected static StandInServer server;
    /** Codes and data that the plug-in handed to the host's result callback, in order. */
    protected final List<Integer> hostCodes = new ArrayList<>();
    /**
     * Filled in step with hostCodes, so the same index gives a code and its data.
     */
    protected final List<JSONObject> hostData = new ArrayList<>();
    /**
     * Null until startHost builds the activity, so helpers that take the game need a startHost
     * call first.
     */
    protected Activity game;

    @BeforeClass
    public static void startServers() {
        server = StandInServer.start();
    }

    @Before
    public void freshSdk() throws Exception {
        server.reset();
        // Classes whose cached instances would otherwise carry sign-in, config or UI state from
        // one case into the next.
        Class<?>[] singletons = {WelfareH5SDK.class, WelfateApi.class, CacheHelper.class, YXNotifier.class,
                GameHelper.class, DialogHelper.class, FloatHelper.class, AnalysisHelper.class, NoticeHelper.class,
                AndroidOAIDAPI.class, ProxyPluginSDK.class, JyslSDK.class, DcInit.class, PlatformConfig.class,
                DcPublicPlugin.class, PrileLorConfig.class};
        for (Class<?> c : singletons) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Clears only static, non-final fields typed as the class itself, that is the
                // cached instance, and leaves constants alone. PrileLorConfig is the exception:
                // all its static non-final fields are cleared, including the ids, uid, token and
                // role data.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)
                        && (f.getType() == c || c == PrileLorConfig.class)) {
                    // The instance fields are private, so they must be made accessible before they
                    // can be nulled.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Util keeps the last click time in a static field, which would otherwise carry over
        // between cases. Setting it to -1 starts each case with no earlier tap on record.
        Field last = Util.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1);
        // Clears the analytics events, so a check like paidOrder's sees only this case's events.
        AnalyAgent.clearEvents();
    }

    /** The host's start: its Application hook, the game activity with a result callback, InitSDK. */
    protected void startHost() {
        // Set before any plug-in call, since DcInit.beginInit copies these keys into
        // PrileLorConfig.
        PlatformConfig.getInstance().setData("JYSL_GAMEID", "1019");
        PlatformConfig.getInstance().setData("JYSL_PARTNERID", "7477");
        PlatformConfig.getInstance().setData("JYSL_CHANNEL_ID", "7477");
        PlatformConfig.getInstance().setData("JYSL_GAME_PKG", "com.example.game");
        ProxyPluginSDK.getInstance().applicationOnCreate(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so it can serve as a live
        // host activity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        JyslSDK.getInstance().setActivity(game);
        // Code and data are appended together, which keeps the two lists aligned.
        JyslSDK.getInstance().setResultCallback((code, data) -> {
            hostCodes.add(code);
            hostData.add(data);
        });
        // onCreate comes before InitSDK, as in the host's own activity start; init then reports
        // code 1 later through the callback.
        ProxyPluginSDK.getInstance().onCreate(null);
        ProxyPluginSDK.getInstance().InitSDK();
    }

    /** startHost, then waits for init code 1. */
    protected void initHost() {
        startHost();
        waitFor("init code 1", () -> hostCodes.contains(1));
    }

    /** initHost, then signs in through the account form with an account made earlier on the device. */
    protected void loginHost(String account, String password) {
        initHost();
        // Creates the account on the server through the API before the login form is used.
        register(account, password);
        // Saving this flag marks an earlier sign-up on this device before login is asked for.
        SPUtil.save(game, "IS_ALREADY_REGISTER", true);
        ProxyPluginSDK.getInstance().login();
        SDKActivity login = openScreen();
        type(login, "et_account_login_account", account);
        type(login, "et_account_login_password", password);
        click(login, "btn_account_login");
        // Sign-in is done only when the login flag on the shared config turns true.
        waitFor("platform login", () -> PrileLorConfig.getInstance().isLogin());
    }

    /** An account that signed up before, through the SDK's own register call. */
    protected void register(String account, String password) {
        // A one-element array lets the anonymous callback flip a flag that the wait condition can
        // read.
        boolean[] done = {false};
        new WelfareController().register(game, account, password, new WelfareController.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }

            @Override
            public void onFailed(int code, String e) {
                fail("register: " + e);
            }
        });
        waitFor("register", () -> done[0]);
    }

    /** Runs the main looper until cond holds; the servers answer on other threads meanwhile. */
    protected void waitFor(String what, Callable<Boolean> cond) {
        try {
            // At most 2000 rounds with a 5 ms sleep each, about 10 seconds plus looper time,
            // before the wait gives up.
            for (int i = 0; i < 2000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (cond.call()) {
                    return;
                }
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // If the condition throws, the exception becomes a test failure labelled with what was
            // awaited.
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Opens the SDK screen that the SDK asked Android to start, as Android would. */
    protected SDKActivity openScreen() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes each recorded intent off Robolectric's queue. The
        // assignment keeps the first one found for building the screen.
        waitFor("an SDK screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(SDKActivity.class, next[0]).setup().get();
    }

    protected Fragment shown(SDKActivity screen) {
        // Runs the looper first so pending fragment transactions are done before the container is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(RUtil.id("sdk7477_fragment_container"));
    }

    protected View view(SDKActivity screen, String id) {
        return screen.findViewById(RUtil.id(id));
    }

    protected void type(SDKActivity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    /** A person's tap, a second or more after the last one. */
    protected void click(SDKActivity screen, String id) {
        // Moves the clock a full second before each tap, so a guard on time since the last click
        // lets it through.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        view(screen, id).performClick();
        // Runs what the click posted to the main thread before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
