/*
 * Static helpers that format timestamps and byte counts for display, plus an equality check that
 * tolerates null.
 */
package com.miritor.passionet.social.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {

    /**
     * This pattern forces two decimals but no integer digit; the size branches only pass values of
     * 1 or more.
     */
    private static DecimalFormat sizeFormat = new DecimalFormat("#.00");

    public static String formatTimestamp(long time) {
        // Zero is treated as an unknown time and gets the fixed placeholder instead of the epoch
        // date.
        if (time == 0) {
            return "未知";
        }
        // "HH" is the 24-hour clock, so 1 AM and 1 PM print differently.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return formatter.format(date);
    }

    public static String currentTimestamp() {
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        return formatter.format(date);
    }

    public static boolean equalsSafe(Object a, Object b) {
        // True when both are null or the same object, otherwise defers to a.equals(b).
        return (a == b) || (a != null && a.equals(b));
    }

    public static String formatFileSize(long size) {
        StringBuffer sb = new StringBuffer();

        // Example: 1536 fails the first test, then 1536 / 1024 = 1.5 prints as "1.50 K".
        if (size < 1024) {
            sb.append(size).append(" B");
        } else if (size < 1024 * 1024) {
            sb.append(sizeFormat.format((double) (size) / 1024)).append(" K");
        } else if (size < 1024 * 1024 * 1024) {
            sb.append(sizeFormat.format((double) (size) / (1024 * 1024))).append(" M");
        } else {
            sb.append(sizeFormat.format((double) (size) / (1024 * 1024 * 1024))).append(" G");
        }

        return sb.toString();
    }

}
