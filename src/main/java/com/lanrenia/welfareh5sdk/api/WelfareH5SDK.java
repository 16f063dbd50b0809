/*
 * Singleton entry point the game calls to start the SDK, log in, report roles, pay, exit and
 * forward lifecycle events. Start-up is a chain of callbacks: init fetches app info, then
 * switches, then shows the policy or red-packet screen, then runs the whitelist check (emulators
 * only) and the device-ban check; the last of these marks success, notifies the listener and
 * starts analytics. Progress and results live in the CacheHelper cache and in SPUtil preferences,
 * which the other public methods read to decide whether to act. initApplication must run first,
 * since it loads SDKConfig and starts tracking currentActivity, which initSwitch and login use.
 */
package com.lanrenia.welfareh5sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.ConfigNotifier;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.UserLevelBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.PolicyListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.oaid.AndroidOAIDAPI;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.IntercepterView;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.CreateOrderFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RedPacketFragment;
import com.lanrenia.welfareh5sdk.utils.EmulatorUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.util.Random;

public class WelfareH5SDK {

    public final static String TAG = "WelfareH5SDK";
    /**
     * volatile so that the double-checked locking in getSDK never hands out a partly built
     * instance to another thread.
     */
    public volatile static WelfareH5SDK sdk;
    /**
     * Fetched once when the singleton is built; every network step of the init chain goes through
     * this object.
     */
    private final WelfateApi api = WelfateApi.getApi();
    /**
     * Set only in onActivityCreated, so it holds the most recently created activity, not the one
     * on screen, and stays null until an activity is created after initApplication registers the
     * callbacks.
     */
    private Activity currentActivity;

    public static final int CPS = 7;

    // 控制是否开启 H5 支付
    private static final boolean isH5Pay = false;

