/*
 * Helpers for file-size text, slash-separated paths and URLs, string escaping, free storage space
 * and stream copying. Size text uses 1024-based units from the KB, MB and GB constants, and the
 * free-space helpers feed StatFs block counts into that size text. Path helpers work on the first
 * or last '/' of plain strings without touching the file system. The copy methods print failures
 * instead of throwing and close the stream they are given.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.content.Context;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileUtils{

    /**
     * Kept as double so the size divisions below keep their fractions; MB is public, KB and GB are
     * private.
     */
    private static final double KB = 1024;
    public static final double MB = 1024 * KB;
    private static final double GB = 1024 * MB;

    /**
     * 格式化文件大小.
     *
     * @param  fileSize long
     * @param  df DecimalFormat
     * @return              formatted size
     */
    public static String formetFileSize(long fileSize, DecimalFormat df) {
        String fileSizeString = null;
        // Chooses the unit by thresholds of 1024, 1024² and 1024³ and formats with the caller's
        // DecimalFormat plus a one-letter suffix; 1536 bytes with pattern "#.0" gives "1.5K".
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1024 * 1024) {
            fileSizeString = df.format((double) fileSize / KB) + "K";
        } else if (fileSize < 1024 * 1024 * 1024) {
            fileSizeString = df.format((double) fileSize / MB) + "M";
        } else {
            fileSizeString = df.format((double) fileSize / GB) + "G";
        }
        return fileSizeString;
    }


    public static String getUrlFileName(String url){
        // Text after the last '/', the whole string when there is none, and "" when the string
        // ends with '/'.
        int slashIndex = url.lastIndexOf('/');
        return slashIndex != -1 ? url.substring(slashIndex + 1) : url;
    }


    public static String getUrlFolderName(String url){
        String foldernameWithoutExtension;
        // Drops the final character before taking the last segment, so "/a/b/" gives "b"; that
        // character is dropped whether or not it is a slash, and input of length 0 or 1 is
        // returned as is.
        if (url.length() > 1){
            try{
                foldernameWithoutExtension = FileUtils.getUrlFileName(url.substring(0, url.length() - 1));
            } catch (IndexOutOfBoundsException e){
                foldernameWithoutExtension = null;
            }
            url = foldernameWithoutExtension;
        }
        return url;
    }


    public static String getUrlFileNameWihoutExtension(String url){
        int slashIndex = url.lastIndexOf('/');
        int dotIndex = url.lastIndexOf('.');
        String filenameWithoutExtension = null;
        try{
            // Takes the text between the last '/' and the last '.', so "/a/b.txt" gives "b"; when
            // the last dot precedes the last slash, as in "/a.d/b", substring throws and null is
            // returned.
            if (dotIndex == -1){
                filenameWithoutExtension = url.substring(slashIndex + 1);
            } else{
                filenameWithoutExtension = url.substring(slashIndex + 1, dotIndex);
            }
        } catch (IndexOutOfBoundsException e){
            return filenameWithoutExtension;
        }
        return filenameWithoutExtension;
    }


    public static String getParentPath(String path){

        // "/a/b" gives "/a", "/a" gives "", and a path without '/' gives null.
        int end = path.lastIndexOf('/');
        return end != -1 ? path.substring(0, end) : null;
    }

    public static String getChildPath(String path){
        String[] childs = path.split("/");
        // With a leading '/', split puts an empty string first, so skipping childs[1] plus two
        // slashes removes the top segment: "/a/b/c" gives "b/c"; a path without '/' gives null.
        return childs.length > 1 ? path.substring(childs[1].length() + 2) : null;
    }


    public static List<String> getPathList(String path){
        List<String> pathlList = new ArrayList<String>();
        // String.split drops trailing empty strings but keeps a leading one, so "/a/b" gives ["",
        // "a", "b"].
        String[] childs = path.split("/");
        if (childs.length > 0){
            for (int i = 0; i < childs.length; i++){
                String temppath = childs[i];
                pathlList.add(temppath);
            }
        }
        return pathlList;
    }


    public static String getEndPath(String path){
        int end = path.lastIndexOf('/');
        // Like getUrlFileName: the last segment, or the whole path when it has no '/'.
        return end != -1 ? path.substring(end + 1, path.length()) : path;
    }


    public static String string2Unicode(String string){
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++){
            // 取出每一个字符
            char c = string.charAt(i);
            if ((char) (byte) c != c){
                if (Integer.toHexString(c).length() == 2){
                    unicode.append("\\u00" + Integer.toHexString(c));
                } else if (Integer.toHexString(c).length() == 3){
                    unicode.append("\\u0" + Integer.toHexString(c));
                } else{
                    unicode.append("\\u" + Integer.toHexString(c));
                }
            } else{
                unicode.append(c);
            }
        }
        return unicode.toString();
    }


    public static String str2HexStr(String str){
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        // getBytes() without a charset uses the platform default, so output depends on it; each
        // byte becomes %XX in uppercase hex, e.g. "A" gives "%41".
        byte[] bs = str.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++){
            sb.append('%');
            // Masking first turns a negative byte into its 0 to 255 value, so the shift leaves a
            // nibble from 0 to 15 that indexes chars.
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
        }
        return sb.toString().trim();
    }

    public static String showFileSize(long size)
    {
        String fileSize;
        // Bytes print as a whole number; larger units get one decimal via String.format, which
        // uses the default locale's decimal separator. Example: 1536 gives "1.5KB".
        if (size < KB) {
            fileSize = size + "B";
        } else if (size < MB) {
            fileSize = String.format("%.1f",size/KB) + "KB";
        } else if (size < GB) {
            fileSize = String.format("%.1f",size/MB) + "MB";
        } else {
            fileSize = String.format("%.1f",size/GB) + "GB";
        }
        return fileSize;
    }

    public static String getFileSize(Context context,long size){
        // Delegates to Android's Formatter, which chooses the unit and localizes the text.
        return Formatter.formatFileSize(context, size);
    }



    public static String getAvailableStore(String filePath) {
        // 取得文件路径
        File path = new File(filePath);
        // A missing path yields the text "0" with no unit and StatFs is not called.
        if (path == null || !path.exists()) {
            return "0";
        }

        // Free space is the available block count times the block size, in bytes, then passed to
        // showFileSize.
        StatFs statFs = new StatFs(filePath);
        // 获取block的SIZE
        long blocSize = statFs.getBlockSize();
        // 可使用的Block的数量
        long availaBlock = statFs.getAvailableBlocks();
        // 计算剩余空间的大小
        long availableSpare = availaBlock * blocSize;
        // 进行格式化

        return showFileSize(availableSpare);
    }

    public static long getAvailableStoreLong(String filePath) {

        // Same computation as getAvailableStore but with no existence check, returning raw bytes.
        StatFs statFs = new StatFs(filePath);
        // 获取block的SIZE
        long blocSize = statFs.getBlockSize();
        // 可使用的Block的数量
        long availaBlock = statFs.getAvailableBlocks();
        // 计算剩余空间的大小
        long availableSpare = availaBlock * blocSize;
        return availableSpare;
    }

    /***
     * 复制文件
     *
     * @param sourcePath 源文件
     * @param targetPath 目的文件
     */
    public static void copyFileToFile(String sourcePath, String targetPath) {
        // A missing source is only printed, and no target file is created in that case.
        try {
            InputStream in = new FileInputStream(sourcePath);
            copyFileToFile(in, targetPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /***
     * 复制文件
     *
     * @param in 源文件
     * @param targetPath 目的文件
     */
    public static void copyFileToFile(InputStream in, String targetPath) {
        // Copies in 1 KB chunks until read returns -1, creating or truncating the target; failures
        // are printed, not thrown, so a partly written target can remain.
        int BUFF_SIZE = 1024;
        BufferedInputStream bin = null;
        BufferedOutputStream bout = null;

        File targetFile = new File(targetPath);

        try {
            bin = new BufferedInputStream(in);
            bout = new BufferedOutputStream(
                    new FileOutputStream(targetFile));
            byte[] buf = new byte[BUFF_SIZE];

            while (true) {
                int len = bin.read(buf);
                if (len == -1) {
                    break;
                }
                bout.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The output is closed first so its buffer is flushed to the file; this method also
            // closes the caller's stream in, so callers must not reuse it.
            try {
                if (bout != null) {
                    bout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (bin != null) {
                    bin.close();
                }
                // Errors while closing the input side are ignored.
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
