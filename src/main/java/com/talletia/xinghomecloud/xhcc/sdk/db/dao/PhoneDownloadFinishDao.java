package com.talletia.xinghomecloud.xhcc.sdk.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Adds nothing to BaseDao; the caller supplies the table name.
 */
public class PhoneDownloadFinishDao extends BaseDao {

  /**
   * The constructor
   *
   * @param dbHelper a instance of SQLiteOpenHelper
   * @param tableName table name
   */
  public PhoneDownloadFinishDao(SQLiteOpenHelper dbHelper, String tableName) {
    super(dbHelper, tableName);
  }

}
