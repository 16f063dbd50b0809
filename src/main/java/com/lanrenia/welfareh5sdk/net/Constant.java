/*
 * Holds shared constants used across the SDK: SharedPreferences keys, log tags, user-facing hint
 * texts, the payment page address and integer SMS purpose codes. Every field is public static
 * final, so callers read them directly without an instance.
 */
package com.lanrenia.welfareh5sdk.net;

import com.lanrenia.welfareh5sdk.api.net.APIs;

public class Constant {
    //标识
    public static final String IDENTIFY = "7477WelfareH5SDK";
    // 网络逻辑打印TAG
    public static final String HTTP_TAG = "HTTP";
    // oaid缓存
    public static final String DEVICE_OAID = "DEVICE_OAID";
    /**
     * Has the same value as the literal log tag used in AndroidOAIDAPI.attachBaseContext.
     */
    public static final String LOGTAG = "7477SDK";

    //***********SP keys
    public static final String SP_TOKAEN_KEY="h5sdk_token";

    public static final String SP_UID_KEY="h5sdk_uid";

    public static final String SP_USERNAME_KEY="h5sdk_username";

    /**
     * Unlike the h5sdk_-prefixed keys above, this key and several below use their own name as the
     * stored string.
     */
    public static final String IS_AUTO_LOGIN = "IS_AUTO_LOGIN";

    public static final String ONLINE_TIME = "h5sdk_online_time";

    public static final String H5PAGE_LOG = "h5_page_log";

    public static final String TEST = "h5sdktest";
    //http请求，失败标识
    public static final String HTTP_RESULT_ERR = "HTTP_RESULT_ERR";
    //用户是否已注册
    public static final String IS_ALREADY_REGISTER = "IS_ALREADY_REGISTER";

    public static final String IS_BULLETIN_SHOW = "IS_BULLETIN_SHOW";

    //SP 随机设备id key
    public static final String SP_RANDOM_DEVICE_ID = "SP_RANDOM_DEVICE_ID";
    // sp 当前日期
    public static final String SP_CURRENT_DATE = "sp_current_date";

    // 设备非法
    public static final String IS_EMULATOR_HINT= "游戏暂不支持模拟器运行。若系统检测有误,请联系客服,上报您的错误编码:";

    /**
     * Built by plain concatenation with no separator added, so whatever APIs.BASE_URL ends with
     * decides the final path before "order".
     */
    public static final String PAY_WEB_URL = APIs.BASE_URL+"order";

    /**
     * These role and server keys each hold a string equal to the constant's own name.
     */
    public static final String SERVER_ID = "SERVER_ID";
    public static final String SERVER_NAME = "SERVER_NAME";
    public static final String ROLE_ID = "ROLE_ID";
    public static final String ROLE_NAME = "ROLE_NAME";
    public static final String ROLE_LEVEL = "ROLE_LEVEL";
    public static final String ROLE_TIME = "ROLE_TIME";

    /**
     * The SMS purpose codes run 1 to 5 and are distinct, with DEFAULT at 4 sitting between
     * UPDATE_PWD and BIND_PHONE.
     */
    public static final int SMS_TYPE_REGISTER=1;
    public static final int SMS_TYPE_LOGIN=2;
    public static final int SMS_TYPE_UPDATE_PWD=3;
    public static final int SMS_TYPE_DEFAULT=4;
    public static final int SMS_TYPE_BIND_PHONE = 5;

    /**
     * Like the emulator hint, this text ends with a colon so that an error code can be appended
     * for display.
     */
    public static final String DEVICE_BANNED_HINT = "设备异常，请联系客服上报您的错误编码：";

    public static final String SP_IS_SHOW_RED_PACKET = "SP_IS_SHOW_RED_PACKET";
    //是否同意政策
    public static final String SP_IS_AGREE_POLICY = "SP_IS_AGREE_POLICY";

}
