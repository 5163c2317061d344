/*
 * Holds the SQLite schema as string constants: each nested interface gives one table its name, its
 * column names and a CREATE TABLE statement built by joining them. DatabaseHelper runs those
 * statements in onCreate and onUpgrade. The photo, star, video-name and music-name tables take
 * their column names from PHOTO_UPLOAD, VIDEO_TIME and MUSIC_TIME, so renaming one of those
 * constants renames the column in every table that reuses it. The statements run only when the
 * database file is created or upgraded. A column added here therefore reaches existing installs
 * only through a new onUpgrade step and a higher DB_Version.
 */
package com.talletia.xinghomecloud.xhcc.sdk.db;

/**
 * The nested interfaces act as namespaces, and DatabaseHelper imports them with a wildcard so it
 * can write NOTIFICATION.CREATE_SQL directly. Every field declared in an interface is implicitly
 * public static final, whatever modifiers are written.
 */
public class DBConstants {

    /**
     * Schema for the notification table. DatabaseHelper.onCreate creates it, but no step of
     * onUpgrade does.
     */
    public interface NOTIFICATION {

        public static final String TABLE_NAME = "notification";

        /**
         * This column is also the primary key in CREATE_SQL, so the table holds at most one row
         * per hcid value. A second insert with the same value breaks the uniqueness constraint
         * unless the insert asks SQLite to replace or ignore the row.
         */
        public static final String HC_ID = "hcid";// 用户hcid

        public static final String HC_CONTENT = "content";// 通知内容

        /**
         * Declared bigInt, which SQLite maps to INTEGER affinity because the type name contains
         * INT, so whole-number values are stored as integers of up to 64 bits.
         */
        public static final String HC_TIME = "time";// 通知时间

        /**
         * Expands to CREATE TABLE notification (hcid varchar(32) primary key, content text, time
         * bigInt). SQLite does not enforce the 32 in varchar(32): it gives the column TEXT
         * affinity and accepts longer strings.
         */
        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (" + HC_ID + " varchar(32) primary key, " + HC_CONTENT
                + " text, " + HC_TIME + " bigInt)";

    }

    /**
     * Schema for stored accounts, with one row per account value because ACCOUNT is the primary
     * key.
     */
    public interface CLOUD_ACCOUNT {

        public static final String TABLE_NAME = "cloud_account";

        public static final String ACCOUNT = "account";// 帐号

        public static final String PASSWORD = "password";// 密码

        /**
         * Shares the hcid column name with other tables, but here it is not a key, so several
         * accounts may hold the same value.
         */
        public static final String HCID = "hcid";// hcid

        public static final String HCID_NAME = "name";// 用户名称

        /**
         * Declared varchar(32), so SQLite stores values with TEXT affinity and compares them as
         * strings: ordering by this column puts "9" after "10", unlike the bigInt time columns.
         */
        public static final String LOGIN_TIME = "time";// 用户登录时间

        /**
         * A new database gets the hcid, name and time columns directly from this statement, so the
         * ALTER statements below must never run against it. SQLite rejects ADD COLUMN with a
         * duplicate column error when the name already exists.
         */
        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (" + ACCOUNT + " varchar(32) primary key, " + PASSWORD
                + " varchar(32), " + HCID + " varchar(32), " + HCID_NAME + " varchar(32), "
                + LOGIN_TIME + " varchar(32))";

        /**
         * Run by the version-3 step of DatabaseHelper.onUpgrade, followed by the two statements
         * below. SQLite appends each added column at the end of the table and fills existing rows
         * with NULL.
         */
        public static final String ALTER_TABLE_HCID = "ALTER TABLE "
                + TABLE_NAME + " ADD COLUMN " + HCID + " varchar(32)";

        /**
         * Because the three ALTER statements run in this order, an upgraded table ends with hcid,
         * name, time, the same column order a fresh table gets from CREATE_SQL.
         */
        public static final String ALTER_TABLE_HCID_NAME = "ALTER TABLE "
                + TABLE_NAME + " ADD COLUMN " + HCID_NAME + " varchar(32)";

        public static final String ALTER_TABLE_LOGIN_TIME = "ALTER TABLE "
                + TABLE_NAME + " ADD COLUMN " + LOGIN_TIME + " varchar(32)";

    }

