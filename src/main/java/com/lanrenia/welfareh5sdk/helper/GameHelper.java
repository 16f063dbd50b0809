/*
 * Singleton that turns login, logout and payment outcomes into cache updates, analytics events and
 * callbacks to the game through YXNotifier. On login it caches the LoginBean, picks the register,
 * phone or account event from the cached LoginStatus, and notifies the game. It then starts a
 * one-second ticker on the main looper. Each tick adds a second of online time to storage; with
 * anti-addiction on, it also counts down the remaining time and forces a logout at zero. Logout
 * clears the cached session, stops the ticker and notifies the game, whether the game or the
 * countdown triggers it.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 登录、登出、支付结果的统一处理：统计上报、通知游戏、在线时长与防沉迷计时
 */
public class GameHelper {

    private static volatile GameHelper gameHelper;

    /**
     * Bound to the main looper, so every tick runs on the UI thread whichever thread called
     * loginSuccess.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The ticker currently scheduled, or null. Only one is kept, since starting a ticker first
     * stops the old one.
     */
    private Runnable onlineTicker;

    private GameHelper() {
    }

    public static GameHelper getGameHelper() {
        if (gameHelper == null) {
            synchronized (GameHelper.class) {
                if (gameHelper == null) {
                    gameHelper = new GameHelper();
                }
            }
        }
        return gameHelper;
    }

