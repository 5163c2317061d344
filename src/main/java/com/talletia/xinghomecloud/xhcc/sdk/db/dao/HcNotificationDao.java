/*
 * Reads and clears rows of the "notification" table, turning each row into an HcNotification whose
 * hcId, content and time fields are assigned directly. getAll filters with "hcid = ?" and
 * parseCursor closes the cursor, returning an empty list when nothing matches or the query failed.
 */
package com.talletia.xinghomecloud.xhcc.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.xinghomecloud.xhcc.sdk.entity.HcNotification;

import java.util.ArrayList;

public class HcNotificationDao extends BaseDao {

  public HcNotificationDao(SQLiteOpenHelper dbHelper) {
    super(dbHelper, "notification");
  }

  /**
   * delete all notifications.
   */
  public int deleteAll() {
    // A null clause deletes every notification of every hc; the result is the deleted row count or
    // -1 on error.
    return delete(null, null);
  }

  /**
   * get all notifications of the given hc.
   *
   * @param hcid the uniquely mark of hc
   */
  public ArrayList<HcNotification> getAll(String hcid) {
    String where = getSelectionSQL(new String[] {"hcid"});
    Cursor cursor = query(null, where, new String[] {hcid}, null);
    return parseCursor(cursor);
  }

  private ArrayList<HcNotification> parseCursor(Cursor cursor) {
    ArrayList<HcNotification> list = new ArrayList<HcNotification>();
    if (cursor != null) {
      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        HcNotification notification = new HcNotification();
        int column = cursor.getColumnIndex("hcid");
        notification.hcId = column == -1 ? notification.hcId : cursor.getString(column);
        column = cursor.getColumnIndex("content");
        notification.content = column == -1 ? notification.content : cursor.getString(column);
        column = cursor.getColumnIndex("time");
        // time is read as a number with getLong, unlike the string fields above.
        notification.time = column == -1 ? notification.time : cursor.getLong(column);
        list.add(notification);
      }
      cursor.close();
    }
    return list;
  }


}
