/*
 * Keeps a login history through SPUtil. It stores one JSON list of accounts, most recent first,
 * and one password entry per account under a prefixed key. saveAccountInfo reads the list through
 * getHistoryList, moves the account to the front, writes the list back and sets the registered and
 * auto-login flags. getLastLoginPwd reads a stored password back.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.welfareh5sdk.net.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存登录过的账号密码，供自动登录和账号下拉列表使用
 */
public class AutoLoginUtil {

    // 账号历史，JSON 数组，最近登录的在前
    private static final String KEY_HISTORY = "sdk7477_account_history";
    // 各账号密码的 key 前缀
    private static final String KEY_PWD_PREFIX = "sdk7477_account_pwd_";

    /**
     * 记录账号（移到最前，不重复）和密码，并标记已注册、可自动登录
     */
    public static void saveAccountInfo(Context context, String account, String password) {
        List<String> history = getHistoryList(context);
        // Removing before inserting keeps each account once. Example: saving b into [a, b, c]
        // gives [b, a, c].
        history.remove(account);
        history.add(0, account);
        SPUtil.save(context, KEY_HISTORY, new Gson().toJson(history));
        SPUtil.save(context, KEY_PWD_PREFIX + account, password);
        SPUtil.save(context, Constant.IS_ALREADY_REGISTER, true);
        SPUtil.save(context, Constant.IS_AUTO_LOGIN, true);
    }

    public static List<String> getHistoryList(Context context) {
        List<String> history = null;
        try {
            // Parse errors are only logged. Together with the null check below, the caller always
            // gets a new list it may change freely.
            history = new Gson().fromJson(SPUtil.get(context, KEY_HISTORY, ""), new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            LogUtils.e("getHistoryList: " + e.getMessage());
        }
        return history == null ? new ArrayList<String>() : new ArrayList<>(history);
    }

    public static String getLastLoginPwd(Context context, String account) {
        // Returns "" for an account that was never saved.
        return SPUtil.get(context, KEY_PWD_PREFIX + account, "");
    }
}
