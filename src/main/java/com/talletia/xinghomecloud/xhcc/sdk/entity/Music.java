/*
 * Represents one music item with its names, times, URLs, paths, sizes and UI state, and converts
 * it to ContentValues for storage. Identity rests on musicId alone through equals and hashCode,
 * and clone gives a shallow field copy. getContentValues also reads the shared static
 * Cache.mCurruntHc100 to stamp the box id, so its output depends on which box that field holds at
 * call time, not on anything stored in this object. As an IResource it reports musicName as the
 * name and thumbNailUrl as the URL.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;

import java.io.Serializable;

public class Music implements IResource, Serializable, Cloneable {

    //用于实现对象序列化存取
    private static final long serialVersionUID = 1L;

    /**
     * 音乐名字
     */
    private String musicName;
    /**
     * 音乐演员
     */
    private String musicActor;
    /**
     * 音乐时长
     */
    private String musicDuration;

    /**
     * Both upload times are kept as unparsed Strings and written to ContentValues under
     * originaluploadtime and clientuploadtime.
     */
    private String originaluploadtime;
    private String clientuploadtime;

    public String musicModifyTime;

    /**
     * 音乐地址
     */
    public String musicUrl;

    /**
     * 缩略图地址
     */
    private String thumbNailUrl;

    /**
     * 音乐id
     */
    private String musicId;

    /**
     * 音乐路径
     */
    private String musicPath;

    /**
     * 音乐大小
     */
    private String musicSize;

    private String urlWgetPath;

    /**
     * 音乐格式
     */
    private String fileType;

    /**
     * 音乐封面
     */
    private String musicSnapPath;

    /**
     * 音乐封面
     */
    private String musicSnapFile;

    /**
     * 是否选中
     */
    public boolean isSelected;

    /**
     * Written under the version key in getContentValues and not otherwise used in this class.
     */
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public Music() {

    }

    /**
     * Fills only url, name, modify time, thumbnail and selection; musicId stays null. Every Music
     * built this way therefore equals every other one until setMusicId is called.
     */
    public Music(String url, String name, String time, String thumbNailUrl,
                 boolean isSelected) {
        super();
        this.musicUrl = url;
        this.musicName = name;
        this.musicModifyTime = time;
        this.thumbNailUrl = thumbNailUrl;
        this.isSelected = isSelected;
    }

    public long getMusicOriginalSize() {
        return musicOriginalSize;
    }

    public void setMusicOriginalSize(long musicOriginalSize) {
        this.musicOriginalSize = musicOriginalSize;
    }

    /**
     * Raw size as a long, stored under originalsize beside the String musicSize, which goes under
     * filesize.
     */
    private long musicOriginalSize;

    public String getMusicModifyTime() {
        return musicModifyTime;
    }

    public void setMusicModifyTime(String musicModifyTime) {
        this.musicModifyTime = musicModifyTime;
    }

    public String getOriginaluploadtime() {
        return originaluploadtime;
    }

    public void setOriginaluploadtime(String originaluploadtime) {
        this.originaluploadtime = originaluploadtime;
    }

    /**
     * 音乐时间段
     */
    private int section;

    /**
     * Section is not written by getContentValues nor printed by toString; it only travels with the
     * object.
     */
    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getClientuploadtime() {
        return clientuploadtime;
    }

    public void setClientuploadtime(String clientuploadtime) {
        this.clientuploadtime = clientuploadtime;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicActor() {
        return musicActor;
    }

    public void setMusicActor(String musicActor) {
        this.musicActor = musicActor;
    }

    public String getMusicDuration() {
        return musicDuration;
    }

    public void setMusicDuration(String musicDuration) {
        this.musicDuration = musicDuration;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public void setThumbNailUrl(String thumbNailUrl) {
        this.thumbNailUrl = thumbNailUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Derived from musicId only, consistent with equals: 31 + musicId.hashCode(), or 31 when
     * musicId is null.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((musicId == null) ? 0 : musicId.hashCode());
        return result;
    }


    /**
     * Same-class objects with equal musicId values are equal, and two null ids also count as
     * equal. Differences in name, path or selection are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Music other = (Music) obj;
        if (musicId == null) {
            if (other.musicId != null)
                return false;
        } else if (!musicId.equals(other.musicId))
            return false;

        return true;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getMusicSize() {
        return musicSize;
    }

    public void setMusicSize(String musicSize) {
        this.musicSize = musicSize;
    }

    public String getUrlWgetPath() {
        return urlWgetPath;
    }

    public void setUrlWgetPath(String urlWgetPath) {
        this.urlWgetPath = urlWgetPath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getMusicSnapFile() {
        return musicSnapFile;
    }

    public void setMusicSnapFile(String musicSnapFile) {
        this.musicSnapFile = musicSnapFile;
    }

    public String getMusicSnapPath() {
        return musicSnapPath;
    }

    public void setMusicSnapPath(String musicSnapPath) {
        this.musicSnapPath = musicSnapPath;
    }

    /**
     * Object.clone copies each field value, so the copy shares the same String references, which
     * is harmless because Strings are immutable. The clone keeps the same musicId and so equals
     * the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Leaves out version, section, musicOriginalSize and musicModifyTime.
     */
    @Override
    public String toString() {
        return "Music [musicName=" + musicName + ", musicActor=" + musicActor + ", musicDuration=" + musicDuration + "," +
                "originaluploadtime=" + originaluploadtime + ", clientuploadtime=" + clientuploadtime + ", musicUrl=" + musicUrl + ", thumbNailUrl="
                + thumbNailUrl + ", musicId=" + musicId + ", musicPath=" + musicPath + ", "
                + "musicSize=" + musicSize + ", urlWgetPath=" + urlWgetPath + ", fileType=" + fileType + ", musicSnapFile=" + musicSnapFile + ", "
                + "musicSnapPath=" + musicSnapPath + ", isSelected=" + isSelected + "]";
    }

    /**
     * Maps fields to lowercase keys: musicId goes under fileid, musicPath under pathname,
     * musicName under filename and musicDuration under timelength. Null fields are still put, so
     * their keys carry null values.
     */
    public ContentValues getContentValues() {
        ContentValues value = new ContentValues();
        value.put("fileid", musicId);
        // The hcid key is added only when Cache.mCurruntHc100 is set and its hcId is non-empty.
        // Otherwise the key is left out entirely rather than stored as null, so a consumer sees no
        // hcid entry at all.
        if (Cache.mCurruntHc100 != null && !TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
            value.put("hcid", Cache.mCurruntHc100.hcId);
        }
        value.put("pathname", musicPath);
        value.put("filename", musicName);
        value.put("musicactor", musicActor);
        value.put("filetype", fileType);
        value.put("clientuploadtime", clientuploadtime);
        value.put("originaluploadtime", originaluploadtime);
        value.put("musicsnappath", musicSnapPath);
        value.put("musicsnapfile", musicSnapFile);
        value.put("filesize", musicSize);
        value.put("originalsize", musicOriginalSize);
        value.put("timelength", musicDuration);
        value.put("urlwgetpath", urlWgetPath);
        value.put("musicurl", musicUrl);
        value.put("thumbnailurl", thumbNailUrl);
        value.put("version", version);
        return value;
    }

    @Override
    public String getFilmName() {
        return musicName;
    }

    /**
     * Returns the thumbnail URL, not musicUrl.
     */
    @Override
    public String getFilmURL() {
        return thumbNailUrl;
    }
}
