/*
 * Exercises WelfareController against the test server inherited from SdkTestBase, and checks
 * several utilities directly. Each controller call gets a Rec that records its answer, and await
 * blocks with waitFor until that answer arrives before anything is asserted. parseData's error
 * branches are reached by reflection with answers the server never sends. The rest covers
 * identity-number checks, the click throttle's one-second window and the saved login history.
 */
package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.AutoLoginUtil;
import com.lanrenia.welfareh5sdk.utils.IDVerifyUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.Arrays;

/** WelfareController with the common params and parseData's branches, and the utils' rules. */
public class CoreTest extends SdkTestBase {

    /**
     * One controller instance serves every call within a test.
     */
    private final WelfareController ctl = new WelfareController();

    /** Records one answer of a WelfareController call. */
    private static class Rec implements WelfareController.ResultCallback<Object> {
        boolean done;
        Object data;
        int code;
        String msg;

        @Override
        public void onSuccess(Object d) {
            data = d;
            done = true;
        }

        @Override
        public void onFailed(int c, String e) {
            code = c;
            msg = e;
            done = true;
        }
    }

    /**
     * Blocks until r has been answered and returns it, so a call reads as await(in).data.
     */
    private Rec await(Rec r) {
        waitFor("answer", () -> r.done);
        return r;
    }

    @Test
    public void loginThenUserInfo() {
        initHost();
        register("core01", "pw0001");
        Rec in = new Rec();
        ctl.login(game, "core01", "pw0001", in);
        LoginResult lr = (LoginResult) await(in).data;
        assertEquals("core01", lr.username);
        // The token and uid are cached before getUserInfo; the last assertion confirms the cached
        // uid went out in the user/info request.
        CacheHelper.getCache().setToken(lr.token);
        CacheHelper.getCache().setUid(lr.uid);
        Rec info = new Rec();
        ctl.getUserInfo(game, info);
        assertEquals(null, await(info).msg);
        assertEquals("core01", ((UserInfo) info.data).username);
        assertEquals(lr.uid, server.lastParams("user/info").get("uid"));
    }

    @Test
    public void parseDataBranches() throws Exception {
        initHost();
        register("core02", "pw0002");
        Rec bad = new Rec();
        ctl.login(game, "core02", "wrong", bad);
        await(bad);
        // A refused login comes through onFailed with code 0 and the server's message.
        assertEquals(0, bad.code);
        assertEquals("账号或密码错误", bad.msg);

        Rec sms = new Rec();
        ctl.sendSMS(game, "13800000000", "2", "86", sms);
        // A successful sendSMS hands back the BaseData itself, with code 1 and the server's
        // message.
        BaseData bd = (BaseData) await(sms).data;
        assertEquals(1, bd.code);
        assertEquals("验证码已发送", bd.msg);

        // parseData is private, so reflection calls it with an HTML error page and with a null
        // body; both must end in onFailed with code -1.
        Method m = WelfareController.class.getDeclaredMethod("parseData", String.class, Type.class,
                WelfareController.ResultCallback.class);
        m.setAccessible(true);
        for (String answer : new String[]{"<html>502</html>", null}) {
            Rec r = new Rec();
            m.invoke(ctl, answer, BaseData.class, r);
            assertTrue(r.done);
            assertEquals(-1, r.code);
        }
    }

    @Test
    public void judgeId() {
        // Three valid ids, one with an X check character and one made upper case first;
        // 440301199001010013 differs from the first only in its check character.
        assertTrue(IDVerifyUtil.judgeId("440301199001010012"));
        assertTrue(IDVerifyUtil.judgeId("11010519491231002X"));
        assertTrue(IDVerifyUtil.judgeId("11010519491231002x".toUpperCase()));
        assertFalse(IDVerifyUtil.judgeId("440301199001010013"));
        // Feb 30 with the check character right for its digits
        assertFalse(IDVerifyUtil.judgeId("440301199002300011"));
    }

    @Test
    public void fastDoubleClickWindow() {
        // Trace of the window: allowed at 0, refused at 600, allowed at 1000, refused at 1999,
        // allowed at 2000; the refused call at 600 does not restart the window.
        assertTrue(Util.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(Util.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        assertTrue(Util.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        assertFalse(Util.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertTrue(Util.isFastDoubleClick());
    }

    @Test
    public void autoLoginHistory() {
        Context c = RuntimeEnvironment.getApplication();
        // Saving ann again replaces her password without adding a second entry or moving her
        // behind bob; both the registered and auto-login flags end up set.
        AutoLoginUtil.saveAccountInfo(c, "ann", "pa1");
        AutoLoginUtil.saveAccountInfo(c, "bob", "pb1");
        AutoLoginUtil.saveAccountInfo(c, "ann", "pa2");
        assertEquals(Arrays.asList("ann", "bob"), AutoLoginUtil.getHistoryList(c));
        assertEquals("pa2", AutoLoginUtil.getLastLoginPwd(c, "ann"));
        assertEquals("pb1", AutoLoginUtil.getLastLoginPwd(c, "bob"));
        assertTrue(SPUtil.get(c, Constant.IS_ALREADY_REGISTER, false));
        assertTrue(SPUtil.get(c, Constant.IS_AUTO_LOGIN, false));
    }
}
