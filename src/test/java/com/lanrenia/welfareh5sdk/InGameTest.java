/*
 * Drives in-game behaviour through ProxyPluginSDK as a host game would: level-up reports, the
 * floating ball, the back-press exit dialog and the user notice. Reported levels are read from the
 * test server's records and sorted, so the order in which reports arrive does not matter. The
 * floating ball is found among the views held by Robolectric's shadow of the activity's
 * WindowManager, and touches reach it as synthesised MotionEvents. Every test but reportNeedsLogin
 * signs in first with loginHost; that one checks that reporting without a login is refused.
 */
package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcRoleParam;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.listener.ExitNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.CenterDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.FloatView;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.prilelor.S7477.ProxyPluginSDK;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Role reports and red-packet levels, float ball, exit dialog, user notice. */
public class InGameTest extends SdkTestBase {

    /**
     * Builds a fixed role in server s1 whose only varying part is its level, which drives which
     * levels get reported.
     */
    private static DcRoleParam role(int level) {
        DcRoleParam r = new DcRoleParam();
        r.setRoleId("r1");
        r.setRoleName("勇者");
        r.setServerId("s1");
        r.setServerName("一区");
        r.setRoleLevel(level);
        r.setRoleCreateTime(1700000000L);
        return r;
    }

    /**
     * Sorts the levels as strings, which orders "10" < "20" < "30"; string order would put "100"
     * before "20".
     */
    private List<String> levels() {
        List<String> l = server.reportedLevels();
        Collections.sort(l);
        return l;
    }

    /** Waits until the SDK holds this level as the highest one claimed. */
    private void claimed(String level) {
        waitFor("claimed " + level, () -> level.equals(CacheHelper.getCache().getRedPacketLevel()));
    }

    @Test
    public void levelUpReportsReachedLevelsOnce() {
        // Level 25 yields reports for 10 and 20 and makes 20 the highest claimed; raising the role
        // to 30 then adds only 30, since 10 and 20 were already claimed.
        loginHost("role01", "secret01");
        PrileLorConfig.onLevelUpRoleInfo = role(25);
        ProxyPluginSDK.getInstance().roleUpLevel();
        claimed("20");
        assertEquals(Arrays.asList("10", "20"), levels());
        PrileLorConfig.onLevelUpRoleInfo = role(30);
        ProxyPluginSDK.getInstance().roleUpLevel();
        claimed("30");
        assertEquals(Arrays.asList("10", "20", "30"), levels());

        // another account on this device: its own levels are reported
        register("role02", "secret02");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Logging out and signing in as role02 through the login screen gives that account its own
        // claimed levels.
        ProxyPluginSDK.getInstance().logout();
        SDKActivity s = openScreen();
        type(s, "et_account_login_account", "role02");
        type(s, "et_account_login_password", "secret02");
        click(s, "btn_account_login");
        waitFor("second login", () -> PrileLorConfig.getInstance().isLogin());
        // Level 25 for the second account reports its own 10 and 20, so the sorted list holds five
        // entries with 10 and 20 twice.
        PrileLorConfig.onLevelUpRoleInfo = role(25);
        ProxyPluginSDK.getInstance().roleUpLevel();
        claimed("20");
        assertEquals(Arrays.asList("10", "10", "20", "20", "30"), levels());
    }

    @Test
    public void reportNeedsLogin() {
        initHost();
        // Without a login the report is refused with a toast and no level reaches the server.
        PrileLorConfig.onLevelUpRoleInfo = role(25);
        ProxyPluginSDK.getInstance().roleUpLevel();
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertTrue(server.reportedLevels().isEmpty());
    }

