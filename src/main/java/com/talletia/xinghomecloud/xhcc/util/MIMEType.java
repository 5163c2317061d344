package com.talletia.xinghomecloud.xhcc.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.pribelio.xinghomecloud.xhcc.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * File extension to MIME type, media kind tests, and opening files or box URLs in another app.
 * Extensions may be given with or without the dot, in any case.
 */
public class MIMEType {

	/**
	 * The kind lists hold extensions without dots and in lower case, which is the form normalize
	 * produces.
	 */
	private static final List<String> PHOTO = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "avi", "rmvb", "rm", "wmv", "flv",
			"mov", "mpg", "mpeg", "ts", "m4v", "vob", "asf", "webm");
	private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "wma", "aac", "flac", "ape", "ogg", "m4a",
			"amr", "mid", "midi");
	/**
	 * Filled once in the static block and only read afterwards.
	 */
	private static final Map<String, String> TYPES = new HashMap<String, String>();

	static {
		String[][] table = { { "jpg", "image/jpeg" }, { "jpeg", "image/jpeg" }, { "png", "image/png" },
				{ "gif", "image/gif" }, { "bmp", "image/bmp" }, { "webp", "image/webp" }, { "mp4", "video/mp4" },
				{ "3gp", "video/3gpp" }, { "mkv", "video/x-matroska" }, { "avi", "video/x-msvideo" },
				{ "rmvb", "video/vnd.rn-realvideo" }, { "rm", "video/vnd.rn-realvideo" }, { "wmv", "video/x-ms-wmv" },
				{ "flv", "video/x-flv" }, { "mov", "video/quicktime" }, { "mpg", "video/mpeg" },
				{ "mpeg", "video/mpeg" }, { "ts", "video/mp2t" }, { "m4v", "video/x-m4v" }, { "vob", "video/mpeg" },
				{ "asf", "video/x-ms-asf" }, { "webm", "video/webm" }, { "mp3", "audio/mpeg" },
				{ "wav", "audio/x-wav" }, { "wma", "audio/x-ms-wma" }, { "aac", "audio/aac" },
				{ "flac", "audio/flac" }, { "ape", "audio/ape" }, { "ogg", "audio/ogg" }, { "m4a", "audio/mp4" },
				{ "amr", "audio/amr" }, { "mid", "audio/midi" }, { "midi", "audio/midi" }, { "txt", "text/plain" },
				{ "htm", "text/html" }, { "html", "text/html" }, { "xml", "text/xml" }, { "pdf", "application/pdf" },
				{ "doc", "application/msword" }, { "xls", "application/vnd.ms-excel" },
				{ "ppt", "application/vnd.ms-powerpoint" },
				{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
				{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
				{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
				{ "apk", "application/vnd.android.package-archive" }, { "zip", "application/zip" },
				{ "rar", "application/x-rar-compressed" }, { "torrent", "application/x-bittorrent" } };
		for (String[] row : table) {
			TYPES.put(row[0], row[1]);
		}
	}

	private static String normalize(String ext) {
		if (ext == null) {
			return "";
		}
		// Only one leading dot is removed, so "..jpg" becomes ".jpg" and matches nothing.
		// Locale.US keeps the lowercasing independent of the device language.
		return (ext.startsWith(".") ? ext.substring(1) : ext).toLowerCase(Locale.US);
	}

	/** The extension of a file name or path, with its dot (".jpg"); "" when there is none. */
	public static String getFileExtention(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		// A dot before the last slash belongs to a folder name, so "/a.b/file" gives "".
		// "photo.JPG" gives ".JPG" with its case kept; the lookups normalize it later.
		return (dot < 0 || dot < fileName.lastIndexOf('/')) ? "" : fileName.substring(dot);
	}

	/** MIME type of an extension, "" when unknown. */
	public static String getMIMEType(String ext) {
		String key = normalize(ext);
		String type = TYPES.get(key);
		// The platform map is only asked about a non-empty key that the table lacks.
		if (type == null && !TextUtils.isEmpty(key)) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(key);
		}
		return type == null ? "" : type;
	}

	public static boolean isPhotoByExt(String ext) {
		return PHOTO.contains(normalize(ext));
	}

	public static boolean isVideoByExt(String ext) {
		return VIDEO.contains(normalize(ext));
	}

	public static boolean isMusicByExt(String ext) {
		return MUSIC.contains(normalize(ext));
	}

	/** Opens a phone file with an app for its type. */
	public static void openFile(File file, Context context) {
		String type = getMIMEType(getFileExtention(file.getName()));
		view(Uri.fromFile(file), TextUtils.isEmpty(type) ? "*/*" : type, context);
	}

	/** Opens (streams) a box URL with an app for the given type. */
	public static void openUrlFile(String url, String mimeType, Context context) {
		view(Uri.parse(url), TextUtils.isEmpty(mimeType) ? "*/*" : mimeType, context);
	}

	private static void view(Uri uri, String type, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an activity, such as the application, start the
		// viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(R.string.toast_no_application);
		}
	}
}
