/*
 * Transfer record whose interface methods forward to upload-named fields: getTransPercent reads
 * uploadRate, getTransferredSize reads uploadBlockNum, getTransferTime reads lastUploadTime, and
 * getRemotePath and getLocalPath read the destination and source paths. Identity rests on taskId
 * alone, in both equals and hashCode. getContentValues builds a row from the source path and the
 * shared Cache's current device id, and writes an escaped form of srcFilePath back to the field as
 * a side effect.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.MIMEType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Transfered implements Transfer {
    private String taskId;
    private String srcFilePath;
    private String dstFilePath;
    private String fileName;
    private String fileSize;
    /**
     * status starts as "1" rather than null, so a record never given a status still reports "1"
     * from getStatus and getTransStatus.
     */
    private String status = "1";
    private String speed;
    private String uploadRate;
    private String uploadBlockNum;
    private String lastUploadTime;
    private String returnCode;

    private String hcId;
    private String mFileType;

    private String mFolderFileNum;
    private String mFolderFileOKNum;

    /**
     * Fixed at TRANSFERED (2); no method assigns it, so getType returns 2 for every instance.
     */
    private int type = TRANSFERED;

    private boolean isSelected;

    /**
     * Backs getErrorCode and setErrorCode; kept separate from returnCode.
     */
    private String errorDetail;

    public String getSrcFilePath() {
        return srcFilePath;
    }

    public void setSrcFilePath(String srcFilePath) {
        this.srcFilePath = srcFilePath;
    }

    public String getUploadRate() {
        return uploadRate;
    }

    public void setUploadRate(String uploadRate) {
        this.uploadRate = uploadRate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getUploadBlockNum() {
        return uploadBlockNum;
    }

    public void setUploadBlockNum(String uploadBlockNum) {
        this.uploadBlockNum = uploadBlockNum;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * @Description: 上传文件错误代码
     **/
    
    public void setErrorCode(String errordetail) {
        this.errorDetail = errordetail;
    }
    public String getErrorCode() {
        return errorDetail;
    }

    /**
     * Hashes only taskId, matching equals, so records with the same taskId share a hash; a null
     * taskId gives 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((taskId == null) ? 0 : taskId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Transfered other = (Transfered) obj;
        // Two records with null taskId are equal, a null taskId never equals a non-null one, and
        // every other field is ignored.
        if (taskId == null) {
            if (other.taskId != null)
                return false;
        } else if (!taskId.equals(other.taskId))
            return false;
        return true;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getHcId() {
        return hcId;
    }

    public void setHcId(String hcId) {
        this.hcId = hcId;
    }

    public String getLastUploadTime() {
        return lastUploadTime;
    }

    public void setLastUploadTime(String lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }

    public String getDstFilePath() {
        return dstFilePath;
    }

    public void setDstFilePath(String dstFilePath) {
        this.dstFilePath = dstFilePath;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    @Override
    public String toString() {
        return "TransferUp [returnCode=" + returnCode + ", fileName=" + fileName + ", isSelected=" + isSelected + ", hcId="
                + hcId + ", srcFilePath=" + srcFilePath + ", dstFilePath=" + dstFilePath + ", uploadRate=" + uploadRate
                + ", status=" + status + ", speed=" + speed + ", fileSize=" + fileSize + ", uploadBlockNum=" + uploadBlockNum
                + ", taskId=" + taskId + ", lastUploadTime=" + lastUploadTime + "]";
    }

    public String getRemotePath() {
        return dstFilePath;
    }

    public String getLocalPath() {
        return srcFilePath;
    }

    public String getTransStatus() {
        return status;
    }

    public String getTransPercent() {
        return uploadRate;
    }

    public void setTransPercent(String percent) {
        setUploadRate(percent);
    }

    public String getTransferredSize() {
        return uploadBlockNum;
    }

    public String getTransferTime() {
        return lastUploadTime;
    }

    /**
     * Always false for this class whatever the record holds; Transfering instead keeps a settable
     * flag that starts true.
     */
    public boolean isFile() {
        return false;
    }

    public String getTransSpeed() {
        return speed;
    }

    public void setTransStatus(String status) {

        setStatus(status);
    }

    public void setTransferredSize(String size) {

        setUploadBlockNum(size);
    }

    public void setTransSpeed(String speed) {

        setSpeed(speed);
    }

    public int getType() {
        return type;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // The extension of srcFilePath is looked up as a MIME type and only the part before the
        // slash is kept, e.g. "audio/mpeg" gives "audio"; when no MIME type comes back, fileType
        // stays empty.
        final String mimeType = MIMEType.getFileExtention(srcFilePath);
        final String fileMimeType = MIMEType.getMIMEType(mimeType);
        String fileType = "";
        if (!TextUtils.isEmpty(fileMimeType)) {
            fileType = fileMimeType.split("/")[0];
        }
        // 当前hc100存在的情况下才能进行此操作
        if (Cache.mCurruntHc100 != null && !TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
            // hcid comes from the shared Cache's current device, not this record's hcId field;
            // when the check above fails, the method returns a ContentValues with no keys.
            values.put("hcid", Cache.mCurruntHc100.hcId);
            try {
                // Escapes each "%" not followed by two hex digits as "%25" so URLDecoder.decode
                // accepts it: "50%off" becomes "50%25off" and decodes back to "50%off", while
                // "%20" is kept and decodes to a space, as does any "+". The result is written
                // back to srcFilePath, and a repeat call leaves it unchanged because "%25" is
                // already followed by two hex digits.
                srcFilePath = srcFilePath.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                // parent_path and path are both derived from the same decoded string, so neither
                // column holds percent escapes.
                values.put("parent_path", FileUtils.getParentPath(URLDecoder.decode(srcFilePath, "UTF-8")));
                values.put("path", URLDecoder.decode(srcFilePath, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // image and video give upload_type "3", audio gives "2", and anything else, including
            // an empty fileType, gives "4".
            if (!fileType.equals("image") && !fileType.equals("video")) {
                if (fileType.equals("audio")) {
                    values.put("upload_type", "2");
                } else {
                    values.put("upload_type", "4");
                }
            } else {
                values.put("upload_type", "3");
            }
            // time is lastUploadTime read through getTransferTime, put even when it is null.
            values.put("time", getTransferTime());
        }

        return values;
    }

    public void setTransferTime(String transTime) {
        lastUploadTime = transTime;
    }

    public void setTitle(String name) {
        setFileName(name);
    }

    /**
     * Always null for this class; error text comes from getErrorCode instead.
     */
    public String getFailCode() {
        return null;
    }

    public String getFileType() {
        return mFileType;
    }

    public void setFileType(String type) {
        mFileType = type;

    }

    public void setfolderfilenum(String size) {

        mFolderFileNum = size;
    }

    public String getfolderfilenum() {

        return mFolderFileNum;
    }

    public void setfolderfileoknum(String size) {

        mFolderFileOKNum = size;
    }

    public String getfolderfileoknum() {

        return mFolderFileOKNum;
    }
}
