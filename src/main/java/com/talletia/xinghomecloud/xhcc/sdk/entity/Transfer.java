/*
 * Common contract for transfer records, implemented by Transfering and Transfered, letting callers
 * list, select and update progress without knowing the concrete class. Progress, sizes, speed,
 * time and status all travel as strings, and getContentValues turns a record into a ContentValues
 * row.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.content.ContentValues;

public interface Transfer {
    
    /**
     * Transfering.getType returns this value, 1.
     */
    public final static int TRANSFERING = 1;

    /**
     * Transfered.getType returns this value, 2, so a caller can split mixed records into two
     * groups by type alone.
     */
    public final static int TRANSFERED = 2;
    
    public int getType();

	/**
	 * @Description: 文件文件夹的名字
	 **/
	public String getFileName();
 
	public String getLocalPath();

	public String getRemotePath();

	public String getStatus();

	/**
	 * downUp 使用不同id
	 */
	public String getTaskId();

	/**
	 * 百分比
	 */
	public String getTransPercent();

	/**
	 * 已传输文件大小
	 */
	public String getTransferredSize();

	/**
	 * 传输速度
	 */
	public String getTransSpeed();

	/**
	 * @Description: 传输时间
	 **/
	public String getTransferTime();

	public boolean isFile();

	/**
	 * 选择和全选用
	 */
	public boolean isSelected();

	/**
	 * 所属HC100
	 */
	public String getHcId();

	/**
	 * 获取文件大小
	 */
	public String getFileSize();
	
	/**
	 * Separate from getErrorCode below: Transfered returns null here, while both classes back
	 * getErrorCode with a settable string.
	 */
	public String getFailCode();

	public void setSelected(boolean selected);

	public void setFileSize(String size);

	public void setTransPercent(String percent);

	public void setTransferredSize(String size);

	public void setTransSpeed(String speed);

	public void setTransferTime(String transTime);

	public void setTitle(String name);

	public String getTransStatus();

	public void setTransStatus(String status);
	
	public ContentValues getContentValues();
	
	public String getFileType();
	
	public void setFileType(String type);

	/**
	 * @set 文件夹的文件总个数用
	 * @param size
	 */
	public void setfolderfilenum(String size);

	/**
	 * @get 文件夹的文件总个数用
	 */
	public String getfolderfilenum();

	/**
	 * @set 文件夹已完成的文件个数用
	 * @param size
	 */
	public void setfolderfileoknum(String size);

	/**
	 * @get 文件夹已完成的文件个数用
	 */
	public String getfolderfileoknum();
	/**
	 * @Description: 错误描述
	 **/
	public String getErrorCode();
}
