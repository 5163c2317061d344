/*
 * Declares the callbacks through which parsed box replies reach the app. Each method returns void
 * and receives the reply as an org.json JSONObject, so an implementer reads every result from JSON
 * fields rather than from typed arguments. The methods are grouped roughly as disk settings, album
 * backup, disk state, login and registration, folder operations and transfer records, file
 * editing, search and star marking, downloads, and pushing to a TV screen. A class implementing it
 * must supply every method, including those for groups it never uses. dealJDDownloadModify is the
 * only one with a second argument, an int operation code.
 */
package com.talletia.xinghomecloud.xhcc.sdk.interf;

import org.json.JSONObject;

/**
 * 讯盒返回结果的回调接口（SDK对返回结果解析后回调给APP）
 */
public interface CloudInterface {
    /**
     * 处理XHCS更新地址的回调
     */
    void dealXHCSUpdateURL(JSONObject jsonBody);

    /**
     * 硬盘休眠时间设置
     */
    void dealSetSettingDiskSleepResult(JSONObject jsonBody);

    /**
     * 查询讯盒硬盘休眠时间
     */
    void dealQuerySettingDiskSleepResult(JSONObject jsonBody);

    //===============================================================================
    //备份管理
    //===============================================================================

    /**
     * 讯盒自动备份目录设置
     */
    void dealSetBackupFolder(JSONObject jsonBody);

    /**
     * 获取媒体文件数量
     */
    void dealGetMediaFileNums(JSONObject jsonSmsBody);

    /**
     * 手机相册写入讯盒硬盘
     */
    void dealSetSTB2DiskBackup(JSONObject jsonBody);

    /**
     * 手机相册写入讯盒硬盘的回调
     */
    void dealSTB2DiskBackupNotify(JSONObject jsonBody);

    /**
     * 停止相册写入讯盒硬盘
     */
    void dealStopSTB2DiskBackup(JSONObject jsonBody);

    /**
     * 开始备份移动端相册数据
     */
    void dealSetPhoneAlbumBackup(JSONObject xhccRes);

    /**
     * 立即备份移动端相册
     */
    void dealSetPhoneAlbumimmediatelybackup(JSONObject xhccRes);

    /**
     * 设置wifi网络下是否自动备份
     */
    void dealSetPhoneAlbumAutoBackupWiFi(JSONObject xhccRes);

    /**
     * 查询移动端相册备份进度
     */
    void dealQueryPhoneAlbumAutobackupProcess(JSONObject xhccRes);

    /**
     * 查询自动备份信息
     */
    void dealQueryPhoneAlbumAutobackupInfo(JSONObject xhccRes);

    /**
     * 查询讯盒数据写入硬盘的进度
     */
    void dealQuerySTB2DiskBackupInfo(JSONObject xhccRes);

    /**
     * 删除相册备份
     */
    void dealDeletePhoneAlbumBackup(JSONObject xhccRes);

    /**
     * 手机相册备份的通知
     */
    void dealPhoneAlbumbackupNotify(JSONObject xhccRes);
    //=================================================================


    /**
     * 处理后台查询硬盘状态（挂载还是未挂载）的回调函数
     */
    void dealQuerydiskMountList(JSONObject jsonBody);

    /**
     * 处理后台查询硬盘名称的回调函数
     */
    void dealQueryMasterDiskName(JSONObject jsonBody);


    /**
     * 处理后台硬盘状态变化回调函数
     */
    void dealMasterDiskChange(JSONObject jsonBody);

    /**
     * 处理后台获取盒子型号回调接口
     */
    void dealGetBoxModel(JSONObject jsonBody);

    /**
     * 查询讯盒当前版本号
     */
    void dealGetHcl00Version(JSONObject jsonSmsBody);

    /**
     * 处理后台登录平台回调函数
     */
    void dealLoginPlatResult(JSONObject jsonBody);

    /**
     * 处理通过短信登录平台的回调函数
     */
    void dealLoginPlatBySmsResult(JSONObject json);

    /**
     * 处理后台登录的回调函数
     */
    void dealLoginResult(JSONObject jsonBody);

