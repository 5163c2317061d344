package com.talletia.xinghomecloud.xhcc.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

/**
 * Generic single-table access on top of an SQLiteOpenHelper. Every method catches database errors,
 * logs or prints them, and returns a sentinel (-1 or null) instead of throwing. Subclasses only
 * choose the table and map rows to entities.
 */
public class BaseDao {

  private static final String tag = BaseDao.class.getSimpleName();

  protected SQLiteOpenHelper mDbHelper;
  private String mTableName;


  public BaseDao(SQLiteOpenHelper dbHelper, String tableName) {
    super();
    // A missing helper fails here at once, so later calls use mDbHelper without a null check;
    // tableName is not checked.
    if (null == dbHelper) {
      throw new SQLiteException("dbHelper is null");
    }
    mDbHelper = dbHelper;
    mTableName = tableName;
  }

  /**
   * Insert a new data to db.
   *
   * @param values the initial values of the new data
   * @return the row ID of the newly data in the table, or -1 if an error occurred
   */
  public long insert(ContentValues values) {
    // -1 stays the result when getWritableDatabase or the insert throws.
    long nRowID = -1;
    try {
      nRowID = mDbHelper.getWritableDatabase().insert(mTableName, null, values);
    } catch (SQLiteException e) {
      LogEx.d(tag, "failed to insert data to " + mTableName);
      e.printStackTrace();
    }
    return nRowID;
  }

  /**
   * Update the data in the db.
   *
   * @param values the new values
   * @param where the optional where clause to apply when updating, can contain ?, ?...
   * @param whereArgs the optional argument list to replace ?, ? in <code>where</code>
   * @return the number of rows affected, or -1 if an error occurred
   */
  public int update(ContentValues values, String where, String[] whereArgs) {
    int iRecordCount = -1;
    try {
      iRecordCount = mDbHelper.getWritableDatabase().update(mTableName, values,
          where, whereArgs);
    } catch (SQLiteException e) {
      LogEx.e(tag, "Failed to update data in table: " + mTableName);
      e.printStackTrace();
    }
    return iRecordCount;
  }

  /**
   * Delete the data from db.
   *
   * @param where the optional where clause to apply when deleting, can contain ?, ?...
   * @param whereArgs the optional argument list to replace ?, ? in <code>where</code>
   * @return the number of rows affected, or -1 if an error occurred
   */
  public int delete(String where, String[] whereArgs) {
    int rowNum = -1;
    try {
      rowNum = mDbHelper.getWritableDatabase().delete(mTableName,
          where, whereArgs);
    } catch (Exception e) {
      // Catches every Exception, not only SQLiteException, so any failure yields -1.
      e.printStackTrace();
    }
    return rowNum;
  }

  /**
   * Execute a SQL to query the data
   *
   * @param sql the SQL to execute
   * @param selectionArgs You may include ?s in selection, which will be replaced by the values from
   * selectionArgs
   * @return the query result, or null if an error occurred
   */
  public Cursor query(String sql, String[] selectionArgs) {
    // The caller owns the returned cursor and must close it; null means the query failed.
    Cursor cursor = null;
    try {
      cursor = mDbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
    } catch (SQLiteException e) {
      e.printStackTrace();
    }
    return cursor;
  }

  /**
   * Execute a query.
   *
   * @param columns A list of which columns to return. Passing null will return all columns, which
   * is inefficient.
   * @param where A filter declaring which rows to return, formatted as an SQL WHERE clause
   * (excluding the WHERE itself). Passing null will return all rows for the given table.
   * @param whereArgs You may include ?s in selection, which will be replaced by the values from
   * selectionArgs, in order that they appear in the selection. The values will be bound as Strings.
   * @param orderBy orderBy clause (excluding the ORDER BY itself). Passing null will use the
   * default sort order, which may be unordered.
   * @return the query result, or null if an error occurred
   */
  public Cursor query(String[] columns, String where, String[] whereArgs, String orderBy) {
    Cursor cursor = null;
    try {
      cursor = mDbHelper.getReadableDatabase().query(mTableName, columns,
          where, whereArgs, null, null, orderBy);
    } catch (SQLiteException e) {
      LogEx.e(tag, "Failed to query data in table: " + mTableName);
      e.printStackTrace();
    }
    return cursor;
  }


  /**
   * construct selection sql
   *
   * @param args the selection args
   * @return the selection sql
   */
  public String getSelectionSQL(String[] args) {
    // Builds an AND-joined equality filter with one placeholder per column. For example {"hcid",
    // "path"} gives "hcid = ? and path = ?". Column names go into the SQL text as given; values
    // must come through whereArgs in the same order.
    String selectionSQL = null;
    // Null or empty input returns null, which update, delete and query treat as every row of the
    // table.
    if (args != null && args.length != 0) {
      selectionSQL = "";
      for (int i = 0; i < args.length - 1; i++) {
        selectionSQL += args[i] + " = ? and ";
      }
      selectionSQL += args[args.length - 1] + " = ?";
    }
    return selectionSQL;
  }


}
