/*
 * Holds one device record linked to a box id: its name, id, status and time, all kept as plain
 * Strings with getter/setter pairs and no validation or parsing. The class is Serializable, so
 * instances can be written to and read back from object streams.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import java.io.Serializable;

public class Hc100LinkDevice implements Serializable {

    //用于实现对象序列化存取
    private static final long serialVersionUID = 1L;

    /**
     * Leaves every field null; callers fill the record through the setters.
     */
    public Hc100LinkDevice() {
    }

    /**
     * 盒子ID
     */
    private String hcid;

    /**
     * 盒子关联设备名称
     */
    private String linkDeviceName;

    /**
     * 盒子关联设备ID
     */
    private String linkDeviceId;

    /**
     * 盒子关联设备状态
     */
    private String linkDeviceStatus;

    /**
     * 盒子关联设备时间
     */
    private String linkDevicetime;

    public String getHcid() {
        return hcid;
    }

    public void setHcid(String hcid) {
        this.hcid = hcid;
    }

    public String getLinkDeviceName() {
        return linkDeviceName;
    }

    public void setLinkDeviceName(String linkDeviceName) {
        this.linkDeviceName = linkDeviceName;
    }

    public String getLinkDeviceId() {
        return linkDeviceId;
    }

    public void setLinkDeviceId(String linkDeviceId) {
        this.linkDeviceId = linkDeviceId;
    }

    public String getLinkDeviceStatus() {
        return linkDeviceStatus;
    }

    public void setLinkDeviceStatus(String linkDeviceStatus) {
        this.linkDeviceStatus = linkDeviceStatus;
    }

    /**
     * The time stays an unparsed String, so any formatting or comparison is left to the caller.
     */
    public String getLinkDevicetime() {
        return linkDevicetime;
    }

    public void setLinkDevicetime(String linkDevicetime) {
        this.linkDevicetime = linkDevicetime;
    }

}
