/*
 * Holds video, picture and music counts as Strings, reachable through public fields and through
 * getters/setters. Callers must parse them before doing arithmetic, and each is null until set.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * 获取用户帐号下挂接的所有盒子中视频、图片、音乐个数实体类
 *
 */
public class MediaNum {

    public String videoNum;

    public String picNum;

    public String musicNum;

    public MediaNum() {

    }

    public String getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public String getPicNum() {
        return picNum;
    }

    public void setPicNum(String picNum) {
        this.picNum = picNum;
    }

    public String getMusicNum() {
        return musicNum;
    }

    public void setMusicNum(String musicNum) {
        this.musicNum = musicNum;
    }

    /**
     * Prints all three counts and shows null for any not yet set.
     */
    @Override
    public String toString() {
        return "MediaNum [videoNum=" + videoNum + ", picNum=" + picNum
                + ", musicNum=" + musicNum + "]";
    }

}
