/*
 * zip checks that the source exists and then opens the archive. For a file it adds a single entry
 * under the bare name. For a directory, addDir walks the tree recursively and calls addFile for
 * each regular file with a slash-separated prefix. Empty directories get no entry.
 */
package com.talletia.androidsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives.
 */
public class ZipUtil {

	/**
	 * Zips a file, or the files of a directory tree (entry names relative to that directory), into
	 * strZipPath.
	 */
	public static void zip(String strSrcPath, String strZipPath) throws IOException {
		File src = new File(strSrcPath);
		if (!src.exists()) {
			throw new IOException(strSrcPath + " does not exist");
		}
		// The archive is opened only after the existence check, so a missing source creates no
		// file; an existing file at strZipPath is truncated.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(strZipPath));
		try {
			if (src.isDirectory()) {
				addDir(out, src, "");
			} else {
				addFile(out, src, src.getName());
			}
		} finally {
			out.close();
		}
	}

	private static void addDir(ZipOutputStream out, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		// listFiles returns null when the directory cannot be read, and that subtree is then
		// skipped without error.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// For example, src/a/b.txt becomes the entry "a/b.txt".
				addDir(out, file, prefix + file.getName() + "/");
			} else {
				addFile(out, file, prefix + file.getName());
			}
		}
	}

	private static void addFile(ZipOutputStream out, File file, String name) throws IOException {
		out.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		out.closeEntry();
	}
}
