/*
 * Reads and deletes cached Photo rows in a caller-named SQLite table using BaseDao's query and
 * delete helpers, selecting every time by hcid. getAllPhotos sends its cursor through parseCursor,
 * which maps each row to a Photo field by field and closes the cursor afterwards.
 * queryPhotoDBVersion returns the version text of the first row found, or "" when there is none,
 * closing its cursor in a finally block. No update method is offered, so cached rows for an hcid
 * are replaced only by deleting them. The class keeps no state of its own, so its methods can be
 * called in any order.
 */
package com.talletia.xinghomecloud.xhcc.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.ArrayList;

public class PhotoStarDataCacheUploadDao extends BaseDao {

    /**
     * The table name passed in is handed to BaseDao, which decides the table every later query and
     * delete works on.
     */
    public PhotoStarDataCacheUploadDao(SQLiteOpenHelper dbHelper, String tableName) {
        super(dbHelper, tableName);
    }

    /**
     * get All data from table.
     */
    public ArrayList<Photo> getAllPhotos(String hcid) {
        // The selection matches only the hcid column, with the given hcid as its bound value, so
        // all rows for that hcid are read.
        String selection = getSelectionSQL(new String[] { "hcid" });
        Cursor c = query(null, selection, new String[] { hcid }, null);
        return parseCursor(c);
    }

    // get data from cursor
    private ArrayList<Photo> parseCursor(Cursor cursor) {
        // When the cursor is null this empty list is returned, so the result is never null.
        ArrayList<Photo> list = new ArrayList<Photo>();
        if (cursor != null) {
            Photo photo = null;
            // With no rows, moveToFirst places the cursor after the last row, so the loop is
            // skipped and the list stays empty.
            cursor.moveToFirst();
            int index = -1;

            while (!cursor.isAfterLast()) {
                photo = new Photo();
                // getColumnIndex returns -1 for a column the table does not have; the Photo's
                // existing value is then set back, keeping the default.
                index = cursor.getColumnIndex("fileid");
                photo.setPhotoId((index == -1) ? photo.getPhotoId() : cursor.getString(index));
                index = cursor.getColumnIndex("pathname");
                photo.setPhotoPath((index == -1) ? photo.getPhotoPath() : cursor.getString(index));
                index = cursor.getColumnIndex("filesize");
                photo.setFilesize((index == -1) ? photo.getFilesize() : cursor.getString(index));
                index = cursor.getColumnIndex("originalfilesize");
                // The size text is turned into a long, e.g. "4096" becomes 4096L; Long.parseLong
                // throws NumberFormatException on a null or non-numeric value.
                photo.setOriginalfilesize((index == -1) ? photo.getOriginalfilesize() : Long.parseLong(cursor.getString(index)));
                index = cursor.getColumnIndex("filename");
                photo.setPhotoName((index == -1) ? photo.getPhotoName() : cursor.getString(index));
                index = cursor.getColumnIndex("filetype");
                photo.setFileType((index == -1) ? photo.getFileType() : cursor.getString(index));
                index = cursor.getColumnIndex("isvideo");
                int isVideo = (index == -1) ? 0 : cursor.getInt(index);
                // Stored integers other than 0 all mean true, so 0 is the only value that marks a
                // non-video.
                photo.setVideo((index == -1) ? photo.isVideo() : (isVideo == 0) ? false : true);
                index = cursor.getColumnIndex("thumbnail");
                photo.setThumbNailName((index == -1) ? photo.getThumbNailName() : cursor.getString(index));
                index = cursor.getColumnIndex("thumbnailid");
                photo.setThumbNailId((index == -1) ? photo.getThumbNailId() : cursor.getString(index));
                index = cursor.getColumnIndex("thumbnailpath");
                photo.setThumbNailPath((index == -1) ? photo.getThumbNailPath() : cursor.getString(index));
                index = cursor.getColumnIndex("photodatetime");
                photo.setPhotoDateTime((index == -1) ? photo.getPhotoDateTime() : cursor.getString(index));
                index = cursor.getColumnIndex("clientuploadtime");
                photo.setPhotoUploadTime((index == -1) ? photo.getPhotoUploadTime() : cursor.getString(index));
                index = cursor.getColumnIndex("modifytime");
                photo.setPhotoModifyTime((index == -1) ? photo.getPhotoModifyTime() : cursor.getString(index));
                index = cursor.getColumnIndex("urlwgetpath");
                photo.setUrlWgetPath((index == -1) ? photo.getUrlWgetPath() : cursor.getString(index));
                index = cursor.getColumnIndex("isstar");
                int iIsStar = (index == -1) ? 0 : cursor.getInt(index);
                // The star flag uses the same mapping, with 0 as unstarred and anything else as
                // starred.
                photo.setStar((index == -1) ? photo.isStar() : (iIsStar == 0) ? false : true);
                index = cursor.getColumnIndex("bigthumbnail");
                photo.setBigthumbnailName((index == -1) ? photo.getBigthumbnailName() : cursor.getString(index));
                index = cursor.getColumnIndex("bigthumbnailid");
                photo.setBigthumbnailid((index == -1) ? photo.getBigthumbnailid() : cursor.getString(index));
                index = cursor.getColumnIndex("photourl");
                photo.setPhotoUrl((index == -1) ? photo.getPhotoUrl() : cursor.getString(index));
                index = cursor.getColumnIndex("thumbnailurl");
                photo.setThumbNailUrl((index == -1) ? photo.getThumbNailUrl() : cursor.getString(index));
                index = cursor.getColumnIndex("bigthumbnailurl");
                photo.setBigthumbnailUrl((index == -1) ? photo.getBigthumbnailUrl() : cursor.getString(index));
                index = cursor.getColumnIndex("version");
                photo.setVersion((index == -1) ? photo.getVersion() : cursor.getString(index));
                list.add(photo);
                // Without this step isAfterLast would never turn true and the loop would keep
                // rebuilding the first row.
                cursor.moveToNext();
            }
            // The cursor is closed after reading, so it must not be reused once parseCursor
            // returns.
            cursor.close();
        }
        return list;
    }

    /**
     * Removes all rows stored under this hcid; rows for other hcid values are not touched.
     */
    public int deleteAllPhotoCache(String hcId) {
        String selection = getSelectionSQL(new String[] { "hcid" });
        return delete(selection, new String[] { hcId });
    }

    /**
     * Only the first matching row is consulted, on the basis that every row of one hcid holds the
     * same version.
     */
    public String queryPhotoDBVersion(String hcId) {
        String selection = getSelectionSQL(new String[] { "hcid" });
        Cursor cursor = query(null, selection, new String[] { hcId }, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    int index = cursor.getColumnIndex("version");
                    // "" stands for a missing version column; otherwise the first row's version
                    // string is returned.
                    return (index == -1) ? "" : cursor.getString(index);
                }
            } finally {
                // Because this is in finally, the cursor is closed whether the method returns
                // inside try or falls through.
                cursor.close();
            }
        }
        // Returned both for a null cursor and for no matching row.
        return "";
    }
}
