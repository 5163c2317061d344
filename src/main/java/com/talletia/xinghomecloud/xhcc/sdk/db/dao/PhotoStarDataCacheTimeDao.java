/*
 * Reads and deletes cached Photo rows in a caller-named SQLite table through the query and delete
 * helpers inherited from BaseDao, always selecting rows by hcid. getAllPhotos passes its cursor to
 * parseCursor, which copies each row's columns into a new Photo and closes the cursor when done.
 * queryPhotoDBVersion looks only at the version column of the first matching row and closes its
 * cursor in a finally block. There is no update method here, so rows change only by deleting them
 * for an hcid. The class holds no state of its own, so no call order is required.
 */
package com.talletia.xinghomecloud.xhcc.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.ArrayList;

public class PhotoStarDataCacheTimeDao extends BaseDao {

    /**
     * The caller picks the table name, and BaseDao keeps it for the query and delete calls below.
     */
    public PhotoStarDataCacheTimeDao(SQLiteOpenHelper dbHelper, String tableName) {
        super(dbHelper, tableName);
    }

    /**
     * get All data from table.
     */
    public ArrayList<Photo> getAllPhotos(String hcid) {
        // Binds hcid as the single argument of a selection on the hcid column, so all rows of that
        // hcid come back.
        String selection = getSelectionSQL(new String[] { "hcid" });
        Cursor c = query(null, selection, new String[] { hcid }, null);
        return parseCursor(c);
    }

    // get data from cursor
    private ArrayList<Photo> parseCursor(Cursor cursor) {
        // Returned as-is when the cursor is null, giving callers an empty list instead of null.
        ArrayList<Photo> list = new ArrayList<Photo>();
        if (cursor != null) {
            Photo photo = null;
            // If no rows matched, moveToFirst leaves the cursor past the end and the while test
            // fails straight away.
            cursor.moveToFirst();
            int index = -1;

            while (!cursor.isAfterLast()) {
                photo = new Photo();
                // A column index of -1 means the column is absent; each field then gets its
                // current Photo value back, so absent columns leave defaults untouched.
                index = cursor.getColumnIndex("fileid");
                photo.setPhotoId((index == -1) ? photo.getPhotoId() : cursor.getString(index));
                index = cursor.getColumnIndex("pathname");
                photo.setPhotoPath((index == -1) ? photo.getPhotoPath() : cursor.getString(index));
                index = cursor.getColumnIndex("filesize");
                photo.setFilesize((index == -1) ? photo.getFilesize() : cursor.getString(index));
                index = cursor.getColumnIndex("originalfilesize");
                // Parses the stored text to a long, e.g. "2048" gives 2048L; a null or non-numeric
                // value makes Long.parseLong throw NumberFormatException.
                photo.setOriginalfilesize((index == -1) ? photo.getOriginalfilesize() : Long.parseLong(cursor.getString(index)));
                index = cursor.getColumnIndex("filename");
                photo.setPhotoName((index == -1) ? photo.getPhotoName() : cursor.getString(index));
                index = cursor.getColumnIndex("filetype");
                photo.setFileType((index == -1) ? photo.getFileType() : cursor.getString(index));
                index = cursor.getColumnIndex("isvideo");
                int isVideo = (index == -1) ? 0 : cursor.getInt(index);
                // Zero maps to false and every other integer to true, so a stored 1 marks the
                // photo as a video.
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
                // The star flag follows the same rule: only 0 leaves the photo unstarred.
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
                // Moving to the next row after the add is what lets isAfterLast eventually become
                // true and stop the loop.
                cursor.moveToNext();
            }
            // Closing here ends the cursor's life, so the caller must not use it after
            // getAllPhotos returns.
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes every row for this hcid; rows stored under other hcid values remain.
     */
    public int deleteAllPhotoCache(String hcId) {
        String selection = getSelectionSQL(new String[] { "hcid" });
        return delete(selection, new String[] { hcId });
    }

    /**
     * Reads only the first row matched by hcId, relying on all rows of one hcid sharing one
     * version.
     */
    public String queryPhotoDBVersion(String hcId) {
        String selection = getSelectionSQL(new String[] { "hcid" });
        Cursor cursor = query(null, selection, new String[] { hcId }, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    int index = cursor.getColumnIndex("version");
                    // Gives "" if the version column is missing, otherwise that row's version
                    // text.
                    return (index == -1) ? "" : cursor.getString(index);
                }
            } finally {
                // Runs on both the early return and the fall-through path, so the cursor is always
                // closed once opened.
                cursor.close();
            }
        }
        // Covers a null cursor and an empty result alike, so callers cannot tell these apart.
        return "";
    }
}
