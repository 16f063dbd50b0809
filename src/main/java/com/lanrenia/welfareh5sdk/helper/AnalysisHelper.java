/*
 * Lazily created singleton that fans analytics events out to a list of observers. The list stays
 * empty until onApplicationCreate adds the YXKJAnalysisObserver, so every other event method does
 * nothing before that call. Each event method loops over the observers in insertion order and
 * forwards its arguments as given. Two methods add something of their own: application create
 * passes a new AppInitParams to each observer, and payments pass a fixed false. getChannelID reads
 * SDKConfig rather than the observers.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Application;
import android.content.Context;

import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.analysis.IBaseAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.YXKJAnalysisObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards the SDK's analytics events to every registered observer.
 */
public class AnalysisHelper {

    private static volatile AnalysisHelper instance;
    private final List<IBaseAnalysisObserver> observers = new ArrayList<>();
    /**
     * Makes the add happen once, so a repeated application-create call does not register a second
     * observer and double every event. Neither this flag nor the list is synchronized.
     */
    private boolean registered;

    private AnalysisHelper() {
    }

    /**
     * Double-checked locking; volatile on instance makes the constructed helper visible to threads
     * that skip the lock.
     */
    public static AnalysisHelper getInstance() {
        if (instance == null) {
            synchronized (AnalysisHelper.class) {
                if (instance == null) {
                    instance = new AnalysisHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 注册统计观察者（只注册一次）并通知应用创建
     */
    public void onApplicationCreate(Application application) {
        if (!registered) {
            registered = true;
            observers.add(new YXKJAnalysisObserver());
        }
        // Runs on every call, not just the first, so each observer is told again whenever
        // onApplicationCreate repeats.
        for (IBaseAnalysisObserver observer : observers) {
            observer.onApplicationCreate(application, new AppInitParams());
        }
    }

    /**
     * Returns the channel_id loaded by SDKConfig.initSDKConfig. This is an empty string before
     * that runs or when the asset lacks the key, and the null check covers a null config.
     */
    public String getChannelID(Context context) {
        SDKConfig config = SDKConfig.getConfig();
        return config == null ? "" : config.getChannelId();
    }

    public void onLauncherCreate(Context context) {
        for (IBaseAnalysisObserver observer : observers) {
            observer.onLauncherCreate(context);
        }
    }

    public void onResume(Context context) {
        for (IBaseAnalysisObserver observer : observers) {
            observer.onResume(context);
        }
    }

    public void onPause(Context context) {
        for (IBaseAnalysisObserver observer : observers) {
            observer.onPause(context);
        }
    }

    public void onPlayerInfoChange(Context context, String uid, String username, String serverID, String roleID,
                                   String roleName, int roleLevel, String currencyAmount, int vipLevel, GameRoleInfo gameRoleInfo) {
        for (IBaseAnalysisObserver observer : observers) {
            observer.onPlayerInfoChange(context, uid, username, serverID, roleID, roleName, roleLevel, currencyAmount, vipLevel, gameRoleInfo);
        }
    }

    /**
     * The token goes in the userAccountName slot.
     */
    public void onExitApp(Context context, String uid, String token) {
        for (IBaseAnalysisObserver observer : observers) {
            observer.onExitApp(context, uid, token);
        }
    }

    public void onAccountLogin(Context context, String uid, String username) {
        for (IBaseAnalysisObserver observer : observers) {
            observer.onAccountLogin(context, uid, username);
        }
    }

    public void onLoginByPhone(Context context, String uid, String username) {
        for (IBaseAnalysisObserver observer : observers) {
            observer.onLoginByPhone(context, uid, username);
        }
    }

    public void onRegister(Context context, String uid, String username) {
        for (IBaseAnalysisObserver observer : observers) {
            observer.onRegister(context, uid, username);
        }
    }

    public void onLogout(String uid, String username) {
        for (IBaseAnalysisObserver observer : observers) {
            observer.onLogout(uid, username);
        }
    }

    public void onPaymentSuccess(Context context, String uid, String username, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        for (IBaseAnalysisObserver observer : observers) {
            // Every payment reported through this helper reaches the observers with false as the
            // last argument.
            observer.onPaymentSuccess(context, uid, username, orderInfo, gameRoleInfo, false);
        }
    }
}
