/*
 * Mutable bean describing one game purchase, filled through setters and read back through getters.
 * There are no checks and no derived values. GameHelper.paySuccess hands it unchanged to
 * AnalysisHelper, which forwards it to every analytics observer. Getter and setter names such as
 * getcPOrderID and getsPOrderID keep the fields' lowercase first letter.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * @Description 游戏下单信息
 */
public class OrderInfo {
    private String cPOrderID;// 游戏订单号
    private String productID;// 商品ID
    private String productName;// 商品名称
    private String productDesc;// 商品描述
    /**
     * No rule on its format is enforced here; it is stored as given.
     */
    private String itemTypes;
    private double price;// 单价
    private int count;// 数量
    private double amount;// 总金额（元）
    private double exchangeRate;
    private String currencyCode;// 币种，如 CNY
    private String extrasParams;// 透传参数
    private int payChannel;
    private String sPOrderID;// SDK订单号，下单成功后填入

    public String getcPOrderID() {
        return cPOrderID;
    }

    public void setcPOrderID(String cPOrderID) {
        this.cPOrderID = cPOrderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getItemTypes() {
        return itemTypes;
    }

    public void setItemTypes(String itemTypes) {
        this.itemTypes = itemTypes;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Not recomputed or checked: with price 6.0 and count 2, amount stays whatever the caller
     * sets, so the caller must pass 12.0 to keep the three consistent.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public int getPayChannel() {
        return payChannel;
    }

    /**
     * Any int is accepted; the default is 0 until set.
     */
    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public String getsPOrderID() {
        return sPOrderID;
    }

    public void setsPOrderID(String sPOrderID) {
        this.sPOrderID = sPOrderID;
    }
}
