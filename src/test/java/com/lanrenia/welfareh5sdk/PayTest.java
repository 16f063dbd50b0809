/*
 * Drives the plug-in's pay flow end to end under Robolectric, as a host game would. Most cases
 * sign a player in through SdkTestBase and call ProxyPluginSDK.localpay with the fixed request
 * from order(). They then open the SDK screen that call started, tap its buttons, and check three
 * things: the codes the host callback received, the toasts and dialogs shown, and the requests the
 * server recorded. SdkTestBase runs server.reset() before each case, and state such as markPaid,
 * failPath or giveCoins is set before the request that must see it. payPasswordAndCoinPay skips
 * the screen and calls WelfareController and WelfateApi directly.
 */
package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.dcproxy.framework.bean.DcPayParam;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.dialog.PayResultDialog;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.prilelor.S7477.ProxyPluginSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** ProxyPluginSDK.localpay -> platform order -> CreateOrderFragment -> pay/queryOrder -> host codes 9/11/13. */
public class PayTest extends SdkTestBase {

    /**
     * Every screen case uses the same request: price 6 for role r1 on server s1. The CP order id
     * CP-1 matches the one payPasswordAndCoinPay builds by hand.
     */
    private static DcPayParam order() {
        DcPayParam p = new DcPayParam();
        p.setOrderID("CP-1");
        p.setProductId("gem60");
        p.setProductName("60钻石");
        p.setProductDesc("60颗钻石");
        p.setServerId("s1");
        p.setServerName("一区");
        p.setRoleId("r1");
        p.setRoleName("勇者");
        p.setPrice(6);
        p.setRoleLevel(12);
        return p;
    }

    /** Logged in, the host pays, the order screen opens. */
    private SDKActivity orderScreen() {
        loginHost("payer01", "secret01");
        // localpay only asks Android to start the SDK screen. Robolectric records that intent
        // without launching it, so openScreen builds the activity from it.
        ProxyPluginSDK.getInstance().localpay(order());
        return openScreen();
    }

    /** Online pay: the pay page shows in the WebView; returns the SDK order id. */
    private String payOnline(SDKActivity screen) {
        click(screen, "btn_create_order_online_pay");
        WebView web = (WebView) view(screen, "wv_create_order");
        // The pay page loads only after the server's answer comes back on another thread, so this
        // polls instead of checking right after the tap.
        waitFor("pay page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String id = server.lastOrderId();
        // Ties the loaded page to the order the server just created: the base URL, then
        // "order?order_id=", then that id.
        assertEquals(server.baseUrl() + "order?order_id=" + id, shadowOf(web).getLastLoadedUrl());
        return id;
    }

    @Test
    public void paidOrder() {
        SDKActivity screen = orderScreen();
        String id = payOnline(screen);
        // The order is marked paid before the finish tap, so the status check behind that tap
        // finds it paid.
        server.markPaid(id);
        click(screen, "btn_create_order_pay_finish");
        waitFor("code 9", () -> hostCodes.contains(9));
        // Init code 1, then only 9: no failure or cancel code reached the host on the way.
        assertEquals(Arrays.asList(1, 9), hostCodes);
        // Events are '|'-separated strings, and the bars around the id make it match a whole
        // field, not part of a longer id.
        assertTrue(AnalyAgent.getEvents().stream()
                .anyMatch(e -> e.startsWith("onPayment|") && e.contains("|" + id + "|")));
    }

    @Test
    public void unpaidOrderFails() {
        SDKActivity screen = orderScreen();
        // No markPaid here, so the order stays unpaid when the finish tap asks about it.
        payOnline(screen);
        click(screen, "btn_create_order_pay_finish");
        waitFor("code 11", () -> hostCodes.contains(11));
        assertEquals(Arrays.asList(1, 11), hostCodes);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PayResultDialog && d.isShowing());
        // The result dialog has a fail layout and a success layout, and an unpaid order must show
        // only the first.
        assertEquals(View.VISIBLE, d.findViewById(RUtil.id("sdk7477_pay_result_fail_ll")).getVisibility());
        assertEquals(View.GONE, d.findViewById(RUtil.id("sdk7477_pay_result_success_ll")).getVisibility());
    }

