/*
 * Builds a three-wheel date dialog on WheelPopup. The year column comes from yearList or
 * DateWheelUtils.getYears, cut at maxYear, while the month and day columns are always 1-12 and
 * 1-31. Each starting wheel position comes from a value setter when that value is positive, else
 * from the matching index setter, else 0. On confirm, the positions are turned back into a year,
 * month and day and passed through clamp before the listener gets them.
 */
package com.miritor.passionet.commonsdk.widget.pickwheel;

import android.app.Dialog;
import android.content.Context;

import com.miritor.passionet.commonsdk.widget.wheelPicker.WheelPopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The year/month/day picker. The year wheel lists yearList (by default the years 1 .. maxYear, so
 * index = year - 1); the picked date can't go past maxYear/maxMonth/maxDay when those are set, and
 * days follow the picked month's length.
 */
public class WheelPicker {

    public interface OnDatePickedListener {
        /** date = {year, month (1-12), day} */
        void onDatePicked(int[] date);

        void onCancel();
    }

    public static class DatePickerBuilder {
        private final Context context;
        private OnDatePickedListener listener;
        private List<Integer> yearList;
        /**
         * Unset fields hold -1; build and clamp test only whether a field is negative or not
         * positive.
         */
        private int yearIndex = -1;
        private int monthIndex = -1;
        private int dayIndex = -1;
        private int yearValue = -1;
        private int monthValue = -1;
        private int dayValue = -1;
        private int maxYear = -1;
        private int maxMonth = -1;
        private int maxDay = -1;

        public DatePickerBuilder(Context context) {
            this.context = context;
        }

        public DatePickerBuilder setOnDatePickedListener(OnDatePickedListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePickerBuilder setListener(OnDatePickedListener listener) {
            return setOnDatePickedListener(listener);
        }

        public DatePickerBuilder setYearList(List<Integer> years) {
            yearList = years;
            return this;
        }

        public DatePickerBuilder setYearIndex(int index) {
            yearIndex = index;
            return this;
        }

        public DatePickerBuilder setMonthIndex(int index) {
            monthIndex = index;
            return this;
        }

        public DatePickerBuilder setDayIndex(int index) {
            dayIndex = index;
            return this;
        }

        /**
         * Writes the same field as selectMonth, so whichever is called later wins.
         */
        public DatePickerBuilder setMonthValue(int month) {
            monthValue = month;
            return this;
        }

        /**
         * Writes the same field as selectDay, so whichever is called later wins.
         */
        public DatePickerBuilder setDayValue(int day) {
            dayValue = day;
            return this;
        }

        /**
         * In build, a year value wins over setYearIndex when that year appears in the wheel's
         * list.
         */
        public DatePickerBuilder selectYear(int year) {
            yearValue = year;
            return this;
        }

        public DatePickerBuilder selectMonth(int month) {
            monthValue = month;
            return this;
        }

        public DatePickerBuilder selectDay(int day) {
            dayValue = day;
            return this;
        }

        public DatePickerBuilder setMaxYear(int year) {
            maxYear = year;
            return this;
        }

        public DatePickerBuilder setMaxMonth(int month) {
            maxMonth = month;
            return this;
        }

        public DatePickerBuilder setMaxDay(int day) {
            maxDay = day;
            return this;
        }

        public DatePickerBuilder endYear(int year) {
            return setMaxYear(year);
        }

        public DatePickerBuilder endMonth(int month) {
            return setMaxMonth(month);
        }

        public DatePickerBuilder endDay(int day) {
            return setMaxDay(day);
        }

        public Dialog build() {
            final List<Integer> years = new ArrayList<>();
            // The filtered copy keeps the source order. With maxYear 2000 and the default years,
            // the wheel shows 1 .. 2000.
            List<Integer> source = yearList != null ? yearList : DateWheelUtils.getYears();
            for (Integer y : source) {
                if (maxYear < 0 || y <= maxYear) {
                    years.add(y);
                }
            }
            List<String> yearTexts = new ArrayList<>();
            for (Integer y : years) {
                yearTexts.add(String.valueOf(y));
            }
            List<String> monthTexts = new ArrayList<>();
            for (int m = 1; m <= 12; m++) {
                monthTexts.add(String.valueOf(m));
            }
            List<String> dayTexts = new ArrayList<>();
            // Days are always 1..31; a day past the month's end is corrected only on confirm, by
            // clamp.
            for (int d = 1; d <= 31; d++) {
                dayTexts.add(String.valueOf(d));
            }
            // The year value is looked up in the filtered list, so this works for any year list,
            // not only one starting at 1. Example: years 1990..2000 and value 1995 give index 5,
            // while a value missing from the list falls back to yearIndex. Month and day values
            // are 1-based, so month 3 becomes position 2.
            int y = yearValue > 0 && years.indexOf(yearValue) >= 0 ? years.indexOf(yearValue) : Math.max(yearIndex, 0);
            int m = monthValue > 0 ? monthValue - 1 : Math.max(monthIndex, 0);
            int d = dayValue > 0 ? dayValue - 1 : Math.max(dayIndex, 0);

            WheelPopup popup = new WheelPopup(context) {
                @Override
                protected void onConfirm(int[] positions) {
                    // An empty year list leaves nothing to pick, so confirm then does nothing.
                    if (listener == null || years.isEmpty()) {
                        return;
                    }
                    // Positions are 0-based, and month and day add 1 because their wheels start at
                    // 1. Example: positions [5, 1, 30] with years from 1990 give 1995, 2, 31,
                    // which clamp cuts to 28.
                    int[] date = clamp(years.get(positions[0]), positions[1] + 1, positions[2] + 1);
                    listener.onDatePicked(date);
                }

                @Override
                protected void onCancelled() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            };
            List<List<String>> columns = new ArrayList<>();
            columns.add(yearTexts);
            columns.add(monthTexts);
            columns.add(dayTexts);
            popup.setColumns(columns);
            // WheelPopup bounds out-of-range positions to each wheel when it builds the dialog.
            popup.setSelectedPositions(y, m, d);
            return popup.getDialog();
        }

        /**
         * The picked date with the day cut to the month's length and the whole date cut to the
         * maximum date, when one is set.
         */
        int[] clamp(int year, int month, int day) {
            // A year at or past maxYear becomes maxYear. Month and day are capped only in that
            // year, and the day only when the month equals maxMonth. Example: a maximum of
            // 2020-06-15 turns 2020-09-20 into 2020-06-15, while 2020-05-20 stays as it is.
            if (maxYear > 0 && year >= maxYear) {
                year = maxYear;
                if (maxMonth > 0 && month > maxMonth) {
                    month = maxMonth;
                }
                if (maxMonth > 0 && month == maxMonth && maxDay > 0 && day > maxDay) {
                    day = maxDay;
                }
            }
            // clear() removes the current time, so only the year, the month and day 1 are set.
            // getActualMaximum then gives the month's real length, e.g. 29 for February 2020 and
            // 28 for February 2021.
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, 1);
            day = Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            return new int[]{year, month, day};
        }
    }
}
