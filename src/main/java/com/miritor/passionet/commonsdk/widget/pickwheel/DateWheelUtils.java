/*
 * Converts between date text and lists of numbers, and supplies the year list the date wheel
 * shows. Parsing accepts '-' or '/' as separators and ignores surrounding spaces, while formatting
 * gives the current date in the default time zone.
 */
package com.miritor.passionet.commonsdk.widget.pickwheel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates as "yyyy-MM-dd" text and as [year, month, day] lists for the date wheels. The year wheel
 * lists the years from 1 on, so a year's index is year - 1.
 */
public class DateWheelUtils {
    public static final String DEFAULT_DATE = "1990-01-01";

    /**
     * "yyyy-MM-dd" (or "yyyy/MM/dd") as [year, month (1-12), day].
     *
     * @throws NumberFormatException when the text is not a date of three numbers
     */
    public static List<Integer> splitDate(String date) {
        // Parts after the third are ignored, so '2020-05-06-x' gives [2020, 5, 6]; fewer than
        // three parts throws.
        String[] parts = date.trim().split("[-/]");
        if (parts.length < 3) {
            throw new NumberFormatException("not a date: " + date);
        }
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Integer.valueOf drops leading zeros, so '05' gives 5, and it throws
            // NumberFormatException for a part that is not a number.
            result.add(Integer.valueOf(parts[i].trim()));
        }
        return result;
    }

    public static List<Integer> parseDate(String date) {
        return splitDate(date);
    }

    public static String getCurrentDate() {
        // Locale.US keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getDefaultDate() {
        return DEFAULT_DATE;
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The years 1 .. this year, so that index = year - 1.
     */
    public static List<Integer> getYears() {
        int last = getCurrentYear();
        // Sized up front, since the list holds exactly last entries.
        List<Integer> years = new ArrayList<>(last);
        for (int y = 1; y <= last; y++) {
            years.add(y);
        }
        return years;
    }
}
