// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper.Pinyin): Chinese characters to upper-case
// pinyin, through the platform's ICU "Han-Latin" transliteration.
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

public class Pinyin {
    private static Transliterator transliterator;

    /**
     * True for the CJK unified ideographs U+4E00..U+9FA5 and for '〇'.
     */
    public static boolean isChinese(char c) {
        return (c >= 0x4E00 && c <= 0x9FA5) || c == '〇';
    }

    /**
     * The pinyin of a Chinese character in upper case without tone marks, e.g. "ZHONG"; any other
     * character as it is.
     */
    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        if (c == '〇') {
            return "LING";
        }
        // ICU's Han-Latin reading is used here, so a character with several readings may come out
        // differently than from TinyPinyin's own table.
        return translit().transliterate(String.valueOf(c)).trim();
    }

    /**
     * Each character of str through toPinyin(char), joined by separator; null gives null.
     */
    public static String toPinyin(String str, String separator) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(toPinyin(str.charAt(i)));
        }
        return sb.toString();
    }

    private static synchronized Transliterator translit() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
        }
        return transliterator;
    }
}