    /**
     * Views added as windows through the game activity's WindowManager, as Robolectric's shadow
     * records them.
     */
    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        return wm.getViews();
    }

    /**
     * Returns the first FloatView window, or null when no ball is attached.
     */
    private FloatView ball() {
        for (View v : windows()) {
            if (v instanceof FloatView) {
                return (FloatView) v;
            }
        }
        return null;
    }

    /**
     * Sends one touch at (x, y) with down time and event time both set to now; the event is
     * recycled after dispatch, as obtained MotionEvents should be.
     */
    private void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void floatBall() {
        loginHost("ball01", "secret01");
        // After login, onResume attaches the ball as a visible window; its first child is the view
        // that takes clicks and touches.
        ProxyPluginSDK.getInstance().onResume();
        FloatView ball = ball();
        assertEquals(View.VISIBLE, ball.getVisibility());
        View root = ball.getChildAt(0);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        root.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CenterDialog && d.isShowing());
        // The user-center page loads from the server's user/center path with the cached token and
        // uid 10001 as query parameters.
        String url = shadowOf((WebView) d.findViewById(RUtil.id("sdk7477_center_web"))).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "user/center?token=" + CacheHelper.getCache().getToken(game)
                + "&uid=10001", url);
        d.dismiss();

        // Dragging the ball to three quarters of the width and releasing snaps it to the right
        // edge: on a 1080-pixel screen the drag ends at x 810, yet both the saved KEY_FLOATING_X
        // and the window x become 1080.
        int width = game.getResources().getDisplayMetrics().widthPixels;
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_MOVE, width * 3 / 4f, 200);
        touch(root, MotionEvent.ACTION_UP, width * 3 / 4f, 200);
        assertEquals(width, SPUtil.get(game, FloatView.KEY_FLOATING_X, 0));
        assertEquals(width, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);

        // onPause only hides the ball; onDestroy removes its window, and after ten idle seconds
        // its alpha is still 1.
        ProxyPluginSDK.getInstance().onPause();
        assertEquals(View.GONE, ball.getVisibility());
        ProxyPluginSDK.getInstance().onDestroy();
        assertFalse(windows().contains(ball));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1f, ((WindowManager.LayoutParams) ball.getLayoutParams()).alpha, 0f);

        // Resuming again builds a new FloatView whose x is restored from the saved position.
        ProxyPluginSDK.getInstance().onResume();
        FloatView again = ball();
        assertTrue(again != ball);
        assertEquals(width, ((WindowManager.LayoutParams) again.getLayoutParams()).x);
        ProxyPluginSDK.getInstance().onDestroy();
    }

    @Test
    public void exitDialogAndUserNotice() {
        loginHost("exit01", "secret01");
        // The host's ExitNotifier is wrapped so the test can record onCancel, still pass it on to
        // the host, and fail if the exit is confirmed.
        boolean[] cancelled = {false};
        ExitNotifier host = YXNotifier.getInstance().getExitNotifier();
        YXNotifier.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                fail("exit");
            }

            @Override
            public void onCancel() {
                cancelled[0] = true;
                host.onCancel();
            }
        });
        // onBackPressed returns true and shows the exit dialog; its nav button cancels, closing
        // the dialog without finishing the game activity.
        assertTrue(ProxyPluginSDK.getInstance().onBackPressed());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof MessageDialog && exit.isShowing());
        assertEquals("退出游戏", text(exit, "sdk7477_message_title"));
        exit.findViewById(RUtil.id("sdk7477_message_nav_btn")).performClick();
        assertTrue(cancelled[0]);
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        // The user notice is fetched from the server, so the test waits for a dialog other than
        // the exit one before reading its title and content.
        server.setUserNotice(1, "维护公告", "今晚十点维护", "");
        WelfateApi.getApi().openUserNotice(game);
        waitFor("notice", () -> ShadowDialog.getLatestDialog() != exit);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof MessageDialog && notice.isShowing());
        assertEquals("维护公告", text(notice, "sdk7477_message_title"));
        assertEquals("今晚十点维护", text(notice, "sdk7477_message_content"));
    }

    /**
     * Reads the text of a TextView looked up by resource name through RUtil.
     */
    private static String text(Dialog d, String id) {
        return ((TextView) d.findViewById(RUtil.id(id))).getText().toString();
    }
}
