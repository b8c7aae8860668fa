/*
 * Derives short initials from a user nickname or a team name through one lazily created shared
 * instance. Both instance methods cut text with truncateText, which counts code points rather than
 * chars, so a surrogate pair such as an emoji is never split.
 */
package com.miritor.passionet.commonsdk.util;

import android.text.TextUtils;

/**
 * 昵称
 */
public class NicknameUtil {

    private static NicknameUtil instance;

    private NicknameUtil() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static NicknameUtil getInstance() {
        if (instance == null) {
            synchronized (NicknameUtil.class) {
                if (instance == null) {
                    instance = new NicknameUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取缩写，以空格为分隔符取前两段的首字符，没有空格且全为中文取后两位，其他取前两位
     * 获取缩写，以空格前后分开
     * 比如：
     * TOM   截取效果：TO
     * TOM JERRY  截取效果：TJ
     * hello world 截取效果 HW
     * 用户 截取效果：用户
     *
     * @param nickName
     * @return
     */
    public String getInitials(String nickName) {
        String result = "";
        if (!TextUtils.isEmpty(nickName)) {
            nickName = nickName.trim();
            // Trimming first avoids an empty leading part; splitting on whitespace runs makes "TOM
            // JERRY" two parts.
            String[] strings = nickName.split("\\s+");
            // With several parts, the initials are the first characters of the first two parts, so
            // "hello world" gives "HW".
            if (strings.length > 1) {
                //以空格分割字符串，取前两段的首字符
                result = (truncateText(strings[0], 1) + truncateText(strings[1], 1)).toUpperCase();
            } else {
                // Only a whole name of two or more ideographs in U+4E00–U+9FA5 keeps its last two
                // characters, e.g. "用户名" gives "户名".
                if (nickName.matches("[\\u4e00-\\u9fa5]{2,}")) {
                    //截取后两位
                    result = nickName.substring(nickName.length() - 2).toUpperCase();
                } else {
                    //截前两位
                    result = truncateText(nickName, 2).toUpperCase();
                }
            }
        }
        return result;
    }

    public String getTeamInitials(String teamName) {
        String result = "";
        LogUtil.logDebug("TEAMNICKKEY", "teamNickName=" + teamName);
        if (!TextUtils.isEmpty(teamName)) {
            // Length is checked before trimming, so " a" trims to "a" and yields "A".
            if (teamName.length() >= 2) {
                teamName = teamName.trim();
                result = truncateText(teamName, 1).toUpperCase();
            } else {
                // A one-char name is returned as is, without uppercasing.
                result = teamName.substring(0, 1);
            }
        }
        return result;
    }

    /**
     * 将字符串中的双字节字符（包含中文）用打马赛克字符（*）替换掉
     *
     * @param str 原始字符串
     * @return 替换后的字符串
     */
    private static String maskWideChars(String str) {
        // Every char above 0xFF becomes '*', e.g. "ab中" gives "ab*".
        return str.replaceAll("[^\\x00-\\xff]", "*");
    }

    public static String truncateText(String str, int length) {
        // A null string or a negative length gives "".
        if (str == null || length < 0) {
            return "";
        }
        StringBuilder result = new StringBuilder(length);
        // counter counts code points and i counts chars; a high surrogate pulls in its partner, so
        // truncateText("😀ab", 2) returns "😀a".
        for (int i = 0, counter = 0, n = str.length(); counter < length && i < n; counter++, i++) {
            char ch = str.charAt(i);
            result.append(ch);
            if (Character.isHighSurrogate(ch) && ((i + 1) < n)) {
                result.append(str.charAt(++i));
            }
        }
        return result.toString();
    }


}
