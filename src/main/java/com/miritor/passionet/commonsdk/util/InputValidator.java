/*
 * Validates user input and returns one of the RESULT_ codes instead of throwing. The phone and
 * nickname checks replace every character outside the 0x00-0xFF range with one asterisk before
 * counting, so each such character counts as one. The class also strips whitespace and computes or
 * checks Luhn check digits for bank card numbers.
 */
package com.miritor.passionet.commonsdk.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
    public static final int RESULT_VALID = 0;
    public static final int RESULT_INVALID = 1;
    public static final int RESULT_MISSING = 2;
    public static final int RESULT_ILLEGAL_CHARS = 3;
    public static final int RESULT_TOO_LONG = 4;

    public static int checkPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            requireNonEmpty("verifyNickname:phoneNum is null");
            phone = maskWideChars(phone);
            // After masking, only the length decides: exactly 11 characters, e.g. 12345678901,
            // gives RESULT_VALID.
            if (phone.length() == 11) {
                return RESULT_VALID;
            } else {
                return RESULT_INVALID;
            }
        } else {
            return RESULT_INVALID;
        }
    }

    public static int checkRequired(String value) {
        if (TextUtils.isEmpty(value)) {
            return RESULT_MISSING;
        } else {
            return RESULT_VALID;
        }
    }

    public static int checkPassword(String password) {
        int result = RESULT_VALID;
        if (!TextUtils.isEmpty(password)) {
            requireNonEmpty("verifyPassword:password is null");
            int length = password.length();
            // Length must be 6 to 20. After that, an all-whitespace value gives RESULT_INVALID,
            // and any character outside letters, digits and underscore gives RESULT_MISSING, so
            // abc_123 passes and abc-123 does not.
            if(length < 6 || length > 20) {
                return RESULT_INVALID;
            }
            Pattern pattern = Pattern.compile("\\s+");
            Matcher matcher = pattern.matcher(password);
            if(matcher.matches()) {
                return RESULT_INVALID;
            }

            pattern = Pattern.compile("^\\w+$");
            matcher = pattern.matcher(password);
            if(!matcher.matches()) {
                return RESULT_MISSING;
            }
        } else {
            result = RESULT_MISSING;
        }
        return result;
    }

    public static int checkNickname(String nickname) {
        int result = RESULT_VALID;

        if (!TextUtils.isEmpty(nickname)) {
            requireNonEmpty("verifyNickname:nickname is null");

            nickname = maskWideChars(nickname);
            LogUtil.logVerbose("/" + nickname);
            // Applied after maskWideChars, which has already turned characters in this range into
            // asterisks.
            nickname = maskLeadingChinese(nickname);
            int length = nickname.length();
            LogUtil.logVerbose(length + "/" + nickname);

            // The string is non-empty at this point, so only the upper bound of 20 can fail; e.g.
            // 21 characters gives RESULT_INVALID.
            if (length < 1 || length > 20) {
                result = RESULT_INVALID;
            }
        } else {
            result = RESULT_INVALID;
        }

        return result;
    }

    public static int checkUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            final String URL_REX = "^((http[s]{0,1})://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)$";

            return Pattern.compile(URL_REX).matcher(url).matches() ? RESULT_VALID : RESULT_MISSING;
        }

        return RESULT_MISSING;
    }

    public static int checkEmail(String email) {
        String rule = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        boolean isMatched = Pattern.compile(rule).matcher(email).matches();
        return isMatched ? RESULT_VALID : RESULT_MISSING;
    }

    private static String maskWideChars(String str) {
        if (!TextUtils.isEmpty(str)) {
            String regex = "[^\\x00-\\xff]";
            str = str.replaceAll(regex, "*");
        }
        return str;
    }

    private static String maskLeadingChinese(String str) {
        if (!TextUtils.isEmpty(str)) {
            String regex = "^[\\u4e00-\\u9fa5]";
            str = str.replaceAll(regex, "*");
        }
        return str;
    }

    private static void requireNonEmpty(String exceptionMsg) {
        if (TextUtils.isEmpty(exceptionMsg)) {
            throw new RuntimeException("verifyAccount:account is null");
        }
    }

    public static String removeWhitespace(String input) {
        if (!TextUtils.isEmpty(input)) {
            // Removes every whitespace character, so a, space, b, tab, c becomes abc. Null or
            // empty input returns an empty string rather than null.
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(input);
            return m.replaceAll("");
        }
        return "";
    }

    /**
     * Takes a card number without its check digit, 15 to 18 digits long, and returns the Luhn
     * check digit as a char. It returns 'N' for anything else, including null.
     */
    public static char computeLuhnCheckDigit(String cardNo) {
        char checkBit = Character.MIN_VALUE;
        if (cardNo != null && cardNo.trim().length() != 0 && cardNo.matches("\\d+") && (cardNo.trim().length() >= 15) && (cardNo.trim().length() <= 18)) {
            char[] chs = cardNo.trim().toCharArray();
            int luhmSum = 0;
            // j counts from the rightmost digit, and every digit at an even j is doubled, because
            // the check digit that would follow occupies the odd position. A doubled 7 is 14,
            // which folds to 1 + 4 = 5.
            for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
                int k = chs[i] - '0';
                if (j % 2 == 0) {
                    k *= 2;

                    k = k / 10 + k % 10;
                }
                luhmSum += k;
            }
            // The returned digit lifts the sum to a multiple of ten: a sum of 67 gives '3', and a
            // sum of 70 gives '0'.
            checkBit = (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
        } else {
            System.out.println("银行卡号不合法！");
            checkBit = 'N';
        }
        return checkBit;
    }

    /**
     * 符合Luhm算法返回true
     */
    public static boolean isValidBankCard(String cardNo) {
        boolean flag = false;

        // cardNo must not be null. The body passed on must have 15 to 18 digits, so only 16 to 19
        // digit numbers can pass; a 15-digit number leaves a 14-digit body and returns false.
        if ((cardNo.length() < 15) || (cardNo.length() > 19)) {
            return flag;
        }

        char bit = computeLuhnCheckDigit(cardNo.substring(0, cardNo.length() - 1));
        if (bit == 'N') {
            return false;
        }

        // The card is valid when its last digit equals the digit computed from the rest.
        if (cardNo.charAt(cardNo.length() - 1) == bit) {
            flag = true;
        }
        return flag;
    }
}
