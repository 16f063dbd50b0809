/*
 * Reads the order and role JSON from its arguments and shows the product and price. It then
 * creates an order through WelfateApi.pay with the chosen pay way. If the reply has a pay_url, the
 * view switches to an in-page WebView until the user taps pay-finish; otherwise the order is
 * queried at once. The game hears of a cancel or a failed creation through YXNotifier's
 * PayNotifier. Once queryOrder has run, closing the screen sends nothing more.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.LogUtils;

/**
 * 下单页：平台币支付（需支付密码）或在线支付（打开支付页面），下单后查询订单结果
 */
public class CreateOrderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Pay-way values sent to pay. Coin pay requires the password field; online pay does not check
     * it.
     */
    private static final String PAY_WAY_COIN = "1";
    private static final String PAY_WAY_ONLINE = "2";

    private OrderInfo orderInfo;
    private GameRoleInfo roleInfo;
    private EditText payPwdEt;
    private WebView payWebView;
    /**
     * The server's order id from the create reply; queryOrder sends it.
     */
    private String orderId;
    /**
     * 订单已交给queryOrder，结果由查询流程通知游戏，关闭时不再回调取消
     */
    private boolean isOrderQueried;

    @Override
    protected String getLayoutId() {
        return "sdk7477_create_order_frag";
    }

    @Override
    protected void initView() {
        // Closes any progress dialog that DialogHelper has shown, now that this screen is up.
        DialogHelper.getInstance().hideProgress();

        Gson gson = new Gson();
        // SDKActivity passes its intent extras as arguments, so order_info and role_info are JSON
        // strings from the launching intent.
        orderInfo = gson.fromJson(getArguments().getString("order_info"), OrderInfo.class);
        roleInfo = gson.fromJson(getArguments().getString("role_info"), GameRoleInfo.class);

        ((TextView) findViewByIdStr("tv_create_order_product_name")).setText(orderInfo.getProductName());
        ((TextView) findViewByIdStr("tv_create_order_amount")).setText("¥" + orderInfo.getAmount());
        payPwdEt = (EditText) findViewByIdStr("et_create_order_pwd");
        payWebView = (WebView) findViewByIdStr("wv_create_order");

        findViewByIdStr("btn_create_order_coin_pay").setOnClickListener(this);
        findViewByIdStr("btn_create_order_online_pay").setOnClickListener(this);
        findViewByIdStr("btn_create_order_pay_finish").setOnClickListener(this);
        findViewByIdStr("iv_create_order_close").setOnClickListener(this);
        findViewByIdStr("iv_create_order_web_close").setOnClickListener(this);

        initWebView();
    }

    @Override
    protected void initData() {
    }

    private void initWebView() {
        WebSettings settings = payWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        payWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https pages load in the WebView. Any other scheme goes to the system as
                // a view intent, and if the start throws, a toast is shown instead.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // 支付宝、微信等支付App的跳转
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    showToast("未安装对应的支付应用");
                }
                // Returning true stops the WebView from trying to load the non-web URL itself.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Views are named in layout resources, so each id is resolved by name and compared in
        // turn.
        if (id == getViewId("btn_create_order_coin_pay")) {
            if (TextUtils.isEmpty(payPwdEt.getText().toString())) {
                showToast("请输入支付密码");
                return;
            }
            createOrder(PAY_WAY_COIN);
        } else if (id == getViewId("btn_create_order_online_pay")) {
            createOrder(PAY_WAY_ONLINE);
        } else if (id == getViewId("btn_create_order_pay_finish")) {
            queryOrder();
        } else if (id == getViewId("iv_create_order_close") || id == getViewId("iv_create_order_web_close")) {
            // Cancel is reported only if no query has started; after that, the query flow owns the
            // result.
            if (!isOrderQueried && YXNotifier.getInstance().getPayNotifier() != null) {
                YXNotifier.getInstance().getPayNotifier().onCancel(orderInfo.getcPOrderID());
            }
            requireActivity().finish();
        }
    }

    private void createOrder(String payWay) {
        final Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        // The password text is sent for both pay ways. For online pay it is whatever the field
        // holds, which may be empty.
        WelfateApi.getApi().pay(requireActivity(), "1", payWay, "", payPwdEt.getText().toString(), roleInfo, orderInfo,
                new WelfareController.ResultCallback<CreateOrderResult>() {
                    @Override
                    public void onSuccess(CreateOrderResult data) {
                        loading.dismiss();
                        // A missing reply or an empty order_id counts as a failure. It runs
                        // onFailed with code -1, which dismisses the loader again and notifies the
                        // PayNotifier.
                        if (data == null || TextUtils.isEmpty(data.order_id)) {
                            onFailed(-1, "下单失败");
                            return;
                        }
                        // This comes after the failure check, so a bad reply is still reported to
                        // the game even if the screen is gone.
                        if (!isAdded()) {
                            return;
                        }
                        orderId = data.order_id;
                        // The server id is stored on orderInfo, which queryOrder also sends.
                        orderInfo.setsPOrderID(orderId);
                        if (!TextUtils.isEmpty(data.pay_url)) {
                            // 在线支付：展示支付页面，用户支付后点"支付完成"查询结果
                            findViewByIdStr("ll_create_order_form").setVisibility(View.GONE);
                            findViewByIdStr("ll_create_order_web").setVisibility(View.VISIBLE);
                            payWebView.loadUrl(data.pay_url);
                        } else {
                            // With no payment page, the result is queried right away.
                            queryOrder();
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        loading.dismiss();
                        LogUtils.e("createOrder failed code " + code + " msg " + message);
                        if (isAdded()) {
                            showToast(message);
                        }
                        // Reported even when the fragment is no longer added, so the game still
                        // learns the outcome.
                        if (YXNotifier.getInstance().getPayNotifier() != null) {
                            YXNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getcPOrderID(), message, "下单失败");
                        }
                    }
                });
    }

    private void queryOrder() {
        // Set before the query, so a later close no longer sends onCancel.
        isOrderQueried = true;
        WelfateApi.getApi().queryOrder(requireActivity(), orderId, roleInfo, orderInfo, true, true);
    }

    @Override
    public void onDestroyView() {
        if (payWebView != null) {
            // Stops any payment page that is still loading when the view goes away.
            payWebView.stopLoading();
        }
        super.onDestroyView();
    }
}
