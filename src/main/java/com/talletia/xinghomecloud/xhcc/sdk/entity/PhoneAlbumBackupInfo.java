/*
 * Holds a box's album backup status: the backenable, backupid, monitorfolder and backupfolder
 * lists, the last backup time, the ok, failed and total file counts, progress fields and the file
 * currently being backed up. Every scalar is a String, so callers must parse counts and rate.
 * Every field starts null until it is set.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import java.util.List;

public class PhoneAlbumBackupInfo {

    private String hcid;

    /**
     * The list setters store the caller's list reference and the getters return it unchanged, so
     * edits made through either side show up in this object. No copy or null check is made.
     */
    private List<String> backenable;

    private String lastbackuptime;

    /**
     * 已经备份的文件数
     */
    private String filenumok;

    /**
     * 备份失败文件数
     */
    private String filenumfail;

    /**
     * 文件总数
     */
    private String totalfiles;

    private List<String> backupid;

    private List<String> monitorfolder;

    private List<String> backupfolder;

    /**
     * 备份状态
     */
    private String status;

    /**
     * Kept apart from totalfiles and filenumfail. This class does not relate totalcount or
     * errorcount to those fields, so any consistency between them depends on whoever fills the
     * object.
     */
    private String totalcount;

    private String errorcount;

    /**
     * Stored as an unparsed String; no range or unit is enforced here.
     */
    private String rate;

    private String backupingfile;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBackupingfile() {
        return backupingfile;
    }

    public void setBackupingfile(String backupingfile) {
        this.backupingfile = backupingfile;
    }

    public List<String> getBackenable() {
        return backenable;
    }

    public void setBackenable(List<String> backenable) {
        this.backenable = backenable;
    }

    public String getFilenumfail() {
        return filenumfail;
    }

    public void setFilenumfail(String filenumfail) {
        this.filenumfail = filenumfail;
    }

    public String getErrorcount() {
        return errorcount;
    }

    public void setErrorcount(String errorcount) {
        this.errorcount = errorcount;
    }

    public List<String> getBackupid() {
        return backupid;
    }

    public void setBackupid(List<String> backupid) {
        this.backupid = backupid;
    }

    public List<String> getMonitorfolder() {
        return monitorfolder;
    }

    public void setMonitorfolder(List<String> monitorfolder) {
        this.monitorfolder = monitorfolder;
    }

    public List<String> getBackupfolder() {
        return backupfolder;
    }

    public void setBackupfolder(List<String> backupfolder) {
        this.backupfolder = backupfolder;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public String getLastbackuptime() {
        return lastbackuptime;
    }

    public void setLastbackuptime(String lastbackuptime) {
        this.lastbackuptime = lastbackuptime;
    }

    public String getHcid() {
        return hcid;
    }

    public void setHcid(String hcid) {
        this.hcid = hcid;
    }

    public String getFilenumok() {
        return filenumok;
    }

    public void setFilenumok(String filenumok) {
        this.filenumok = filenumok;
    }

    public String getTotalfiles() {
        return totalfiles;
    }

    public void setTotalfiles(String totalfiles) {
        this.totalfiles = totalfiles;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

}
