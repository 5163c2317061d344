/*
 * Reads and deletes cached Film rows in a caller-named SQLite table through the query and delete
 * helpers inherited from BaseDao, always selecting by hcid. getAllFilms passes its cursor to
 * parseCursor, which copies each row's columns into a new Film and closes the cursor after the
 * last row. queryVideoDBVersion reads the version column of the first matching row, a column
 * parseCursor does not copy into Film, so the version is only available through that method. The
 * class keeps no state of its own, so no call order between its methods is needed.
 */
package com.talletia.xinghomecloud.xhcc.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;

import java.util.ArrayList;

public class VideoDataCacheNameDao extends BaseDao {

    /**
     * The table name supplied here is given to BaseDao, which applies it to every query and delete
     * this instance makes.
     */
    public VideoDataCacheNameDao(SQLiteOpenHelper dbHelper, String tableName) {
        super(dbHelper, tableName);
    }

    /**
     * get All data from table.
     */
    public ArrayList<Film> getAllFilms(String hcid) {
        // Builds a selection on the hcid column with hcid as its only bound argument, so every
        // Film row of that hcid is returned.
        String selection = getSelectionSQL(new String[] { "hcid" });
        Cursor c = query(null, selection, new String[] { hcid }, null);
        return parseCursor(c);
    }

    // get data from cursor
    private ArrayList<Film> parseCursor(Cursor cursor) {
        // Returned unchanged for a null cursor, so callers get an empty list rather than null.
        ArrayList<Film> list = new ArrayList<Film>();
        if (cursor != null) {
            Film film = null;
            // When nothing matched, moveToFirst leaves the cursor after the last row and the while
            // loop does not run.
            cursor.moveToFirst();
            int index = -1;

            while (!cursor.isAfterLast()) {
                film = new Film();
                // An index of -1 means the column is missing; the Film's current value is then set
                // back, so that field keeps its default.
                index = cursor.getColumnIndex("fileid");
                film.setFileId((index == -1) ? film.getFileId() : cursor.getString(index));
                index = cursor.getColumnIndex("pathname");
                film.setFilePath((index == -1) ? film.getFilePath() : cursor.getString(index));
                index = cursor.getColumnIndex("filename");
                film.setFileName((index == -1) ? film.getFileName() : cursor.getString(index));
                index = cursor.getColumnIndex("srcfrom");
                film.setSrcFrom((index == -1) ? film.getSrcFrom() : cursor.getString(index));
                index = cursor.getColumnIndex("videotitle");
                film.setVideotitle((index == -1) ? film.getVideotitle() : cursor.getString(index));
                index = cursor.getColumnIndex("thumbnail");
                film.setThumbNailName((index == -1) ? film.getThumbNailName() : cursor.getString(index));
                index = cursor.getColumnIndex("thumbnailid");
                film.setThumbNailId((index == -1) ? film.getThumbNailId() : cursor.getString(index));
                index = cursor.getColumnIndex("thumbnailpath");
                film.setThumbNailPath((index == -1) ? film.getThumbNailPath() : cursor.getString(index));
                index = cursor.getColumnIndex("filetype");
                film.setFileType((index == -1) ? film.getFileType() : cursor.getString(index));
                index = cursor.getColumnIndex("urlwgetpath");
                film.setUrlWgetPath((index == -1) ? film.getUrlWgetPath() : cursor.getString(index));
                index = cursor.getColumnIndex("serialtype");
                // The serial columns are copied as plain strings; no numeric conversion is done on
                // them here.
                film.setSerialType((index == -1) ? film.getSerialType() : cursor.getString(index));
                index = cursor.getColumnIndex("serialpath");
                film.setSerialPath((index == -1) ? film.getSerialPath() : cursor.getString(index));
                index = cursor.getColumnIndex("resourceid");
                film.setResourceId((index == -1)?film.getResourceId():cursor.getString(index));
                index = cursor.getColumnIndex("serialnum");
                film.setSerialNum((index == -1) ? film.getSerialNum() : cursor.getString(index));
                index = cursor.getColumnIndex("serialnow");
                film.setSerialNow((index == -1) ? film.getSerialNow() : cursor.getString(index));
                index = cursor.getColumnIndex("serialname");
                film.setSerialName((index == -1) ? film.getSerialName() : cursor.getString(index));
                index = cursor.getColumnIndex("serialno");
                // The serialno column goes to setSetSerialNo, the setter paired with
                // getSetSerialNo.
                film.setSetSerialNo((index == -1) ? film.getSetSerialNo() : cursor.getString(index));
                index = cursor.getColumnIndex("clientuploadtime");
                film.setClientuploadtime((index == -1) ? film.getClientuploadtime() : cursor.getString(index));
                index = cursor.getColumnIndex("originaluploadtime");
                film.setOriginaluploadtime((index == -1) ? film.getOriginaluploadtime() : cursor.getString(index));
                index = cursor.getColumnIndex("filesize");
                // filesize is kept as text while originalfilesize below becomes a number, so the
                // two can differ in form for one row.
                film.setFileSize((index == -1) ? film.getFileSize() : cursor.getString(index));
                index = cursor.getColumnIndex("originalfilesize");
                // Parses the stored size into a long for setlFileSize, e.g. "734003200" becomes
                // 734003200L; a null or non-numeric value throws NumberFormatException.
                film.setlFileSize((index == -1) ? film.getlFileSize() : Long.parseLong(cursor.getString(index)));
                index = cursor.getColumnIndex("fileurl");
                film.setFileUrl((index == -1) ? film.getFileUrl() : cursor.getString(index));
                index = cursor.getColumnIndex("thumbnailurl");
                film.setThumbNailUrl((index == -1) ? film.getThumbNailUrl() : cursor.getString(index));
                list.add(film);
                // Moving to the next row after adding the Film is what eventually makes
                // isAfterLast true and ends the loop.
                cursor.moveToNext();
            }
            // The cursor is closed once all rows are read, so it must not be used after
            // getAllFilms returns.
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes every row of this hcid and leaves rows for other hcid values in place.
     */
    public int deleteAllVideoCache(String hcId) {
        String selection = getSelectionSQL(new String[] { "hcid" });
        return delete(selection, new String[] { hcId });
    }

    /**
     * Only the first row for hcId is read, assuming all rows of one hcid share a version.
     */
    public String queryVideoDBVersion(String hcId) {
        String selection = getSelectionSQL(new String[] { "hcid" });
        Cursor cursor = query(null, selection, new String[] { hcId }, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    int index = cursor.getColumnIndex("version");
                    // Returns "" if the table has no version column, otherwise the first row's
                    // version text.
                    return (index == -1) ? "" : cursor.getString(index);
                }
            } finally {
                // The finally block closes the cursor on both the return inside try and the path
                // that falls through.
                cursor.close();
            }
        }
        // Callers get "" both when query returned no cursor and when no row matched.
        return "";
    }

}
