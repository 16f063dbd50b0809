/*
 * Creates a platform payment order before paying. The uid and the DcPayParam fields are copied
 * into a sorted parameter map and posted through DcHttp to the SDK_PAY_ORDER address. The order
 * response object, or a failure message, reaches the caller's SuccessCallback on the activity's UI
 * thread, and informational messages from the request are shown as toasts.
 */
package com.prilelor.S7477.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.DcToast;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 向平台下单，拿到平台订单号(orderId)和支付方式(payType)后交给调用方
 */
public class ProxyPayPlugin {

    private static final String TAG = "ProxyPayPlugin";

    /**
     * DcHttp的回调在子线程，结果切回UI线程再交给callback
     */
    public static void payOrderId(final Activity activity, String uid, DcPayParam param,
                                  final PartnerController.SuccessCallback callback) {
        // TreeMap orders the keys alphabetically, so the map always iterates as cp_order_id,
        // price, product_id, product_name, role_id, server_id, uid, whatever the put order.
        SortedMap<String, String> sortedMap = new TreeMap<String, String>();
        sortedMap.put("uid", uid);
        // The price travels as text made by String.valueOf, as do all values here.
        sortedMap.put("price", String.valueOf(param.getPrice()));
        sortedMap.put("product_id", param.getProductId());
        sortedMap.put("product_name", param.getProductName());
        sortedMap.put("server_id", param.getServerId());
        sortedMap.put("role_id", param.getRoleId());
        sortedMap.put("cp_order_id", param.getOrderID());

        DcHttp.url(HttpContract.SDK_PAY_ORDER).param(sortedMap).post(new BaseJsonResponse() {
            @Override
            public void onSuccess(final JSONObject data) {
                DcLogUtil.d(TAG, "payOrderId onSuccess data: " + data);
                // data is final so the Runnable can capture it; callback.onSuccess receives the
                // whole response object, with no field picked out here.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data);
                    }
                });
            }

            @Override
            public void onSuccess(JSONArray data) {

            }

            @Override
            public void onFail(JSONObject json) {
                // The server's msg is preferred; a null body or a missing or empty msg (optString
                // gives "" for a missing key) falls back to the default text, e.g. {"msg":""}
                // yields "下单失败".
                String msg = json == null ? "" : json.optString("msg");
                final String failMsg = TextUtils.isEmpty(msg) ? "下单失败" : msg;
                DcLogUtil.e(TAG, "payOrderId onFail msg: " + failMsg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFaile(failMsg);
                    }
                });
            }

            @Override
            public void onMessage(String info) {
                // Informational text from the request is toasted on the activity as it arrives.
                DcToast.showMessage(activity, info);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
