/*
 * Maps rows of the "cloud_account" table to CloudAccount objects, using BaseDao's generic query,
 * update and delete on that fixed table. Single-account reads, updates and deletes build the
 * clause "account = ?" with getSelectionSQL and bind the account name as its one argument. Both
 * private parsers walk a cursor into a list and close it, so no public method hands a cursor to
 * its caller, and a failed query (null cursor) becomes an empty list. The two list getters run the
 * same full-table query and differ only in which parser reads the rows.
 */
package com.talletia.xinghomecloud.xhcc.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;

import java.util.ArrayList;
import java.util.List;

public class CloudAccountDao extends BaseDao {

  public CloudAccountDao(SQLiteOpenHelper dbHelper) {
    super(dbHelper, "cloud_account");
  }

  /**
   * get all account.
   *
   * @return the list of cloud account
   */
  public List<CloudAccount> getAllUserAccount() {
    // Null columns, clause, arguments and order select every column of every row, in whatever
    // order SQLite returns them.
    Cursor cursor = query(null, null, null, null);
    return parseCursor(cursor);
  }

  /**
   * get all cloud account, the name as default will not return.
   *
   * @return the list of cloud account
   */
  public List<CloudAccount> getAllCloudAccounts() {
    Cursor cursor = query(null, null, null, null);
    return parseCloudAccountCursor(cursor);
  }

  /**
   * get cloud account from db by account name.
   *
   * @param account the account that will be queried
   * @return CloudAccount, null if not in db
   */
  public CloudAccount getCloudAccount(String account) {
    String selections = getSelectionSQL(new String[] {"account"});
    Cursor cursor = query(null, selections, new String[] {account}, null);
    // parseCursor returns an empty list both when no row matches and when the query failed, so
    // both cases end in null; if several rows share the name, the first one read wins.
    List<CloudAccount> accounts = parseCursor(cursor);
    if (accounts == null || accounts.size() <= 0) {
      return null;
    } else {
      return accounts.get(0);
    }
  }

  public int updateUserAccount(String account, ContentValues values) {
    String where = getSelectionSQL(new String[] {"account"});
    // Only the columns present in values change; the result is the affected row count, 0 when the
    // account is absent, or -1 from BaseDao on SQLiteException.
    return update(values, where, new String[] {account});

  }

  /**
   * delete All account.
   */
  public int deleteAllUserAccount() {
    return delete(null, null);
  }

  /**
   * delete assigned account.
   */
  public int deleteUserAccount(String account) {
    String where = getSelectionSQL(new String[] {"account"});
    return delete(where, new String[] {account});
  }

  private List<CloudAccount> parseCursor(Cursor cursor) {
    List<CloudAccount> accounts = new ArrayList<CloudAccount>();
    if (cursor != null) {
      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        CloudAccount account = new CloudAccount();
        int column = cursor.getColumnIndex("account");
        // An index of -1 means the column is absent from the result, so the setter gets the
        // object's own current value and the field keeps what a new CloudAccount holds; the "name"
        // column feeds the box name.
        account.setAccount(column == -1 ? account.getAccount() : cursor.getString(column));
        column = cursor.getColumnIndex("password");
        account.setPassword(column == -1 ? account.getPassword() : cursor.getString(column));
        column = cursor.getColumnIndex("hcid");
        account.setHcid(column == -1 ? account.getHcid() : cursor.getString(column));
        column = cursor.getColumnIndex("name");
        account.setBoxname(column == -1 ? account.getBoxname() : cursor.getString(column));
        column = cursor.getColumnIndex("time");
        account.setTime(column == -1 ? account.getTime() : cursor.getString(column));
        accounts.add(account);
      }
      cursor.close();
    }
    return accounts;
  }


  private List<CloudAccount> parseCloudAccountCursor(Cursor cursor) {
    List<CloudAccount> accounts = new ArrayList<CloudAccount>();
    if (cursor != null) {
      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        CloudAccount account = new CloudAccount();
        int column = cursor.getColumnIndex("account");
        // A missing account column becomes "", so such rows are skipped along with empty and
        // "default" accounts; rows "default" and "alice" give a one-element list holding alice.
        String sAccount = column == -1 ? "" : cursor.getString(column);
        if (TextUtils.isEmpty(sAccount) || "default".equals(sAccount)) {
          continue;
        }
        account.setAccount(sAccount);
        column = cursor.getColumnIndex("password");
        account.setPassword(column == -1 ? account.getPassword() : cursor.getString(column));
        column = cursor.getColumnIndex("hcid");
        account.setHcid(column == -1 ? account.getHcid() : cursor.getString(column));
        column = cursor.getColumnIndex("name");
        account.setBoxname(column == -1 ? account.getBoxname() : cursor.getString(column));
        column = cursor.getColumnIndex("time");
        account.setTime(column == -1 ? account.getTime() : cursor.getString(column));
        accounts.add(account);
      }
      cursor.close();
    }
    return accounts;
  }
}
