/*
 * Caches music listings per hc in the table whose name the caller supplies, turning each row into
 * a Music object field by field. Reads, deletes and the version probe all filter with "hcid = ?"
 * from getSelectionSQL, so they act on every row of one hc at once. getAllMusics passes its cursor
 * to parseCursor, which closes it after the loop; queryMusicDBVersion closes its own cursor on
 * both the found and the empty path.
 */
package com.talletia.xinghomecloud.xhcc.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;

import java.util.ArrayList;

public class MusicDataCacheTimeDao extends BaseDao {

  /**
   * The constructor
   *
   * @param dbHelper a instance of SQLiteOpenHelper
   * @param tableName table name
   */
  public MusicDataCacheTimeDao(SQLiteOpenHelper dbHelper, String tableName) {
    super(dbHelper, tableName);
  }


  /**
   * get all cached musics of the given hc.
   */
  public ArrayList<Music> getAllMusics(String hcid) {
    String where = getSelectionSQL(new String[] {"hcid"});
    // When BaseDao's query fails the cursor is null and parseCursor returns an empty list.
    Cursor cursor = query(null, where, new String[] {hcid}, null);
    return parseCursor(cursor);
  }

  private ArrayList<Music> parseCursor(Cursor cursor) {
    ArrayList<Music> musics = new ArrayList<Music>();
    if (cursor != null) {
      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        Music music = new Music();
        // Each lookup below returns -1 for a column missing from the result, in which case the
        // setter receives the Music's current value and nothing changes; present columns are read
        // as strings.
        int column = cursor.getColumnIndex("fileid");
        music.setMusicId(column == -1 ? music.getMusicId() : cursor.getString(column));
        column = cursor.getColumnIndex("pathname");
        music.setMusicPath(column == -1 ? music.getMusicPath() : cursor.getString(column));
        column = cursor.getColumnIndex("filename");
        music.setMusicName(column == -1 ? music.getMusicName() : cursor.getString(column));
        column = cursor.getColumnIndex("musicactor");
        music.setMusicActor(column == -1 ? music.getMusicActor() : cursor.getString(column));
        column = cursor.getColumnIndex("filetype");
        music.setFileType(column == -1 ? music.getFileType() : cursor.getString(column));
        column = cursor.getColumnIndex("clientuploadtime");
        music.setClientuploadtime(column == -1 ?
            music.getClientuploadtime() : cursor.getString(column));
        column = cursor.getColumnIndex("originaluploadtime");
        music.setOriginaluploadtime(column == -1 ?
            music.getOriginaluploadtime() : cursor.getString(column));
        column = cursor.getColumnIndex("musicsnappath");
        music.setMusicSnapPath(column == -1 ? music.getMusicSnapPath() : cursor.getString(column));
        column = cursor.getColumnIndex("musicsnapfile");
        music.setMusicSnapFile(column == -1 ? music.getMusicSnapFile() : cursor.getString(column));
        column = cursor.getColumnIndex("filesize");
        music.setMusicSize(column == -1 ? music.getMusicSize() : cursor.getString(column));
        column = cursor.getColumnIndex("originalsize");
        // The stored originalsize text is converted with Long.parseLong, so a null or non-numeric
        // value throws NumberFormatException out of this method.
        music.setMusicOriginalSize(column == -1 ?
            music.getMusicOriginalSize() : Long.parseLong(cursor.getString(column)));
        column = cursor.getColumnIndex("timelength");
        music.setMusicDuration(column == -1 ? music.getMusicDuration() : cursor.getString(column));
        column = cursor.getColumnIndex("urlwgetpath");
        music.setUrlWgetPath(column == -1 ? music.getUrlWgetPath() : cursor.getString(column));
        column = cursor.getColumnIndex("musicurl");
        music.setMusicUrl(column == -1 ? music.getMusicUrl() : cursor.getString(column));
        column = cursor.getColumnIndex("thumbnailurl");
        music.setThumbNailUrl(column == -1 ? music.getThumbNailUrl() : cursor.getString(column));
        musics.add(music);
      }
      cursor.close();
    }
    return musics;
  }

  public int deleteAllMusicCache(String hcid) {
    String where = getSelectionSQL(new String[] {"hcid"});
    // Deletes all cached rows for this hc and returns how many went, or -1 if BaseDao's delete
    // fails.
    return delete(where, new String[] {hcid});
  }

  /**
   * the function to get music db version
   *
   * @param hcId the boxid
   * @return db version
   */
  public String queryMusicDBVersion(String hcId) {
    String selection = getSelectionSQL(new String[] {"hcid"});
    // All rows of the hc come back, yet only the first row's "version" value is used.
    Cursor cursor = query(null, selection, new String[] {hcId}, null);
    if (cursor != null) {

      cursor.moveToFirst();
      // If no row matched, isAfterLast is already true after moveToFirst, so this block is skipped
      // and "" is returned.
      if (!cursor.isAfterLast()) {
        int index = cursor.getColumnIndex("version");
        // An absent "version" column also yields "", matching the no-row and failed-query results.
        String musicVersion = index == -1 ? "" : cursor.getString(index);
        cursor.close();
        return musicVersion;
      }
      cursor.close();
    }

    return "";
  }
}
