/*
 * Describes one entry of a file listing, which is a file or a folder according to the isFile flag.
 * It carries display text for size and time, the raw size as a long, a download path and a UI
 * selection flag. Identity rests on pathName alone: equals and hashCode compare only that field,
 * so lists and hash sets treat two entries with the same path as one item, whatever their name,
 * size or selection state.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import java.io.Serializable;

/**
 * 文件实体
 */
public class HcFile implements Serializable {

    // 用于实现对象序列化存取
    private static final long serialVersionUID = 1L;

    /**
     * 文件所属内容目录
     */
    private String folderName;

    /**
     * 文件名
     */
    private String fileName;

    /**
     * 文件路径和名称
     */
    private String pathName;


    /**
     * 文件大小
     */
    private String fileSize;

    /**
     * 原始文件大小
     */
    private long originalfilesize;
    /**
     * 文件时间
     */
    private String modifyTime;

    private String folder;

    /**
     * 是文件还是文件夹
     */
    private boolean isFile = true;

    private String urlWgetPath;

    /**
     * 是否选中
     */
    private boolean isSelected = false;

    /**
     * 文件id
     */
    private String fileid;

    /**
     * 文件子目录数
     */
    private String subCount;

    /**
     * 文件数量
     */
    private String filecount;

    public String getFilecount() {
        return filecount;
    }

    public void setFilecount(String filecount) {
        this.filecount = filecount;
    }

    /**
     * A new entry counts as a file (isFile true) and as unselected until setFile or setSelected
     * changes it.
     */
    public HcFile() {
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public long getOriginalfilesize() {
        return originalfilesize;
    }

    public void setOriginalfilesize(long originalfilesize) {
        this.originalfilesize = originalfilesize;
    }


    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }


    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }


    public String getUrlWgetPath() {
        return urlWgetPath;
    }

    public void setUrlWgetPath(String urlWgetPath) {
        this.urlWgetPath = urlWgetPath;
    }

    public boolean isFile() {
        return isFile;
    }

    public void setFile(boolean isFile) {
        this.isFile = isFile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    /**
     * Hashes pathName only, matching equals: 31 * 1 + pathName.hashCode(), or exactly 31 when
     * pathName is null. Changing pathName after the entry is put into a HashSet or HashMap strands
     * it under its old hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((pathName == null) ? 0 : pathName.hashCode());
        return result;
    }

    /**
     * Two entries are equal when they are the same class and their pathName values are both null
     * or equal strings. The getClass check means a subclass instance never equals a plain HcFile.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HcFile other = (HcFile) obj;
        if (pathName == null) {
            if (other.pathName != null)
                return false;
        } else if (!pathName.equals(other.pathName))
            return false;
        return true;
    }

    public String getSubCount() {
        return subCount;
    }

    public void setSubCount(String subCount) {
        this.subCount = subCount;
    }

    /**
     * Omits originalfilesize, subCount and filecount, so logs show only the String size and not
     * these values.
     */
    @Override
    public String toString() {
        return "HcFile [folderName=" + folderName + ", fileName=" + fileName + ", pathName=" + pathName + ", fileSize=" + fileSize + ", modifyTime=" + modifyTime + ", folder=" + folder + ", isFile=" + isFile + ", urlWgetPath=" + urlWgetPath
                + ", isSelected=" + isSelected + ", fileid=" + fileid + "]";
    }

}
