/*
 * Checks an ID number in three steps: its shape (15 digits, or 17 digits then a digit or X), its
 * birth date, and for 18 characters a weighted check character. It returns "0" when all pass and a
 * message otherwise, but a date that cannot be parsed is thrown as ParseException.
 */
package com.miritor.passionet.wallet.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>身份证号校验</p>
 */
public class IdCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 校验18位（或旧的15位）身份证号
     *
     * @return "0" 表示合法，否则为不合法的原因
     * @throws ParseException 出生日期无法解析时
     */
    public static String validate(String idCard) throws ParseException {
        if (idCard == null) {
            return "身份证号不能为空";
        }
        String id = idCard.toUpperCase(Locale.US);
        String birthday;
        // A 15-digit number holds a two-digit year, so "19" is put in front: digits 850101 at
        // positions 6 to 11 become 19850101.
        if (id.matches("^\\d{15}$")) {
            birthday = "19" + id.substring(6, 12);
        } else if (id.matches("^\\d{17}[\\dX]$")) {
            birthday = id.substring(6, 14);
        } else {
            return "身份证号码长度应该为15位或18位";
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing makes an impossible day, such as the 30th of a February, throw
        // instead of rolling into the next month.
        format.setLenient(false);
        Date date = format.parse(birthday);
        // The round trip rejects text the parser took but would print differently, and birthdays
        // later than now are refused too.
        if (date.after(new Date()) || !format.format(date).equals(birthday)) {
            return "身份证生日无效";
        }

        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // The pattern has already made the first 17 characters digits; for example, a
                // weighted sum of 100 gives index 100 % 11 = 1, so the last character must be '0'.
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES[sum % 11] != id.charAt(17)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "0";
    }
}
