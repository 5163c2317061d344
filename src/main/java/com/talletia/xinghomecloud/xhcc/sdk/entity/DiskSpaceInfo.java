/*
 * Carries the state of one disk or partition, mostly as strings: device and mount paths, total and
 * free space, space per media category, alarm value and related flags, and a list of disk names.
 * It is Serializable with a fixed serialVersionUID, so instances can go through Java
 * serialization. Identity rests only on devicepath and mountpath. equals and hashCode ignore every
 * space figure, so two snapshots of the same mount with different free space are equal.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 磁盘空间信息
 * 
 */
public class DiskSpaceInfo implements Serializable {
    /**
     * Kept fixed so that serialized instances stay readable after compatible changes to the class;
     * changing it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 磁盘属性参数
     */
    private String mountlistName;
    private String alarmspacevalue;
    private String multipartitionflag;
    private String showName;
    private String devicepath;
    private String mountpath;
    private String disktotalspace;
    private String diskfreespace;

    /**
     * setDisklist stores the list reference as given and getDisklist returns that same reference,
     * so a change made through either reference shows in both.
     */
    private List<String> disklist;
    private String masterdisk;
    private String builtin;
    private String week;
    /**
     * A plain flag read by isCheck and written by setCheck. It is false until set and takes no
     * part in equals, hashCode or toString.
     */
    private boolean isCheck;

    private String videospace;

    private String musicspace;

    private String picspace;

    private String otherspace;

    /**
     * Appears in toString but not in equals or hashCode, so two records that differ only in device
     * type are equal.
     */
    private String deviceType;

    public String getMountlistName() {
        return mountlistName;
    }

    public void setMountlistName(final String mountlistName) {
        this.mountlistName = mountlistName;
    }

    public String getAlarmspacevalue() {
        return alarmspacevalue;
    }

    public void setAlarmspacevalue(final String alarmspacevalue) {
        this.alarmspacevalue = alarmspacevalue;
    }

    public String getMultipartitionflag() {
        return multipartitionflag;
    }

    public void setMultipartitionflag(final String multipartitionflag) {
        this.multipartitionflag = multipartitionflag;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(final String showName) {
        this.showName = showName;
    }

    public List<String> getDisklist() {
        return disklist;
    }

    public void setDisklist(final List<String> disklist) {
        this.disklist = disklist;
    }

    public String getMasterdisk() {
        return masterdisk;
    }

    public void setMasterdisk(final String masterdisk) {
        this.masterdisk = masterdisk;
    }

    public String getBuiltin() {
        return builtin;
    }

    public void setBuiltin(final String builtin) {
        this.builtin = builtin;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(final String week) {
        this.week = week;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(final boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getDevicepath() {
        return devicepath;
    }

    public void setDevicepath(final String devicepath) {
        this.devicepath = devicepath;
    }

    public String getMountpath() {
        return mountpath;
    }

    public void setMountpath(final String mountpath) {
        this.mountpath = mountpath;
    }

    public String getDisktotalspace() {
        return disktotalspace;
    }

    public void setDisktotalspace(final String disktotalspace) {
        this.disktotalspace = disktotalspace;
    }

    public String getDiskfreespace() {
        return diskfreespace;
    }

    public void setDiskfreespace(final String diskfreespace) {
        this.diskfreespace = diskfreespace;
    }

    public String getVideospace() {
        return videospace;
    }

    public void setVideospace(final String videospace) {
        this.videospace = videospace;
    }

    public String getMusicspace() {
        return musicspace;
    }

    public void setMusicspace(final String musicspace) {
        this.musicspace = musicspace;
    }

    public String getPicspace() {
        return picspace;
    }

    public void setPicspace(final String picspace) {
        this.picspace = picspace;
    }

    public String getOtherspace() {
        return otherspace;
    }

    public void setOtherspace(final String otherspace) {
        this.otherspace = otherspace;
    }

    /**
     * Gets the device type.
     * 
     * @return the device type
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Sets the device type.
     * 
     * @param deviceType
     *            the new device type
     */
    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Combines devicepath and mountpath with the usual multiplier of 31, and a null field adds 0.
     * With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((devicepath == null) ? 0 : devicepath.hashCode());
        result = prime * result + ((mountpath == null) ? 0 : mountpath.hashCode());
        return result;
    }

    /**
     * Agrees with hashCode: two objects are equal only when both devicepath and mountpath match,
     * with two nulls counting as a match. The classes must match exactly, so an instance of a
     * subclass is never equal to a plain instance.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final DiskSpaceInfo other = (DiskSpaceInfo) obj;
        if (devicepath == null) {
            if (other.devicepath != null)
                return false;
        } else if (!devicepath.equals(other.devicepath))
            return false;
        if (mountpath == null) {
            if (other.mountpath != null)
                return false;
        } else if (!mountpath.equals(other.mountpath))
            return false;
        return true;
    }

    /**
     * Shows the paths and space figures for logging, and leaves out the names, alarm value, flags
     * and disk list.
     */
    @Override
    public String toString() {
        return "DiskSpaceInfo [devicepath=" + devicepath + ", mountpath=" + mountpath + ", disktotalspace="
                + disktotalspace + ", diskfreespace=" + diskfreespace + ", videospace=" + videospace + ", musicspace="
                + musicspace + ", picspace=" + picspace + ", otherspace=" + otherspace + ", deviceType=" + deviceType
                + "]";
    }

}
