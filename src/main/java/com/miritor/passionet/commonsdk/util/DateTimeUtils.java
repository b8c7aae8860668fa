/*
 * Formats and parses dates with SimpleDateFormat in the default locale and time zone, and builds
 * relative labels such as minutes ago, today and yesterday from string resources. Parsing returns
 * a boxed Long, with null for text that does not parse, and the String-taking formatters use that
 * null to return their input unchanged. The relative-time methods compare wall-clock time with
 * System.currentTimeMillis and count calendar days through daysBetween.
 */
package com.miritor.passionet.commonsdk.util;

import android.content.Context;

import com.miritor.passionet.commonsdk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting and parsing on the device's time zone.
 */
public class DateTimeUtils {
    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_DAY = "yyyy-MM-dd";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    public static String formatDate(long millis, String pattern) {
        // A new SimpleDateFormat on each call because the class is not thread-safe, so a shared
        // one would break under concurrent use.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return formatDate(millis, PATTERN_DATE_TIME);
    }

    public static String formatDay(long millis) {
        return formatDate(millis, PATTERN_DAY);
    }

    /**
     * The day part ("yyyy-MM-dd") of a "yyyy-MM-dd HH:mm:ss" text; text that does not parse is
     * returned as it is.
     */
    public static String formatDay(String dateTime) {
        Long millis = parseDateTime(dateTime);
        return millis == null ? dateTime : formatDay(millis);
    }

    public static String formatHourMinute(long millis) {
        return formatDate(millis, "HH:mm");
    }

    /**
     * "yyyy-MM-dd" to "MM月dd日"; text that does not parse is returned as it is.
     */
    public static String formatMonthDay(String day) {
        Long millis = parseDate(day, PATTERN_DAY);
        return millis == null ? day : formatDate(millis, "MM月dd日");
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            // Negative input is treated as zero and gives "00:00".
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        // E.g. 3725 s gives h=1, m=2, s=5, so "1:02:05"; 65 s gives "01:05". Locale.US keeps the
        // digits ASCII.
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Parses text in the pattern; null when it does not parse.
     */
    public static Long parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // DateFormat.parse(String) needs only a leading match and is lenient by default. So
            // "2020-01-01 10:00:00" parses under PATTERN_DAY, and a month of 13 rolls into the
            // next year instead of failing.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    public static String parseDate(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    public static Long parseDateTime(String text) {
        return parseDate(text, PATTERN_DATE_TIME);
    }

    /**
     * "刚刚" under a minute ago, "n分钟前" under an hour, "n小时前" on the same day, "昨天 HH:mm" the
     * day before; older (or future) times give the fallback text.
     */
    public static String formatRelativeTime(Context context, long millis, String fallback) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        // A time in the future never reaches the relative labels.
        if (diff < 0) {
            return fallback;
        }
        if (diff < MINUTE) {
            return context.getString(R.string.commonsdk_time_just_now);
        }
        if (diff < HOUR) {
            // Integer division floors, so 119 s gives "1" minute.
            return context.getString(R.string.commonsdk_time_minutes_ago, diff / MINUTE);
        }
        // Reached only at an hour or more, so a time just before midnight, seen minutes later, is
        // still labelled in minutes and not "yesterday".
        int days = daysBetween(millis, now);
        if (days == 0) {
            // Same calendar day and at least an hour ago; e.g. 09:00 seen at 11:30 gives 150 min,
            // so 2 hours.
            return context.getString(R.string.commonsdk_time_hours_ago, diff / HOUR);
        }
        if (days == 1) {
            return context.getString(R.string.commonsdk_time_yesterday) + " " + formatHourMinute(millis);
        }
        return fallback;
    }

    /**
     * "今天" or "昨天" for those days, else the fallback text.
     */
    public static String formatRelativeDay(Context context, long millis, String fallback) {
        // Unlike formatRelativeTime there is no future check; a later time in the same year gives
        // a negative count and so the fallback.
        int days = daysBetween(millis, System.currentTimeMillis());
        if (days == 0) {
            return context.getString(R.string.commonsdk_time_today);
        }
        if (days == 1) {
            return context.getString(R.string.commonsdk_time_yesterday);
        }
        return fallback;
    }

    /**
     * Calendar days from the day of `from` to the day of `to`.
     */
    private static int daysBetween(long from, long to) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(from);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(to);
        int days = 0;
        // Walks `from` forward a year at a time, adding the days left in its year, until both are
        // in the same year. E.g. 31 Dec 2019 to 1 Jan 2020: 365 - 365 + 1 = 1, then `a` becomes 1
        // Jan 2020, and 1 + 1 - 1 = 1.
        while (a.get(Calendar.YEAR) < b.get(Calendar.YEAR)) {
            days += a.getActualMaximum(Calendar.DAY_OF_YEAR) - a.get(Calendar.DAY_OF_YEAR) + 1;
            // Moving to day 1 before adding the year keeps the day of year valid when leaving day
            // 366 of a leap year.
            a.set(Calendar.DAY_OF_YEAR, 1);
            a.add(Calendar.YEAR, 1);
        }
        return days + b.get(Calendar.DAY_OF_YEAR) - a.get(Calendar.DAY_OF_YEAR);
    }
}
