package com.talletia.xinghomecloud.xhcc.sdk.interf;

import org.json.JSONObject;

/**
 * 局域网设备扫描结果处理及各类超时定时器
 */
public interface LinkInterface {
    /**
     * 启动扫描超时
     */
    void startScanTimer();

    /**
     * 启动登入失败超时
     */
    void startLoginFailTimer();

    /**
     * 启动登录平台超时
     */
    void startPlatLoginTimeoutTimer();

    /**
     * 清除扫描超时监听
     */
    void clearScanTimer();

    /**
     * 清除登入失败超时
     */
    void clearLoginFailScanTimer();

    /**
     * 清除登录平台超时
     */
    void clearPlatLoginFailTimer();

    /**
     * 启动设备搜索超时
     */
    void startDeviceSearchTimeoutTimer();

    /**
     * 清除设备搜索超时
     */
    void clearDeviceSearchTimeoutTimer();

    /**
     * 启动获取盒子型号超时
     */
    void startGetBoxModelTimeoutTimer();

    /**
     * 清除获取盒子型号超时
     */
    void clearGetBoxModelTimeoutTimer();

    /**
     * 启动讯盒回调超时
     */
    void startResponseTimer();
    /**
     * 设置讯盒回调的超时时间
     */
    void setResponseTime(int timeout);

    /**
     * 局域网设备扫描上报
     * @param jsonObject 扫描的全部数据
     */
    void deviceScanResult(JSONObject jsonObject);
}