    /**
     * 处理后台注册的回调函数
     */
    void dealRegisterResult(JSONObject jsonBody);

    /**
     * 处理query device info的回调函数
     */
    void dealQueryDeviceInfoResult(JSONObject jsonBody);

    /**
     * 处理stopfolderop的回调函数
     */
    void dealCommonStopFolderop(JSONObject jsonBody);

    /**
     * 处理queryfolderop的回调函数
     */
    void dealCommonQueryFolderop(JSONObject jsonBody);

    /**
     * 处理folderop 的queryUpload的回调函数
     */
    void dealQueryUploadInfoResult(JSONObject jsonBody);

    /**
     * Folderop的queryupladSucess的回调函数
     */
    void dealQueryUploadSucessInfoResult(JSONObject jsonBody);

    /**
     * Folderop的queryupladFail的回调函数
     */
    void dealQueryUploadFailInfoResult(JSONObject jsonBody);

    /**
     * 查询上传文件夹详细信息的回调函数
     */
    void dealQueryUploadFolerDetailInfo(JSONObject jsonBody);

    /**
     * Folderop的deleteUploadInfo的回调函数
     */
    void dealDeleteUploadSucessInfoResult(JSONObject jsonBody);

    /**
     * Folderop的qDownload的回调函数
     */
    void dealQueryDownloadInfoResult(JSONObject jsonBody);


    /**
     * Folderop的qDownloadSucess的回调函数
     */
    void dealQueryDownloadSucessInfoResult(JSONObject jsonBody);

    /**
     * Folderop的qDownloadfaild的回调函数
     */
    void dealQueryDownloadFailInfoResult(JSONObject jsonBody);

    /**
     * 删除下载成功信息的回调函数
     */
    void dealDeleteDownloadSucessInfoResult(JSONObject jsonBody);

    /**
     * 删除BT下载成功信息的回调函数
     */
    void dealDeleteBTDownloadSucessInfoResult(JSONObject jsonBody);

    /**
     * 处理query all device的回调函数
     */
    void dealQueryAllBindDevice(JSONObject jsonBody);

    /**
     * 处理删除图片信息的回调函数
     */
    void dealDeletePhotoResult(JSONObject jsonBody);


    /**
     * Delete result for music entries, the counterpart of dealDeletePhotoResult and
     * dealDeleteFilmResult; only the JSON body is passed, so success or failure has to be read
     * from its fields.
     */
    void dealDeleteMusicResult(JSONObject jsonBody);

    /**
     * Delete result for film entries; like the photo and music variants it gets nothing but the
     * reply body, so anything identifying the request must come from that body.
     */
    void dealDeleteFilmResult(JSONObject jsonBody);

    /**
     * 处理查询文件信息的回调函数
     */
    void dealQueryFileResult(JSONObject jsonBody);

    /**
     * 处理复制的回调函数
     */
    void dealCopyResult(JSONObject jsonBody);

    /**
     * 处理移动的回调函数
     */
    void dealMoveResult(JSONObject jsonBody);

    /**
     * 处理新建目录的回调函数
     */
    void dealMkDirResult(JSONObject jsonBody);

    /**
     * 处理修改文件名的回调函数
     */
    void dealModifyFileNameResult(JSONObject jsonBody);

    /**
     * 处理上传的回调函数
     */
    void dealUploadResult(JSONObject jsonBody);

    /**
     * 处理下载的回调函数
     */
    void dealDownloadResult(JSONObject jsonBody);

    /**
     * 处理绑定设备的回调函数
     */
    void dealBindResult(JSONObject jsonBody);

    /**
     * 处理更新设备绑定的回调函数
     */
    void dealUpdateBindesResult(JSONObject jsonBody);

    /**
     * 处理查询设备空间的回调函数
     */
    void dealQueryDiskFreeSpaceResult(JSONObject jsonBody);

    /**
     * folderop 下查询图片的具体信息
     */
    void dealQueryPhotoDetailResult(JSONObject jsonBody);

    /**
     * Detail query result for video items, paired with dealQueryPhotoDetailResult; both receive
     * the whole reply body unchanged.
     */
    void dealQueryPhotoVideoDetailResult(JSONObject jsonBody);