    /**
     * Records finished uploads and is created both in onCreate and in the version-2 step of
     * onUpgrade. CREATE_SQL declares no primary key, so the same hcid, path and upload type can
     * appear in several rows.
     */
    public interface PHONE_UPLOAD_FINISHED {

        /**
         * This exact string is the table name on disk. Changing it would leave existing databases
         * without a matching table unless an upgrade step renames it.
         */
        public static final String TABLE_NAME = "phone_uploded";

        public static final String HC_ID = "hcid";// 用户hcid

        public static final String PHOTO_PARENT_PATH = "parent_path";// 已经上传照片的上级文件夹路径

        public static final String PHOTO_PATH = "path";// path

        public static final String UPLOAD_TYPE = "upload_type";// upload_type

        public static final String PHOTO_TIME = "time";// 时间

        /**
         * Expands to CREATE TABLE phone_uploded (hcid varchar(32), parent_path text, path text,
         * upload_type text, time bigInt).
         */
        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (" + HC_ID + " varchar(32), " + PHOTO_PARENT_PATH
                + " text, " + PHOTO_PATH + " text, " + UPLOAD_TYPE
                + " text, " + PHOTO_TIME + " bigInt)";

    }

    public interface PHONE_DOWNLOAD_FINISHED {
        public static final String TABLE_NAME = "phone_downloded";
    }

    /**
     * Master column list for the photo cache. PHOTO_TIME, PHOTO_STAR_UPLOAD and PHOTO_STAR_TIME
     * reuse these names with the same types, and the video and music tables reuse HC_ID.
     */
    public interface PHOTO_UPLOAD {

        public static final String TABLE_NAME = "photo_cache_upload";

        public static final String PATH_NAME = "pathname";// 照片上传路径

        public static final String HC_ID = "hcid";// 用户hcid

        /**
         * Primary key here and in the three tables that copy this layout, so each of those four
         * tables keeps at most one row per file id.
         */
        public static final String FILE_ID = "fileid";// 照片上传文件id

        /**
         * Declared text like the other size columns, so SQL comparisons are lexical: '900' sorts
         * after '1000' unless the value is cast to a number.
         */
        public static final String FILE_SIZE = "filesize";// 照片压缩后大小

        public static final String ORIGINAL_FILE_SIZE = "originalfilesize";// 照片原始大小

        public static final String FILE_NAME = "filename";// 照片上传文件名称

        public static final String FILE_TYPE = "filetype";// 照片上传文件类型

        /**
         * SQLite has no boolean type, so this flag lives in an INTEGER column, as IS_STAR does.
         */
        public static final String IS_VIDEO = "isvideo";// 是否为视频

        public static final String THUMBNAIL = "thumbnail";// 视频缩略图

        public static final String THUMBNAIL_ID = "thumbnailid";// 视频缩略图ID

        public static final String THUMBNAIL_PATH = "thumbnailpath";// 视频缩略图本地路径

        public static final String PHOTO_DATE_TIME = "photodatetime";// 照片日期

        public static final String CLIENT_UPLOAD_TIME = "clientuploadtime";// 照片上传时间

        public static final String MODIFY_TIME = "modifytime";// 修改时间

        public static final String URLWGET_PATH = "urlwgetpath";// urlwget路径

        /**
         * The column string version is the same as VIDEO_TIME.VIDEO_VERSION and
         * MUSIC_TIME.MUSIC_VERSION. It is a per-row value and is not read by DatabaseHelper, which
         * tracks the schema through DB_Version.
         */
        public static final String PHOTO_UPLOAD_DB_VERSION = "version";// 版本号

        public static final String IS_STAR = "isstar";// 是否为收藏

        public static final String BIG_THUMBNAIL = "bigthumbnail";// 大缩略图

        public static final String BIG_THUMBNAIL_ID = "bigthumbnailid";// 大缩略图ID

        public static final String PHOTO_URL = "photourl";// 原图

