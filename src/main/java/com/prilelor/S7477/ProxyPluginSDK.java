/*
 * Connects the game framework (JyslSDK and PrileLorConfig) to the WelfareH5SDK channel SDK through
 * one lazily created shared instance. initChannelSDK starts the channel SDK and registers login,
 * logout, exit and pay notifiers, and those notifiers report results back through JyslSDK's result
 * callback with numeric codes. A channel login's token, uid and username are posted to the server
 * by loginVerifyToken, and the user fields are stored and login is flagged true only when that
 * call succeeds. Payment first creates a server order through ProxyPayPlugin, and SdkPay then
 * hands that order to the channel. Role events and activity lifecycle calls are forwarded to the
 * channel using the stored activity.
 */
package com.prilelor.S7477;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.dcproxy.framework.DcInit;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.plugin.DcPublicPlugin;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.DcToast;
import com.dcproxy.framework.util.MessageService;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.StringUtil;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.S7477.plugin.ProxyPayPlugin;
import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.listener.ExitNotifier;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.LoginNotifier;
import com.lanrenia.welfareh5sdk.listener.LogoutNotifier;
import com.lanrenia.welfareh5sdk.listener.PayNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds its state in instance fields of the single object returned by getInstance, so every caller
 * reads and writes the same activity and user ids.
 */
public class ProxyPluginSDK {


    /**
     * Taken from JyslSDK in initChannelSDK, InitSDK and onCreate. onResume, onPause and onDestroy
     * skip the channel call while it is null, but pay, logout, exit and role reporting pass it on
     * unchecked.
     */
    private Activity mActivity;
    private static ProxyPluginSDK instance;

    private String TAG = "7477-9130";

    private String Da_appId = "";
    private String Da_appKey = "";
    /**
     * Set from the server's user_id after token verification succeeds. localpay passes it through
     * String.valueOf, so if no login has succeeded yet the text "null" is sent.
     */
    private String mUid;
    private String mAccount;

    private ProxyPluginSDK() {
    }

    /**
     * Creates the object on the first call and returns that same object afterwards.
     */
    public static ProxyPluginSDK getInstance() {
        if (instance == null)
            instance = new ProxyPluginSDK();
        return instance;
    }

    /**
     * The init outcome arrives asynchronously through InitListener. Login and pay results are only
     * handled once this method has registered the notifiers below, so it must run before login or
     * pay are used.
     */
    public void initChannelSDK() {
        mActivity = JyslSDK.getInstance().getActivity();

        WelfareH5SDK.getSDK().init(mActivity, new InitListener() {
            @Override
            public void onSuccess() {
                DcLogUtil.d(TAG, "init success");
                PrileLorConfig.getInstance().setIsInit(true);

                // Both init branches build the same payload of game, partner and channel ids plus
                // the package name (empty when unset). They differ only in the isInit flag and the
                // result code: 1 on success, 2 on failure.
                JSONObject initInfo = new JSONObject();
                try {
                    initInfo.put("game_id", PrileLorConfig.JYSL_GAMEID);
                    initInfo.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
                    initInfo.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
                    initInfo.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG",""));
                    JyslSDK.getInstance().getResultCallback().onResult(1,initInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                DcLogUtil.d(TAG, "init fail" + message);
                PrileLorConfig.getInstance().setIsInit(false);

                JSONObject initInfo = new JSONObject();
                try {
                    initInfo.put("game_id", PrileLorConfig.JYSL_GAMEID);
                    initInfo.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
                    initInfo.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
                    initInfo.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG",""));
                    JyslSDK.getInstance().getResultCallback().onResult(2,initInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // Handles a logout started by the channel. It reports code 7 and clears the login flag,
        // but does not call the channel's logout again. When Game_Type is "h5", which is also the
        // default when it is unset, the login screen is opened again at once.
        YXNotifier.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                DcLogUtil.e(TAG, "logout start");
                JyslSDK.getInstance().getResultCallback().onResult(7, null);
                String gametype = PlatformConfig.getInstance().getData("Game_Type", "h5");
                PrileLorConfig.getInstance().setIsLogin(false);
                if (gametype.equals("h5")) {
                    login();
                }
            }

            @Override
            public void onFailed(String errMsg) {
                DcLogUtil.e(TAG, "logout fail " + errMsg);
            }
        });

        YXNotifier.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onCancel() {

            }
        });

        // The TreeMap keeps its keys in alphabetical order, so the parameters reach DcHttp as
        // token, uid, username, whatever order they are put in.
        YXNotifier.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                Log.d(TAG, "onSuccess() called with: userInfo = [" + new Gson().toJson(loginBean) + "]");

                SortedMap<String, String> sortedMap = new TreeMap<String, String>();
                sortedMap.put("token",loginBean.getAuth());
                sortedMap.put("uid",loginBean.getUid());
                sortedMap.put("username",loginBean.getUsername());
                loginVerifyToken(sortedMap);

            }

            @Override
            public void onFailed(String errMsg) {
                DcLogUtil.e(TAG, "onFailed() called with: errMsg = [" + errMsg + "]");
            }
        });

