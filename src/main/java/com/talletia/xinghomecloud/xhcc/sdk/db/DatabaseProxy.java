/*
 * Keeps one SQLite database behind a single object that opens it through a DatabaseHelper and
 * hands it to a set of DAOs, one per table. The constructor opens the readable and writable
 * handles first and then builds the DAOs, so every DAO shares the same helper. Batch insert
 * methods for the photo, video and music caches reopen the writable handle if needed, insert a
 * whole list inside one transaction on it, and always end that transaction and close both handles.
 * All other methods pass their arguments straight to one DAO and return its result unchanged.
 */
package com.talletia.xinghomecloud.xhcc.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.xinghomecloud.xhcc.sdk.db.dao.CloudAccountDao;
import com.talletia.xinghomecloud.xhcc.sdk.db.dao.HcNotificationDao;
import com.talletia.xinghomecloud.xhcc.sdk.db.dao.MusicDataCacheNameDao;
import com.talletia.xinghomecloud.xhcc.sdk.db.dao.MusicDataCacheTimeDao;
import com.talletia.xinghomecloud.xhcc.sdk.db.dao.PhoneUploadFinishedDao;
import com.talletia.xinghomecloud.xhcc.sdk.db.dao.PhotoDataCacheTimeDao;
import com.talletia.xinghomecloud.xhcc.sdk.db.dao.PhotoDataCacheUploadDao;
import com.talletia.xinghomecloud.xhcc.sdk.db.dao.PhotoStarDataCacheTimeDao;
import com.talletia.xinghomecloud.xhcc.sdk.db.dao.PhotoStarDataCacheUploadDao;
import com.talletia.xinghomecloud.xhcc.sdk.db.dao.VideoDataCacheNameDao;
import com.talletia.xinghomecloud.xhcc.sdk.db.dao.VideoDataCacheTimeDao;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers reach every table through this one object rather than through the DAOs, which stay
 * private.
 */
public class DatabaseProxy {

    /**
     * Shared by every DAO and used to reopen mWritableDb after close() has shut it.
     */
    private SQLiteOpenHelper mHelper;

    /**
     * The handle that beginTransaction, setTransactionSuccessful and endTransaction act on, so the
     * batch inserts run their transactions here.
     */
    private SQLiteDatabase mWritableDb;

    /**
     * Opened once in the constructor and closed by close(); nothing in this class opens it again.
     */
    private SQLiteDatabase mReadableDb;

    private HcNotificationDao mHcNotificationDao;

    private PhoneUploadFinishedDao mPhoneUploadFinishedDao;

    private CloudAccountDao mCloudAccountDao;

    /**
     * The cache DAOs from here down each get their own table name in init, so the upload, time and
     * name caches are stored in separate tables.
     */
    private PhotoDataCacheUploadDao mPhotoDataCacheUploadDao;

    private PhotoDataCacheTimeDao mPhotoDataCacheTimeDao;

    private PhotoStarDataCacheUploadDao mPhotoStarDataCacheUploadDao;

    private PhotoStarDataCacheTimeDao mPhotoStarDataCacheTimeDao;

    private VideoDataCacheTimeDao mVideoDataCacheTimeDao;

    private VideoDataCacheNameDao mVideoDataCacheNameDao;

    private MusicDataCacheTimeDao mMusicDataCacheTimeDao;

    private MusicDataCacheNameDao mMusicDataCacheNameDao;

    /**
     * Both handles are fetched before init runs, so the database already exists and is open when
     * the DAOs are built.
     */
    public DatabaseProxy(Context context) {
        mHelper = new DatabaseHelper(context);
        mReadableDb = mHelper.getReadableDatabase();
        mWritableDb = mHelper.getWritableDatabase();
        init(mHelper);
    }

