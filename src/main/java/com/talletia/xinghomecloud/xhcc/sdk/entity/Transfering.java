/*
 * Transfer record whose getType is TRANSFERING (1) and whose interface methods forward to
 * download-named fields: getTransPercent reads rate, getTransferredSize reads downloadSize,
 * getFileSize reads totalSize, getTransferTime reads lastdownloadtime and getHcId reads hc100.
 * Records match by taskId when both sides have one, otherwise by localPath. getContentValues
 * builds a row from srcFilePath and the shared Cache's current device id.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.MIMEType;

/**
 * <p>
 * 传输实体类
 * </p>
 * 
 */
public class Transfering implements Transfer {
	/**
	 * 查询条件
	 **/
	private String hc100;

	/**
	 * 界面显示部分
	 **/
	private String returnCode;
	// 文件/文件夹名
	private String fileName;
	// 当前传输百分比
	private String rate;
	// 错误代码
	private String failcode;
	// 当前状态
	private String status = "1";
	// 传输文件/文件夹大小
	private String totalSize;
	private String speed;
	/**
	 * Backs getTransferTime and setTransferTime and fills the time column in getContentValues.
	 */
	private String lastdownloadtime;

	// 操作用的url地址
	private String localPath;
	private String remotePath;
	/**
	 * Separate from localPath: getContentValues reads only srcFilePath, while getLocalPath and
	 * equals read only localPath, so each must be set for its own use.
	 */
	private String srcFilePath;

	// 操作用的task id
	private String taskId;

	// 传输已完成的文件大小
	private String downloadSize;
	/**
	 * Starts true, unlike Transfered, which always answers false; setFile changes it.
	 */
	private boolean isFile = true;
	/**
	 * Fixed at TRANSFERING (1); no method assigns it.
	 */
	private int type = TRANSFERING;
	private boolean isSelected;

	private String mFileType;

	private String mFolderFileNum;
	private String mFolderFileOKNum;

	public String getFailcode() {
		return failcode;
	}

	public void setFailcode(String failcode) {
		this.failcode = failcode;
	}

	public String getSrcFilePath() {
		return srcFilePath;
	}

	public void setSrcFilePath(String srcFilePath) {
		this.srcFilePath = srcFilePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		// Ids "a" and "b" make two records unequal even with the same localPath, because non-empty
		// ids on both sides decide alone. If only one side has an id, the check falls through to
		// localPath. Two distinct objects with neither field set are never equal.
		Transfering other = (Transfering) obj;
		// 优先比较taskId，双方都没有时比较本地路径
		if (!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(other.taskId)) {
			return taskId.equals(other.taskId);
		}
		if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(other.localPath)) {
			return localPath.equals(other.localPath);
		}
		return false;
	}

	/**
	 * Returns the same value for every record, because equals may match records by either taskId
	 * or localPath, so no single field can give equal records equal hash codes.
	 */
	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public String getHc100() {
		return hc100;
	}

	public void setHc100(String hc100) {
		this.hc100 = hc100;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(String downloadSize) {
		this.downloadSize = downloadSize;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public String getLastdownloadtime() {
		return lastdownloadtime;
	}

	public void setLastdownloadtime(String lastdownloadtime) {
		this.lastdownloadtime = lastdownloadtime;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	@Override
	public boolean isFile() {
		return isFile;
	}

	public void setFile(boolean isFile) {
		this.isFile = isFile;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	@Override
	public String toString() {
		return "TransferDown [returnCode=" + returnCode + ", hc100=" + hc100 + ", fileName=" + fileName
				+ ", localPath=" + localPath + ", remotePath=" + remotePath + ", status=" + status + ", taskId="
				+ taskId + ", rate=" + rate + ", downloadSize=" + downloadSize + ", totalSize=" + totalSize
				+ ", lastdownloadtime=" + lastdownloadtime + ", speed=" + speed + ", isFile=" + isFile
				+ ", isSelected=" + isSelected + "]";
	}

	@Override
	public String getHcId() {
		// Returns the per-record hc100 field, while getContentValues uses the Cache's current
		// device instead.
		return hc100;
	}

	@Override
	public String getTransStatus() {
		return status;
	}

	@Override
	public String getTransPercent() {
		return rate;
	}

	@Override
	public void setTransPercent(String percent) {
		setRate(percent);
	}

	@Override
	public String getTransferredSize() {
		return downloadSize;
	}

	@Override
	public String getFileSize() {
		return totalSize;
	}

	@Override
	public String getTransferTime() {
		return lastdownloadtime;
	}

	@Override
	public String getTransSpeed() {
		return speed;
	}

	@Override
	public void setTransStatus(String status) {
		this.setStatus(status);
	}

	@Override
	public void setTransferredSize(String size) {
		setDownloadSize(size);
	}

	@Override
	public void setFileSize(String size) {
		setTotalSize(size);
	}

	@Override
	public void setTransSpeed(String speed) {
		setSpeed(speed);
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// Same type derivation as Transfered: only the MIME prefix before the slash is kept, and
		// it stays empty when no MIME type is found.
		final String mimeType = MIMEType.getFileExtention(srcFilePath);
		final String fileMimeType = MIMEType.getMIMEType(mimeType);
		String fileType = "";
		if (!TextUtils.isEmpty(fileMimeType)) {
			fileType = fileMimeType.split("/")[0];
		}

		if (Cache.mCurruntHc100 != null && !TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {

			// Without a current device in the shared Cache, the method returns an empty
			// ContentValues; hcid here comes from the Cache, not from hc100.
			values.put("hcid", Cache.mCurruntHc100.hcId);
			// srcFilePath goes in as stored, with no URL decoding or "%" escaping, so encoded
			// characters reach the row unchanged.
			values.put("parent_path", FileUtils.getParentPath(srcFilePath));
			values.put("path", srcFilePath);
			// image and video give "3", audio gives "2", and anything else, including an empty
			// fileType, gives "4".
			if (!fileType.equals("image") && !fileType.equals("video")) {
				if (fileType.equals("audio")) {
					values.put("upload_type", "2");
				} else {
					values.put("upload_type", "4");
				}
			} else {
				values.put("upload_type", "3");
			}
			values.put("time", getTransferTime());
		}

		return values;
	}

	@Override
	public void setTransferTime(String transTime) {
		lastdownloadtime = transTime;
	}

	@Override
	public void setTitle(String name) {
		this.setFileName(name);
	}

	public void setErrorCode(String errordetail) {
		this.errorDetail = errordetail;
	}

	/**
	 * Declared among the methods, this field backs getErrorCode and setErrorCode and is separate
	 * from failcode.
	 */
	private String errorDetail;

	public String getErrorCode() {
		return errorDetail;
	}

	/**
	 * Reads the same failcode field as getFailcode, under the interface's spelling.
	 */
	public String getFailCode() {
		return failcode;
	}

	@Override
	public String getFileType() {
		return mFileType;
	}

	@Override
	public void setFileType(String type) {
		mFileType = type;

	}

	@Override
	public void setfolderfilenum(String size) {

		mFolderFileNum = size;
	}

	@Override
	public String getfolderfilenum() {

		return mFolderFileNum;
	}

	@Override
	public void setfolderfileoknum(String size) {

		mFolderFileOKNum = size;
	}

	@Override
	public String getfolderfileoknum() {

		return mFolderFileOKNum;
	}

}