    /** Coin pay without a password is refused on the spot; closing the screen cancels. */
    @Test
    public void coinPayNeedsPasswordAndCloseCancels() {
        SDKActivity screen = orderScreen();
        click(screen, "btn_create_order_coin_pay");
        // No waitFor is needed because the refusal happens before any request; click() has already
        // run the main looper.
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        click(screen, "iv_create_order_close");
        // Closing the order screen reports 13 straight after init code 1.
        assertEquals(Arrays.asList(1, 13), hostCodes);
        assertTrue(screen.isFinishing());
        // A null order id shows the server never created an order for this screen.
        assertNull(server.lastOrderId());
    }

    /** Coin pay sends the password; with no pay url the order is queried at once (unpaid here). */
    @Test
    public void coinPayQueriesAtOnce() {
        SDKActivity screen = orderScreen();
        type(screen, "et_create_order_pwd", "654321");
        click(screen, "btn_create_order_coin_pay");
        waitFor("code 11", () -> hostCodes.contains(11));
        // pay_way_num "1" is the coin-pay choice in this flow.
        Map<String, String> sent = server.lastParams("pay/beginpay_android");
        assertEquals("1", sent.get("pay_way_num"));
        assertEquals("654321", sent.get("sec_pwd"));
        // The password must travel in the sent parameters but not in the query string of the
        // request.
        assertFalse(server.lastQuery("pay/beginpay_android").contains("sec_pwd"));
        // A query_order request at all proves the client went straight to the status check.
        assertNotNull(server.lastParams("pay/query_order"));
    }

    @Test
    public void createFailureReportsFailed() {
        SDKActivity screen = orderScreen();
        // The server fails the create step with this message, which must reach the player as the
        // toast.
        server.failPath("pay/beginpay_android", "商品已下架");
        click(screen, "btn_create_order_online_pay");
        waitFor("code 11", () -> hostCodes.contains(11));
        assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());
        // After a failed create, no status query follows.
        assertNull(server.lastParams("pay/query_order"));
    }

    @Test
    public void payWithoutLoginOpensNothing() {
        // Init only, with no login, so the SDK has no signed-in user.
        initHost();
        ProxyPluginSDK.getInstance().localpay(order());
        // Both conditions share one wait, since the code and the toast can appear on different
        // looper rounds.
        waitFor("code 11 and toast", () -> hostCodes.contains(11) && "用户未登录".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast keeps the next check from passing on the toast from localpay.
        ShadowToast.reset();
        // Calling the SDK's own pay directly refuses with the same toast. It reports no host code,
        // so the list stays [1, 11].
        WelfareH5SDK.getSDK().pay(game, new GameRoleInfo(), new OrderInfo());
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList(1, 11), hostCodes);
    }

    /** Pay password set and checked; coin pay refused without coins, then taken from those the run gives. */
    @Test
    public void payPasswordAndCoinPay() {
        loginHost("payer01", "secret01");
        List<String> answers = new ArrayList<>();
        // One callback records "ok" or the failure message for every call, so all answers land in
        // one list.
        WelfareController.ResultCallback<Object> record = new WelfareController.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                answers.add("ok");
            }

            @Override
            public void onFailed(int code, String e) {
                answers.add(e);
            }
        };
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setcPOrderID("CP-1");
        orderInfo.setProductName("60钻石");
        orderInfo.setAmount(6);
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setGameRoleID("r1");
        // The four calls set the password, check it right, check it wrong, and pay while the
        // balance is still empty.
        new WelfareController().setCoinPwd(game, "246810", record);
        new WelfareController().checkPayCode(game, "246810", record);
        new WelfareController().checkPayCode(game, "135790", record);
        WelfateApi.getApi().payFlatformGame(game, "246810", orderInfo, role, record);
        // All four answers arrive before giveCoins, so the first pay ran with no coins.
        waitFor("4 answers", () -> answers.size() == 4);
        // Against the order amount of 6, 10 coins cover the first of the next two payments and the
        // remaining 4 do not cover the second.
        server.giveCoins("payer01", 10);
        WelfateApi.getApi().payFlatformGame(game, "246810", orderInfo, role, record);
        WelfateApi.getApi().payFlatformGame(game, "246810", orderInfo, role, record);
        waitFor("6 answers", () -> answers.size() == 6);
        assertEquals(Arrays.asList("ok", "ok", "支付密码错误", "平台币余额不足", "ok", "平台币余额不足"), answers);
        // The pay password stays out of the query string for both the password check and the coin
        // payment.
        assertFalse(server.lastQuery("user/checkSecPwd").contains("sec_pwd"));
        assertFalse(server.lastQuery("pay/payPlatformGame").contains("sec_pwd"));
    }
}
