/*
 * Opens the app's SQLite database through SQLiteOpenHelper and builds its schema from the
 * DBConstants statements. onCreate makes all eleven tables for a new file. onUpgrade runs the
 * version steps from the installed version up to DB_Version.
 */
package com.talletia.xinghomecloud.xhcc.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.xinghomecloud.xhcc.sdk.db.DBConstants.*;

import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_Name = "XHomecloud";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, and a matching
     * step must then be added there.
     */
    private final static int DB_Version = 4;

    public DatabaseHelper(Context context) {
        super(context, DB_Name, null, DB_Version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Sets the locale used for LOCALIZED collation before any table exists.
        db.setLocale(Locale.CHINA);
        db.execSQL(NOTIFICATION.CREATE_SQL);
        db.execSQL(CLOUD_ACCOUNT.CREATE_SQL);
        db.execSQL(PHONE_UPLOAD_FINISHED.CREATE_SQL);
        // 相册缓存表
        db.execSQL(PHOTO_UPLOAD.CREATE_SQL);
        db.execSQL(PHOTO_TIME.CREATE_SQL);
        db.execSQL(PHOTO_STAR_UPLOAD.CREATE_SQL);
        db.execSQL(PHOTO_STAR_TIME.CREATE_SQL);
        // 视频和音乐缓存表
        db.execSQL(VIDEO_TIME.CREATE_SQL);
        db.execSQL(VIDEO_NAME.CREATE_SQL);
        db.execSQL(MUSIC_TIME.CREATE_SQL);
        db.execSQL(MUSIC_NAME.CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Apply each version step in turn so older databases get every change
        if (oldVersion < 2) {
            db.execSQL(PHONE_UPLOAD_FINISHED.CREATE_SQL);
            oldVersion++;
        }
        // For example, starting from version 1 all three steps run. Starting from version 3, only
        // the eight cache tables below are created, and they must not already exist because CREATE
        // TABLE has no IF NOT EXISTS.
        if (oldVersion < 3) {
            db.execSQL(CLOUD_ACCOUNT.ALTER_TABLE_HCID);
            db.execSQL(CLOUD_ACCOUNT.ALTER_TABLE_HCID_NAME);
            db.execSQL(CLOUD_ACCOUNT.ALTER_TABLE_LOGIN_TIME);
            oldVersion++;
        }
        if (oldVersion < 4) {
            db.execSQL(PHOTO_UPLOAD.CREATE_SQL);
            db.execSQL(PHOTO_TIME.CREATE_SQL);
            db.execSQL(PHOTO_STAR_UPLOAD.CREATE_SQL);
            db.execSQL(PHOTO_STAR_TIME.CREATE_SQL);
            db.execSQL(VIDEO_TIME.CREATE_SQL);
            db.execSQL(VIDEO_NAME.CREATE_SQL);
            db.execSQL(MUSIC_TIME.CREATE_SQL);
            db.execSQL(MUSIC_NAME.CREATE_SQL);
            oldVersion++;
        }
    }

}