    /**
     * 处理获取短信的回调函数
     */
    void dealGetSmsResult(JSONObject jsonBody);

    /**
     * 处理下载缩略图的回调函数
     */
    void dealDownloadThumbNailResult(JSONObject jsonBody);

    /**
     * 处理搜索图片的回调函数
     */
    void dealSearchPhotoResult(JSONObject jsonBody);

    /**
     * Search result for films, one of three media-specific search callbacks beside photo and
     * music; matches arrive inside the JSON body, not as a typed list.
     */
    void dealSearchFilmResult(JSONObject jsonBody);

    /**
     * Search result for music, with the same single-argument form as the photo and film search
     * callbacks.
     */
    void dealSearchMusicResult(JSONObject jsonBody);

    /**
     * 处理搜索星标图片的回调函数
     */
    void dealSearchStarPhotoResult(JSONObject jsonBody);

    /**
     * 处理操作星标的回调函数
     */
    void dealOptStarResult(JSONObject jsonBody);

    /**
     * 处理folderop通知的回调
     */
    void dealCommonFolderopNotify(JSONObject jsonBody);

    /**
     * 处理删除文件夹或文件的回调
     */
    void dealDelFolderOrFile(JSONObject jsonBody);

    /**
     * 处理查询硬盘空间的回调
     */
    void dealQuerySettingDiskSpaceResult(JSONObject jsonBody);

    /**
     * 处理查询Samba状态的回调
     */
    void dealQuerySettingSambaStatus(JSONObject jsonBody);

    /**
     * 处理设置Samba状态的回调
     */
    void dealSetSettingSambaStatus(JSONObject jsonBody);

    /**
     * 处理日志的回调
     */
    void dealKeyLogResult(JSONObject jsonBody);

    // 处理修改密码的回调
    void dealModifyPwdResult(JSONObject jsonBody);

    // 处理下载实时回调
    void dealDowanloadPhotoRealTime(JSONObject json);

    //处理下载图片
    void dealDownloadPhotoResult(JSONObject json);

    /**
     * Download result counterpart to dealDownloadPhotoResult, taking the same single JSON body.
     */
    void dealDownloadOtherResult(JSONObject json);

    /* 下载流程 -- start*/
    void dealQueryHC100ID(JSONObject json);

    /**
     * Reply to the JD download path query; like the rest of this download group it hands the raw
     * body to the app.
     */
    void dealQueryJDDownloadPath(JSONObject json);

    /**
     * Reply that lists JD download tasks.
     */
    void dealQueryJDDownloadTask(JSONObject json);

    /**
     * Reply to adding several JD download tasks in one request; dealAddJDDownloadTask takes the
     * single-task reply.
     */
    void dealAddJDDownloadMutiTask(JSONObject json);

    /**
     * Notification callback for BT downloads, separate from the reply callbacks for BT queries,
     * additions and changes.
     */
    void dealBTDownloadNotify(JSONObject json);

    /**
     * Reply to a change made to a BT download task.
     */
    void dealBTDownloadModify(JSONObject json);

    /**
     * Reply that lists BT download tasks.
     */
    void dealQueryBTDownloadTask(JSONObject json);

    /**
     * Reply to adding a BT download task.
     */
    void dealAddBTDownloadTask(JSONObject json);

    /**
     * The only callback with a second argument: operation is an int code passed beside the body,
     * so this one method serves more than one kind of JD task change.
     */
    void dealJDDownloadModify(JSONObject json, int operation);

    /**
     * Reply to adding a single JD download task.
     */
    void dealAddJDDownloadTask(JSONObject json);

    /**
     * Called when the device's network connection drops; it is declared inside the download group.
     */
    void dealDeviceNetDisconnect(JSONObject json);
    /* 下载流程 -- end*/

    /** 讯盒 投屏 -- start */
    void dealPushToTVResult(JSONObject jsonBody);
    /** 讯盒 投屏 -- end */

    /** 讯盒 同屏 -- start */
    void dealPushSameScreenResult(JSONObject jsonBody);
    /** 讯盒 同屏 -- end */
    void dealResetPwdResult(JSONObject json);
}