        public static final String THUMBNAIL_URL = "thumbnailurl";// 小缩略图

        public static final String BIG_THUMBNAIL_URL = "bigthumbnailurl";// 大缩略图

        /**
         * Builds CREATE TABLE photo_cache_upload with 22 columns: fileid first as the primary key
         * and version last. The blank lines inside the expression only affect layout. A column
         * added here must also be added to the three copies below, because SQLite rejects an
         * insert that names a column the table lacks.
         */
        public final static String CREATE_SQL = "CREATE TABLE "
                + TABLE_NAME
                + " ("
                + FILE_ID
                + " varchar(32) primary key, "
                + HC_ID
                + " varchar(32), "
                + PATH_NAME
                + " text, "
                + FILE_SIZE
                + " text, "
                + ORIGINAL_FILE_SIZE
                + " text, "
                + FILE_NAME
                + " text, "
                + FILE_TYPE
                + " text, "
                + IS_VIDEO
                + " INTEGER, "
                + THUMBNAIL
                + " text, "
                + THUMBNAIL_ID
                + " text, "
                + THUMBNAIL_PATH
                + " text, "
                + PHOTO_DATE_TIME
                + " text, "
                + CLIENT_UPLOAD_TIME + " text, " + MODIFY_TIME + " text, " +

                URLWGET_PATH + " text, " + IS_STAR + " INTEGER, "
                + BIG_THUMBNAIL + " text, " + BIG_THUMBNAIL_ID + " text, "
                + PHOTO_URL + " text, " +

                THUMBNAIL_URL + " text, " + BIG_THUMBNAIL_URL + " text, "
                + PHOTO_UPLOAD_DB_VERSION + " text)";
    }

    /**
     * Same 22 columns as PHOTO_UPLOAD, under the table name photo_cache_time.
     */
    public interface PHOTO_TIME {

        public static final String TABLE_NAME = "photo_cache_time";

        /**
         * A copy of PHOTO_UPLOAD.CREATE_SQL rather than a reference to it, so both lists must be
         * edited together. The types match one for one: fileid and hcid are varchar(32), isvideo
         * and isstar are INTEGER, and the rest are text.
         */
        public final static String CREATE_SQL = "CREATE TABLE "
                + TABLE_NAME
                + " ("
                + PHOTO_UPLOAD.FILE_ID
                + " varchar(32) primary key, "
                + PHOTO_UPLOAD.HC_ID
                + " varchar(32), "
                + PHOTO_UPLOAD.PATH_NAME
                + " text, "
                + PHOTO_UPLOAD.FILE_SIZE
                + " text, "
                + PHOTO_UPLOAD.ORIGINAL_FILE_SIZE
                + " text, "
                + PHOTO_UPLOAD.FILE_NAME
                + " text, "
                + PHOTO_UPLOAD.FILE_TYPE
                + " text, "
                + PHOTO_UPLOAD.IS_VIDEO
                + " INTEGER, "
                + PHOTO_UPLOAD.THUMBNAIL
                + " text, "
                + PHOTO_UPLOAD.THUMBNAIL_ID
                + " text, "
                + PHOTO_UPLOAD.THUMBNAIL_PATH
                + " text, "
                + PHOTO_UPLOAD.PHOTO_DATE_TIME
                + " text, "
                + PHOTO_UPLOAD.CLIENT_UPLOAD_TIME
                + " text, "
                + PHOTO_UPLOAD.MODIFY_TIME
                + " text, "
                +

                PHOTO_UPLOAD.URLWGET_PATH + " text, " + PHOTO_UPLOAD.IS_STAR
                + " INTEGER, " + PHOTO_UPLOAD.BIG_THUMBNAIL + " text, "
                + PHOTO_UPLOAD.BIG_THUMBNAIL_ID + " text, "
                + PHOTO_UPLOAD.PHOTO_URL + " text, " +

                PHOTO_UPLOAD.THUMBNAIL_URL + " text, "
                + PHOTO_UPLOAD.BIG_THUMBNAIL_URL + " text, "
                + PHOTO_UPLOAD.PHOTO_UPLOAD_DB_VERSION + " text)";
    }

