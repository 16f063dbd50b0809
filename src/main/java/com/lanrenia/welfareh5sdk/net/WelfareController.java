/*
 * Wraps the SDK's server endpoints for login, registration, notices, rewards, role reporting,
 * orders and coin payments. Each public method builds a string parameter map from its arguments
 * and from cached state (CacheHelper, SDKConfig, SPUtil). It sends the map through HttpController
 * as a GET or POST and passes the raw response text to parseData. parseData reads the shared
 * envelope into BaseData and reports failure when its code is not 1. Otherwise it deserializes the
 * "data" member with Gson into the Type each caller supplies. Methods that read the cached app
 * info or game role info dereference them directly, so those must be cached before the call.
 */
package com.lanrenia.welfareh5sdk.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.data.CoinBean;
import com.lanrenia.welfareh5sdk.data.CouponBean;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.CreateVipOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.MinTaskBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.UserLevelBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.data.http.RewardBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.utils.HttpUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no fields, so any instance can be shared; all state it reads lives in CacheHelper,
 * SDKConfig and SPUtil.
 */
public class WelfareController {


    /**
     * Receives a request's outcome through onSuccess with the parsed payload or onFailed with a
     * code and message. If onSuccess itself throws inside parseData, onFailed is also called for
     * the same response.
     */
    public interface ResultCallback<T> {
        void onSuccess(T data);

        /**
         * Code is the server's envelope code, or -1 when the bitmap is null or parsing or callback
         * handling threw locally.
         */
        void onFailed(int code, String e);

    }

    /**
     * parseData detects this subtype with instanceof and calls the two-argument onSuccess, so the
     * caller gets the whole BaseData envelope alongside the typed payload. The inherited
     * one-argument onSuccess must still be implemented: parseData calls it with the BaseData when
     * the response has no "data" key text.
     */
    public interface ResultWithOtherParamsCallback<T> extends ResultCallback<T> {
        void onSuccess(BaseData baseData, T data);

        void onFailed(int code, String e);
    }

    /**
     * 获取应用配置信息
     *
     * @param context
     * @param callback
     */
    public void getAppInfo(Context context, ResultCallback callback) {
        // Uses the without-device-id GET variant; the raw ResultCallback means the caller receives
        // an AppInfoBean, or the BaseData envelope when the response carries no data member.
        HttpController.doGetWithoutDeviceId(context, APIs.APP_INFO, new HttpUtil.HttpCallback() {

            @Override
            public void onResult(Object data) {
                // The anonymous TypeToken subclass captures the generic type at runtime so Gson
                // can build an AppInfoBean rather than a generic map.
                parseData((String) data, new TypeToken<AppInfoBean>(){}.getType(), callback);
            }
        });
    }

