/*
 * Caches photo and video listings per hc in the table named by the caller, converting rows to
 * Photo objects. Reads, deletes and the version probe filter on "hcid = ?", while updatePhotoCache
 * keys on "fileid" alone. parseCursor and queryPhotoDBVersion close every cursor they receive or
 * open, and a failed query becomes an empty list or "" rather than null.
 */
package com.talletia.xinghomecloud.xhcc.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.ArrayList;

public class PhotoDataCacheTimeDao extends BaseDao {

  /**
   * The constructor
   *
   * @param dbHelper a instance of SQLiteOpenHelper
   * @param tableName table name
   */
  public PhotoDataCacheTimeDao(SQLiteOpenHelper dbHelper, String tableName) {
    super(dbHelper, tableName);
  }

  public ArrayList<Photo> getAllPhotos(String hcid) {
    String where = getSelectionSQL(new String[] {"hcid"});
    // All columns of the hc's rows are read; with no rows or a failed query parseCursor returns an
    // empty list.
    Cursor cursor = query(null, where, new String[] {hcid}, null);
    return parseCursor(cursor);
  }

  /**
   * parse photo table.
   */
  private ArrayList<Photo> parseCursor(Cursor cursor) {
    ArrayList<Photo> photos = new ArrayList<Photo>();
    if (cursor != null) {
      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        Photo photo = new Photo();
        // For each column an index of -1 means the result lacks it, so the Photo keeps the value a
        // new instance has; text columns are read with getString.
        int column = cursor.getColumnIndex("fileid");
        photo.setPhotoId(column == -1 ? photo.getPhotoId() : cursor.getString(column));
        column = cursor.getColumnIndex("pathname");
        photo.setPhotoPath(column == -1 ? photo.getPhotoPath() : cursor.getString(column));

        column = cursor.getColumnIndex("filesize");
        photo.setFilesize(column == -1 ? photo.getFilesize() : cursor.getString(column));
        column = cursor.getColumnIndex("originalfilesize");
        // originalfilesize is stored as text and parsed with Long.parseLong, which throws
        // NumberFormatException for a null or non-numeric value.
        photo.setOriginalfilesize(column == -1 ?
            photo.getOriginalfilesize() : Long.parseLong(cursor.getString(column)));
        column = cursor.getColumnIndex("filename");
        photo.setPhotoName(column == -1 ? photo.getPhotoName() : cursor.getString(column));
        column = cursor.getColumnIndex("filetype");
        photo.setFileType(column == -1 ? photo.getFileType() : cursor.getString(column));
        column = cursor.getColumnIndex("isvideo");
        // isvideo holds an integer flag: 0 maps to false and any other value, such as 1 or 2, to
        // true; when the column is missing the placeholder 0 is ignored and the current isVideo
        // value is kept.
        int value = column == -1 ? 0 : cursor.getInt(column);
        photo.setVideo(column == -1 ? photo.isVideo() : (value == 0 ? false : true));
        column = cursor.getColumnIndex("thumbnail");
        photo.setThumbNailName(column == -1 ? photo.getThumbNailName() : cursor.getString(column));
        column = cursor.getColumnIndex("thumbnailid");
        photo.setThumbNailId(column == -1 ? photo.getThumbNailId() : cursor.getString(column));
        column = cursor.getColumnIndex("thumbnailpath");
        photo.setThumbNailPath(column == -1 ? photo.getThumbNailPath() : cursor.getString(column));
        column = cursor.getColumnIndex("photodatetime");
        photo.setPhotoDateTime(column == -1 ? photo.getPhotoDateTime() : cursor.getString(column));

        // The clientuploadtime column feeds the upload time field, and modifytime below feeds the
        // modify time.
        column = cursor.getColumnIndex("clientuploadtime");
        photo.setPhotoUploadTime(column == -1 ? photo.getPhotoUploadTime() : cursor.getString(column));

        column = cursor.getColumnIndex("modifytime");

        photo.setPhotoModifyTime(column == -1 ? photo.getPhotoModifyTime(): cursor.getString(column));
        column = cursor.getColumnIndex("urlwgetpath");

        photo.setUrlWgetPath(column == -1 ? photo.getUrlWgetPath(): cursor.getString(column));

        column = cursor.getColumnIndex("isstar");
        // isstar is decoded the same way as isvideo, reusing value: 0 is false, anything else
        // true.
        value = column == -1 ? 0 : cursor.getInt(column);
        photo.setStar(column == -1 ? photo.isStar() : (value == 0 ? false : true));
        column = cursor.getColumnIndex("bigthumbnail");
        photo.setBigthumbnailName(column == -1 ? photo.getBigthumbnailName() : cursor.getString(column));
        column = cursor.getColumnIndex("bigthumbnailid");
        photo.setBigthumbnailid(column == -1 ? photo.getBigthumbnailid() : cursor.getString(column));

        column = cursor.getColumnIndex("photourl");
        photo.setPhotoUrl(column == -1 ? photo.getPhotoUrl() : cursor.getString(column));

        column = cursor.getColumnIndex("thumbnailurl");
        photo.setThumbNailUrl(column == -1 ? photo.getThumbNailUrl() : cursor.getString(column));

        column = cursor.getColumnIndex("bigthumbnailurl");
        photo.setBigthumbnailUrl(column == -1 ? photo.getBigthumbnailUrl() : cursor.getString(column));
        photos.add(photo);
      }
      cursor.close();
    }
    return photos;
  }

  public int updatePhotoCache(String photoid, ContentValues cv) {
    String where = getSelectionSQL(new String[] {"fileid"});
    // Matches on fileid only, so every row carrying that id is updated whatever its hcid; returns
    // the affected count or -1 on SQLiteException.
    return update(cv, where, new String[] {photoid});
  }


  /**
   * clear cached data.
   *
   * @param hcid the hc id
   */
  public int deleteAllPhotoCache(String hcid) {
    String where = getSelectionSQL(new String[] {"hcid"});
    // Deletes all rows of the hc and returns the count, or -1 on failure.
    return delete(where, new String[] {hcid});
  }

  public String queryPhotoDBVersion(String hcId) {
    String selection = getSelectionSQL(new String[] {"hcid"});
    // Only the first row of the hc is inspected, and "" comes back when there is no row, no cursor
    // or no "version" column.
    Cursor cursor = query(null, selection, new String[] {hcId}, null);
    if (cursor != null) {

      cursor.moveToFirst();
      if (!cursor.isAfterLast()) {
        int index = cursor.getColumnIndex("version");
        String photoVersion = index == -1 ? "" : cursor.getString(index);
        // The cursor is closed before this early return and again on the empty path below, so
        // neither path leaves it open.
        cursor.close();
        return photoVersion;
      }
      cursor.close();
    }

    return "";
  }

}