    /**
     * Third table with the photo column layout, named photo_star_cache_upload. It is created in
     * onCreate and in the version-4 step of onUpgrade.
     */
    public interface PHOTO_STAR_UPLOAD {

        public static final String TABLE_NAME = "photo_star_cache_upload";

        /**
         * Same column list and types as PHOTO_UPLOAD.CREATE_SQL. Only the table name differs.
         */
        public final static String CREATE_SQL = "CREATE TABLE "
                + TABLE_NAME
                + " ("
                + PHOTO_UPLOAD.FILE_ID
                + " varchar(32) primary key, "
                + PHOTO_UPLOAD.HC_ID
                + " varchar(32), "
                + PHOTO_UPLOAD.PATH_NAME
                + " text, "
                + PHOTO_UPLOAD.FILE_SIZE
                + " text, "
                + PHOTO_UPLOAD.ORIGINAL_FILE_SIZE
                + " text, "
                + PHOTO_UPLOAD.FILE_NAME
                + " text, "
                + PHOTO_UPLOAD.FILE_TYPE
                + " text, "
                + PHOTO_UPLOAD.IS_VIDEO
                + " INTEGER, "
                + PHOTO_UPLOAD.THUMBNAIL
                + " text, "
                + PHOTO_UPLOAD.THUMBNAIL_ID
                + " text, "
                + PHOTO_UPLOAD.THUMBNAIL_PATH
                + " text, "
                + PHOTO_UPLOAD.PHOTO_DATE_TIME
                + " text, "
                + PHOTO_UPLOAD.CLIENT_UPLOAD_TIME
                + " text, "
                + PHOTO_UPLOAD.MODIFY_TIME
                + " text, "
                +

                PHOTO_UPLOAD.URLWGET_PATH + " text, " + PHOTO_UPLOAD.IS_STAR
                + " INTEGER, " + PHOTO_UPLOAD.BIG_THUMBNAIL + " text, "
                + PHOTO_UPLOAD.BIG_THUMBNAIL_ID + " text, "
                + PHOTO_UPLOAD.PHOTO_URL + " text, " +

                PHOTO_UPLOAD.THUMBNAIL_URL + " text, "
                + PHOTO_UPLOAD.BIG_THUMBNAIL_URL + " text, "
                + PHOTO_UPLOAD.PHOTO_UPLOAD_DB_VERSION + " text)";
    }

    /**
     * Fourth table with the photo column layout, named photo_star_cache_time.
     */
    public interface PHOTO_STAR_TIME {

        public static final String TABLE_NAME = "photo_star_cache_time";

        /**
         * Same column list and types as PHOTO_UPLOAD.CREATE_SQL. Only the table name differs.
         */
        public final static String CREATE_SQL = "CREATE TABLE "
                + TABLE_NAME
                + " ("
                + PHOTO_UPLOAD.FILE_ID
                + " varchar(32) primary key, "
                + PHOTO_UPLOAD.HC_ID
                + " varchar(32), "
                + PHOTO_UPLOAD.PATH_NAME
                + " text, "
                + PHOTO_UPLOAD.FILE_SIZE
                + " text, "
                + PHOTO_UPLOAD.ORIGINAL_FILE_SIZE
                + " text, "
                + PHOTO_UPLOAD.FILE_NAME
                + " text, "
                + PHOTO_UPLOAD.FILE_TYPE
                + " text, "
                + PHOTO_UPLOAD.IS_VIDEO
                + " INTEGER, "
                + PHOTO_UPLOAD.THUMBNAIL
                + " text, "
                + PHOTO_UPLOAD.THUMBNAIL_ID
                + " text, "
                + PHOTO_UPLOAD.THUMBNAIL_PATH
                + " text, "
                + PHOTO_UPLOAD.PHOTO_DATE_TIME
                + " text, "
                + PHOTO_UPLOAD.CLIENT_UPLOAD_TIME
                + " text, "
                + PHOTO_UPLOAD.MODIFY_TIME
                + " text, "
                +

