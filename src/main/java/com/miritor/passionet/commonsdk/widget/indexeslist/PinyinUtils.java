/*
 * Static helpers over the pinyinhelper Pinyin class. toPinyin joins each character's pinyin with
 * an empty separator, and containsChinese stops at the first character that Pinyin.isChinese
 * accepts.
 */
package com.miritor.passionet.commonsdk.widget.indexeslist;

import com.github.promeg.pinyinhelper.Pinyin;

public class PinyinUtils {
    public static String toPinyin(String chinese) {
        return Pinyin.toPinyin(chinese, "");
    }

    public static boolean containsChinese(String chinese) {
        boolean containChinese = false;
        char[] chars = chinese.toCharArray();
        for (char ch : chars) {
            if (Pinyin.isChinese(ch)) {
                containChinese = true;
                break;
            }
        }
        return containChinese;
    }
}