        // Each pay outcome maps to a fixed result code with a constant msg payload: 9 for success,
        // 13 for cancel, 11 for failure. The order ids the channel supplies are not passed on.
        YXNotifier.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String cpOrderID, String extrasParams, String spOrderID) {
                JyslSDK.getInstance().getResultCallback().onResult(9, StringUtil.toJSON("{msg:'支付成功'}"));
            }

            @Override
            public void onCancel(String cpOrderID) {
                JyslSDK.getInstance().getResultCallback().onResult(13, StringUtil.toJSON("{msg:'支付取消'}"));

            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));

            }
        });
    }

    /**
     * Only captures the activity and starts the framework's DcInit. The channel-side setup is done
     * in initChannelSDK.
     */
    public void InitSDK() {
        mActivity = JyslSDK.getInstance().getActivity();
        DcInit.getInstance().beginInit();
    }

    /**
     * Only opens the channel login UI. The result comes back through the LoginNotifier registered
     * in initChannelSDK, which then calls loginVerifyToken.
     */
    public void login() {
        DcLogUtil.d(TAG,"login up");
        WelfareH5SDK.getSDK().login();
    }

    /**
     * Posts the channel credentials to the SDK_AUTHLOGIN endpoint. The user is treated as logged
     * in only after this server check succeeds.
     */
    private void loginVerifyToken(SortedMap<String, String> sortedMap){

        DcHttp.url(HttpContract.SDK_AUTHLOGIN).param(sortedMap).post(new BaseJsonResponse() {
            @Override
            public void onSuccess(JSONObject data) {
                DcLogUtil.d("loginVerifyToken", "onSuccess data: " + data);
                // The config fields, the login flag and the MessageService connection are all
                // updated inside a Runnable posted to the activity's UI thread.
                JyslSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // loginSuccessData receives the response before any field is read, so
                            // it runs even if a later getString fails.
                            DcPublicPlugin.getInstance().loginSuccessData(data);

                            // getString throws when user_id or token is missing, which skips the
                            // remaining assignments and the login flag. username uses optString
                            // instead and becomes "" when absent. user_id fills the uid, account
                            // and new-uid fields alike.
                            PrileLorConfig.sUid = data.getString("user_id");
                            PrileLorConfig.sAccount = data.getString("user_id");
                            PrileLorConfig.sNewUid = data.getString("user_id");
                            PrileLorConfig.sToken = data.getString("token");
                            PrileLorConfig.sUserName = data.optString("username");
                            ProxyPluginSDK.this.mUid = PrileLorConfig.sUid;
                            ProxyPluginSDK.this.mAccount = PrileLorConfig.sAccount;
                            PrileLorConfig.getInstance().setIsLogin(true);
                            MessageService.getConnet(JyslSDK.getInstance().getActivity());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // The server msg is logged only when it is present. For the h5 game type, login is
                // opened again so the player can retry.
                DcLogUtil.e("loginVerifyToken", "onFaile msg: " + (jsonObject != null && jsonObject.has("msg") ? jsonObject.optString("msg") : ""));
                String gameType = PlatformConfig.getInstance().getData("Game_Type", "h5");
                if (gameType.equals("h5")) {
                    login();
                }
            }

            @Override
            public void onMessage(String info) {
                // Server info messages are shown to the player as a toast.
                DcToast.showMessage(JyslSDK.getInstance().getActivity(), info);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reports code 7 and clears the login flag before asking the channel to log out. For h5 it
     * then reopens login, the same way the channel-initiated path does.
     */
    public void logout(){
        DcLogUtil.e(TAG, "logout start");
        JyslSDK.getInstance().getResultCallback().onResult(7, null);
        String gametype = PlatformConfig.getInstance().getData("Game_Type", "h5");
        PrileLorConfig.getInstance().setIsLogin(false);
        WelfareH5SDK.getSDK().logout(mActivity);
        if (gametype.equals("h5")) {
            login();
        }
    }

    public void localpay(DcPayParam param) {
        // The server creates the order first. Its orderId replaces the id in param, so SdkPay
        // sends the server's id to the channel as the CP order id.
        ProxyPayPlugin.payOrderId(JyslSDK.getInstance().getActivity(), String.valueOf(mUid), param, new PartnerController.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                param.setOrderID(data.optString("orderId"));
                // payType is 1 when the response lacks it, which falls to the default branch. Only
                // values other than 2 and 3 reach SdkPay; for example, a missing payType or 1 pays
                // through the channel.
                int payType = data.optInt("payType", 1);
                DcLogUtil.d(TAG, "payType = " + payType);
                switch (payType) {
                    case 2:
                        break;
                    case 3:
                        break;
                    default:
                        SdkPay(param);
                        break;
                }
            }

            @Override
            public void onFaile(String msg) {
                // Failing to create the server order reports the same code 11 as a failed channel
                // payment.
                JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
            }
        });
    }

    /**
     * The result of the payment arrives later through the PayNotifier registered in
     * initChannelSDK, not from this call.
     */
    public void SdkPay(DcPayParam param) {
        try {
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(param.getServerId());
            gameRoleInfo.setServerName(param.getServerName());
            // The server start time, role creation time and last login time are all filled with
            // the current time in milliseconds as text. The VIP level, balance and other role
            // statistics are filled with fixed zero values.
            gameRoleInfo.setServerStartTime(System.currentTimeMillis() + "");
            gameRoleInfo.setGameRoleName(param.getRoleName());
            gameRoleInfo.setGameRoleID(param.getRoleId());
            gameRoleInfo.setGameRoleLevel(param.getRoleLevel());
            gameRoleInfo.setVipLevel(0);
            gameRoleInfo.setGameBalance("0");
            gameRoleInfo.setPartyName("0");
            gameRoleInfo.setCreateRoleTime(System.currentTimeMillis() + "");
            gameRoleInfo.setGameRolePower("0");
            gameRoleInfo.setRoleAccumulatesRecharge("0");
            gameRoleInfo.setRoleRechargeDay("0");
            gameRoleInfo.setRoleCumulativeLoginDays("0");
            gameRoleInfo.setRoleLastLoginTime(System.currentTimeMillis() + "");

            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setcPOrderID(param.getOrderID());
            orderInfo.setProductID(param.getProductId());
            orderInfo.setProductName(param.getProductName());
            orderInfo.setProductDesc(param.getProductDesc());
            orderInfo.setItemTypes("7477");
            // The same price is used for both price and amount, while count and exchange rate are
            // set to 0. The pay channel and item type are fixed values.
            orderInfo.setPrice(param.getPrice());
            orderInfo.setCount(0);
            orderInfo.setAmount(param.getPrice());
            orderInfo.setExchangeRate(0);


            orderInfo.setCurrencyCode("CNY");
            orderInfo.setExtrasParams("");
            orderInfo.setPayChannel(7477);
            WelfareH5SDK.getSDK().pay(mActivity, gameRoleInfo, orderInfo);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Capturing the activity here lets the onResume, onPause and onDestroy forwarders reach the
     * channel SDK.
     */
    public void onCreate(Bundle savedInstanceState) {
        mActivity = JyslSDK.getInstance().getActivity();

    }

    /**
     * type comes from the callers below: GameRoleInfo.CREATE, UPGRADE or START. Any other value
     * leaves the current flag unset.
     */
    private void submitUserInfo(DcRoleParam roleParam, int type) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        switch (type) {
            case GameRoleInfo.CREATE:
                gameRoleInfo.setCurrentFlag(GameRoleInfo.CREATE);
                break;
            case GameRoleInfo.UPGRADE:
                gameRoleInfo.setCurrentFlag(GameRoleInfo.UPGRADE);
                break;
            case GameRoleInfo.START:
                gameRoleInfo.setCurrentFlag(GameRoleInfo.START);
                break;
        }
        // Unlike SdkPay, the role statistics here are sent as empty strings rather than "0".
        gameRoleInfo.setPartyName("");
        gameRoleInfo.setVipLevel(0);
        gameRoleInfo.setGameRoleID(roleParam.getRoleId());
        gameRoleInfo.setGameRoleName(roleParam.getRoleName());
        gameRoleInfo.setServerName(roleParam.getServerName());
        // Appending "000" as text scales the creation time by 1000. For example, 1700000000
        // becomes "1700000000000", which has the same digit count as the System.currentTimeMillis
        // value sent for last login. Server start time reuses the role creation time.
        gameRoleInfo.setServerStartTime(roleParam.getRoleCreateTime() + "000");
        gameRoleInfo.setServerID(roleParam.getServerId());
        gameRoleInfo.setGameBalance("0");
        gameRoleInfo.setGameRoleLevel(roleParam.getRoleLevel());
        gameRoleInfo.setCreateRoleTime(roleParam.getRoleCreateTime() + "000");
        gameRoleInfo.setGameRolePower("");
        gameRoleInfo.setRoleAccumulatesRecharge("");
        gameRoleInfo.setRoleRechargeDay("");
        gameRoleInfo.setRoleCumulativeLoginDays("");
        gameRoleInfo.setRoleLastLoginTime(System.currentTimeMillis() + "");
        // Reports through the stored mActivity, so a role event should come after one of the
        // methods that set it.
        WelfareH5SDK.getSDK().reportRoleData(mActivity, gameRoleInfo);
    }

    /**
     * The guard means lifecycle calls made before any activity has been captured are dropped
     * silently.
     */
    public void onResume() {
        if (mActivity != null) {
            WelfareH5SDK.getSDK().onResume(mActivity);
        }
    }

    public void onPause() {
        if (mActivity != null) {
            WelfareH5SDK.getSDK().onPause(mActivity);
        }
    }

    public void onStart() {
    }

    public void onNewIntent(Intent newIntent) {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (mActivity != null) {
            WelfareH5SDK.getSDK().onDestroy(mActivity);
        }
    }

    public void onRestart() {
    }

    /**
     * Runs at application level with the application context, independently of mActivity, so it
     * works before any activity exists.
     */
    public void applicationOnCreate(Context context) {
        WelfareH5SDK.getSDK().initApplication((Application) context.getApplicationContext());
    }

    /**
     * Each role event reads its own PrileLorConfig role snapshot and sends it with the matching
     * flag: START here, CREATE and UPGRADE below.
     */
    public void enterGame() {
        submitUserInfo(PrileLorConfig.onEnterRoleInfo, GameRoleInfo.START);
    }

    public void createRole() {
        submitUserInfo(PrileLorConfig.onCreateRoleInfo, GameRoleInfo.CREATE);
    }

    public void roleUpLevel() {
        submitUserInfo(PrileLorConfig.onLevelUpRoleInfo, GameRoleInfo.UPGRADE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    // 处理权限回调
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DcLogUtil.d(TAG, "onRequestPermissionsResult");
    }

    /**
     * Always returns true after handing the exit request to the channel SDK. The exit notifier
     * registered in initChannelSDK receives the outcome.
     */
    public  boolean onBackPressed() {
        WelfareH5SDK.getSDK().exit(mActivity);
        return true;
    }

}
