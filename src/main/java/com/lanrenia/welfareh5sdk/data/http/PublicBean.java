/*
 * Read-only result of the whitelist and device checks. With no setters, both booleans read false
 * and both strings null until the fields are filled from outside the class.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 白名单及设备封禁查询结果
 */
public class PublicBean {
    private boolean whiteList;// 模拟器是否在白名单内
    private String device;
    private boolean normalDevice;// 设备是否正常（未封禁）
    private String device_id;

    public boolean isWhiteList() {
        return whiteList;
    }

    public String getDevice() {
        return device;
    }

    public boolean isNormalDevice() {
        return normalDevice;
    }

    public String getDevice_id() {
        return device_id;
    }
}
