/*
 * Reads, deletes and version-checks the rows of a video cache table that belong to one box id,
 * using the query and delete helpers of its base class. Every method filters rows on the hcid
 * column. getAllFilms turns each matching row into a Film through parseCursor, queryVideoDBVersion
 * reads the version column of the first matching row, and deleteAllVideoCache removes the rows for
 * that id. The column names read here are the same keys that Film.getContentValues writes, so the
 * two must be changed together.
 */
package com.talletia.xinghomecloud.xhcc.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;

import java.util.ArrayList;

public class VideoDataCacheTimeDao extends BaseDao {

	/**
	 * Takes the database helper and table name and hands both to the base class unchanged.
	 */
	public VideoDataCacheTimeDao(SQLiteOpenHelper dbHelper,
			String videoDatatableName) {
		super(dbHelper, videoDatatableName);
	}

	/**
	 * Returns one Film per row whose hcid matches the given id, in cursor order. The cursor is
	 * closed inside parseCursor, and an empty list comes back when no row matches or the query
	 * yields null.
	 */
	public ArrayList<Film> getAllFilms(String hcid) {
		String selection = getSelectionSQL(new String[] {"hcid"});
		Cursor c = query(null, selection, new String[] {hcid}, null);
		return parseCursor(c);
	}

	/**
	 * Builds one Film per row, from the first row to past the last. Each column's index is looked
	 * up by name, and -1 means the result set has no such column. In that case the setter is given
	 * the Film's own current value, so the field keeps its default; for example, serialType stays
	 * "0". The cursor is closed here once every row is read, so callers must not use it
	 * afterwards.
	 */
	private ArrayList<Film> parseCursor(Cursor cursor) {
		ArrayList<Film> list = new ArrayList<Film>();
		if (cursor != null) {
			// On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
			// runs and the list stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Film f = new Film();
				int colum = cursor
						.getColumnIndex("fileid");
				f.setFileId(colum == -1 ? f.getFileId() : cursor
						.getString(colum));
				colum = cursor.getColumnIndex("pathname");
				f.setFilePath(colum == -1 ? f.getFilePath() : cursor
						.getString(colum));
				colum = cursor
						.getColumnIndex("filename");
				f.setFileName(colum == -1 ? f.getFileName() : cursor
						.getString(colum));
				colum = cursor
						.getColumnIndex("srcfrom");
				f.setSrcFrom(colum == -1 ? f.getSrcFrom() : cursor
						.getString(colum));
				colum = cursor
						.getColumnIndex("videotitle");
				f.setVideotitle(colum == -1 ? f.getVideotitle() : cursor
						.getString(colum));
				colum = cursor
						.getColumnIndex("thumbnail");
				f.setThumbNailName(colum == -1 ? f.getThumbNailName() : cursor
						.getString(colum));
				colum = cursor
						.getColumnIndex("thumbnailid");
				f.setThumbNailId(colum == -1 ? f.getThumbNailId() : cursor
						.getString(colum));
				colum = cursor
						.getColumnIndex("thumbnailpath");
				f.setThumbNailPath(colum == -1 ? f.getThumbNailPath()
						: cursor.getString(colum));
				colum = cursor
						.getColumnIndex("filetype");
				f.setFileType(colum == -1 ? f.getFileType() : cursor
						.getString(colum));
				colum = cursor
						.getColumnIndex("urlwgetpath");
				f.setUrlWgetPath(colum == -1 ? f.getUrlWgetPath() : cursor
						.getString(colum));
				// 视频部分字段
				colum = cursor
						.getColumnIndex("serialtype");
				f.setSerialType(colum == -1 ? f.getSerialType()
						: cursor.getString(colum));
				colum = cursor
						.getColumnIndex("serialpath");
				f.setSerialPath(colum == -1 ? f.getSerialPath() : cursor
						.getString(colum));
				colum = cursor
						.getColumnIndex("resourceid");
				f.setResourceId(colum == -1 ? f.getResourceId() : cursor
						.getString(colum));
				colum = cursor
						.getColumnIndex("serialnum");
				f.setSerialNum(colum == -1 ? f.getSerialNum() : cursor
						.getString(colum));
				colum = cursor
						.getColumnIndex("serialnow");
				f.setSerialNow(colum == -1 ? f.getSerialNow() : cursor
						.getString(colum));
				colum = cursor
						.getColumnIndex("serialname");
				f.setSerialName(colum == -1 ? f.getSerialName() : cursor
						.getString(colum));
				colum = cursor
						.getColumnIndex("serialno");
				f.setSetSerialNo(colum == -1 ? f.getSetSerialNo() : cursor
						.getString(colum));
				// 添加时间字段
				colum = cursor
						.getColumnIndex("clientuploadtime");
				f.setClientuploadtime(colum == -1 ? f.getClientuploadtime()
						: cursor.getString(colum));
				
				colum = cursor
						.getColumnIndex("originaluploadtime");
				f.setOriginaluploadtime(colum == -1 ? f.getOriginaluploadtime()
						: cursor.getString(colum));
				// 添加fileSize
				colum = cursor.getColumnIndex("filesize");
				f.setFileSize(colum == -1 ? f.getFileSize() : cursor
						.getString(colum));
				
				// This column is read as text and parsed to a long, while Film.getContentValues
				// writes it from a long; a stored 1048576 comes back as the long 1048576.
				colum = cursor.getColumnIndex("originalfilesize");
				f.setlFileSize(colum == -1 ? f.getlFileSize() : Long
						.parseLong(cursor.getString(colum)));
				
				colum = cursor.getColumnIndex("fileurl");
				f.setFileUrl(colum == -1 ? f.getFileUrl() : cursor
						.getString(colum));
				
				colum = cursor
				        .getColumnIndex("thumbnailurl");
				f.setThumbNailUrl(colum == -1 ? f.getThumbNailUrl() : cursor
				        .getString(colum));

				list.add(f);
				// The cursor advances only after the Film is added, so each row is copied once.
				cursor.moveToNext();
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Removes every row whose hcid matches the id and returns the row count that the base delete
	 * reports.
	 */
	public int deleteAllVideoCache(String hcid) {
		String whereClause = getSelectionSQL(new String[] {"hcid"});
		return delete(whereClause,new String[] { hcid });
	}

    /**
     * Returns the version column of the first row for the id. It returns "" when the cursor is
     * null, when no row matches, or when the result set has no version column.
     */
    public String queryVideoDBVersion(String hcid) {
        String selection = getSelectionSQL(new String[] {"hcid"});
        Cursor cursor = query(null, selection, new String[] {hcid}, null);

        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int colum = cursor.getColumnIndex("version");
                    String version = colum == -1 ? "" : cursor.getString(colum);
                    // Returning inside the loop means only the first row is read, and the finally
                    // block still closes the cursor on this path.
                    return version;
                }
            } finally {
                cursor.close();
            }
        }
        return "";
    }
}
