/*
 * Gives UI code one object through which to request photo, film and music searches and deletions,
 * upload and download task control, folder operations, disk, backup and upgrade settings, offline
 * and BT downloads and phone album backup. Each method that has a body hands its arguments,
 * unchanged and in the same order, to a static method on CloudUIInterface, adding no checks,
 * conversions or state of its own. The constructors only pass the identifier and Handler up to
 * BaseManager, and no method here reads them again, so a call's effect depends only on its
 * arguments and on CloudUIInterface. No method returns request data; the three that return a value
 * always return true.
 */
package com.talletia.xinghomecloud.xhcc.sdk.manager;

import android.content.Context;
import android.os.Handler;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MainManager  extends BaseManager {
    /**
     * Log tag resolving to the class's simple name, MainManager, used by the search methods that
     * log; the five-argument queryUploadInfo logs under its own tag instead.
     */
    private static final String tag = MainManager.class.getSimpleName();


    /**
     * Calls BaseManager's no-argument constructor; the forwarding methods behave the same either
     * way, since none of them reads an identifier or Handler.
     */
    public MainManager() {
        super();
    }

    /**
     * construction function
     */
    public MainManager(String HCID, Handler apiHandler) {
        // Hands the HCID and Handler to BaseManager as given; this class keeps no copy of either.
        super(HCID, apiHandler);
    }
    
    
    /**
     * SearchPhotoRequest | 分页查询图片
     * @param pageNo
     * @param sortType
     * @param version
     */
    public void searchPhoto(int pageNo, String sortType, String version) {
        // Paged form: the int pageNo selects the page, while sortType and version pass through as
        // strings for CloudUIInterface to interpret.
        LogEx.d(tag, "searchPhoto");
        CloudUIInterface.searchPhoto(pageNo, sortType, version);
    }
    
    /**
     * Overloads are chosen by argument types, so three Strings select this date-range query; a
     * page number written as a String, such as "1", would pick this form instead of the paged one.
     */
    public void searchPhoto(String beginPhotoDateTime, String endPhotoDateTime, String sorttype) {
        LogEx.d(tag, "searchPhoto");
        CloudUIInterface.searchPhoto(beginPhotoDateTime, endPhotoDateTime, sorttype);
    }
    
    /**
     * The low and high star ratings travel as strings, so no numeric range check happens here;
     * swapped or non-numeric bounds reach CloudUIInterface as given.
     */
    public void searchStarPhoto(int pageNo, String starratelow, String starratehigh, String sorttype) {
        LogEx.d(tag, "searchStarPhoto");
        CloudUIInterface.searchStarPhoto(pageNo, starratelow, starratehigh, sorttype);
    }
    
    public void queryPhotoDetail(String path) {
        CloudUIInterface.queryPhotoDetail(path);
    }
    /**
     * Takes the same single path as queryPhotoDetail but calls the separate queryPhotoVideoDetail
     * entry point; neither method logs.
     */
    public void queryPhotoVideoDetail(String path) {
        CloudUIInterface.queryPhotoVideoDetail(path);
    }
    
    
    /**
     * Unpaged counterpart of the star search above, selected when no int page number is given.
     */
    public void searchStarPhoto(String starratelow, String starratehigh, String sorttype) {
        LogEx.d(tag, "searchStarPhoto");
        CloudUIInterface.searchStarPhoto(starratelow, starratehigh, sorttype);
    }
    
    public void deletePhoto(List<String> fileNameList){
        // The callee is named delelePhoto, so search for that name when tracing this call; a null
        // or empty list goes on without any check.
        CloudUIInterface.delelePhoto(fileNameList);
    }   
    
    public void deleteAllPhoto(){
        CloudUIInterface.deleleAllPhoto();
    }  
    
    /**
     * Sends one starrate string together with the whole resource id list in a single call.
     */
    public void startPhoto(List<String> resourceidList,String starrate){
    	CloudUIInterface.startPhoto(resourceidList, starrate);
    }	

    public void searchFilm(int pageNo, String sortType, String version){
    	
    	    // Film searches mirror the photo ones: an int first argument picks this paged query,
    	    // three Strings pick the upload-time range query.
    	    CloudUIInterface.searchFilm(pageNo,sortType,version);
    }

    public void searchFilm(String beginfileuploadtime, String endfileuploadtime, String sorttype){
    	    CloudUIInterface.searchFilm(beginfileuploadtime,endfileuploadtime,sorttype);
    }

    /**
     * All four values are strings passed in this order, so swapping serialtype and serialpath
     * would compile but send the wrong values.
     */
    public void searchFilmSerial(String serialname, String serialtype, String serialpath,String sorttype){
    	CloudUIInterface.searchFilmSerial(serialname, serialtype, serialpath,sorttype);
    }
    
    public void searchBTFilmURL(String videoId, String episode) {
    	CloudUIInterface.searchBTFilmURL( videoId,  episode);	
    }

    public void deleteFilm(List<String> fileNameList){
	    // The callee is named deleleFilm; the list goes on unchanged.
	    CloudUIInterface.deleleFilm(fileNameList);
    }

    public void deleteAllFilm(){
	    CloudUIInterface.deleleAllFilm();   	
    }

    public boolean downloadFilm(Context context, JSONArray folderPath, JSONArray fileNames, String savePath){
        // The returned true is constant, so callers cannot use it to tell whether the download
        // started.
        CloudUIInterface.downloadFilm(folderPath, fileNames, savePath); 	
        return true;    
    }

    public void searchMusic(int pageNo, String sortType, String version) {
    	// Same paged and time-range overload pair as searchFilm, chosen by whether the first
    	// argument is an int.
    	CloudUIInterface.searchMusic(pageNo, sortType, version); 	
    }

    public void searchMusic(String beginfileuploadtime, String endfileuploadtime,String sortType){

    	CloudUIInterface.searchMusic( beginfileuploadtime,  endfileuploadtime, sortType);
    }

    public void deleteMusic(List<String> fileNameList){
    	CloudUIInterface.deleleMusic(fileNameList);    	
    }

    public void deleteAllMusic(){
    	CloudUIInterface.deleleAllMusic();     	
    }

    /**
     * send URL( HTTP) to TV;
     * @param type
     * @param path
     */
    public void send2Tv(int type, String path) {
        // type is an int code passed through without a range check; path goes on as given.
        CloudUIInterface.send2Tv(type, path);
        
    }
    
    public void send2TvSameScreen(int iType, String strurl, String leftpath, String rightpath, String direction, String length){
         // Six values go through in order; direction and length are strings, so no numeric parsing
         // happens here.
         CloudUIInterface.send2TvSameScreen( iType,  strurl,  leftpath,  rightpath,  direction,  length);
    }
    /**
     * queryDownLoadRequest | 查询下载列表
     * @param pageNo
     * @param numPerPage
     * @param hcId
     */
    public void queryDownloadInfo(String pageNo,  String numPerPage, String hcId) {
        // Paging values are strings here, unlike the int pageNo of the media searches, so callers
        // format numbers themselves: page 2 with 20 entries becomes "2" and "20".
        CloudUIInterface.queryDownloadInfo(pageNo, numPerPage, hcId);
    }
    
    public void queryDownloadInfo(String pageNo, String numPerPage, String hcId, String pos, String type){
    	// Adds pos and type to the three-argument form; both overloads reach
    	// CloudUIInterface.queryDownloadInfo and differ only in arity.
    	CloudUIInterface.queryDownloadInfo(pageNo, numPerPage,hcId,pos ,type);    	
    }
    
    /**
     * 删除下载任务
     * @param taskIDList  taskids
     */
    public void deleteDownloadTask(JSONArray taskIDList) { 
        CloudUIInterface.deleteDownloadTask(taskIDList);
        
    }
    
    public void clearDownloadTask(String ismovetotrashcan ) { 
        // ismovetotrashcan is a string flag forwarded as given; no boolean parsing happens here.
        CloudUIInterface.clearDownloadTask( ismovetotrashcan );        
    }
    
    /**
     * 暂停下载任务
     * @param taskIDList  taskids
     */
    public void pauseDownloadTask(JSONArray taskIDList) { 
        CloudUIInterface.pauseDownloadTask(taskIDList);
    }
    
    public void pauseAllDownloadTask() {        
        CloudUIInterface.pauseAllDownloadTask();        
    }
    
    public void resumeAllDownloadTask(String ismovetotrashcan ) { 	
        // Unlike pauseAllDownloadTask, this takes the same ismovetotrashcan string as
        // clearDownloadTask and forwards it.
        CloudUIInterface.resumeAllDownloadTask( ismovetotrashcan );        
    }
    
    /**
     * 恢复下载任务
     * @param taskIDList  taskids
     */
    public void resumeDownloadTask(JSONArray taskIDList) { 
        CloudUIInterface.resumeDownloadTask(taskIDList);
    }
    
    /**
     * 上传文件
     * @param context 
     * @param remotePath  // 上传目标目录
     * @param fileType  // 文件类型
     * @param uploadPathArray  // 待上传文件路径
     * @param fileTimeArray  // 文件时间
     */
    public boolean uploadFile(Context context, String remotePath, String fileType, JSONArray uploadPathArray, JSONArray fileTimeArray){
    	// Like downloadFilm, this returns a constant true that does not reflect whether the upload
    	// began.
    	CloudUIInterface.uploadFile(  remotePath,   fileType,  uploadPathArray,  fileTimeArray);
	return true;
    }
    
    public boolean uploadFile(Context context, String remotePath, String fileType,  JSONArray uploadTypeArray, JSONArray uploadPathArray, JSONArray fileTimeArray){
    	// Adds uploadTypeArray before the path array; all three arrays share the JSONArray type,
    	// so a swapped order compiles but sends mismatched data.
    	CloudUIInterface.uploadFile(  remotePath,   fileType,   uploadTypeArray,  uploadPathArray,  fileTimeArray);
	return true;    
    }
    
    public void uploadFile(String remotePath, String fileType, String localPath, String fileTime){
    	// Single-file form: one local path and time as strings, with no Context and no return
    	// value.
    	CloudUIInterface.uploadFile(  remotePath,   fileType,  localPath,  fileTime);
    }
    
    /**
     * 暂停上传任务
     * @param taskIDList  taskids
     */
    public void pauseUploadTask(JSONArray taskIDList) { 
        CloudUIInterface.pauseUploadTask(taskIDList);
    }
    
    public void pauseAllUploadTask() {        
        CloudUIInterface.pauseAllUploadTask();        
    }
    
    /**
     * 恢复上传任务
     * @param taskIDList  taskids
     */
    public void resumeUploadTask(JSONArray taskIDList) { 
        CloudUIInterface.resumeUploadTask(taskIDList);
    }
    
    public void resumeAllUploadTask(String ismovetotrashcan ) { 
        CloudUIInterface.resumeAllUploadTask( ismovetotrashcan );        
    }
    
    /**
     * queryUploadRequest | 查询上传列表
     * @param pageNo
     * @param numPerPage
     * @param hcId
     */
    public void queryUploadInfo(String pageNo, String numPerPage, String hcId) {
        CloudUIInterface.queryUploadInfo(pageNo, numPerPage, hcId);
    }
    
    public void queryUploadInfo(String pageNo, String numPerPage, String hcId, String pos, String type){
    	
    	// Logs every argument except hcId at warning level under the devlog tag before forwarding;
    	// Java string concatenation prints null arguments as "null" rather than failing.
    	LogEx.w("devlog", "queryUploadInfo 00  numPerPage:"+numPerPage+" pageNo:"+pageNo+" pos:"+pos+" type:"+type);
    	CloudUIInterface.queryUploadInfo(pageNo, numPerPage,hcId,pos ,type);  
    }
    
    /**
     * 删除上传任务
     * @param taskIDList  taskids
     */
    public void deleteUploadTask(JSONArray taskIDList) { 
        CloudUIInterface.deleteUploadTask(taskIDList);
        
    }
    
    public void clearUploadTask(String ismovetotrashcan ) { 
        CloudUIInterface.clearUploadTask( ismovetotrashcan );        
    }
    
    
    
    public void queryFileList(String folderSeq, int pageNo){
        // folderSeq names the folder to list and pageNo the page; zero or negative page numbers
        // pass through unchecked.
        CloudUIInterface.queryFileList(folderSeq, pageNo); 	  
    }

    public void mkDir(String folderseq){
        CloudUIInterface.mkDir(folderseq); 	

    }

    public void delDirOrFile(List<HcFile> fileList){
        // Forwards to CloudUIInterface.delFolderOrFile with the HcFile list unchanged.
        CloudUIInterface.delFolderOrFile(fileList); 	    	
    }


    public void copyFile(List<HcFile> fileList, String tofolderSeq    ){
        // copyFile and moveFile take the same list and target folder and differ only in the
        // CloudUIInterface call they make.
        CloudUIInterface.copyFile(fileList, tofolderSeq   ); 	    	
    }

 
    public void moveFile( List<HcFile> fileList, String tofolderSeq     ){
        CloudUIInterface.moveFile(fileList, tofolderSeq    ); 	
    }

    public void modifyFileName( String folderNamePath, String renamefolderSeq  ){
        CloudUIInterface.modifyFileName( folderNamePath,  renamefolderSeq   ); 		
    }
    
    public void downloadDir(String filenamepath, String dstfilepath){
	     CloudUIInterface.downloadDir( filenamepath,  dstfilepath);
    }

    public void getMediaFileNums(){
	    CloudUIInterface.getMediaFileNums();
    }
    
    public void queryDiskInfo(){
	    CloudUIInterface.queryDiskInfo();
    }
    
    public void queryDiskFreeSpace(){
 	   CloudUIInterface.queryDiskFreeSpace();
     }
    
    public void queryHcDeviceinfo(){
	       CloudUIInterface.queryHcDeviceinfo();
    }
    
    public void querydiskMountList(){
	       CloudUIInterface.querydiskMountList();
    }
   
    public void queryDiskSleepInfo(String diskpartition){
	    CloudUIInterface.queryDiskSleepInfo(diskpartition);
    }
    
    public void setDiskSleepInfo(String diskpartition, String option, String timeout){
	    // Forwards to setDiskSleepStatus; option and timeout stay strings, so a timeout such as
	    // "10" is not parsed here.
	    CloudUIInterface.setDiskSleepStatus(diskpartition, option, timeout);
    }
    
    public void queryDiskSambaStatus(){
	    CloudUIInterface.queryDiskSambaStatus();
    }
    
    public void setDiskSambaStatus(String option){
	    // option is forwarded as a string, matching the other disk setters.
	    CloudUIInterface.setDiskSambaStatus(option);
    }
   
    public void querySTBBackup2DiskInfo(){
	       // Forwards to searchSTBBackup2DiskInfo, so trace this query under that callee name.
	       CloudUIInterface.searchSTBBackup2DiskInfo();
    }
   
    /**
     * 设置数据备份
     * @param srcpathname 备份文件列表
     * @param backuptype 
     * @param dstdiskpath 备份目标磁盘路径
     * @param currenttime 
     * @param isautobackup 定时备份
     * @param timecycle 备份周期
     * @param curtime 
     * @param timescnt 
     * @param startorstop 定时备份状态
     */
    public void setSTBBackup2Disk(List<String> srcpathname, String backuptype,  String dstdiskpath,  String currenttime, String isautobackup,  
            String timecycle,    List<String> curtime,  String timescnt,  String startorstop   ){
	    // Nine values pass through in declared order; srcpathname and curtime are lists and the
	    // rest strings, so swapping two strings such as timecycle and timescnt compiles but sends
	    // the wrong settings.
	    CloudUIInterface.setSTBBackup2Disk( srcpathname,   backuptype,  dstdiskpath,   currenttime,  isautobackup,   
                 timecycle,     curtime,   timescnt,   startorstop    );
    }
    
    /**
     * 设置或修改备份目录
     * @param srcpathname 备份文件列表
     * @param totalcount 
     * @param dstdiskpath 备份目标磁盘路径
     */
    public void updateSTBBackup2DiskInfo(List<String> srcpathname, String totalcount,  String dstdiskpath  ){
	     // Shares srcpathname and dstdiskpath with setSTBBackup2Disk but sends only totalcount
	     // besides them.
	     CloudUIInterface.updateSTBBackup2DiskInfo( srcpathname,  totalcount,   dstdiskpath  );
    }
    
    public void stopSTBBackup2Disk(String stoptype){
	     CloudUIInterface.stopSTBBackup2Disk(stoptype);
    }
    
    public void setBackupFolder(String folder){
	     CloudUIInterface.setBackupFolder(folder);
    }
    
    public void queryHC100ID(){
	     CloudUIInterface.queryHC100ID();
    }
    
    
    /**
     * offlineDownLoadRequest | 离线下载
     * @param downloadurl
     * @param dstfilepath  
     * @param thunbnail 
     * @param dstfilename  
     */
    public void startJDDownload(String downloadurl, String dstfilepath, String thunbnail, String dstfilename){
    	// All four arguments are strings passed as url, path, thumbnail, file name; a swap of any
    	// two still compiles.
    	CloudUIInterface.startJDDownload(downloadurl, dstfilepath, thunbnail, dstfilename);
    }
    
    /**
     * offlineDownLoadRequest | 离线下载
     * @param downloadurl
     * @param dstfilepath  
     */
    public void addJDDownload(String downloadurl, String dstfilepath){
    	// Forwards to the capitalised AddJDDownload and sends only the url and destination,
    	// without thumbnail or file name.
    	CloudUIInterface.AddJDDownload(downloadurl, dstfilepath);
    }
    
    public void queryJDPathInfo(){
	    CloudUIInterface.queryJDPathInfo();
    }
    
    public void queryJDDownloadTask(String startindex, int offset){
	    // startindex is a string while offset is an int; both pass through unchecked.
	    CloudUIInterface.queryJDDownloadTask(startindex, offset);
    }
    
    public void queryJDFinishedDownloadTask(){
	    CloudUIInterface.queryJDFinishedDownloadTask();
    }
    
    public void queryJDUnFinishedDownloadTask(){
	    CloudUIInterface.queryJDUnFinishedDownloadTask();
    }
    
    public void deleteJDDownloadTask(JSONArray poidlist, JSONArray filesfullpath, JSONArray filesthunbnail, String opration){
    	// Three JSONArrays and the operation string go on as given.
    	CloudUIInterface.deleteJDDownloadTask( poidlist,  filesfullpath,  filesthunbnail,  opration);
    }
    
    
    public void pauseJDDownloadTask(JSONArray poidlist) { 
        CloudUIInterface.pauseJDDownloadTask(  poidlist );
    }
    
    public void resumeJDDownloadTask(JSONArray poidlist) { 
        CloudUIInterface.resumeJDDownloadTask(  poidlist );
    }
    
    
    public void startJDMutiDownload(ArrayList<String> downloadurlList, String dstpath, String picurl, ArrayList<String> filenameList, ArrayList<Integer> episodenoList, String  resourceid){
    	// The url, file name and episode lists travel as three separate ArrayLists, and nothing
    	// here compares their sizes before forwarding.
    	CloudUIInterface.startJDMutiDownload(downloadurlList,  dstpath,  picurl,  filenameList,  episodenoList,  resourceid);
    }
    
    public void queryMasterDiskName(){
	     CloudUIInterface.queryMasterDiskName() ;	
    }
    
    public void queryBoxModel(String hcid){
        CloudUIInterface.queryBoxModel(hcid);	
    }
    
    public void cancelThumbnailDownload(){
        CloudUIInterface.cancelThumbnailDownload();	
    }
    
    public void setXHCSUpdateURL(String xhcsupdateurl){ 
        // The update URL string is forwarded as given; the upgrade itself is a separate call to
        // startXHCSupgrade.
        CloudUIInterface.setXHCSUpdateURL(xhcsupdateurl);		
    }
    
    public void startXHCSupgrade(){
    	  CloudUIInterface.startXHCSupgrade();	
    }
    
    public void SetCellularDataTranferStatus(boolean iscellular){
 	  // The flag is forwarded as a real boolean, unlike the string option flags used by the disk
 	  // and backup setters.
 	  CloudUIInterface.SetCellularDataTranferStatus(iscellular);	
    }
    
    public void startZchatTransfer(String value){
 	  CloudUIInterface.startZchatTransfer(value);	
    }
    
    public void queryFolderDetail(String tasktype, int querytype){
    	// tasktype is a string and querytype an int, forwarded in that order.
    	CloudUIInterface.queryFolderDetail(tasktype,querytype);   	
    }
    
    public void stopFolderop (String tasktype, String taskid ){
    	CloudUIInterface.stopFolderop(tasktype,taskid );   	
    	
    }
    
    public void queryFolderop(){
    	CloudUIInterface.queryFolderop();
    }
    
    public void startBTDownload(String filename, JSONArray filesthunbnail){
    	// Only the file name and thumbnail array are sent; later control of BT tasks goes through
    	// the poidlist-based methods that follow.
    	CloudUIInterface.startBTDownload(filename, filesthunbnail); 	
    }
    
    public void queryBTDownloadTask(){
   	    CloudUIInterface.queryBTDownloadTask(); 	
    }
    
    public void deleteBTDownloadTask(JSONArray poidlist){
	    CloudUIInterface.deleteBTDownloadTask(poidlist);	  
	
    }
    
    public void pauseAllBTDownloadTask(){
	    // BT pause and resume come in all and list forms like upload and download tasks, but the
	    // all forms here take no trashcan flag.
	    CloudUIInterface.pauseAllBTDownloadTask();
    }
    
    public void pauseBTDownloadTask(JSONArray poidlist){
 	   CloudUIInterface.pauseBTDownloadTask(poidlist);	 	
    }
    
    public void resumeAllBTDownloadTask(){
	   CloudUIInterface.resumeAllBTDownloadTask();
    }
    
    public void resumeBTDownloadTask(JSONArray poidlist){	
 	   CloudUIInterface.resumeBTDownloadTask(poidlist);     	
    }
    
    public void queryPhoneAlbumAutoBackupInfo(String scenicId) {
    	CloudUIInterface.queryPhoneAlbumAutoBackupInfo(scenicId);
    }
    
    public void queryPhoneAlbumBackupProcess() {
    	// Forwards to queryPhoneAlbumAutoBackupProcess, whose name includes Auto unlike this
    	// method's.
    	CloudUIInterface.queryPhoneAlbumAutoBackupProcess();
    }
    
    public void setPhoneAlbumBackup(JSONArray folderPath, String option, String timeStamp) {
    	// folderPath is a JSONArray of folders; option and timeStamp are strings forwarded as
    	// given.
    	CloudUIInterface.setPhoneAlbumBackup(folderPath, option, timeStamp);
    }
    
    public void deletePhoneAlbumBackup(String scenicId) {
    	CloudUIInterface.deletePhoneAlbumBackup(scenicId);
    }
    
    public void setPhoneAlbumAutoBackupWiFi(String option) {
    	CloudUIInterface.setPhoneAlbumAutoBackupWiFi(option);
    }
    
    public void setPhoneAlbumimmediatelybackup( ) {
    	CloudUIInterface.setPhoneAlbumimmediatelybackup();
    }
    
    public void queryAllBindDevice(){
          CloudUIInterface.queryAllBindDevice();	
    }
    
    public void setUnBindDevice(){

    }
    
    public void restartBackup(){
          CloudUIInterface.restartBackup();	
    }

    /**
     * Takes no arguments, like the other device queries, so nothing here selects which device is
     * asked.
     */
    public void queryDeviceName(){
          CloudUIInterface.queryDeviceName();	
    }


}
