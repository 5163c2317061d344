/*
 * Download request holding single-item values (name, poster image, download path, link), lists of
 * names, links and episode numbers, and a tag string. The resource id given to the constructor
 * goes to BTDownloadBaseReq. clear() resets everything declared here so the same object can be
 * filled again.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

import java.util.ArrayList;

public class BTDownloadJDDownloadReq extends BTDownloadBaseReq {
    public final static String STR_JDDOWNLOAD = "JDDOWNLOAD";
    public final static String STR_JDDOWNLOAD_MUTI = "JDDOWNLOAD_MUTI";
    private String name;
    private String poster_img;
    private String downloadpath;
    private String linkurl;
    private ArrayList<String> lstname;
    private ArrayList<String> lstlinkurl;
    private ArrayList<Integer> lstepisode;
    private String tag;

    public BTDownloadJDDownloadReq(String resid) {
        super(resid);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster_img() {
        return poster_img;
    }

    public void setPoster_img(String poster_img) {
        this.poster_img = poster_img;
    }

    public String getDownloadpath() {
        return downloadpath;
    }

    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public ArrayList<String> getLstname() {
        return lstname;
    }

    /**
     * The list setters keep the caller's list itself, not a copy, so later changes to that list
     * show up in this request.
     */
    public void setLstname(ArrayList<String> lstname) {
        this.lstname = lstname;
    }

    public ArrayList<String> getLstlinkurl() {
        return lstlinkurl;
    }

    public void setLstlinkurl(ArrayList<String> lstlinkurl) {
        this.lstlinkurl = lstlinkurl;
    }

    public ArrayList<Integer> getLstepisode() {
        return lstepisode;
    }

    public void setLstepisode(ArrayList<Integer> lstepisode) {
        this.lstepisode = lstepisode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Sets every field declared in this class to null; whatever BTDownloadBaseReq holds is left as
     * it is.
     */
    public void clear() {
        name = null;
        lstname = null;
        poster_img = null;
        downloadpath = null;
        linkurl = null;
        lstlinkurl = null;
        lstepisode = null;
        tag = null;
    }

}
