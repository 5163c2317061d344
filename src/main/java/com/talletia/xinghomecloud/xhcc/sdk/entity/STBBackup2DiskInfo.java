/*
 * Carries a group of backup settings and progress values entirely as strings, with one getter and
 * setter per field and no parsing, validation or defaults, so every field is null until a caller
 * sets it.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

public class STBBackup2DiskInfo {
    /**
     * The first four fields hold the timed-backup schedule and its state as raw text; callers must
     * agree on the format, because nothing here checks it.
     */
    private String timecycle;
    private String timingbackup;
    private String optionoftime;
    private String timingbackupstatus;

    /**
     * Destination disk path, kept apart from the source path name below; both are stored exactly
     * as given.
     */
    private String dstdiskpath;

    /**
     * Held as text like every other field, so any arithmetic on currentnum, sum or totalcount,
     * such as comparing "3" against "10", needs the caller to parse them and to handle null or
     * non-numeric strings.
     */
    private String currentnum;
    private String sum;

    private String prevbackuptime;
    private String srcpathname;
    private String totalcount;
    private String status;

    public String getTimecycle() {
        return timecycle;
    }

    public void setTimecycle(String timecycle) {
        this.timecycle = timecycle;
    }

    public String getTimingbackup() {
        return timingbackup;
    }

    public void setTimingbackup(String timingbackup) {
        this.timingbackup = timingbackup;
    }

    public String getOptionoftime() {
        return optionoftime;
    }

    public void setOptionoftime(String optionoftime) {
        this.optionoftime = optionoftime;
    }

    public String getTimingbackupstatus() {
        return timingbackupstatus;
    }

    public void setTimingbackupstatus(String timingbackupstatus) {
        this.timingbackupstatus = timingbackupstatus;
    }

    public String getDstdiskpath() {
        return dstdiskpath;
    }

    public void setDstdiskpath(String dstdiskpath) {
        this.dstdiskpath = dstdiskpath;
    }

    public String getCurrentnum() {
        return currentnum;
    }

    public void setCurrentnum(String currentnum) {
        this.currentnum = currentnum;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getPrevbackuptime() {
        return prevbackuptime;
    }

    public void setPrevbackuptime(String prevbackuptime) {
        this.prevbackuptime = prevbackuptime;
    }

    public String getSrcpathname() {
        return srcpathname;
    }

    public void setSrcpathname(String srcpathname) {
        this.srcpathname = srcpathname;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