    /**
     * Each DAO gets the same helper; the notification and account DAOs take no table name, while
     * the others are bound to the literal names passed here.
     */
    private void init(SQLiteOpenHelper helper) {
        mHcNotificationDao = new HcNotificationDao(helper);
        mCloudAccountDao = new CloudAccountDao(helper);
        // The name is passed exactly as written; any code that reads this table by name must use
        // the same spelling.
        mPhoneUploadFinishedDao = new PhoneUploadFinishedDao(helper,
                "phone_uploded");
        mPhotoDataCacheUploadDao = new PhotoDataCacheUploadDao(helper,
                "photo_cache_upload");
        mPhotoDataCacheTimeDao = new PhotoDataCacheTimeDao(helper,
                "photo_cache_time");
        mPhotoStarDataCacheUploadDao = new PhotoStarDataCacheUploadDao(helper,
                "photo_star_cache_upload");
        mPhotoStarDataCacheTimeDao = new PhotoStarDataCacheTimeDao(helper,
                "photo_star_cache_time");
        mVideoDataCacheTimeDao = new VideoDataCacheTimeDao(helper,
                "video_time");
        mVideoDataCacheNameDao = new VideoDataCacheNameDao(helper,
                "video_name");
        mMusicDataCacheTimeDao = new MusicDataCacheTimeDao(helper,
                "music_time");
        mMusicDataCacheNameDao = new MusicDataCacheNameDao(helper,
                "music_name");
    }
    
    /**
     * Removes every notification row, for all users, since no account argument is given.
     */
    public void deleteAllHcNotification(){
        mHcNotificationDao.deleteAll();
    }

    public void inSertHcNotification(ContentValues values) {
        mHcNotificationDao.insert(values);
    }

    public void inSertUploadPhoto(ContentValues values) {
        mPhoneUploadFinishedDao.insert(values);
    }

    public void inSertCloudAccount(ContentValues values) {
        mCloudAccountDao.insert(values);
    }

    /**
     * Inserts every photo in the list into the upload cache table, one insert per photo built from
     * its ContentValues.
     */
    public void inSertPhotoUploadDataCache(List<Photo> photolist) {
        // A previous batch call ends with close(), so the writable handle may be shut; calling
        // beginTransaction on a closed handle would fail outside the try block.
        if (!mWritableDb.isOpen()) {
            mWritableDb = mHelper.getWritableDatabase();
        }
        // Started before the try, so the finally block only ends a transaction that was actually
        // begun.
        beginTransaction();
        try {
            for (Photo photo : photolist) {
                mPhotoDataCacheUploadDao.insert(photo.getContentValues());
            }
            // Only reached when every insert in the loop returned without throwing; with an empty
            // list the loop does nothing and an empty transaction is marked successful.
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            // Runs on success and after the early return alike, so the transaction is always
            // closed and both handles are shut before the method exits.
            endTransaction();
            close();
        }
    }