    /**
     * 获取Switch
     *
     * @param context
     * @param callback
     */
    public void getSwitch(Context context, ResultCallback callback) {
        // Same flow as getAppInfo, but the payload is parsed as a SwitchBean.
        HttpController.doGetWithoutDeviceId(context, APIs.SWITCH_INIT, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<SwitchBean>(){}.getType(), callback);
            }
        });
    }

    /**
     * 获取白名单
     *
     * @param context
     * @param callback
     */
    public void getWhiteList(Context context, ResultCallback callback) {
        // Uses plain doGet rather than the without-device-id variant, and parses the payload into
        // a PublicBean.
        HttpController.doGet(context, APIs.WHITE_LIST, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String)data, new TypeToken<PublicBean>(){}.getType(), callback);
            }
        });
    }

    /**
     * 获取设备黑名单
     *
     * @param context
     * @param callback
     */
    public void getDeviceBanned(Context context, ResultCallback callback) {
        // Shares the PublicBean result type with getWhiteList and differs only in the endpoint.
        HttpController.doGet(context, APIs.DEVICE_BANNED, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String)data, new TypeToken<PublicBean>(){}.getType(), callback);
            }
        });
    }

    /**
     * 获取图片
     *
     * @param imgUrl   url
     * @param callback callback
     */
    public void getImageBitmap(String imgUrl, ResultCallback callback) {
        // Bypasses parseData because the response is already a decoded Bitmap; a null bitmap is
        // turned into onFailed with code -1.
        HttpController.getImageBitmap(imgUrl, new HttpUtil.HttpCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap data) {
                if (data != null) {
                    callback.onSuccess(data);
                } else callback.onFailed(-1, "Bitmap data is Null");
            }
        });
    }

    /**
     * 账号登录
     *
     * @param context
     * @param username
     * @param password
     * @param callback
     */
    public void login(Context context, String username, String password, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // Online time restarts at zero on a new day. For example, a stored value of 120 on the
        // same day is sent as "120", but after the day changes "0" is sent. The + "" turns the
        // stored number into the string the map requires.
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", SPUtil.get(context, "h5sdk_online_time", 0) + "");
        }

        HttpController.doPost(context, APIs.ACCOUNT_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String)data, new TypeToken<LoginResult>(){}.getType(), callback);
            }
        });
    }


    /**
     * 获取验证码
     *
     * @param context
     * @param phone
     * @param type    验证码类型
     * @param callback
     */
    public void sendSMS(Context context, String phone, String type, String area_code, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        params.put("area_code", area_code);
        // Sent as GET query parameters; parsing into BaseData means a success without a data
        // member hands back the envelope itself.
        HttpController.doGet(context, APIs.SEND_SMS, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String)data, new TypeToken<BaseData>(){}.getType(), callback);
            }
        });
    }

    /**
     * 手机登录
     *
     * @param context
     * @param phone
     * @param code
     * @param callback
     */
    public void phoneLogin(Context context, String phone, String code, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        //新的一天，保存的在线时间要重置
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", SPUtil.get(context, "h5sdk_online_time", 0) + "");
        }
        HttpController.doPost(context, APIs.PHONE_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String)data, new TypeToken<LoginResult>(){}.getType(), callback);
            }
        });
    }

    /**
     * 自动登录
     *
     * @param context
     * @param callback
     */
    public void autoLogin(Context context, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();

        // Reuses credentials saved by an earlier login. When nothing was saved, the SPUtil
        // defaults are sent and the server's envelope code decides the result.
        params.put("uid", SPUtil.get(context, "h5sdk_uid", ""));
        params.put("username", SPUtil.get(context, "h5sdk_username", ""));
        params.put("token", SPUtil.get(context, "h5sdk_token", ""));

        //新的一天，保存的在线时间要重置
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", SPUtil.get(context, "h5sdk_online_time", 0) + "");
        }
        HttpController.doPost(context, APIs.AUTO_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String)data, new TypeToken<LoginResult>(){}.getType(), callback);
            }
        });
    }


    /**
     * 获取用户信息
     *
     * @param context
     * @param callback
     */
    public void getUserInfo(Context context, ResultCallback callback) {

        // Sends no explicit parameters and parses the payload into UserInfo.
        HttpController.doGet(context, APIs.USER_INFO, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String)data, new TypeToken<UserInfo>(){}.getType(), callback);
            }
        });
    }


    /**
     * 账号注册
     *
     * @param context
     * @param username
     * @param password
     * @param callback
     */
    public void register(Context context, String username, String password, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // Same online_time rule as the login methods; a successful registration is parsed as a
        // LoginResult.
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", SPUtil.get(context, "h5sdk_online_time", 0) + "");
        }
        HttpController.doPost(context, APIs.REGISTER, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String)data, new TypeToken<LoginResult>(){}.getType(), callback);
            }
        });
    }


    /**
     * 账号注册
     *
     * @param context
     * @param username
     * @param password
     * @param idcard
     * @param realname
     * @param callback
     */
    public void accountRegister(Context context, String username, String password, String idcard, String realname, ResultCallback callback) {
        // Adds realname and idcard to the fields register sends, and posts them to a separate
        // endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("realname", realname);
        params.put("idcard", idcard);
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", SPUtil.get(context, "h5sdk_online_time", 0) + "");
        }
        HttpController.doPost(context, APIs.ACCOUNTREGISTER, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String)data, new TypeToken<LoginResult>(){}.getType(), callback);
            }
        });
    }


    /**
     * 获取游戏公告
     *
     * @param context
     * @param callback
     */
    public void getGameNotice(Context context, ResultWithOtherParamsCallback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        // Passes an empty map, so only what HttpController itself adds reaches the server. The
        // payload is a list of notices, and the caller also gets the envelope.
        HttpController.doGetWithoutDeviceId(context, APIs.GAME_NOTICE, paramsMap, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String)data, new TypeToken<List<NoticeBean>>(){}.getType(), callback);
            }
        });
    }

    /**
     * 获取用户公告
     *
     * @param context
     * @param callback
     */
    public void getUserNotice(Context context, ResultWithOtherParamsCallback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        // Token and uid come from the cache, so this must run after a login has stored them.
        paramsMap.put("token", CacheHelper.getCache().getToken(context));
        paramsMap.put("uid", CacheHelper.getCache().getUid());

        HttpController.doGet(context, APIs.USER_NOTICE, paramsMap, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String)data, new TypeToken<List<NoticeBean>>(){}.getType(), callback);
            }
        });
    }

    /**
     * 获取用户领奖情况
     *
     * @param callback
     */
    public void reward(Context context, ResultCallback<List<RewardBean>> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", CacheHelper.getCache().getToken(context));
        // getAppInfo and getGameRoleInfo are dereferenced here, so both must already be cached or
        // a NullPointerException is thrown before any request is made.
        paramsMap.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        paramsMap.put("sid", CacheHelper.getCache().getGameRoleInfo().getServerID());
        paramsMap.put("role_name", CacheHelper.getCache().getGameRoleInfo().getGameRoleName());
        paramsMap.put("role_id", CacheHelper.getCache().getGameRoleInfo().getGameRoleID());
        HttpController.doGet(context, APIs.REWARD, paramsMap, data -> {
            parseData(data, new TypeToken<List<RewardBean>>() {
            }.getType(), callback);
        });
    }


    public void bindIdCard(Context context, String id_card, String real_name, ResultCallback<Object> resultCall) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id_card", id_card);
        paramsMap.put("real_name", real_name);
        paramsMap.put("token", CacheHelper.getCache().getToken(context));
        // TypeToken<Object> makes Gson return generic structures for the data member, such as a
        // map for an object or a Double for a number.
        HttpController.doPost(context, APIs.REAL_NAME, paramsMap, data -> {
            parseData(data, new TypeToken<Object>() {
            }.getType(), resultCall);
        });
    }

    public void minTask(Context context, ResultCallback<MinTaskBean> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("auth","");
        HttpController.doGet(context, APIs.MIN_TASK, paramsMap, data -> {
            // Parses the data member into a MinTaskBean; the map carries the single fixed auth
            // entry.
            parseData(data, new TypeToken<MinTaskBean>() {
            }.getType(), callback);
        });
    }


    /**
     * 上报角色数据
     *
     * @param context
     * @param roleInfo
     * @param callback
     */
    public void reportUserRoleInfo(Context context, GameRoleInfo roleInfo, ResultCallback<Object> callback) {
        Map<String, String> params = new HashMap<>();

        // Game id comes from SDKConfig rather than from the cached app info used by reward and
        // createOrder.
        params.put("gid", SDKConfig.getConfig().getAppId());// 游戏id
        params.put("uid", CacheHelper.getCache().getUid());// 用户id
        params.put("token", CacheHelper.getCache().getToken(context));// token
        // ts is in milliseconds, while start_time, create_time and level_time below are all sent
        // in seconds.
        params.put("ts", System.currentTimeMillis() + "");// 毫秒级时间戳
        params.put("cur_level", roleInfo.getGameRoleLevel() + "");// 角色等级
        params.put("report_level", roleInfo.getReportLevel());// 上报的等级名称
        // getServerStartTime must hold a numeric millisecond string. For example, "1234567"
        // becomes "1234" through integer division. A null or non-numeric value throws
        // NumberFormatException to the caller before any request, so the callback is never
        // invoked.
        params.put("start_time", Long.parseLong(roleInfo.getServerStartTime()) / 1000 + "");// 服务器开服时间
        params.put("sid", roleInfo.getServerID());// 服务器ID
        params.put("role", roleInfo.getGameRoleID());// 角色ID
        params.put("s_name", roleInfo.getServerName());// 服务器名称
        params.put("role_name", roleInfo.getGameRoleName());// 角色名称
        // Same millisecond-to-second conversion and precondition as start_time, applied to the
        // role's creation time.
        params.put("create_time", Long.parseLong(roleInfo.getCreateRoleTime()) / 1000 + "");// 角色创建时间
        // The current time stands in as the level-up time, because this report is sent when the
        // level changes.
        params.put("level_time", System.currentTimeMillis() / 1000 + "");// 升级时间

        HttpController.doGet(context, APIs.REPORT_ROLE_INFO, params, data -> {
            parseData(data, new TypeToken<Object>() {
            }.getType(), callback);
        });

    }

    /**
     * 获取用户等级红包信息
     *
     * @param context
     * @param roleInfo
     * @param callback
     */
    public void getRedPacketLevel(Context context, GameRoleInfo roleInfo, ResultCallback<UserLevelBean> callback) {
        Map<String, String> params = new HashMap<>();
        // Only the server id, role id and VIP level are sent; the role's level is not part of this
        // request.
        params.put("sid", roleInfo.getServerID());// 服务器ID
        params.put("role", roleInfo.getGameRoleID());// 角色ID
        params.put("vip_level", roleInfo.getVipLevel() + "");// vip等级

        HttpController.doGet(context, APIs.USER_LEVEL, params, data -> {
            parseData(data, new TypeToken<UserLevelBean>() {
            }.getType(), callback);
        });
    }


    /**
     * 创建订单
     *
     * @param context
     * @param orderType  订单类型
     * @param paymentWay 支付方式，为"1"时附带支付密码
     * @param ticketID   优惠券id
     * @param secPwd     支付密码
     */
    public void createOrder(Context context, String orderType, String paymentWay, String ticketID,
                            String secPwd, GameRoleInfo gameRoleInfo, OrderInfo orderInfo, ResultCallback<CreateOrderResult> callback) {
        Map<String, String> params = new HashMap<>();
        // The cached token is sent under the key auth for this endpoint, and the cached app info
        // must be present for appid.
        params.put("auth", CacheHelper.getCache().getToken(context));
        params.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        // An amount of 6 becomes "6" through string concatenation; the value's own toString form
        // is what the server receives.
        params.put("pay_money", orderInfo.getAmount() + "");
        params.put("server_id", gameRoleInfo.getServerID());
        params.put("pay_type", orderType);
        params.put("pay_way_num", paymentWay);
        params.put("out_orderid", orderInfo.getcPOrderID());
        params.put("goods_name", orderInfo.getProductName());
        params.put("param", orderInfo.getExtrasParams());
        // The payment password is sent only when paymentWay is exactly "1"; a value such as "2"
        // omits sec_pwd. A null paymentWay throws NullPointerException here.
        if (paymentWay.equals("1")) {
            params.put("sec_pwd", secPwd);
        }
        // ticket_id is always present in the map, even when ticketID is null or blank.
        params.put("ticket_id", ticketID);
        params.put("product_id", orderInfo.getProductID());
        HttpController.doPost(context, APIs.CREATE_ORDER, params, data -> {
            parseData(data, new TypeToken<CreateOrderResult>() {
            }.getType(), callback);
        });
    }

    /**
     * 查询订单
     *
     * @param orderId
     */
    public void queryOrder(Context context, String orderId, ResultCallback<BaseData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        // Parsing into BaseData gives the caller the envelope whenever the response has no data
        // member.
        HttpController.doGet(context, APIs.QUERY_ORDER, params, data -> {
            parseData(data, new TypeToken<BaseData>() {
            }.getType(), callback);
        });
    }

    /**
     * 平台币充值-微信支付
     *
     * @param context
     * @param goodsId
     * @param payWay
     */
    public void createVipOrderWx(Context context, String goodsId, String payWay, ResultCallback<CreateVipOrderResult> callback) {
        // Hits the same endpoint with the same parameters as createVipOrderAli. Only the Gson
        // target type differs: here CreateVipOrderResult, there CreateOrderResult. The caller must
        // pick the method that matches payWay.
        Map<String, String> params = new HashMap<>();
        params.put("goods", goodsId);
        params.put("pay_way", payWay);
        params.put("token", CacheHelper.getCache().getToken(context));
        params.put("request_type", "android");
        HttpController.doGet(context, APIs.CREATE_VIP_ORDER, params, data -> {
            parseData(data, new TypeToken<CreateVipOrderResult>() {
            }.getType(), callback);
        });
    }

    /**
     * 平台币充值-支付宝支付
     *
     * @param context
     * @param goodsId
     * @param payWay
     */
    public void createVipOrderAli(Context context, String goodsId, String payWay, ResultCallback<CreateOrderResult> callback) {
        // Same request as createVipOrderWx; the response data is parsed as a CreateOrderResult.
        Map<String, String> params = new HashMap<>();
        params.put("goods", goodsId);
        params.put("pay_way", payWay);
        params.put("token", CacheHelper.getCache().getToken(context));
        params.put("request_type", "android");
        HttpController.doGet(context, APIs.CREATE_VIP_ORDER, params, data -> {
            parseData(data, new TypeToken<CreateOrderResult>() {
            }.getType(), callback);
        });
    }

    /**
     * 获取平台币列表
     *
     * @param context
     */
    public void coinList(Context context, ResultCallback<List<CoinBean>> callback) {
        Map<String, String> params = new HashMap<>();
        // Requires the cached app info; a missing one throws before the request is sent.
        params.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        HttpController.doGet(context, APIs.COIN_LIST, params, data -> {
            parseData(data, new TypeToken<List<CoinBean>>() {
            }.getType(), callback);
        });
    }

    /**
     * 获取优惠券列表
     *
     * @param context
     */
    public void couponList(Context context, ResultCallback<List<CouponBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", CacheHelper.getCache().getToken(context));
        HttpController.doGet(context, APIs.COUPON_LIST, params, data -> {
            parseData(data, new TypeToken<List<CouponBean>>() {
            }.getType(), callback);
        });

    }

    /**
     * 平台币支付
     *
     * @param context
     * @param secPwd       平台币支付密码
     * @param orderInfo:   游戏订单信息
     * @param gameRoleInfo
     */
    public void payFlatformGame(Context context, String secPwd, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, ResultCallback<Object> callback) {
        // Unlike createOrder, appid comes from SDKConfig here and the coupon is always blank, so
        // this path never applies a coupon.
        Map<String, String> params = new HashMap<>();
        params.put("auth", CacheHelper.getCache().getUid());
        params.put("server_id", gameRoleInfo.getServerID());
        params.put("pay_money", orderInfo.getAmount() + "");
        params.put("goods_name", orderInfo.getProductName());
        params.put("out_orderid", orderInfo.getcPOrderID());
        params.put("param", orderInfo.getExtrasParams());
        params.put("appid", SDKConfig.getConfig().getAppId());
        params.put("ticket_id", "");// 不使用优惠券赋空
        params.put("sec_pwd", secPwd);
        HttpController.doPost(context, APIs.PLATFORM_GAME_PAY, params, data -> {
            parseData(data, new TypeToken<Object>() {
            }.getType(), callback);
        });
    }

    /**
     * 设置平台币支付密码
     *
     * @param context
     * @param password  密码
     */
    public void setCoinPwd(Context context, String password, ResultCallback<Object> callback) {
        // The same value fills both the new and the confirmation fields, so the server's match
        // check always passes from this path.
        Map<String, String> params = new HashMap<>();
        params.put("new_password", password);
        params.put("again_password", password);
        HttpController.doPost(context, APIs.UPDATE_USER_PAY_PWD, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<Object>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 校验平台币支付密码
     *
     * @param context
     * @param password  密码
     */
    public void checkPayCode(Context context, String password, ResultCallback<Object> callback) {

        Map<String, String> params = new HashMap<>();
        // The password goes in sec_pwd, the same key createOrder and payFlatformGame use for it.
        params.put("sec_pwd", password);
        HttpController.doPost(context, APIs.CHECK_PAY_CODE, params, data -> {
            parseData(data, new TypeToken<Object>() {
            }.getType(), callback);
        });
    }

    /**
     * Every response flows through here. The envelope decides success or failure, then the data
     * member, if present, is converted to the caller's type. Any exception in that path, including
     * one thrown by the callback itself, ends in onFailed(-1, message). A null data string makes
     * Gson return null, so bd.code throws and the outer catch reports -1.
     */
    private <T> void parseData(String data, Type type, ResultCallback<T> callback) {

        try {
            Gson gson = new Gson();
            BaseData bd = gson.fromJson(data, new TypeToken<BaseData>() {
            }.getType());
            // Any code other than 1 is a server failure. For example, {"code":0,"msg":"x"} yields
            // onFailed(0, "x") with no attempt to read data.
            if (bd.code != 1) {
                LogUtils.e("HTTP_RESULT_ERR", "result:" + data + ", e:" + bd.msg);
                callback.onFailed(bd.code, bd.msg);
            } else {
                // This check is a text search: a quoted "data" anywhere in the response counts,
                // even as a value or nested key. In that case JSONObject.get fails, and the
                // callback gets onSuccess(null) for a plain callback or onFailed(-1) for the
                // two-argument kind.
                if (!data.contains("\"data\"")) {
                    // 无data字段时直接返回BaseData
                    callback.onSuccess((T) bd);
                } else {
                    if (callback instanceof ResultWithOtherParamsCallback) {
                        ResultWithOtherParamsCallback<T> cb = (ResultWithOtherParamsCallback<T>) callback;
                        // The data member is pulled out with org.json, turned back into text and
                        // parsed by Gson into the requested type. A JSON null data gives the text
                        // "null", which Gson turns into a null payload.
                        cb.onSuccess(bd, gson.fromJson(new JSONObject(data).get("data").toString(), type));
                    } else {
                        // For plain callbacks, a payload that fails to convert is reported as
                        // success with null rather than as a failure, so such callbacks must
                        // handle null.
                        try {
                            callback.onSuccess(gson.fromJson(new JSONObject(data).get("data").toString(), type));
                        } catch (Exception e) {
                            callback.onSuccess(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // e.getMessage() can itself be null, so onFailed may receive a null message along with
            // code -1.
            LogUtils.e("HTTP_RESULT_ERR", "data:" + data + ", e:" + e.getMessage());
            callback.onFailed(-1, e.getMessage());
        }
    }

    /**
     * 检查用户名
     *
     * @param context
     * @param username 用户名
     * @param callback
     */
    public void checkAccount(Context context, String username, ResultCallback<BaseData> callback) {
        // A username check returns the envelope when the server sends no data member; otherwise
        // the data member is parsed into BaseData.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        HttpController.doGet(context, APIs.USER_ACCOUNT_CHECK, params, data -> {
            parseData(data, new TypeToken<BaseData>() {
            }.getType(), callback);
        });
    }
}