    private WelfareH5SDK() {
    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from each
     * building one.
     */
    public static WelfareH5SDK getSDK() {
        if (sdk == null) {
            synchronized (WelfareH5SDK.class) {
                if (sdk == null) {
                    sdk = new WelfareH5SDK();
                }
            }
        }
        return sdk;
    }

    /**
     * <p>初始化</p>
     *
     * @param initListener 初始化回调接口
     */
    public void init(Activity activity, InitListener initListener) {
        LogUtils.i("WelfareH5SDK api init()");

        // Until the policy is agreed, each init call saves a fresh 32-character ID over the
        // previous one; once onAgree stores the flag, the last saved ID is kept.
        if (!SPUtil.get(activity, "SP_IS_AGREE_POLICY", false)){

            //生成32位的随机DEVICE_ID
            SPUtil.save(activity, "SP_RANDOM_DEVICE_ID", getRandomDeviceId());
        }

        // The chain starts only if init has never run or the last attempt failed. A second call
        // while a run is in progress (status INIT, result NONE) is ignored, and a call after
        // SUCCESS does nothing.
        if (CacheHelper.getCache().getInitStatus() == CacheHelper.InitStatus.NONE || CacheHelper.getCache().getInitResult() == CacheHelper.InitResult.FAILED) {
            CacheHelper.getCache().setInitStatus(CacheHelper.InitStatus.INIT);
            if (CacheHelper.getCache().getInitResult() == CacheHelper.InitResult.NONE || CacheHelper.getCache().getInitResult() == CacheHelper.InitResult.FAILED) {
                // Kept so the whitelist, ban and analytics steps can use the activity passed to
                // init, rather than currentActivity.
                CacheHelper.getCache().setInitActivity(activity);
                initAppInfo(activity, initListener);
            }
        }

    }

    /**
     * <p> 初始化</p>
     * <p> 在Application内完成初始化</p>
     *
     * @param application
     */
    public void initApplication(Application application) {
        // 初始化日志
        LogUtils.initLog("7477SDK");
        LogUtils.i("WelfareH5SDK api initApplication()");
        // SDKConfig must be loaded before analytics starts, since initAnalysic reads the app id
        // and key from it.
        initSDKConfig(application);
        RUtil.init(application);

        // 初始化统计配置
        AnalysisHelper.getInstance().onApplicationCreate(application);

        // 初始化Activity生命周期监听
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only creation updates the field; resuming an older activity does not switch it
                // back.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Builds the ID by drawing 32 characters one at a time; nextInt(string.length()) yields an
     * index from 0 to length minus one, so charAt never goes out of range.
     */
    private String getRandomDeviceId() {
        String string = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 32; i++) {
            int number = random.nextInt((string.length()));
            sb.append(string.charAt(number));
        }

        LogUtils.d("RandomDeviceId: " + sb.toString());

        return sb .toString();
    }

    /**
     * <p>初始化用户行为统计</p>
     *
     * @param context 上下文
     */
    private void initAnalysic(Context context) {
        // The channel is read from the activity cached by init, not from the context argument.
        String channelID = AnalysisHelper.getInstance().getChannelID(CacheHelper.getCache().getInitActivity());
        LogUtils.i("initAnalysic ChannelID " + channelID);

        // Falls back to an empty string if no OAID has been stored in preferences yet.
        String DEVICE_OAID = SPUtil.get(context, "DEVICE_OAID", "");

        String appName = "1019";
        AnalyAgent.setDeubg(false);

        // Any exception during analytics start-up is only logged; by this point the init result is
        // already SUCCESS and the listener has been told, so start-up still counts as done.
        try {
            AnalyAgent.onLauncherCreate(context, LogUtils.getLogSwitch(), DEVICE_OAID, appName, "1.0.19");

            AnalyAgent.AnalyConfig config = new AnalyAgent.AnalyConfig(   CacheHelper.getCache().getInitActivity()
                    , SDKConfig.getConfig().getAppId(), SDKConfig.getConfig().getTgKey()
                    , channelID, 101, 7, true);

            AnalyAgent.startWithConfigure(context, config, new ConfigNotifier() {
                @Override
                public void onFinish(int status, String msg) {
                    LogUtils.i("onFinish: " + msg);
                }
            });
            AnalysisHelper.getInstance().onLauncherCreate(context);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

    }

    /**
     * First step of the chain. On success it caches the app info, opens the game notice and moves
     * on to initSwitch. On failure it marks the result FAILED, which lets the next init call start
     * over, and reports the error with a prefix naming this step.
     */
    private void initAppInfo(Context context,InitListener listener) {
        api.getAppInfo(context, new WelfareController.ResultCallback<AppInfoBean>() {
            @Override
            public void onSuccess(AppInfoBean data) {
                // 缓存游戏信息
                CacheHelper.getCache().setAppInfo(data);

                // 开启游戏公告
                WelfateApi.getApi().openGameNotice(context,listener);
                initSwitch(context,listener);
            }

            @Override
            public void onFailed(int code, String message) {
                CacheHelper.getCache().setInitResult(CacheHelper.InitResult.FAILED);
                if (listener != null) {
                    listener.onFailed(code, "initAppInfo: " + message);
                }
            }
        });
    }

    /**
     * Second step. It caches the switch config, which later steps and onResume, onPause and
     * onDestroy read, then shows the policy on currentActivity rather than on the context passed
     * in.
     */
    private void initSwitch(Context context,InitListener listener) {
        api.getSwitch(context, new WelfareController.ResultCallback<SwitchBean>() {
            @Override
            public void onSuccess(SwitchBean data) {
                // 缓存开关配置
                CacheHelper.getCache().setSwitchBean(data);
                showPolicy(currentActivity, new PolicyListener() {
                    @Override
                    public void onAgree() {
                        SPUtil.save(context, "SP_IS_AGREE_POLICY", true);
                        // OAID start-up waits until consent is recorded, and uses the application
                        // of currentActivity.
                        AndroidOAIDAPI.getInstance().initApplication(currentActivity.getApplication());

                        // 判断是否是模拟器
                        if (EmulatorUtil.isEmulator()) {
                            // 模拟器环境 先校验白名单
                            initWhiteList(CacheHelper.getCache().getInitActivity(),listener);
                        } else {
                            // 否则去走正常的是否封号流程
                            getDeviceBanned(CacheHelper.getCache().getInitActivity(),listener);
                        }
                    }
                });

            }

            @Override
            public void onFailed(int code, String message) {
                CacheHelper.getCache().setInitResult(CacheHelper.InitResult.FAILED);
                if (listener != null) {
                    listener.onFailed(code, "initSwitch: " + message);
                }
            }
        });
    }

    /**
     * Used only on emulators. A whitelisted device goes on to the ban check. Otherwise a blocking
     * view is shown and neither listener callback fires, so the result stays as it was.
     */
    private void initWhiteList(Context context, InitListener listener) {
        api.getWhiteList(context, new WelfareController.ResultCallback<PublicBean>() {
            @Override
            public void onSuccess(PublicBean data) {
                if (data.isWhiteList()) {
                    // 验证通过继续进下一步
                    getDeviceBanned(context,listener);
                } else {
                    new IntercepterView(context, "1", data.getDevice()).show();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                CacheHelper.getCache().setInitResult(CacheHelper.InitResult.FAILED);
                if (listener != null) {
                    listener.onFailed(code, "initWhiteList: " + message);
                }
                // A failed request both reports FAILED to the listener and shows the blocking view
                // without device details.
                new IntercepterView(context).show();
            }
        });
    }

    /**
     * Final step. A normal device sets the result to SUCCESS, notifies the listener and then
     * starts analytics, in that order. A device reported as banned only gets the blocking view. A
     * failed request takes the same path as a normal device.
     */
    private void getDeviceBanned(Context context, InitListener listener) {
        api.getDeviceBanned(context, new WelfareController.ResultCallback<PublicBean>() {
            @Override
            public void onSuccess(PublicBean data) {
                if (data.isNormalDevice()) {
                    CacheHelper.getCache().setInitResult(CacheHelper.InitResult.SUCCESS);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    initAnalysic(context);
                } else {
                    new IntercepterView(context, "2", data.getDevice_id()).show();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                CacheHelper.getCache().setInitResult(CacheHelper.InitResult.SUCCESS);
                if (listener != null) {
                    listener.onSuccess();
                }
                initAnalysic(context);
            }
        });
    }

    /**
     * A null application is only logged, so SDKConfig stays unloaded and later reads of it depend
     * on its own defaults.
     */
    private void initSDKConfig(Application context){
        if (context != null){
            SDKConfig.initSDKConfig(context);
        }else {
            Log.d(TAG,"初始化SDK参数失败，传入的application为空！");
        }
    }

    /**
     * 登录
     */
    public void login() {
        LogUtils.i("WelfareH5SDK api login()");
        // Login is refused until the ban check has set SUCCESS; calls made earlier just log and
        // return.
        if (CacheHelper.getCache().getInitResult() != CacheHelper.InitResult.SUCCESS) {
            Log.e(TAG, "SDK未初始化成功！不允许调用登录！");
            return;
        }
        // If a login already exists, the cached login bean is sent to the login notifier instead
        // of starting a new login.
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            YXNotifier.getInstance().getLoginNotifier().onSuccess(CacheHelper.getCache().getLoginBean());
        } else {
            // Login opens on currentActivity, not on an activity the caller passes in.
            api.login(currentActivity);
        }
    }

    /**
     * 上报角色信息
     *
     * @param gameRoleInfo 游戏角色信息
     */
    public void reportRoleData(Context context, GameRoleInfo gameRoleInfo) {
        LogUtils.i("WelfareH5SDK api reportRoleData() gameRoleInfo " + gameRoleInfo.toString());
        // Needs a logged-in user, because the analytics call below reads the uid and username from
        // the cached login bean.
        if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
            Toast.makeText(context, "用户未登录", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "reportRoleData: 用户未登录");
            return;
        }

        // The role is cached before the START check, so both branches leave it available to other
        // SDK parts.
        CacheHelper.getCache().setReportGameInfo(true);
        CacheHelper.getCache().setGameRoleInfo(gameRoleInfo); // 记录角色信息
        // A START report skips time normalization and analytics, and only goes on to the
        // red-packet level reporting.
        if (gameRoleInfo.getCurrentFlag() == GameRoleInfo.START) {
            LogUtils.d("启动游戏，存储服务器角色信息，同时查询是否需要补上报角色等级到服务器");

            reward(context);
            reportRedPacketLevel(context, gameRoleInfo);
            return;
        }

        //时间毫秒标准
        LogUtils.d("角色信息上报");
        // Times must be normalized before the analytics call so it receives millisecond values;
        // this also updates the cached role.
        standardizTimeFormat(gameRoleInfo);
        AnalysisHelper.getInstance().onPlayerInfoChange(context,
                CacheHelper.getCache().getLoginBean().getUid(),
                CacheHelper.getCache().getLoginBean().getUsername(),
                gameRoleInfo.getServerID(),
                gameRoleInfo.getGameRoleID(),
                gameRoleInfo.getGameRoleName(),
                gameRoleInfo.getGameRoleLevel(),
                "",
                gameRoleInfo.getVipLevel(), gameRoleInfo);

        reportRedPacketLevel(context, gameRoleInfo);
    }

    /**
     * Rewrites the three timestamps on the caller's object in place, then caches that same object
     * again.
     */
    private void standardizTimeFormat(GameRoleInfo gameRoleInfo) {
        gameRoleInfo.setCreateRoleTime(parseMS(gameRoleInfo.getCreateRoleTime()));
        gameRoleInfo.setServerStartTime(parseMS(gameRoleInfo.getServerStartTime()));
        gameRoleInfo.setRoleLastLoginTime(parseMS(gameRoleInfo.getRoleLastLoginTime()));
        CacheHelper.getCache().setGameRoleInfo(gameRoleInfo);

        LogUtils.d(TAG, "standardizTimeFormat(): gameRoleInfo = [" +  gameRoleInfo + "]");
    }

    /**
     * The time must not be null, because trim runs first. Length decides the result: 13 digits are
     * returned as they are; 10 digits such as "1234567890" become "1234567890000"; 16 digits keep
     * their first 13; any other length shows a toast and returns the trimmed string unchanged.
     */
    private String parseMS(String time) {
        String time1 = time.trim();
        if (time1.length() == 13) {
            return time1;
        } else if (time1.length() == 10) {
            time1 += "000";
        } else if (time1.length() == 16) {
            time1 = time1.substring(0, 13);
        } else {
            Toast.makeText(CacheHelper.getCache().getInitActivity(), "SDK角色信息传参时间戳有误，请检查时间传参是否为13位ms时间戳！", Toast.LENGTH_LONG).show();
            Log.e(TAG, "SDK角色信息传参时间戳有误，请检查时间传参是否为13位ms时间戳！");
        }
        return time1;
    }

    /**
     * Decides which red-packet levels to report. With no app info or an empty getLelire() list, it
     * reports the role's own level once. Otherwise it needs the highest level already claimed,
     * taken from the cache or fetched from the server.
     */
    private void reportRedPacketLevel(Context context, GameRoleInfo gameRoleInfo) {
        // 根据上报等级返还领取红包
        if (CacheHelper.getCache().getAppInfo() == null || TextUtils.isEmpty(CacheHelper.getCache().getAppInfo().getLelire())) {
            LogUtils.d("返回上报等级列表为空");
            reportUserRoleInfo(context,gameRoleInfo,gameRoleInfo.getGameRoleLevel()+"");
        } else {
            // A cached "0" counts as no record, so the level is fetched from the server again.
            if (CacheHelper.getCache().getRedPacketLevel() != null && !CacheHelper.getCache().getRedPacketLevel().equals("0")) {
                // 拿到缓存中的最高领取红包等级，跳过低于或等于该等级的等级
                int maxRedPacketLevel = Integer.parseInt(CacheHelper.getCache().getRedPacketLevel());

                // Entries must be plain integers with no spaces, or parseInt throws. Because of
                // the break, the list must be ascending. Example: list "10,20,30,40", cached level
                // 10, role level 35 gives reports for 20 and 30 and stops at 40.
                String[] levels = CacheHelper.getCache().getAppInfo().getLelire().split(",");
                for (String level : levels) {
                    if (Integer.parseInt(level) > maxRedPacketLevel) {
                        // 列表等级高于角色等级时停止上报
                        if (Integer.parseInt(level) > gameRoleInfo.getGameRoleLevel()) {
                            break;
                        }

                        reportUserRoleInfo(context, gameRoleInfo, level);
                    }
                }
            } else {
                // 缓存中没有记录，去获取最高领取红包等级
                new WelfareController().getRedPacketLevel(context, gameRoleInfo, new WelfareController.ResultCallback<UserLevelBean>() {
                    @Override
                    public void onSuccess(UserLevelBean data) {
                        // The server value is cached first, so the walk below and later calls use
                        // it; a server level of 0 is cached as "0" and leads to another fetch next
                        // time.
                        CacheHelper.getCache().setRedPacketLevel(data.level + "");

                        // 拿到缓存中的最高领取红包等级，跳过低于或等于该等级的等级
                        int maxRedPacketLevel = Integer.parseInt(CacheHelper.getCache().getRedPacketLevel());

                        String[] levels = CacheHelper.getCache().getAppInfo().getLelire().split(",");
                        for (String level : levels) {
                            if (Integer.parseInt(level) > maxRedPacketLevel) {
                                // 列表等级高于角色等级时停止上报
                                if (Integer.parseInt(level) > gameRoleInfo.getGameRoleLevel()) {
                                    break;
                                }

                                reportUserRoleInfo(context, gameRoleInfo, level);
                            }
                        }

                    }

                    @Override
                    public void onFailed(int code, String message) {

                        // 获取最高领取等级失败时，只上报列表中与角色当前等级相同的等级
                        String[] levels = CacheHelper.getCache().getAppInfo().getLelire().split(",");
                        for (String level : levels) {
                            if (Integer.parseInt(level) == gameRoleInfo.getGameRoleLevel()) {
                                reportUserRoleInfo(context,gameRoleInfo,level);
                                break;
                            }
                        }
                    }
                });
            }
        }
    }

    // 用户角色上报
    private void reportUserRoleInfo(Context context, GameRoleInfo gameRoleInfo,String level) {

        // Sets the level on the shared role object before the request is built, so the request
        // carries this level.
        gameRoleInfo.setReportLevel(level);

        new WelfareController().reportUserRoleInfo(context, gameRoleInfo, new WelfareController.ResultCallback<Object>() {


            @Override
            public void onSuccess(Object data) {

                // 本地缓存记录为: 已领取该等级红包
                CacheHelper.getCache().setRedPacketLevel(level);

            }

            @Override
            public void onFailed(int code, String message) {

            }
        });

    }

    private void reward(Context context) {
    }

    /**
     * 登出
     */
    public void logout(Activity activity) {
        LogUtils.i("WelfareH5SDK api logout()");
        // Logout only happens when a login status is cached; any exception GameHelper throws is
        // logged and not passed on.
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) { // 已登录
            try {
                GameHelper.getGameHelper().logoutSuccess(activity);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        } else {
            YXNotifier.getInstance().getLogoutNotifier().onFailed("用户未登录");
        }
    }

    /**
     * 切换账号
     */
    public void switchAccount(Activity activity) {
        LogUtils.i("WelfareH5SDK api switchAccount()");
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) { // 已登录
            try {
                // Logout and new login run in order inside one try, so if logout throws, the new
                // login is skipped.
                GameHelper.getGameHelper().logoutSuccess(activity);
                api.login(activity);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        } else {
            YXNotifier.getInstance().getLogoutNotifier().onFailed("用户未登录");
        }
    }

    /**
     * 退出游戏
     */
    public void exit(Activity activity) {
        LogUtils.i("WelfareH5SDK api exit()");

        // 通用退出提示弹框
        MessageDialog messageDialog = new MessageDialog(activity,
                "退出游戏",
                "您确定要退出？",
                true,
                true,
                "确定退出",
                "返回游戏",
                new MessageDialog.OnDialogClickListener() {
                    @Override
                    public void onNavClick() {
                        try {
                            // A NullPointerException raised while notifying cancel is printed and
                            // swallowed, so the dialog still closes without crashing.
                            YXNotifier.getInstance().getExitNotifier().onCancel();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPosClick() {
                        try {
                            // Analytics and the exit notifier run before the process ends;
                            // failures there are printed and do not stop the exit.
                            AnalysisHelper.getInstance().onExitApp(activity, CacheHelper.getCache().getUid(), CacheHelper.getCache().getToken(activity));
                            YXNotifier.getInstance().getExitNotifier().onSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On devices above API level 7 the home screen is launched first, then
                        // System.exit(0) ends the process. On older levels the dialog's confirm
                        // only notifies.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                            Intent startMain = new Intent("android.intent.action.MAIN");
                            startMain.addCategory("android.intent.category.HOME");
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(startMain);
                            System.exit(0);
                        }
                    }
                });
        messageDialog.show();
    }

    /**
     * 显示安全协议
     *
     * @param listener 回调
     */
    private void showPolicy(Activity activity, PolicyListener listener) {
        // The listener is stored first so the policy screen or red-packet screen can call onAgree
        // later; in those two branches the init chain continues only when that happens.
        YXNotifier.getInstance().setPolicyListener(listener);
        // Branches are checked in order: the policy if its switch is on and it is not yet agreed,
        // else the red-packet screen if its switch is on and it has not been shown, else onAgree
        // right away. Example: policy switch off and red alert on with the flag unset opens the
        // red-packet screen.
        if (CacheHelper.getCache().getSwitchBean().isPrivacy_alert_switch() && !SPUtil.get(activity, "SP_IS_AGREE_POLICY", false)) { // 开启安全协议 且未同意安全协议
            api.showPolicy(activity);
        } else if (CacheHelper.getCache().getSwitchBean().isWelfare_red_alert() && !SPUtil.get(activity, "SP_IS_SHOW_RED_PACKET", false)) {
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("fragment_tag", RedPacketFragment.class.getSimpleName());
            // Not cancelable, so the user cannot dismiss the screen without it completing, which
            // keeps the chain from stalling silently.
            intent.putExtra("cancelable", false);
            intent.putExtra("is_fullscreen", true);
            activity.startActivity(intent);
        } else {
            listener.onAgree();
        }
    }

    /**
     * 支付
     *
     * @param gameRoleInfo 游戏角色信息
     * @param orderInfo    订单信息
     */

    public void pay(final Activity activity, GameRoleInfo gameRoleInfo, final OrderInfo orderInfo) {
        // Needs a logged-in user; otherwise it shows a toast and returns without opening the order
        // screen.
        if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
            Toast.makeText(activity, "用户未登录", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "pay: 用户未登录");
            return;
        }
        //时间毫秒标准

        standardizTimeFormat(gameRoleInfo);

        // The progress dialog shows before the order screen opens; nothing in this method hides
        // it.
        DialogHelper.getInstance().showProgress(activity, activity.getResources().getString(RUtil.string("sdk7477_create_order_loading_text")));

        // 打开下单页面
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("fragment_tag", CreateOrderFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            // Order and role are passed as JSON strings, so the fragment must parse them back with
            // matching field names.
            intent.putExtra("order_info", new Gson().toJson(orderInfo));
            intent.putExtra("role_info", new Gson().toJson(gameRoleInfo));
            activity.startActivity(intent);

            // 记录支付前的在线时长
            CacheHelper.getCache().setLastGameTime(SPUtil.get(activity, "h5sdk_online_time", 0));
        });
    }

    /**
     * 界面恢复
     *
     * @param context 上下文
     */
    public void onResume(Context context) {
        LogUtils.i("WelfareH5SDK api onResume()");

        // Needs the switch config cached by initSwitch. The float view shows only when logged in
        // and the float-ball switch is on, and the context must be an Activity because of the
        // cast.
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE && CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
            FloatHelper.getInstance().showFloatView((Activity) context);
        }
        AnalysisHelper.getInstance().onResume(context);
    }

    /**
     * 界面暂停
     *
     * @param context 上下文
     */
    public void onPause(Context context) {
        LogUtils.i("WelfareH5SDK api onPause()");
        // Hides the float view whenever the switch is on, logged in or not. Like onResume, it
        // needs the cached switch config and an Activity context.
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
            FloatHelper.getInstance().hideFloatView((Activity) context);
        }

        AnalysisHelper.getInstance().onPause(context);
    }

    /**
     * 销毁游戏 销毁悬浮球
     *
     * @param context 上下文
     */
    public void onDestroy(Context context) {
        LogUtils.i("WelfareH5SDK api onDestroy()");
        // Destroys the float ball only when the switch is on; the context must be an Activity.
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
            FloatHelper.getInstance().destroyFloatball((Activity) context);
        }
    }
}