    /**
     * Same steps as the upload cache insert, but writes to the photo time cache table.
     */
    public void inSertPhotoTimeDataCache(List<Photo> photolist) {
        if (!mWritableDb.isOpen()) {
            mWritableDb = mHelper.getWritableDatabase();
        }
        beginTransaction();
        try {
            for (Photo photo : photolist) {
                mPhotoDataCacheTimeDao.insert(photo.getContentValues());
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            endTransaction();
            close();
        }
    }

    /**
     * Same transaction pattern, writing to the starred photo upload cache table.
     */
    public void inSertPhotoStarUploadDataCache(List<Photo> photolist) {
        if (!mWritableDb.isOpen()) {
            mWritableDb = mHelper.getWritableDatabase();
        }
        beginTransaction();
        try {
            for (Photo photo : photolist) {
                mPhotoStarDataCacheUploadDao.insert(photo.getContentValues());
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            endTransaction();
            close();
        }
    }

    /**
     * Same transaction pattern, writing to the starred photo time cache table.
     */
    public void inSertPhotoStarTimeDataCache(List<Photo> photolist) {
        if (!mWritableDb.isOpen()) {
            mWritableDb = mHelper.getWritableDatabase();
        }
        beginTransaction();
        try {
            for (Photo photo : photolist) {
                mPhotoStarDataCacheTimeDao.insert(photo.getContentValues());
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            endTransaction();
            close();
        }
    }

    /**
     * Same transaction pattern for films, writing to the video time table.
     */
    public void inSertVideoTimeDataCache(List<Film> filmlist) {
        if (!mWritableDb.isOpen()) {
            mWritableDb = mHelper.getWritableDatabase();
        }
        beginTransaction();
        try {
            for (Film film : filmlist) {
                mVideoDataCacheTimeDao.insert(film.getContentValues());
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            endTransaction();
            close();
        }
    }

    /**
     * Same transaction pattern for films, writing to the video name table.
     */
    public void inSertVideoNameDataCache(List<Film> filmlist) {
        if (!mWritableDb.isOpen()) {
            mWritableDb = mHelper.getWritableDatabase();
        }
        beginTransaction();
        try {
            for (Film film : filmlist) {
                mVideoDataCacheNameDao.insert(film.getContentValues());
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            endTransaction();
            close();
        }
    }

    /**
     * Same transaction pattern for music, writing to the music time table.
     */
    public void inSertMusicTimeDataCache(List<Music> musiclist) {
        if (!mWritableDb.isOpen()) {
            mWritableDb = mHelper.getWritableDatabase();
        }
        beginTransaction();
        try {
            for (Music music : musiclist) {
                mMusicDataCacheTimeDao.insert(music.getContentValues());
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            endTransaction();
            close();
        }
    }

    /**
     * Same transaction pattern for music, writing to the music name table.
     */
    public void inSertMusicNameDataCache(List<Music> musiclist) {
        if (!mWritableDb.isOpen()) {
            mWritableDb = mHelper.getWritableDatabase();
        }
        beginTransaction();
        try {
            for (Music music : musiclist) {
                mMusicDataCacheNameDao.insert(music.getContentValues());
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            endTransaction();
            close();
        }
    }

    /**
     * The row to change is chosen by userAccount, and values holds the new column values.
     */
    public void updateCloudAccount(String userAccount, ContentValues values) {
        mCloudAccountDao.updateUserAccount(userAccount, values);
    }

    /**
     * Delegates to getAllUserAccount, a different DAO query from the one behind
     * getAllCloudAccounts below.
     */
    public List<CloudAccount> getAllCloudAccount() {
        return mCloudAccountDao.getAllUserAccount();
    }

    public List<CloudAccount> getAllCloudAccounts() {
        return mCloudAccountDao.getAllCloudAccounts();
    }

    /**
     * Returns whatever the DAO returns for this id, including when no row matches.
     */
    public CloudAccount getCloudAccount(String userAccountId) {
        return mCloudAccountDao.getCloudAccount(userAccountId);
    }

    public void deleteUserAccount(String userAccountId) {
        mCloudAccountDao.deleteUserAccount(userAccountId);
    }

    /**
     * Reads from the same table as getAllUploadMusic, filtered by account, parent path and upload
     * type.
     */
    public List<String> getAllUploadPhoto(String userAccounId, String parentpathString,
            String uploadtype) {
        return mPhoneUploadFinishedDao.getAllUploadPhotos(userAccounId, parentpathString, uploadtype);
    }
    
    public List<String> getAllUploadMusic(String userAccounId, String uploadtype) {
        return mPhoneUploadFinishedDao.getAllUploadMusics(userAccounId, uploadtype);
    }

    /**
     * The user argument selects which account's cached rows come back; the same holds for the
     * other cache getters below.
     */
    public ArrayList<Photo> getAllPhotoUploadDataCache(String user) {
        return mPhotoDataCacheUploadDao.getAllPhotos(user);
    }

    public ArrayList<Photo> getAllPhotoTimeDataCache(String user) {
        return mPhotoDataCacheTimeDao.getAllPhotos(user);
    }

    public ArrayList<Photo> getAllPhotoStarUploadDataCache(String user) {
        return mPhotoStarDataCacheUploadDao.getAllPhotos(user);
    }

    public ArrayList<Photo> getAllPhotoStarTimeDataCache(String user) {
        return mPhotoStarDataCacheTimeDao.getAllPhotos(user);
    }

    public ArrayList<Film> getAllFilmTimeDataCache(String user) {
        return mVideoDataCacheTimeDao.getAllFilms(user);
    }

    public ArrayList<Film> getAllFilmNameDataCache(String user) {
        return mVideoDataCacheNameDao.getAllFilms(user);
    }
    
    public ArrayList<Music> getAllMusicTimeDataCache(String user) {
        return mMusicDataCacheTimeDao.getAllMusics(user);
    }
    
    public ArrayList<Music> getAllMusicNameDataCache(String user) {
        return mMusicDataCacheNameDao.getAllMusics(user);
    }

    /**
     * The row is found by both the account id and the local identifier.
     */
    public void deleteUpload(String userAccountId, String localIdentifier) {
        mPhoneUploadFinishedDao.deleteUpload(userAccountId, localIdentifier);
    }

    /**
     * Removes only the rows for the given account from the photo upload cache; the other delete
     * methods below do the same for their own tables.
     */
    public void deleteAllPhotoUploadDataCache(String userAccount) {
        mPhotoDataCacheUploadDao.deleteAllPhotoCache(userAccount);
    }

    public void deleteAllPhotoStarUploadDataCache(String userAccount) {
        mPhotoStarDataCacheUploadDao.deleteAllPhotoCache(userAccount);
    }

    public void deleteAllPhotoTimeDataCache(String userAccount) {
        mPhotoDataCacheTimeDao.deleteAllPhotoCache(userAccount);
    }

    public void deleteAllPhotoStarTimeDataCache(String userAccount) {
        mPhotoStarDataCacheTimeDao.deleteAllPhotoCache(userAccount);
    }

    public void deleteAllVideoTimeDataCache(String userAccount) {
        mVideoDataCacheTimeDao.deleteAllVideoCache(userAccount);
    }

    public void deleteAllVideoNameDataCache(String userAccount) {
        mVideoDataCacheNameDao.deleteAllVideoCache(userAccount);
    }
    
    public void deleteAllMusicTimeDataCache(String userAccount){
        mMusicDataCacheTimeDao.deleteAllMusicCache(userAccount);
    }
    
    public void deleteAllMusicNameDataCache(String userAccount){
        mMusicDataCacheNameDao.deleteAllMusicCache(userAccount);
    }

    /**
     * Each version query reads from the same table its matching batch insert writes to, and
     * returns the DAO's string as is.
     */
    public String queryPhotoUploadDBVersion(String userAccount) {
        return mPhotoDataCacheUploadDao.queryPhotoDBVersion(userAccount);
    }

    public String queryPhotoTimeDBVersion(String userAccount) {
        return mPhotoDataCacheTimeDao.queryPhotoDBVersion(userAccount);
    }

    public String queryPhotoStarUploadDBVersion(String userAccount) {
        return mPhotoStarDataCacheUploadDao.queryPhotoDBVersion(userAccount);
    }

    public String queryPhotoStarTimeDBVersion(String userAccount) {
        return mPhotoStarDataCacheTimeDao.queryPhotoDBVersion(userAccount);
    }

    public String queryVideoTimeDBVersion(String userAccount) {
        return mVideoDataCacheTimeDao.queryVideoDBVersion(userAccount);
    }

    public String queryVideoNameDBVersion(String userAccount) {
        return mVideoDataCacheNameDao.queryVideoDBVersion(userAccount);
    }
    
    public String queryMusicTimeDBVersion(String userAccount){
        return mMusicDataCacheTimeDao.queryMusicDBVersion(userAccount);
    }
    
    public String queryMusicNameDBVersion(String userAccount){
        return mMusicDataCacheNameDao.queryMusicDBVersion(userAccount);
    }

    /**
     * The writable handle is closed first, then the readable one; every batch insert calls this in
     * its finally block, so after any batch both handles stay closed until the next batch reopens
     * the writable one.
     */
    public void close() {
        mWritableDb.close();
        mReadableDb.close();
    }

    /**
     * Public so callers can group their own writes; each call must be paired with endTransaction
     * on the same handle.
     */
    public void beginTransaction() {
        mWritableDb.beginTransaction();
    }

    /**
     * Marks the open transaction on mWritableDb so that the next endTransaction commits instead of
     * rolling back.
     */
    public void setTransactionSuccessful() {
        mWritableDb.setTransactionSuccessful();
    }

    /**
     * Commits if setTransactionSuccessful was called since beginTransaction, otherwise rolls back.
     */
    public void endTransaction() {
        mWritableDb.endTransaction();
    }

}
