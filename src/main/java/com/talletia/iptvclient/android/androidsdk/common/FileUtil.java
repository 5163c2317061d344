package com.talletia.iptvclient.android.androidsdk.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File helpers of the SDK.
 */
public class FileUtil {

    /** Appends content (UTF-8) to the file at strFilePath, creating it and its folders when missing. */
    public static void appendContent2File(String strFilePath, String content) throws IOException {
        File file = new File(strFilePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
        try {
            writer.write(content);
        } finally {
            writer.close();
        }
    }

    /** True for "file://" urls (plain files and the android_asset/res/raw forms). */
    public static boolean isLocalFile(String url) {
        return url != null && url.startsWith("file://");
    }
}
