/*
 * A process-wide singleton entry point that passes most SDK requests (app info, switches, device
 * checks, images, orders, account checks) straight to one shared WelfareController, and adds UI
 * behaviour around a few of them. Login and policy display build an Intent for SDKActivity that
 * names the fragment to show by its simple class name. Order-query and notice calls wrap the
 * controller callback so that results update CacheHelper, report to GameHelper and YXNotifier, and
 * drive DialogHelper or NoticeHelper. Notice results are posted to a lazily created main-looper
 * Handler before they touch the UI.
 */
package com.lanrenia.welfareh5sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.helper.NoticeHelper;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterFragment;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.List;

public class WelfateApi {

    /**
     * Volatile, so the double-checked locking in getApi never hands another thread a partly
     * constructed instance.
     */
    public static volatile WelfateApi api;
    private WelfareController controller = new WelfareController();
    private Handler mHandler;

    /**
     * The outer check skips locking once the instance exists; the inner check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static WelfateApi getApi() {
        if (api == null) {
            synchronized (WelfateApi.class) {
                if (api == null) {
                    api = new WelfateApi();
                }
            }
        }
        return api;
    }

    /**
     * These forwarders pass the callback through unchanged, so when it fires and on which thread
     * is decided by WelfareController.
     */
    public void getAppInfo(Context context, WelfareController.ResultCallback resultCallback) {
        controller.getAppInfo(context, resultCallback);
    }

    public void getSwitch(Context context, WelfareController.ResultCallback resultCallback) {
        controller.getSwitch(context, resultCallback);
    }

    public void getWhiteList(Context context, WelfareController.ResultCallback resultCallback) {
        controller.getWhiteList(context, resultCallback);
    }

    public void getDeviceBanned(Context context, WelfareController.ResultCallback resultCallback) {
        controller.getDeviceBanned(context, resultCallback);
    }
    public void getImageBitmap(String url, WelfareController.ResultCallback resultCallback) {
        controller.getImageBitmap(url, resultCallback);
    }

    public void login(Context context) {
        login(context, false);
    }
    /**
     * Picks the first screen from two stored flags. If IS_ALREADY_REGISTER is false,
     * RegisterFragment is shown whatever else holds. Registered users get LoginFragment, which
     * becomes AutoLoginFragment only when IS_AUTO_LOGIN is true and this is not a retry after an
     * auto-login error. For example, registered with auto-login on and isFromAutoLoginErr true
     * gives LoginFragment. isFromAutoLoginErr must be non-null, because the negation unboxes it.
     */
    public void login(Context context, Boolean isFromAutoLoginErr) {
        // Everything below, including the online-time restore, runs only when
        // Util.isFastDoubleClick() returns true; otherwise the call does nothing.
        if (Util.isFastDoubleClick()) {
            String fragmentTag = RegisterFragment.class.getSimpleName();
            if (SPUtil.get(context, "IS_ALREADY_REGISTER", false)) {
                fragmentTag = LoginFragment.class.getSimpleName();
                if (!isFromAutoLoginErr && SPUtil.get(context, "IS_AUTO_LOGIN", false)) {
                    fragmentTag = AutoLoginFragment.class.getSimpleName();
                }
            }
            Intent intent = new Intent(context, SDKActivity.class);
            intent.putExtra("fragment_tag", fragmentTag);
            // The same cancelable and is_fullscreen extras as showPolicy, so both screens open
            // non-cancelable and full screen.
            intent.putExtra("cancelable", false);
            intent.putExtra("is_fullscreen", true);
            context.startActivity(intent);
            // Restores the saved online time into the cache after the screen is launched; a device
            // with nothing saved starts from 0.
            CacheHelper.getCache().setLastGameTime(SPUtil.get(context, "h5sdk_online_time", 0));
        }
    }

    public void pay(Activity context, String payType, String payChannel, String couponId,
                    String securityCode, GameRoleInfo roleInfo, OrderInfo orderInfo,
                    WelfareController.ResultCallback<CreateOrderResult> callback) {
        controller.createOrder(context, payType, payChannel, couponId, securityCode, roleInfo,
                orderInfo, callback);
    }