                PHOTO_UPLOAD.URLWGET_PATH + " text, " + PHOTO_UPLOAD.IS_STAR
                + " INTEGER, " + PHOTO_UPLOAD.BIG_THUMBNAIL + " text, "
                + PHOTO_UPLOAD.BIG_THUMBNAIL_ID + " text, "
                + PHOTO_UPLOAD.PHOTO_URL + " text, " +

                PHOTO_UPLOAD.THUMBNAIL_URL + " text, "
                + PHOTO_UPLOAD.BIG_THUMBNAIL_URL + " text, "
                + PHOTO_UPLOAD.PHOTO_UPLOAD_DB_VERSION + " text)";
    }

    /**
     * Column names for the video cache, which VIDEO_NAME also uses. Several strings equal photo
     * column names (fileid, pathname, filename, thumbnail, version), so a projection built from
     * either set reads the same column.
     */
    public interface VIDEO_TIME {

        public static final String TABLE_NAME = "video_time";

        public static final String VIDEO_FILE_ID = "fileid";// 文件ID

        public static final String VIDEO_PATH_NAME = "pathname";// 上传路径

        public static final String VIDEO_FILE_NAME = "filename";// 上传文件名称

        public static final String VIDEO_SRC_FROM = "srcfrom";// 视频来源

        public static final String VIDEO_TITLE = "videotitle";// 视频名称

        public static final String VIDEO_THUMBNAIL = "thumbnail";// 视频缩略图

        public static final String VIDEO_THUMBNAIL_ID = "thumbnailid";// 缩略图ID

        public static final String VIDEO_THUMBNAIL_PATH = "thumbnailpath";// 缩略图路径

        public static final String VIDEO_FILE_TYPE = "filetype";// 视频格式类型

        public static final String VIDEO_URL_WGET_PATH = "urlwgetpath";// URL地址

        public static final String VIDEO_SERIAL_TYPE = "serialtype";// 常规与长视频标识

        public static final String VIDEO_SERIAL_PATH = "serialpath";

        public static final String VIDEO_RESOURCE_ID = "resourceid";

        public static final String VIDEO_SERIAL_NUM = "serialnum";

        public static final String VIDEO_SERIAL_NOW = "serialnow";

        public static final String VIDEO_SERIAL_NAME = "serialname";

        public static final String VIDEO_SERIAL_NO = "serialno";

        /**
         * The constant name is spelled UPLOAT, but its column string is clientuploadtime, the same
         * as PHOTO_UPLOAD.CLIENT_UPLOAD_TIME.
         */
        public static final String VIDEO_CLIENT_UPLOAT_TIME = "clientuploadtime";// 上传时间

        public static final String VIDEO_ORIGINAL_UPLOAD_TIME = "originaluploadtime";// 原始上传时间

        public static final String VIDEO_FILE_SIZE = "filesize";// 上传文件大小

        public static final String VIDEO_ORIGINAL_FILE_SIZE = "originalfilesize";// 原始上传文件大小

        public static final String VIDEO_FILE_URL = "fileurl";// 视频URL地址

        public static final String VIDEO_THUMBNAIL_URL = "thumbnailurl";// 缩略图URL地址

        public static final String VIDEO_VERSION = "version";// 版本号

        /**
         * Builds CREATE TABLE video_time with 25 columns: fileid as the primary key, hcid as
         * varchar(32) and 23 text columns. The hcid name comes from PHOTO_UPLOAD.HC_ID, because
         * this interface has no constant for it.
         */
        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (" + VIDEO_FILE_ID + " varchar(32) primary key, "
                + PHOTO_UPLOAD.HC_ID + " varchar(32), "
                + VIDEO_PATH_NAME + " text, "
                + VIDEO_FILE_NAME + " text, "
                + VIDEO_SRC_FROM + " text, "
                + VIDEO_TITLE + " text, "
                + VIDEO_THUMBNAIL + " text, "
                + VIDEO_THUMBNAIL_ID + " text, "
                + VIDEO_THUMBNAIL_PATH + " text, "
                + VIDEO_FILE_TYPE + " text, "
                + VIDEO_URL_WGET_PATH + " text, "
                + VIDEO_SERIAL_TYPE + " text, "
                + VIDEO_SERIAL_PATH + " text, "
                + VIDEO_RESOURCE_ID + " text, "
                + VIDEO_SERIAL_NUM + " text, "
                + VIDEO_SERIAL_NOW + " text, "
                + VIDEO_SERIAL_NAME + " text, "
                + VIDEO_SERIAL_NO + " text, "
                + VIDEO_CLIENT_UPLOAT_TIME + " text, "
                + VIDEO_ORIGINAL_UPLOAD_TIME + " text, "
                + VIDEO_FILE_SIZE + " text, "
                + VIDEO_ORIGINAL_FILE_SIZE + " text, "
                +

                VIDEO_FILE_URL + " text, " + VIDEO_THUMBNAIL_URL + " text, "
                + VIDEO_VERSION + " text)";
    }

