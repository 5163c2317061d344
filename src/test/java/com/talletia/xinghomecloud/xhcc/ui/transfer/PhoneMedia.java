package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone's media library in tests: a "media" content provider on SQLite with the images, video and audio tables
 * (content://media/external/&lt;table&gt;/media[/id]), listing files written to the phone's external storage.
 */
public class PhoneMedia extends ContentProvider {

	private SQLiteDatabase db;

	/** Mounts external storage and registers an empty library. */
	public static void install() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
	}

	/**
	 * Writes a file at relPath under external storage and lists it in the table of the given content URI (e.g.
	 * MediaStore.Images.Media.EXTERNAL_CONTENT_URI) with the extra columns given as name/value pairs. Returns the
	 * row's URI.
	 */
	public static Uri add(Uri table, String relPath, byte[] content, Object... columns) {
		File f = new File(Environment.getExternalStorageDirectory(), relPath);
		f.getParentFile().mkdirs();
		try {
			Files.write(f.toPath(), content);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, f.getPath());
		row.put("date_modified", f.lastModified() / 1000);
		for (int i = 0; i + 1 < columns.length; i += 2) {
			row.put((String) columns[i], String.valueOf(columns[i + 1]));
		}
		return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
	}

	/** The file a row of add() lists. */
	public static File file(String relPath) {
		return new File(Environment.getExternalStorageDirectory(), relPath);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String t : new String[] {"images", "video", "audio"}) {
			db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER DEFAULT 0, "
					+ "date_modified INTEGER DEFAULT 0, title TEXT, artist TEXT, duration INTEGER DEFAULT 0, mime_type TEXT)");
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if (uri.getPathSegments().size() > 3) {
			selection = "_id=?";
			args = new String[] {uri.getLastPathSegment()};
		}
		return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
