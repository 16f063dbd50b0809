/*
 * Two public string fields of an order reply, read and written directly.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 下单结果
 */
public class CreateOrderResult {
    public String order_id;// SDK订单号
    public String pay_url;// 支付页面地址，平台币支付时为空
}
