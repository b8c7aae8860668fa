// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.util.file.FileUtil (file names and sizes).
package com.netease.nim.uikit.common.util.file;

import java.util.Locale;

public class FileUtil {

    /** The part after the last dot, or "" when there is none. */
    public static String getExtensionName(String filename) {
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            if (dot > -1 && dot < filename.length() - 1) {
                return filename.substring(dot + 1);
            }
        }
        return "";
    }

    /** 512 -> "512B", 2048 -> "2.00KB", and so on up to GB. */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
