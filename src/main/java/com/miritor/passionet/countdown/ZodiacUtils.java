/*
 * Maps a birth date string like "1995年3月25日" to the drawable resource id of a star sign.
 * getZodiacDrawable reads the three numbers, then runs twelve range checks, and a later match
 * overwrites star. The ranges do not overlap, so at most one of them sets the result.
 */
package com.miritor.passionet.countdown;

import com.miritor.passionet.R;

/**
 * 星座工具类
 */
public class ZodiacUtils {
    /**
     * The year is the first four characters, and month and day lie between the markers, so
     * "1995年3月25日" gives 1995, 3 and 25 and selects social_star_baiyang. Parsing stops at the
     * first failure: if the year fails, month and day stay 1 and 1 even when they are readable,
     * which selects social_star_mojie.
     */
    public static int getZodiacDrawable(String birth) {
        int year = 1990;
        int month = 1;
        int day = 1;
        try {
            year = Integer.parseInt(birth.substring(0, 4));
            month = Integer.parseInt(birth.substring(birth.indexOf("年") + 1, birth.indexOf("月")));
            day = Integer.parseInt(birth.substring(birth.indexOf("月") + 1, birth.indexOf("日")));
        } catch (Exception e) {
            // unparsable parts keep their defaults
        }


        // This start value is also the result for any date that no range matches, such as month 13
        // or day 0.
        int star = R.drawable.social_star_mojie;
        if ((month == 3 && day >= 21 && day <= 31) || (month == 4 && day >= 1 && day <= 19)) {
            star = R.drawable.social_star_baiyang;// 白羊座
        }

        if ((month == 4 && day >= 20 && day <= 30) || (month == 5 && day >= 1 && day <= 20)) {
            star = R.drawable.social_star_jinniu;// 金牛座
        }

        if ((month == 5 && day >= 21 && day <= 31) || (month == 6 && day >= 1 && day <= 21)) {
            star = R.drawable.social_star_shuangzi;// 双子座
        }

        if ((month == 6 && day >= 22 && day <= 30) || (month == 7 && day >= 1 && day <= 22)) {
            star = R.drawable.social_star_juxie;// 巨蟹座
        }

        if ((month == 7 && day >= 23 && day <= 31) || (month == 8 && day >= 1 && day <= 22)) {
            star = R.drawable.social_star_shizi;// 狮子座
        }

        if ((month == 8 && day >= 23 && day <= 31) || (month == 9 && day >= 1 && day <= 22)) {
            star = R.drawable.social_star_chunv;// 处女座
        }

        if ((month == 9 && day >= 23 && day <= 30) || (month == 10 && day >= 1 && day <= 23)) {
            star = R.drawable.social_star_tiancheng;// 天秤座
        }

        if ((month == 10 && day >= 24 && day <= 31) || (month == 11 && day >= 1 && day <= 22)) {
            star = R.drawable.social_star_tianxie;// 天蝎座
        }

        if ((month == 11 && day >= 23 && day <= 30) || (month == 12 && day >= 1 && day <= 21)) {
            star = R.drawable.social_star_sheshou;// 射手座
        }

        if ((month == 12 && day >= 22 && day <= 31) || (month == 1 && day >= 1 && day <= 19)) {
            star = R.drawable.social_star_mojie;// 魔羯座
        }

        if ((month == 1 && day >= 20 && day <= 31) || (month == 2 && day >= 1 && day <= 18)) {
            star = R.drawable.social_star_shuiping;// 水瓶座
        }

        // && binds tighter than ||, so this is the Gregorian leap rule: 2000 and 2024 are leap
        // years and 1900 is not. Only in a leap year can February 29 reach the last drawable.
        if (((year % 400 == 0) || (year % 4 == 0) && (year % 100 != 0))) {
            if ((month == 2 && day >= 19 && day <= 29) || (month == 3 && day >= 1 && day <= 20)) {
                star = R.drawable.social_star_shuangyu;
            }
        } else {
            if ((month == 2 && day >= 19 && day <= 28) || (month == 3 && day >= 1 && day <= 20)) {
                star = R.drawable.social_star_shuangyu;// 双鱼座
            }
        }

        return star;
    }
}