    /**
     * 是否进入了新的一天（本地日期）。新的一天记下日期，并把保存的在线时长清零
     */
    public boolean isNextDay(Context context) {
        // Compares day strings in the default locale and time zone. The first call ever finds ""
        // stored, so it returns true and resets the saved online time to 0; the same happens on
        // the first call after local midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (!today.equals(SPUtil.get(context, Constant.SP_CURRENT_DATE, ""))) {
            SPUtil.save(context, Constant.SP_CURRENT_DATE, today);
            SPUtil.save(context, Constant.ONLINE_TIME, 0);
            return true;
        }
        return false;
    }

    /**
     * 登录成功：缓存登录信息、统计、通知游戏，并开始累计在线时长（开启防沉迷时倒数剩余时长）
     *
     * @param anti_addiction 1 = 开启防沉迷
     * @param remainder_time 今日剩余游戏时长（秒）
     */
    public void loginSuccess(Context context, LoginBean loginBean, int anti_addiction, int remainder_time) {
        LogUtils.i("loginSuccess() anti_addiction = " + anti_addiction + ", remainder_time = " + remainder_time);
        CacheHelper.getCache().setLoginBean(loginBean);

        // A null bean is still accepted: analytics get an empty uid and username, and the game's
        // notifier receives null.
        String uid = loginBean == null ? "" : loginBean.getUid();
        String username = loginBean == null ? "" : loginBean.getUsername();
        // The caller must set the login status before this call; any value other than REGISTER or
        // PHONE_LOGIN, including NONE, is reported as an account login.
        CacheHelper.LoginStatus status = CacheHelper.getCache().getLoginStatus();
        if (status == CacheHelper.LoginStatus.REGISTER) {
            AnalysisHelper.getInstance().onRegister(context, uid, username);
        } else if (status == CacheHelper.LoginStatus.PHONE_LOGIN) {
            AnalysisHelper.getInstance().onLoginByPhone(context, uid, username);
        } else {
            AnalysisHelper.getInstance().onAccountLogin(context, uid, username);
        }

        if (YXNotifier.getInstance().getLoginNotifier() != null) {
            YXNotifier.getInstance().getLoginNotifier().onSuccess(loginBean);
        }

        // Uses the application context because the ticker outlives any one activity. Example:
        // remainder_time 3 with anti_addiction 1 counts 2, 1, 0 and forces logout on the third
        // tick, about 3 s later.
        startOnlineTicker(context.getApplicationContext(), anti_addiction == 1, remainder_time);
    }

    public void loginFailed(String msg) {
        if (YXNotifier.getInstance().getLoginNotifier() != null) {
            YXNotifier.getInstance().getLoginNotifier().onFailed(msg);
        }
    }

    /**
     * 登出：清空登录状态与已领红包等级、关闭自动登录、销毁悬浮球、停止计时后通知游戏
     */
    public void logoutSuccess(Activity activity) {
        LoginBean loginBean = CacheHelper.getCache().getLoginBean();
        AnalysisHelper.getInstance().onLogout(loginBean == null ? "" : loginBean.getUid(),
                loginBean == null ? "" : loginBean.getUsername());

        // NONE is the value the ticker checks, so a tick that is already queued also ends itself.
        CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.NONE);
        CacheHelper.getCache().setLoginBean(null);
        CacheHelper.getCache().setToken("");
        CacheHelper.getCache().setRedPacketLevel(null);
        // Falls back to the init activity so auto-login can still be switched off when activity is
        // null.
        Context context = activity != null ? activity : CacheHelper.getCache().getInitActivity();
        if (context != null) {
            SPUtil.save(context, Constant.IS_AUTO_LOGIN, false);
        }
        // The float ball is destroyed only when an activity is passed.
        if (activity != null) {
            FloatHelper.getInstance().destroyFloatball(activity);
        }
        stopOnlineTicker();

        if (YXNotifier.getInstance().getLogoutNotifier() != null) {
            YXNotifier.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    public void paySuccess(Context context, String uid, String username, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        AnalysisHelper.getInstance().onPaymentSuccess(context, uid, username, orderInfo, roleInfo);
    }

    /**
     * 每秒把在线时长加1秒；开启防沉迷时剩余时长同步减少，用完即提示并登出
     */
    private void startOnlineTicker(final Context context, final boolean isAntiAddiction, final int remainderTime) {
        // Cancels any earlier ticker so that repeated logins do not count each second twice.
        stopOnlineTicker();
        onlineTicker = new Runnable() {
            // Per-ticker copy of the remaining seconds; it is never written back to the cache or
            // to storage.
            private int remainder = remainderTime;

            @Override
            public void run() {
                // Ends the loop once logout, or any other code, has reset the login status.
                if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
                    stopOnlineTicker();
                    return;
                }
                // Reads, adds one and writes back on each tick, so the stored total grows by one
                // per second until isNextDay resets it.
                SPUtil.save(context, Constant.ONLINE_TIME, SPUtil.get(context, Constant.ONLINE_TIME, 0) + 1);
                if (isAntiAddiction) {
                    remainder--;
                    // The <= test also catches a remaining time of 0 or less at login: the first
                    // tick takes it below 1 and logs out.
                    if (remainder <= 0) {
                        stopOnlineTicker();
                        onPlayTimeUsedUp();
                        return;
                    }
                }
                // Reposts itself one second after each tick finishes, so ticks stay on the same
                // chain until stopped.
                mHandler.postDelayed(this, 1000);
            }
        };
        mHandler.postDelayed(onlineTicker, 1000);
    }

    private void stopOnlineTicker() {
        if (onlineTicker != null) {
            mHandler.removeCallbacks(onlineTicker);
            onlineTicker = null;
        }
    }

    /**
     * 防沉迷：今日时长用完，提示后直接登出（弹窗只做提示）
     */
    private void onPlayTimeUsedUp() {
        // Uses the init activity, since no activity reaches this method. The dialog is skipped
        // when that activity is missing or finishing, but logout runs either way.
        Activity activity = CacheHelper.getCache().getInitActivity();
        if (activity != null && !activity.isFinishing()) {
            new MessageDialog(activity, "防沉迷提示", "您今日的游戏时间已用完，请注意休息",
                    false, false, "确定", "", null).show();
        }
        // Runs right after show rather than from the dialog's button, so the session ends while
        // the message is still on screen.
        logoutSuccess(activity);
    }
}
