// Stand-in for the channel host framework's PrileLorConfig: shared init/login flags, account and role data.
package com.dcproxy.framework;

import com.dcproxy.framework.bean.DcRoleParam;

public class PrileLorConfig {

    public static String JYSL_GAMEID;
    public static String JYSL_PARTNERID;
    public static String JYSL_CHANNEL_ID;

    public static String sUid;
    public static String sAccount;
    public static String sNewUid;
    public static String sToken;
    public static String sUserName;

    public static DcRoleParam onEnterRoleInfo;
    public static DcRoleParam onCreateRoleInfo;
    public static DcRoleParam onLevelUpRoleInfo;

    private static PrileLorConfig instance;

    private volatile boolean isInit;
    private volatile boolean isLogin;

    private PrileLorConfig() {
    }

    public static synchronized PrileLorConfig getInstance() {
        if (instance == null) {
            instance = new PrileLorConfig();
        }
        return instance;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }
}