    /**
     * Same 25 columns as VIDEO_TIME, under the table name video_name.
     */
    public interface VIDEO_NAME {

        public static final String TABLE_NAME = "video_name";

        /**
         * Repeats VIDEO_TIME.CREATE_SQL column by column, so a column added to one must be added
         * to the other.
         */
        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (" + VIDEO_TIME.VIDEO_FILE_ID + " varchar(32) primary key, "
                + PHOTO_UPLOAD.HC_ID + " varchar(32), "
                + VIDEO_TIME.VIDEO_PATH_NAME + " text, "
                + VIDEO_TIME.VIDEO_FILE_NAME + " text, "
                + VIDEO_TIME.VIDEO_SRC_FROM + " text, "
                + VIDEO_TIME.VIDEO_TITLE + " text, "
                + VIDEO_TIME.VIDEO_THUMBNAIL + " text, "
                + VIDEO_TIME.VIDEO_THUMBNAIL_ID + " text, "
                + VIDEO_TIME.VIDEO_THUMBNAIL_PATH + " text, "
                + VIDEO_TIME.VIDEO_FILE_TYPE + " text, "
                + VIDEO_TIME.VIDEO_URL_WGET_PATH + " text, "
                + VIDEO_TIME.VIDEO_SERIAL_TYPE + " text, "
                + VIDEO_TIME.VIDEO_SERIAL_PATH + " text, "
                + VIDEO_TIME.VIDEO_RESOURCE_ID + " text, "
                + VIDEO_TIME.VIDEO_SERIAL_NUM + " text, "
                + VIDEO_TIME.VIDEO_SERIAL_NOW + " text, "
                + VIDEO_TIME.VIDEO_SERIAL_NAME + " text, "
                + VIDEO_TIME.VIDEO_SERIAL_NO + " text, "
                + VIDEO_TIME.VIDEO_CLIENT_UPLOAT_TIME + " text, "
                + VIDEO_TIME.VIDEO_ORIGINAL_UPLOAD_TIME + " text, "
                + VIDEO_TIME.VIDEO_FILE_SIZE + " text, "
                + VIDEO_TIME.VIDEO_ORIGINAL_FILE_SIZE + " text, "
                +

                VIDEO_TIME.VIDEO_FILE_URL + " text, "
                + VIDEO_TIME.VIDEO_THUMBNAIL_URL + " text, "
                + VIDEO_TIME.VIDEO_VERSION + " text)";
    }

    /**
     * Column names for the music cache, which MUSIC_NAME also uses.
     */
    public interface MUSIC_TIME {

        public static final String TABLE_NAME = "music_time";

        public static final String MUSIC_FILE_ID = "fileid";// 音乐ID

        public static final String MUSIC_PATH_NAME = "pathname";// 音乐上传路径

        public static final String MUSIC_FILE_NAME = "filename";// 音乐文件名称

        public static final String MUSIC_ACTOR = "musicactor";// 音乐演员

        public static final String MUSIC_FILE_TYPE = "filetype";// 上传文件类型

        public static final String MUSIC_CLIENT_UPLOAD_TIME = "clientuploadtime";// 上传时间

        public static final String MUSIC_ORIGINAL_CLIENT_UPLOAD_TIME = "originaluploadtime";// 原始上传时间

