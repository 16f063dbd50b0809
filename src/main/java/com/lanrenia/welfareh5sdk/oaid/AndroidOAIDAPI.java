/*
 * A lazily created singleton that starts the MSA identifier library and asks MiitHelper for the
 * OAID. It caches the result in SharedPreferences under DEVICE_OAID two seconds later on the main
 * thread. Both getOAID methods read only that cache, so before the delayed write runs they yield
 * "". initApplication therefore has to be called before any lookup can return a real value.
 */
package com.lanrenia.welfareh5sdk.oaid;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

/**
 * 单例模式
 */
public class AndroidOAIDAPI {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static AndroidOAIDAPI INSTANCE;

    /**
     * Read only inside the delayed cache task. The callback overload of getOAID uses its own
     * parameter and does not set this field.
     */
    private OAIDCallback oaidCallback;

    /**
     * 获取实例
     *
     * @return AndroidOAIDAPI
     */
    public static AndroidOAIDAPI getInstance() {
        if (INSTANCE == null) {
            synchronized (AndroidOAIDAPI.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AndroidOAIDAPI();
                }
            }
        }
        return INSTANCE;
    }

    public void initApplication(Application application) {
        // The library entry point is initialized before the MiitHelper request starts.
        attachBaseContext(application);
        MiitHelper helper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String ids) {
                Log.d("oaid", "OnIdsAvalid() called with: ids = [" + ids + "]");

                // 延迟2秒后缓存oaid
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The write happens only while the cache is empty, so the first stored
                        // value is kept. If the cache already holds a value, neither the save nor
                        // the callback runs.
                        if (TextUtils.isEmpty(SPUtil.get(application, Constant.DEVICE_OAID))) {
                            SPUtil.save(application, Constant.DEVICE_OAID, ids);

                            if (TextUtils.isEmpty(ids) && oaidCallback != null) {
                                oaidCallback.onResult("");
                            }
                        }
                    }
                }, 2000);
            }
        });

        helper.getDeviceIds(application);
    }

    public void attachBaseContext(Context base) {
        //获取oaid
        try {
            // Error is caught as well as Exception, so a failure thrown as an Error is logged
            // instead of propagating out of startup.
            JLibrary.InitEntry(base);

        } catch (Error e) {
            e.printStackTrace();
            Log.e("7477SDK", String.valueOf(e.getMessage()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getOAID(Context context) {
        // Returns the cached value, or "" when nothing has been stored yet.
        return SPUtil.get(context, Constant.DEVICE_OAID, "");
    }

    public void getOAID(Context context, OAIDCallback oaidCallback) {
        // The callback runs synchronously on the caller's thread. A null or empty cache is
        // reported as "", and otherwise the stored value is passed.
        if (TextUtils.isEmpty(SPUtil.get(context, Constant.DEVICE_OAID, ""))) {
            oaidCallback.onResult("");

        } else {
            oaidCallback.onResult(SPUtil.get(context, Constant.DEVICE_OAID, ""));
        }
    }

    public interface OAIDCallback {
        void onResult(String oaid);
    }

}
