/*
 * Records finished uploads in the table named by the caller and reads back their file paths as
 * strings. Queries filter with clauses from getSelectionSQL whose argument arrays must follow the
 * same column order, and both parsers collect only the "path" column into a LinkedList and close
 * the cursor.
 */
package com.talletia.xinghomecloud.xhcc.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class PhoneUploadFinishedDao extends BaseDao {

  /**
   * The constructor
   * @param dbHelper a instance of SQLiteOpenHelper
   * @param tableName table name
   */
  public PhoneUploadFinishedDao(SQLiteOpenHelper dbHelper, String tableName) {
    super(dbHelper, tableName);
  }

  /**
   * get finished upload photos.
   * @param hcid the hcid
   */
  public List<String> getAllUploadPhotos(String hcid, String parentpaString, String uploadtype) {
    // Builds "hcid = ? and parent_path = ? and upload_type = ?"; the three arguments bind in that
    // order, so swapping them would compare against the wrong columns.
    String whereString = getSelectionSQL(new String[] { "hcid", "parent_path", "upload_type" });
    Cursor cursor = query(null, whereString, new String[] { hcid, parentpaString, uploadtype }, null);
    return parseCursor(cursor);
  }

  private List<String> parseCursor(Cursor cursor) {
    List<String> paths = new LinkedList<String>();
    if (null != cursor) {
      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        int column = cursor.getColumnIndex("path");
        paths.add(cursor.getString(column));
      }
      cursor.close();
    }
    return paths;
  }
  
  /**
   * get all uploaded musics.
   * @param hcid the hcid
   */
  public List<String> getAllUploadMusics(String hcid, String uploadtype) {
    // Like the photo lookup but without the parent_path filter, so uploads of this type from every
    // folder of the hc are returned.
    String where = getSelectionSQL(new String[] { "hcid", "upload_type" });
    Cursor cursor = query(null, where, new String[] { hcid, uploadtype }, null);
    return parseCursorMusic(cursor);
  }

  private List<String> parseCursorMusic(Cursor cursor) {
    List<String> paths = new LinkedList<String>();
    if (null != cursor) {
      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        int column = cursor.getColumnIndex("path");
        paths.add(cursor.getString(column));
      }
      cursor.close();
    }
    return paths;
  }

  /**
   * delete one uploaded record by its path.
   * @param hcid the hcid
   */
  public void deleteUpload(String hcid, String path) {
    String whereString = getSelectionSQL(new String[] { "hcid", "path" });
    // The deleted row count, or -1 on failure, is discarded.
    delete(whereString, new String[] { hcid, path });
  }

}