        public static final String MUSIC_SNAP_PATH = "musicsnappath";// 音乐缩略图路径

        public static final String MUSIC_SNAP_FILE = "musicsnapfile";// 音乐缩略图名称

        public static final String MUSIC_SIZE = "filesize";// 文件大小

        /**
         * The column string is originalsize, not the originalfilesize used by the photo and video
         * tables. Code shared across media types cannot use one name for both.
         */
        public static final String MUSIC_ORIGINAL_SIZE = "originalsize";// 原始文件大小

        /**
         * Stored as text, like every music column after hcid.
         */
        public static final String MUSIC_TIME_LENGTH = "timelength";// 音乐时长

        public static final String MUSIC_URL_WGET_PATH = "urlwgetpath";// URL路径

        public static final String MUSIC_URL = "musicurl";// 音乐URL地址

        public static final String MUSIC_THUMBNAIL_URL = "thumbnailurl";// 音乐缩略图URL地址

        public static final String MUSIC_VERSION = "version";// 版本号

        /**
         * Builds CREATE TABLE music_time with 17 columns: fileid as the primary key, hcid as
         * varchar(32) and 15 text columns.
         */
        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (" + MUSIC_FILE_ID + " varchar(32) primary key, "
                + PHOTO_UPLOAD.HC_ID + " varchar(32), " + MUSIC_PATH_NAME
                + " text, " + MUSIC_FILE_NAME + " text, " + MUSIC_ACTOR
                + " text, " + MUSIC_FILE_TYPE + " text, "
                + MUSIC_CLIENT_UPLOAD_TIME + " text, "
                + MUSIC_ORIGINAL_CLIENT_UPLOAD_TIME + " text, " + MUSIC_SNAP_PATH
                + " text, " + MUSIC_SNAP_FILE + " text, " + MUSIC_SIZE
                + " text, " + MUSIC_ORIGINAL_SIZE + " text, " + MUSIC_TIME_LENGTH
                + " text, " + MUSIC_URL_WGET_PATH + " text, " + MUSIC_URL
                + " text, " +

                MUSIC_THUMBNAIL_URL + " text, " + MUSIC_VERSION + " text)";

    }

    /**
     * Same 17 columns as MUSIC_TIME, under the table name music_name.
     */
    public interface MUSIC_NAME {

        public static final String TABLE_NAME = "music_name";

        /**
         * Repeats MUSIC_TIME.CREATE_SQL column by column, so the two must be edited together.
         */
        public final static String CREATE_SQL = "CREATE TABLE "
                + TABLE_NAME
                + " ("
                + MUSIC_TIME.MUSIC_FILE_ID
                + " varchar(32) primary key, "
                + PHOTO_UPLOAD.HC_ID
                + " varchar(32), "
                + MUSIC_TIME.MUSIC_PATH_NAME
                + " text, "
                + MUSIC_TIME.MUSIC_FILE_NAME
                + " text, "
                + MUSIC_TIME.MUSIC_ACTOR
                + " text, "
                + MUSIC_TIME.MUSIC_FILE_TYPE
                + " text, "
                + MUSIC_TIME.MUSIC_CLIENT_UPLOAD_TIME
                + " text, "
                + MUSIC_TIME.MUSIC_ORIGINAL_CLIENT_UPLOAD_TIME
                + " text, "
                + MUSIC_TIME.MUSIC_SNAP_PATH
                + " text, "
                + MUSIC_TIME.MUSIC_SNAP_FILE
                + " text, "
                + MUSIC_TIME.MUSIC_SIZE
                + " text, "
                + MUSIC_TIME.MUSIC_ORIGINAL_SIZE
                + " text, "
                + MUSIC_TIME.MUSIC_TIME_LENGTH
                + " text, "
                + MUSIC_TIME.MUSIC_URL_WGET_PATH
                + " text, "
                + MUSIC_TIME.MUSIC_URL
                + " text, "
                +

                MUSIC_TIME.MUSIC_THUMBNAIL_URL + " text, " + MUSIC_TIME.MUSIC_VERSION
                + " text)";
    }
}
