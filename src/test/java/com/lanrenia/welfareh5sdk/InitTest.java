/*
 * Checks ProxyPluginSDK's start-up as the host game drives it, with switches, white list and ban
 * list set on the test server beforehand. The host's result codes collect in hostCodes, with the
 * data reported alongside each one in hostData at the same index. Depending on the switches and
 * saved preferences, init first shows a policy or red-packet screen in SDKActivity and reports
 * code 1 only after its button is clicked. Emulators off the white list and banned devices stop at
 * a non-cancellable IntercepterView and never reach code 1.
 */
package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.IntercepterView;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RedPacketFragment;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.prilelor.S7477.ProxyPluginSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/**
 * ProxyPluginSDK's init as the host calls it - policy and red-packet screens, the
 * emulator white list and the ban list, app-info failure (code 2) and the game notice.
 */
public class InitTest extends SdkTestBase {

    /**
     * Application context through which the tests read and write SPUtil values.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private void assertFields(int code) {
        // Takes the data of the first report with this code, which must carry the configured game,
        // partner, channel and package values.
        int i = hostCodes.indexOf(code);
        assertTrue("code " + code + " in " + hostCodes, i >= 0);
        JSONObject d = hostData.get(i);
        assertEquals("1019", d.optString("game_id"));
        assertEquals("7477", d.optString("partner_id"));
        assertEquals("7477", d.optString("channel_id"));
        assertEquals("com.example.game", d.optString("game_pkg"));
    }

    /** A device that agreed to the policy earlier and keeps this id. */
    private void agreedDevice(String id) {
        // With the policy already marked agreed, init goes on to the red-packet screen rather than
        // the policy screen, and keeps id as the device id.
        SPUtil.save(app, Constant.SP_IS_AGREE_POLICY, true);
        SPUtil.save(app, Constant.SP_RANDOM_DEVICE_ID, id);
    }

    private String text(Dialog d, String id) {
        return ((TextView) d.findViewById(RUtil.id(id))).getText().toString();
    }

    /** Waits for the blocking dialog; it can't be cancelled and init reports no success. */
    private void assertBlocked(String hint) {
        // Polls until the latest dialog is an IntercepterView; callers expect a hint ending in the
        // blocked device's id.
        waitFor("intercepter", () -> ShadowDialog.getLatestDialog() instanceof IntercepterView);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelable());
        assertEquals(hint, text(d, "sdk7477_intercepter_hint"));
        assertFalse(hostCodes.contains(1));
    }

    @Test
    public void policyAgreeGivesCode1() {
        // With the privacy switch on and no earlier agreement, nothing is reported until Agree is
        // clicked; agreeing then finishes the screen, stores the flag and a new 32-character
        // device id, and getDeviceInfo sends that id.
        server.setSwitch("privacy_alert_switch", true);
        startHost();
        SDKActivity s = openScreen();
        assertTrue(shown(s) instanceof PolicyFragment);
        assertTrue(hostCodes.isEmpty());
        click(s, "sdk7477_policy_agree_btn");
        waitFor("code 1", () -> hostCodes.contains(1));
        assertFields(1);
        assertTrue(s.isFinishing());
        assertTrue(SPUtil.get(app, Constant.SP_IS_AGREE_POLICY, false));
        String id = SPUtil.get(app, Constant.SP_RANDOM_DEVICE_ID);
        assertEquals(32, id.length());
        assertEquals(id, server.lastParams("app/getDeviceInfo").get("device_id"));
        // The analytics start event carries the configured values joined by '|'.
        assertTrue(AnalyAgent.getEvents().contains("startWithConfigure|1019|demo7477tgkey|7477"));
    }

    @Test
    public void redPacketThenSuccess() {
        // With the policy already agreed and the red-packet switch on, the red-packet screen comes
        // first, and its button leads to code 1 while the earlier device id is kept.
        agreedDevice("dev-red-01");
        server.setSwitch("privacy_alert_switch", true);
        server.setSwitch("welfare_red_alert", true);
        startHost();
        SDKActivity s = openScreen();
        assertTrue(shown(s) instanceof RedPacketFragment);
        assertTrue(hostCodes.isEmpty());
        click(s, "sdk7477_red_packet_btn");
        waitFor("code 1", () -> hostCodes.contains(1));
        assertTrue(SPUtil.get(app, Constant.SP_IS_SHOW_RED_PACKET, false));
        assertEquals("dev-red-01", SPUtil.get(app, Constant.SP_RANDOM_DEVICE_ID));
    }

    @Test
    public void emulatorNotWhiteListed() {
        // The Build fingerprint is set to a value the SDK treats as an emulator; with no
        // white-list entry, init stops after deviceInit and never calls getDeviceInfo.
        ShadowBuild.setFingerprint("generic/sdk/generic:10/QP1A/123:userdebug/test-keys");
        startHost();
        waitFor("white list", () -> server.lastParams("app/deviceInit") != null);
        // The hint is the emulator text followed by the device id read back from
        // SharedPreferences.
        assertBlocked(Constant.IS_EMULATOR_HINT + SPUtil.get(app, Constant.SP_RANDOM_DEVICE_ID));
        assertEquals(null, server.lastParams("app/getDeviceInfo"));
    }

    @Test
    public void whiteListedEmulatorGoesOn() {
        // Same fingerprint, but the agreed id is on the white list, so both deviceInit and
        // getDeviceInfo go out with that id.
        agreedDevice("dev-emu-01");
        server.addWhiteList("dev-emu-01");
        ShadowBuild.setFingerprint("generic/sdk/generic:10/QP1A/123:userdebug/test-keys");
        initHost();
        assertEquals("dev-emu-01", server.lastParams("app/deviceInit").get("device_id"));
        assertEquals("dev-emu-01", server.lastParams("app/getDeviceInfo").get("device_id"));
    }

    @Test
    public void bannedDevice() {
        agreedDevice("dev-ban-01");
        // A banned id is stopped before deviceInit is ever sent.
        server.banDevice("dev-ban-01");
        startHost();
        assertBlocked(Constant.DEVICE_BANNED_HINT + "dev-ban-01");
        assertEquals(null, server.lastParams("app/deviceInit"));
    }

    @Test
    public void appInfoFailureGivesCode2() {
        // A failed App/appinfo gives code 2 with the same fields and no code 1; InitSDK can then
        // be called again.
        server.failPath("App/appinfo", "维护中");
        startHost();
        waitFor("code 2", () -> hostCodes.contains(2));
        assertFields(2);
        assertFalse(hostCodes.contains(1));
        server.reset(); // the server is back; the host's second init goes through
        ProxyPluginSDK.getInstance().InitSDK();
        waitFor("code 1", () -> hostCodes.contains(1));
    }

    @Test
    public void gameNoticeShown() {
        // A game notice set on the server appears after init as a MessageDialog with its title and
        // content.
        server.setGameNotice(1, "停服公告", "今晚十点维护", "");
        initHost();
        waitFor("notice", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("停服公告", text(d, "sdk7477_message_title"));
        assertEquals("今晚十点维护", text(d, "sdk7477_message_content"));
    }
}
