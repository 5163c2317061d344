/*
 * Holds string error codes for key-log reporting, grouped by app module with one P_3xxxx series
 * per module. Every value is distinct, but declaration order does not follow numeric order, so
 * look a code up by its value, not by its position.
 */
package com.talletia.xinghomecloud.xhcc.util;

public class KeyLogErrorCode {

	/**
	 * 相册模块错误码
	 */
	
	public final static String ALBUM_GET_THUMBNAIL_FAIL = "P_32000";
	/**
	 * Album codes run P_32000 to P_32005; any new album code should take the next free value after
	 * P_32005.
	 */
	public final static String ALBUM_DELETE_FAIL = "P_32001";
	public final static String ALBUM_PHOTO_STAR_FAIL = "P_32002";
	public final static String ALBUM_DOWNLOAD_PHOTO_FAIL="P_32003";
	public final static String ALBUM_SAME_SCREEN_PUSH_FAIL="P_32004";
	public final static String ALBUM_PUSH_TO_TV_FAIL="P_32005";

    /**
	 * 影视剧模块错误码
	 */
	public final static String FILM_SEARCH_FAIL = "P_33000";
	public final static String FILM_DELETE_FAIL = "P_33001";
    
	/**
	 * 手机备份模块
	 */
	public final static String PHONE_BACKUP_QUERY_ALBUM_BACKUP_INFO_FAIL = "P_34000";
	public final static String PHONE_BACKUP_ADD_BACKUP_TASK_FAIL = "P_34001";
	/**
	 * Phone backup uses P_34000 to P_34003, and set-top-box backup continues in the same series at
	 * P_34004 and P_34005.
	 */
	public final static String PHONE_BACKUP_IMMEDIDALY_BACKUP_FAIL = "P_34002";
	public final static String PHONE_BACKUP_AUTO_BACKUP_FAIL = "P_34003";
	public final static String STB_BACKUP_IMMEDIDALY_BACKUP_FAIL = "P_34004";
	public final static String STB_BACKUP_STOP_BACKUP_FAIL = "P_34005";
	
	
    /**
	 * 音乐模块
	 */
	public final static String MUSIC_SEARCH_ERROR = "P_35000";
	public final static String MUSIC_DEL_ERROR = "P_35001";
	
    /**
	 * 主控消息模块
	 */
	public final static String MASTERDISK_CHANGE_NOTIFY = "P_35002";
	
    /**
	 * 文件夹
	 */
	public final static String FOLDER_QUERY_ERROR = "P_36001";
	/**
	 * Folder codes start at P_36001 because P_36000 belongs to the disk-mount query code declared
	 * below.
	 */
	public final static String FOLDER_DEL_ERROR = "P_36002";
	public final static String FOLDER_CREATE_ERROR = "P_36003";
	public final static String FOLDER_COPY_ERROR = "P_36004";
	public final static String FOLDER_MOVE_ERROR = "P_36005";
	public final static String FOLDER_RENAMME_ERROR = "P_36006";
	
    /**
	 * 盘库
	 */
	public final static String QUERY_DISKMOUNTLIST_ERROR = "P_36000";
	
	/**
	 *机顶盒设置模块
	 */
    public final static String SETTING_QUERY_PHONE_ALBUM_BACKUP_INFO_ERROR = "P_37000";
    public final static String SETTING_SET_SAMBA_STATUS_ERROR = "P_37001";
    /**
     * These master-disk codes share the settings series P_37xxx, while the similar transfer-list
     * conditions below have their own P_39000 to P_39003 codes.
     */
    public final static String MASTERDISK_NO_SPACE = "P_37002";
    public final static String MASTERDISK_TEMPHIGE = "P_37003";
    public final static String MASTERDISK_INSTALIZATION = "P_37004";
    public final static String MASTERDISK_FORMAT = "P_37005";
    
    public final static String HTTP_REQUEST_CONNECTION_TIMEOUT="P_38000";
    
    /**
     * Shares the P_38xxx series with the HTTP timeout code even though it belongs to a different
     * feature.
     */
    public final static String BT_DOWNLOAD_REQUEST_FAIL = "P_38001";
    
    /*************************框架模块*************************************/
    /**
	 * 平台登陆模块
	 */
	public final static String PLAT_LOGIN_FAIL = "P_30000";
	/**
	 * Platform login opens the P_30xxx series, which is continued by the box login codes up to
	 * P_30010.
	 */
	public final static String PLAT_LOGIN_GET_SMS_FAIL = "P_30001";
	public final static String PLAT_LOGIN_RESET_PWD_FAIL = "P_30002";
	public final static String PLAT_LOGIN_UPDATE_BIND_FAIL = "P_30003";
	public final static String PLAT_LOGIN_SMS_LOGIN_FAIL = "P_30004";
	public final static String PLAT_LOGIN_MODIFY_PWD_FAIL = "P_30005";
	public final static String PLAT_REGISTER_FAIL = "P_30006";
	/**
	 * stb登陆模块
	 */
	public final static String BOX_LOGIN_FAIL = "P_30007";
	public final static String BOX_BIND_FAIL = "P_30008";
	public final static String BOX_GET_MODEL_FAIL = "P_30009";
	public final static String BOX_GET_MODEL_TIEMOUT = "P_30010";
	
	/**
	 * 主页模块错误
	 */
	public final static String MAIN_GET_MEDIA_NUM_FAIL = "P_31000";
	/**
	 * Main page codes P_31000 to P_31003 come before the album series P_32xxx numerically, though
	 * they are declared later.
	 */
	public final static String MAIN_GET_FREE_SPACE_FAIL = "P_31001";
	public final static String MAIN_BOX_DISCONNECT = "P_31002";
	public final static String MAIN_BOX_NOT_FIND_FROM_CACHE = "P_31003";
	
	/**
	 * 传输列表
	 */
	public final static String TRANSFER_LIST_SPACE_SMALL = "P_39000";
	/**
	 * Transfer codes run P_39000 to P_39007, the highest series in this class.
	 */
	public final static String TRANSFER_LIST_SPACE_HIGH = "P_39001";
	public final static String TRANSFER_LIST_SPACE_INIT = "P_39002";
	public final static String TRANSFER_LIST_SPACE_FORMAT = "P_39003";
	public final static String TRANSFER_LIST_REQUEST_FAIL = "P_39004";
	public final static String TRANSFER_URL_REQUEST_FAIL = "P_39005";
	public final static String TRANSFER_SERVER_NOT_RESPONDS = "P_39006";
	public final static String TRANSFER_MODIFY_JD_FAIL = "P_39007";
}
