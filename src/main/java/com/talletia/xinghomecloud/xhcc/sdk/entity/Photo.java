/*
 * Represents one photo or video entry with its ids, names, paths, original, thumbnail and
 * big-thumbnail URLs, times, sizes and UI flags, and converts it to ContentValues for storage.
 * Identity rests on photoId alone in equals and hashCode, while clone yields a shallow copy.
 * getContentValues takes the box id from the shared static Cache.mCurruntHc100 rather than from
 * this object's hcid field, and encodes isVideo and isStar as 1 or 0. As an IResource it reports
 * photoName and thumbNailUrl.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;

import java.io.Serializable;

public class Photo implements IResource, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * 图片名字
     */
    public String photoName;

    /**
     * 图片id
     */
    private String photoId;

    /**
     * 图片地址
     */
    public String photoUrl;

    /**
     * 图片拍照时间
     */
    private String photoDateTime;

    /**
     * 图片路径
     */
    private String photoPath;

    /**
     * Set and read only through its accessors. getContentValues never writes it and uses the
     * cached box id instead.
     */
    private String hcid;

    /**
     * 客户端上传时间
     */
    private String photoUploadTime;

    /**
     * 图片最后修改时间
     */
    public String photoModifyTime;

    /**
     * 缩略图地址
     */
    public String thumbNailUrl;

    /**
     * 缩略图路径
     */
    private String thumbNailPath;

    /**
     * 缩略图名称
     */
    private String thumbNailName;

    /**
     * 缩略图id
     */
    private String thumbNailId;

    private String fileType;

    private String urlWgetPath;

    /**
     * 是否是收藏的照片
     */
    private boolean isStar = false;

    /**
     * 是否是被选中的照片
     */
    public boolean isSelected = false;

    /**
     * 当前图片是否是可见的
     */
    public boolean isVisible = false;

    /**
     * 图片时间段
     */
    private int section;

    private boolean isVideo = false;

    /**
     * An in-memory Bitmap that equals, hashCode and getContentValues do not use. toString prints
     * it through Bitmap's own toString.
     */
    private Bitmap videoIcon;

    /**
     * The bigthumbnail fields mirror the thumbnail ones and are written under bigthumbnail,
     * bigthumbnailid and bigthumbnailurl.
     */
    private String bigthumbnailUrl;

    private String bigthumbnailName;

    private String bigthumbnailid;

    /**
     * String size for display next to the long originalfilesize; both go to ContentValues, under
     * filesize and originalfilesize.
     */
    private String filesize;

    private long originalfilesize;

    private String version;

    public String getHcid() {
        return hcid;
    }

    public void setHcid(String hcid) {
        this.hcid = hcid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBigthumbnailUrl() {
        return bigthumbnailUrl;
    }

    public void setBigthumbnailUrl(String bigthumbnailUrl) {
        this.bigthumbnailUrl = bigthumbnailUrl;
    }

    public String getBigthumbnailName() {
        return bigthumbnailName;
    }

    public void setBigthumbnailName(String bigthumbnailName) {
        this.bigthumbnailName = bigthumbnailName;
    }

    public String getBigthumbnailid() {
        return bigthumbnailid;
    }

    public void setBigthumbnailid(String bigthumbnailid) {
        this.bigthumbnailid = bigthumbnailid;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public long getOriginalfilesize() {
        return originalfilesize;
    }

    public void setOriginalfilesize(long originalfilesize) {
        this.originalfilesize = originalfilesize;
    }

    /**
     * Leaves every field at its default: booleans false, section 0, sizes 0 and objects null.
     */
    public Photo() {
    }

    /**
     * Sets only url, name, modify time, thumbnail URL and selection; photoId stays null. All
     * Photos built this way are equal to one another until setPhotoId is called, so a HashSet
     * would keep just one of them.
     */
    public Photo(String url, String name, String time, String thumbNailUrl,
                 boolean isSelected) {
        super();
        this.photoUrl = url;
        this.photoName = name;
        this.photoModifyTime = time;
        this.thumbNailUrl = thumbNailUrl;
        this.isSelected = isSelected;

    }

    /**
     * Section is not part of equals, hashCode or getContentValues, but toString shows it.
     */
    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public void setThumbNailUrl(String thumbNailUrl) {
        this.thumbNailUrl = thumbNailUrl;
    }

    public String getThumbNailId() {
        return thumbNailId;
    }

    public void setThumbNailId(String thumbNailId) {
        this.thumbNailId = thumbNailId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public String getThumbNailName() {
        return thumbNailName;
    }

    public void setThumbNailName(String thumbNailName) {
        this.thumbNailName = thumbNailName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getThumbNailPath() {
        return thumbNailPath;
    }

    public void setThumbNailPath(String thumbNailPath) {
        this.thumbNailPath = thumbNailPath;
    }

    /**
     * Equal when both objects are exactly Photo and their photoId values are equal or both null.
     * Every other field, including selection and visibility, is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Photo other = (Photo) obj;
        if (photoId == null) {
            if (other.photoId != null)
                return false;
        } else if (!photoId.equals(other.photoId))
            return false;
        return true;
    }

    /**
     * Follows equals by hashing photoId only: 31 + photoId.hashCode(), or 31 for a null id.
     * Changing photoId while the object sits in a hash set or serves as a map key leaves it under
     * the old bucket.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((photoId == null) ? 0 : photoId.hashCode());
        return result;
    }

    public String getPhotoDateTime() {
        return photoDateTime;
    }

    public void setPhotoDateTime(String photoDateTime) {
        this.photoDateTime = photoDateTime;
    }

    public String getPhotoUploadTime() {
        return photoUploadTime;
    }

    public void setPhotoUploadTime(String photoUploadTime) {
        this.photoUploadTime = photoUploadTime;
    }

    public String getPhotoModifyTime() {
        return photoModifyTime;
    }

    public void setPhotoModifyTime(String photoModifyTime) {
        this.photoModifyTime = photoModifyTime;
    }

    public boolean isStar() {
        return isStar;
    }

    public void setStar(boolean isStar) {
        this.isStar = isStar;
    }

    public Bitmap getVideoIcon() {
        return videoIcon;
    }

    public void setVideoIcon(Bitmap videoIcon) {
        this.videoIcon = videoIcon;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getUrlWgetPath() {
        return urlWgetPath;
    }

    public void setUrlWgetPath(String urlWgetPath) {
        this.urlWgetPath = urlWgetPath;
    }

    /**
     * Object.clone copies field values only, so the clone shares the same videoIcon Bitmap
     * instance with the original. It also keeps the same photoId, which makes the two equal.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Includes videoIcon and filesize but not hcid, version, the bigthumbnail fields or
     * originalfilesize.
     */
    @Override
    public String toString() {
        return "Photo [photoPath=" + photoPath + ", photoName=" + photoName + ", photoId=" + photoId + ", photoUrl=" + photoUrl + ", "
                + "photoDateTime=" + photoDateTime + ", photoUploadTime=" + photoUploadTime + ", photoModifyTime=" + photoModifyTime + ", "
                + "thumbNailUrl=" + thumbNailUrl + ", thumbNailPath=" + thumbNailPath + ", thumbNailName=" + thumbNailName + ", "
                + "thumbNailId=" + thumbNailId + ", fileType=" + fileType + ", urlWgetPath=" + urlWgetPath + ", isStar=" + isStar + ", "
                + "isSelected=" + isSelected + ", isVisible=" + isVisible + ", section=" + section + ", isVideo=" + isVideo + ", "
                + "videoIcon=" + videoIcon + ", filesize=" + filesize + "]";
    }

    /**
     * Builds a ContentValues with lowercase keys, for example photoName under filename,
     * photoUploadTime under clientuploadtime and photoModifyTime under modifytime. Null Strings
     * are still put, so those keys carry null values.
     */
    public ContentValues getContentValues() {
        ContentValues value = new ContentValues();
        value.put("fileid", photoId);
        // Adds hcid only when the cached current box exists and its hcId is non-empty per
        // TextUtils.isEmpty, which rejects both null and zero length. Otherwise the key is absent.
        if (Cache.mCurruntHc100 != null && !TextUtils.isEmpty(Cache.mCurruntHc100.hcId))
            value.put("hcid", Cache.mCurruntHc100.hcId);
        value.put("pathname", photoPath);
        value.put("filesize", filesize);
        value.put("originalfilesize", originalfilesize);
        value.put("filename", photoName);
        value.put("filetype", fileType);
        // Booleans are stored as integers: a video entry gives isvideo 1, anything else gives 0.
        if (isVideo) {
            value.put("isvideo", 1);
        } else {
            value.put("isvideo", 0);
        }
        value.put("thumbnail", thumbNailName);
        value.put("thumbnailid", thumbNailId);
        value.put("thumbnailpath", thumbNailPath);
        value.put("photodatetime", photoDateTime);
        value.put("clientuploadtime", photoUploadTime);
        value.put("modifytime", photoModifyTime);
        value.put("urlwgetpath", urlWgetPath);
        // Same 1/0 encoding for isStar, so a starred photo yields isstar 1.
        if (isStar) {
            value.put("isstar", 1);
        } else {
            value.put("isstar", 0);
        }
        value.put("bigthumbnail", bigthumbnailName);
        value.put("bigthumbnailid", bigthumbnailid);
        value.put("photourl", photoUrl);
        value.put("thumbnailurl", thumbNailUrl);
        value.put("bigthumbnailurl", bigthumbnailUrl);
        value.put("version", version);

        return value;
    }

    @Override
    public String getFilmName() {
        return photoName;
    }

    /**
     * Returns thumbNailUrl, not photoUrl or bigthumbnailUrl.
     */
    @Override
    public String getFilmURL() {
        return thumbNailUrl;
    }


}
