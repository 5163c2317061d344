/*
 * Describes one video file record and the series it may belong to, and maps it to a database row.
 * getContentValues writes the fields under the column names that VideoDataCacheTimeDao reads back.
 * It adds the hcid column from the static Cache.mCurruntHc100 only when a current box with a
 * non-empty id is set, so the row it builds depends on that shared state at the moment of the
 * call. Identity rests only on fileId. The class is also Serializable with a fixed
 * serialVersionUID, and it exposes its name and URL through IResource.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;

import java.io.Serializable;

public class Film implements IResource, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Several fields are public, so they can be written directly as well as through their setters;
     * a setter is not the only path that changes them.
     */
    public int type;
    public String fileUrl;
    public String fileName;
    private String fileId;
    private String filePath;
    public String fileDirector;
    public String fileActor;
    public String fileSize;
    private String fileType;
    private String fileSource;
    private String clientuploadtime;
    private String originaluploadtime;
    private String srcFrom;
    public String thumbNailUrl;
    private String thumbNailPath;
    private String thumbNailName;
    private String thumbNailId;
    private String serialName;
    private String serialPath;
    /**
     * Defaults to "0" rather than null. A row read without a serialtype column keeps this default,
     * because the reader passes the current value back into the setter.
     */
    private String serialType = "0";
    private String serialNum;
    private String serialNow;
    private String setSerialNo;
    /**
     * Public and false by default. It is not written by getContentValues and plays no part in
     * equals.
     */
    public boolean isSelected = false;
    private String urlWgetPath;
    private String isStar;
    private String resourceId;
    private String videotitle;
    private String version;
    /**
     * Kept only in memory: getContentValues does not write it, and its getter is named
     * getIsWatched rather than isWatched.
     */
    private boolean isWatched = false;
    /**
     * getContentValues does not write it and the DAO does not read it, so its value is lost when a
     * Film is stored and loaded again through those paths.
     */
    private int section;

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public boolean getIsWatched() {
        return isWatched;
    }

    public void setIsWatched(final boolean watched) {
        isWatched = watched;
    }

    public String getVideotitle() {
        return videotitle;
    }

    public void setVideotitle(final String videotitle) {
        this.videotitle = videotitle;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(final String resourceId) {
        this.resourceId = resourceId;
    }

    public int getSection() {
        return section;
    }

    public void setSection(final int section) {
        this.section = section;
    }

    public String getOriginaluploadtime() {
        return originaluploadtime;
    }

    public void setOriginaluploadtime(final String originaluploadtime) {
        this.originaluploadtime = originaluploadtime;
    }

    public String getClientuploadtime() {
        return clientuploadtime;
    }

    public void setClientuploadtime(final String clientuploadtime) {
        this.clientuploadtime = clientuploadtime;
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(final String filmId) {
        fileId = filmId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    public String getFileDirector() {
        return fileDirector;
    }

    public void setFileDirector(final String fileDirector) {
        this.fileDirector = fileDirector;
    }

    public String getFileActor() {
        return fileActor;
    }

    public void setFileActor(final String fileActor) {
        this.fileActor = fileActor;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(final String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(final String fileType) {
        this.fileType = fileType;
    }

    public String getFileSource() {
        return fileSource;
    }

    public void setFileSource(final String fileSource) {
        this.fileSource = fileSource;
    }

    public String getSrcFrom() {
        return srcFrom;
    }

    public void setSrcFrom(final String srcFrom) {
        this.srcFrom = srcFrom;
    }

    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public void setThumbNailUrl(final String thumbNailUrl) {
        this.thumbNailUrl = thumbNailUrl;
    }

    public String getThumbNailPath() {
        return thumbNailPath;
    }

    public void setThumbNailPath(final String thumbNailPath) {
        this.thumbNailPath = thumbNailPath;
    }

    public String getThumbNailName() {
        return thumbNailName;
    }

    public void setThumbNailName(final String thumbNailName) {
        this.thumbNailName = thumbNailName;
    }

    public String getThumbNailId() {
        return thumbNailId;
    }

    public void setThumbNailId(final String thumbNailId) {
        this.thumbNailId = thumbNailId;
    }

    public String getSerialName() {
        return serialName;
    }

    public void setSerialName(final String serialName) {
        this.serialName = serialName;
    }

    public String getSerialPath() {
        return serialPath;
    }

    public void setSerialPath(final String serialPath) {
        this.serialPath = serialPath;
    }

    public String getSerialType() {
        return serialType;
    }

    public void setSerialType(final String serialType) {
        this.serialType = serialType;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(final String serialNum) {
        this.serialNum = serialNum;
    }

    public String getSerialNow() {
        return serialNow;
    }

    public void setSerialNow(final String serialNow) {
        this.serialNow = serialNow;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(final boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getIsStar() {
        return isStar;
    }

    public void setIsStar(final String isStar) {
        this.isStar = isStar;
    }

    /**
     * Uses only fileId. A Film with a null fileId hashes to 31 * 1 + 0 = 31, so every Film without
     * an id lands in the same bucket.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fileId == null) ? 0 : fileId.hashCode());
        return result;
    }

    /**
     * Two Films are equal when their fileId values are equal or both null, whatever their other
     * fields hold, and the classes must match exactly.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Film other = (Film) obj;
        if (fileId == null) {
            if (other.fileId != null) {
                return false;
            }
        } else if (!fileId.equals(other.fileId)) {
            return false;
        }
        return true;
    }

    public String getUrlWgetPath() {
        return urlWgetPath;
    }

    public void setUrlWgetPath(final String urlWgetPath) {
        this.urlWgetPath = urlWgetPath;
    }

    public String getSetSerialNo() {
        return setSerialNo;
    }

    public void setSetSerialNo(final String setSerialNo) {
        this.setSerialNo = setSerialNo;
    }

    /**
     * Lists most fields for debugging, but leaves out videotitle, version, section, lFileSize and
     * isWatched.
     */
    @Override
    public String toString() {
        return "Film [type=" + type + ", fileUrl=" + fileUrl + ", fileName=" + fileName + ", fileId=" + fileId
                + ", filePath=" + filePath + ", fileDirector=" + fileDirector + ", fileActor=" + fileActor
                + ", fileSize=" + fileSize + ", fileType=" + fileType + ", fileSource=" + fileSource
                + ",clientuploadtime=" + clientuploadtime + ",originaluploadtime="
                + originaluploadtime + ", srcFrom=" + srcFrom + ", thumbNailUrl=" + thumbNailUrl
                + ", thumbNailPath=" + thumbNailPath + ", thumbNailName=" + thumbNailName
                + ", thumbNailId=" + thumbNailId + ", serialName=" + serialName + ", serialPath="
                + serialPath + ", serialType=" + serialType + ", serialNum=" + serialNum
                + ", serialNow=" + serialNow + ", setSerialNo=" + setSerialNo + ", isSelected="
                + isSelected + ", urlWgetPath=" + urlWgetPath + ", isStar=" + isStar
                + ", resourceId =" + resourceId + "]";
    }

    /**
     * Builds the row under lower-case column names. Some keys differ from the field names:
     * filePath goes under pathname, thumbNailName under thumbnail and setSerialNo under serialno.
     * The fields type, fileDirector, fileActor, fileSource, isStar, isSelected, isWatched and
     * section are not written.
     */
    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues();
        values.put("fileid", fileId);
        // The box id is read from shared static state at call time. When no current box is set, or
        // its id is empty, the hcid key is left out entirely rather than put as null or empty.
        if (null != Cache.mCurruntHc100 && !TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
            values.put("hcid", Cache.mCurruntHc100.hcId);
        }
        values.put("pathname", filePath);
        values.put("filename", fileName);
        values.put("srcfrom", srcFrom);
        values.put("videotitle", videotitle);
        values.put("thumbnail", thumbNailName);
        values.put("thumbnailid", thumbNailId);
        values.put("thumbnailpath", thumbNailPath);
        values.put("filetype", fileType);
        values.put("urlwgetpath", urlWgetPath);
        values.put("serialtype", serialType);
        values.put("serialpath", serialPath);
        values.put("resourceid", resourceId);
        values.put("serialnum", serialNum);
        values.put("serialnow", serialNow);
        values.put("serialname", serialName);
        values.put("serialno", setSerialNo);
        // 添加时间字段
        values.put("clientuploadtime", clientuploadtime);
        values.put("originaluploadtime", originaluploadtime);
        // 添加fileSize
        values.put("filesize", fileSize);
        // lFileSize is written as a number, while fileSize is written as text. The DAO reads this
        // column back as a string and parses it with Long.parseLong, so the writer and the reader
        // must stay in step.
        values.put("originalfilesize", lFileSize);
        // parseCursor in the DAO does not copy this column back into a Film. queryVideoDBVersion
        // reads it separately for an id.
        values.put("version", version);
        // 添加文件url
        values.put("fileurl", fileUrl);
        values.put("thumbnailurl", thumbNailUrl);
        return values;
    }

    /**
     * A numeric file size, separate from the text fileSize. It is stored in the originalfilesize
     * column and is 0 until set.
     */
    private long lFileSize;

    public long getlFileSize() {
        return lFileSize;
    }

    public void setlFileSize(final long lFileSize) {
        this.lFileSize = lFileSize;
    }

    /**
     * Each IResource method returns an existing field directly: the name comes from fileName and
     * the URL from fileUrl.
     */
    @Override
    public String getFilmName() {
        return fileName;
    }

    @Override
    public String getFilmURL() {
        return fileUrl;
    }

}
