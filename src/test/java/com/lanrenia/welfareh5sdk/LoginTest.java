/*
 * Walks the sign-up and login flows through ProxyPluginSDK and the SDKActivity screens as a player
 * would, typing into views by resource name and clicking buttons. Each test then checks what the
 * test server received, what PrileLorConfig, CacheHelper and SharedPreferences hold, and which
 * analytics events were recorded. Tests start from initHost or loginHost; relaunch clears only the
 * in-memory login state, so the next login opens the automatic-login screen for the remembered
 * account. Log lines under TAG confirm results that reach the plug-in only as log output, and the
 * main Looper is idled by whole seconds so timed steps such as the online-time count and the
 * anti-addiction limit run.
 */
package com.lanrenia.welfareh5sdk;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dcproxy.framework.PrileLorConfig;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.IDVerifyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PhoneLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterSuccessFragment;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.prilelor.S7477.ProxyPluginSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/**
 * Sign-up through IDVerifyFragment to RegisterSuccessFragment, account, automatic and
 * phone login reaching the host through ProxyPluginSDK, refused input, real-name binding at login,
 * logout and the anti-addiction logout (GameHelper.loginSuccess / logoutSuccess).
 */
public class LoginTest extends SdkTestBase {

    /**
     * Log tag whose messages logged() searches.
     */
    private static final String TAG = "7477-9130";