    /**
     * On success, the payment is reported to GameHelper and YXNotifier only when isReport is set,
     * using the cached uid and username. The progress dialog is then hidden, and a closing or
     * non-closing success dialog is shown. Failure always uses the closing failure dialog,
     * whatever isCloseActivity says, and notifies YXNotifier only when isReport is set.
     */
    public void queryOrder(final Activity context, String orderID,GameRoleInfo roleInfo,final OrderInfo orderInfo, final boolean isReport , final boolean isCloseActivity ) {
        controller.queryOrder(context, orderID,new WelfareController.ResultCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                if (isReport) {
                    String uid = CacheHelper.getCache().getUid();
                    // Requires a cached UserInfo at this point, because its username field is read
                    // directly.
                    String username = CacheHelper.getCache().getmUserInfo().username;
                    GameHelper.getGameHelper().paySuccess(context, uid, username, orderInfo,roleInfo);
                    YXNotifier.getInstance().getPayNotifier().onSuccess(orderInfo.getcPOrderID(), orderInfo.getExtrasParams(),orderInfo.getsPOrderID());
                }
                DialogHelper.getInstance().hideProgress();
                if (isCloseActivity){
                    DialogHelper.getInstance().paySuccessAndCloseActivity(context);
                }else {
                    DialogHelper.getInstance().paySuccess(context);
                }
                // Runs on every successful query, whether or not it was reported.
                CacheHelper.getCache().onCoinPaySuccessListener();
            }

            @Override
            public void onFailed(int code, String msg) {
                if (isReport) {
                    YXNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getcPOrderID(),msg,"支付失败");
                }
                DialogHelper.getInstance().hideProgress();
                DialogHelper.getInstance().payFailedAndCloseActivity(context);
            }
        });
    }
    public void openGameNotice(final Context context, final InitListener listener){
        // Only the two-argument onSuccess acts, because it carries the BaseData whose type is
        // passed to NoticeHelper; the list-only variant is left empty.
        controller.getGameNotice(context, new WelfareController.ResultWithOtherParamsCallback<List<NoticeBean>>() {
            @Override
            public void onSuccess(final List<NoticeBean> data) {

            }

            @Override
            public void onSuccess(final BaseData baseData,final List<NoticeBean> data) {
                // Posted to the main-looper Handler, so NoticeHelper and the listener run on the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NoticeHelper.getHelper().openNotice(context,baseData.type, data);
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener may be null, in which case the failure goes nowhere.
                        if (listener!=null){
                            listener.onFailed(errorCode, msg);
                        }
                    }
                });

            }
        });
    }

    public void payFlatformGame( Context context,String safetyPwd, OrderInfo orderInfo,
                                GameRoleInfo roleInfo, WelfareController.ResultCallback<Object> callback) {
        controller.payFlatformGame(context,safetyPwd,orderInfo,roleInfo,callback);
    }


    /**
     * 显示协议
     * @param context
     */
    public void showPolicy(Context context){
        Intent intent = new Intent(context, SDKActivity.class);
        intent.putExtra("fragment_tag", PolicyFragment.class.getSimpleName());
        intent.putExtra("cancelable", false);
        intent.putExtra("is_fullscreen", true);
        context.startActivity(intent);
    }


    /**
     * Same flow as openGameNotice but for user notices, with no listener, so a failed request
     * shows nothing.
     */
    public void openUserNotice(final Context context){
        controller.getUserNotice(context, new WelfareController.ResultWithOtherParamsCallback<List<NoticeBean>>() {
            @Override
            public void onSuccess(final List<NoticeBean> data) {

            }

            @Override
            public void onSuccess(final BaseData baseData, final List<NoticeBean> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NoticeHelper.getHelper().openNotice(context,baseData.type, data);
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String msg) {

            }
        });

    }


    /**
     * Refreshes the cached UserInfo, using the Activity stored at init as the context; on failure
     * the previous cached value stays.
     */
    public void updateUserInfo() {
        controller.getUserInfo(CacheHelper.getCache().getInitActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                CacheHelper.getCache().setmUserInfo(data);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
            }
        });
    }




    /**
     * 检查游戏账号
     * @param context
     * @param account
     * @param callback
     */
    public void checkAccount(Context context, String account, WelfareController.ResultCallback<BaseData> callback){
        controller.checkAccount(context,account,callback);
    }



    /**
     * Created on first use and bound to the main looper, so posted actions run on the UI thread
     * whichever thread posts them.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            synchronized (this) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mHandler;
    }

    private void runOnUiThread(Runnable action) {
        // Always posts rather than running inline, even when called on the main thread, so the
        // action runs after the current message finishes.
        getHandler().post(action);
    }


}