    /** 17 digits and their ISO 7064 MOD 11-2 check character. */
    private static String idCard(String d17) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (d17.charAt(i) - '0') * w[i];
        }
        // E.g. for 11010519491231002 the weighted sum is 167, 167 % 11 = 2, and index 2 of the
        // table is X, giving 11010519491231002X.
        return d17 + "10X98765432".charAt(sum % 11);
    }

    private String text(SDKActivity s, String id) {
        return ((TextView) view(s, id)).getText().toString();
    }

    /**
     * Runs main-looper tasks due within the given seconds while advancing Robolectric's clock by
     * that much.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * True when any line logged under TAG contains msg.
     */
    private boolean logged(String msg) {
        return ShadowLog.getLogsForTag(TAG).stream().anyMatch(l -> l.msg.contains(msg));
    }

    /**
     * Opens the screen, which must show the account LoginFragment (refusedLogin and
     * realNameAtLogin save IS_ALREADY_REGISTER first), fills both fields and submits; the caller
     * waits for the outcome.
     */
    private SDKActivity loginForm(String account, String password) {
        ProxyPluginSDK.getInstance().login();
        SDKActivity s = openScreen();
        assertTrue(shown(s) instanceof LoginFragment);
        type(s, "et_account_login_account", account);
        type(s, "et_account_login_password", password);
        click(s, "btn_account_login");
        return s;
    }

    /** The game starts again: nobody signed in, the device remembers the account. */
    private SDKActivity relaunch() {
        // Saved account and token stay on the device, so login opens AutoLoginFragment for
        // player01; the closing two-second idle gives the automatic login time before the caller
        // checks its outcome.
        CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.NONE);
        PrileLorConfig.getInstance().setIsLogin(false);
        idle(1);
        ProxyPluginSDK.getInstance().login();
        SDKActivity s = openScreen();
        assertTrue(shown(s) instanceof AutoLoginFragment);
        assertEquals("player01", text(s, "tv_auto_login_account"));
        idle(2);
        return s;
    }

    @Test
    public void signUp() throws Exception {
        // Storage permissions are granted so the account image can be saved in the second pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Two passes: regster_fcm off, then a fresh SDK with cleared IDENTIFY preferences and the
        // switch on, so the register screen appears again.
        for (boolean fcm : new boolean[]{false, true}) {
            if (fcm) { // a new device, regster_fcm on
                freshSdk();
                hostCodes.clear();
                game.getSharedPreferences(Constant.IDENTIFY, 0).edit().clear().commit();
                server.setSwitch("regster_fcm", true);
            }
            initHost();
            ProxyPluginSDK.getInstance().login();
            SDKActivity s = openScreen();
            assertTrue(shown(s) instanceof RegisterFragment);
            // The register form comes filled with a generated account and password, read here to
            // compare with the success screen.
            String account = text(s, "et_register_account");
            String password = text(s, "et_register_password");
            click(s, "btn_account_register");
            waitFor("IDVerifyFragment", () -> shown(s) instanceof IDVerifyFragment);
            // off: the account is made first; on: only checked
            assertEquals(fcm, server.lastParams("account/autoRegister") == null);
            assertEquals(fcm, server.lastParams("user/accountCheck") != null);
            // The check character of this id is X (see idCard).
            String id = idCard("11010519491231002");
            type(s, "ed_verify_id_num", id);
            type(s, "ed_verify_name", "张三");
            click(s, "btn_certification");
            waitFor("RegisterSuccessFragment", () -> shown(s) instanceof RegisterSuccessFragment);
            waitFor("platform login", () -> PrileLorConfig.getInstance().isLogin());
            // The id goes out with accountRegister, the new account gets uid 10001, and the
            // register event names that account.
            assertEquals(id, server.lastParams("account/accountRegister").get("idcard"));
            assertEquals("10001", PrileLorConfig.sUid);
            assertTrue(AnalyAgent.getEvents().contains("onRegister|10001|" + account));
            assertEquals(account, text(s, "tv_account"));
            assertEquals(password, text(s, "tv_password"));
            // With regster_fcm on, the success screen saves an image of the account to the app
            // Pictures directory and closes after a countdown.
            if (fcm) {
                assertEquals("图片保存成功!", ShadowToast.getTextOfLatestToast());
                assertTrue(game.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length > 0);
                waitFor("countdown closes", () -> s.isFinishing());
            }
        }
    }

    @Test
    public void loginAndLogout() {
        loginHost("player01", "secret01");
        // authLogin must carry uid 10001 and the token saved as h5sdk_token; the platform token
        // has 32 characters.
        Map<String, String> sent = server.lastParams("platform/sdk/authLogin");
        assertEquals("10001", sent.get("uid"));
        assertEquals(SPUtil.get(game, "h5sdk_token"), sent.get("token"));
        assertEquals("10001", PrileLorConfig.sUid);
        assertEquals(32, PrileLorConfig.sToken.length());
        assertTrue(AnalyAgent.getEvents().contains("onLogin|10001|player01"));
        assertTrue(SPUtil.get(game, Constant.IS_AUTO_LOGIN, false));
        // Three idle seconds add 3 to ONLINE_TIME; after logout another three leave it at 3, so
        // counting stops with the session.
        idle(3);
        assertEquals(3, SPUtil.get(game, Constant.ONLINE_TIME, 0));

        // Logout reports code 7 to the host, clears the login and auto-login flags, logs the
        // logout event, and the next screen is the account form.
        ProxyPluginSDK.getInstance().logout();
        assertTrue(hostCodes.contains(7));
        assertFalse(PrileLorConfig.getInstance().isLogin());
        assertFalse(SPUtil.get(game, Constant.IS_AUTO_LOGIN, true));
        assertTrue(AnalyAgent.getEvents().contains("onLogout|10001|player01"));
        assertTrue(shown(openScreen()) instanceof LoginFragment);
        idle(3);
        assertEquals(3, SPUtil.get(game, Constant.ONLINE_TIME, 0));
    }

    @Test
    public void refusedLogin() {
        initHost();
        register("player01", "secret01");
        // The registered flag is saved directly so login opens the account form instead of
        // registration.
        SPUtil.save(game, "IS_ALREADY_REGISTER", true);
        // An empty account and a five-character one are refused before any request, so
        // account/login is never called.
        SDKActivity s = loginForm("", "secret01");
        assertEquals("账号名不能为空", ShadowToast.getTextOfLatestToast());
        type(s, "et_account_login_account", "play1");
        click(s, "btn_account_login");
        assertEquals("账号、密码的长度需要在6-32位之间，请修改再登录!", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastParams("account/login"));

        // A wrong password reaches the server; its message is toasted and logged, and the screen
        // stays open.
        type(s, "et_account_login_account", "player01");
        type(s, "et_account_login_password", "wrong001");
        click(s, "btn_account_login");
        waitFor("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logged("errMsg = [账号或密码错误]"));
        assertFalse(PrileLorConfig.getInstance().isLogin());
        assertFalse(s.isFinishing());

        // nobody logged in: the plug-in's LogoutNotifier.onFailed, no code 7
        WelfareH5SDK.getSDK().logout(game);
        assertTrue(logged("logout fail 用户未登录"));
        assertFalse(hostCodes.contains(7));
    }

    @Test
    public void autoLogin() {
        loginHost("player01", "secret01");
        String token = SPUtil.get(game, "h5sdk_token");
        SDKActivity s = relaunch();
        waitFor("auto login", () -> PrileLorConfig.getInstance().isLogin());
        // The first relaunch sends the saved token to account/authLogin and the screen closes once
        // the platform login is set.
        assertEquals(token, server.lastParams("account/authLogin").get("token"));
        assertEquals("10001", PrileLorConfig.sUid);
        assertTrue(s.isFinishing());

        // Once the server expires tokens the automatic login is refused: that screen finishes, a
        // fresh LoginFragment opens and the expired-login toast shows.
        server.expireTokens();
        SDKActivity refused = relaunch();
        assertTrue(shown(openScreen()) instanceof LoginFragment);
        assertTrue(refused.isFinishing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(PrileLorConfig.getInstance().isLogin());
    }

    @Test
    public void phoneLogin() {
        String phone = "13800138000";
        initHost();
        ProxyPluginSDK.getInstance().login();
        SDKActivity s = openScreen();
        click(s, "tv_register_phone_login");
        assertTrue(shown(s) instanceof PhoneLoginFragment);
        type(s, "et_phone_login_phone", phone);
        click(s, "btn_phone_login_get_code");
        waitFor("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Requesting a code sends area code 86 with the phone number, since no other area was
        // chosen.
        assertEquals("86", server.lastParams("open/sendSms").get("area_code"));
        // Submitting without a code is refused before any request, so account/phoneLogin is never
        // called.
        click(s, "btn_phone_login");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastParams("account/phoneLogin"));

        // The server's code for this phone completes the login and records the phone-login event
        // with the number.
        type(s, "et_phone_login_code", server.smsCode(phone));
        click(s, "btn_phone_login");
        waitFor("platform login", () -> PrileLorConfig.getInstance().isLogin());
        assertEquals("10001", PrileLorConfig.sUid);
        assertTrue(AnalyAgent.getEvents().contains("onLoginWithPhone|10001|" + phone));
        assertTrue(s.isFinishing());
    }

    @Test
    public void realNameAtLogin() {
        // With login_fcm on, an account login goes through IDVerifyFragment before reaching the
        // platform.
        server.setSwitch("login_fcm", true);
        initHost();
        register("player01", "secret01");
        SPUtil.save(game, "IS_ALREADY_REGISTER", true);
        SDKActivity s = loginForm("player01", "secret01");
        waitFor("IDVerifyFragment", () -> shown(s) instanceof IDVerifyFragment);
        String id = idCard("11010519491231002");
        type(s, "ed_verify_name", "张三");
        // Focusing the empty id field leaves the error tip invisible; it shows only after a bad id
        // is submitted.
        view(s, "ed_verify_id_num").requestFocus();
        assertEquals(View.INVISIBLE, view(s, "ed_verify_id_error_tip").getVisibility());
        // Swaps in a wrong check character: this id ends in X, so "0" is used, giving
        // 110105194912310020, which is refused with no realName request.
        type(s, "ed_verify_id_num", id.substring(0, 17) + (id.endsWith("0") ? "1" : "0"));
        click(s, "btn_certification");
        assertEquals(View.VISIBLE, view(s, "ed_verify_id_error_tip").getVisibility());
        assertEquals("身份证号格式不正确", text(s, "ed_verify_id_error_tip"));
        assertNull(server.lastParams("user/realName"));

        // The correct id binds: the cached user info holds it, authLogin reaches the platform with
        // uid 10001, and auto-login is turned on.
        type(s, "ed_verify_id_num", id);
        click(s, "btn_certification");
        waitFor("platform login", () -> PrileLorConfig.getInstance().isLogin());
        assertTrue(s.isFinishing());
        assertEquals(id, CacheHelper.getCache().getmUserInfo().id_card);
        assertEquals("10001", server.lastParams("platform/sdk/authLogin").get("uid"));
        assertTrue(SPUtil.get(game, Constant.IS_AUTO_LOGIN, false));
        ProxyPluginSDK.getInstance().login(); // signed in: answered with the kept LoginBean
    }

    @Test
    public void antiAddiction() {
        // With the server's anti-addiction value at 3, the player is still logged in after two
        // seconds; at three a MessageDialog appears, the status becomes NONE, code 7 is reported
        // and the platform login is cleared.
        server.setAntiAddiction(3);
        loginHost("player01", "secret01");
        idle(2);
        assertTrue(PrileLorConfig.getInstance().isLogin());
        assertFalse(hostCodes.contains(7));
        idle(1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof MessageDialog && d.isShowing());
        assertEquals(CacheHelper.LoginStatus.NONE, CacheHelper.getCache().getLoginStatus());
        assertTrue(hostCodes.contains(7));
        assertFalse(PrileLorConfig.getInstance().isLogin());
    }
}
