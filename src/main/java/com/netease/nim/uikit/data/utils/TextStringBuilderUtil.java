/*
 * Builds a SpannableStringBuilder over a text and colours each non-overlapping keyword match with
 * a red colour resource. The singleton keeps no state that setStr reads; the colour comes from the
 * context passed in each call.
 */
package com.netease.nim.uikit.data.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.netease.nim.uikit.R;

public class TextStringBuilderUtil {
    private static TextStringBuilderUtil textStringBuilderUtil;
    private Context context;

    private TextStringBuilderUtil(){
    }

    public static synchronized TextStringBuilderUtil getInstance() {
        if (textStringBuilderUtil == null) {
            textStringBuilderUtil = new TextStringBuilderUtil();
        }
        return textStringBuilderUtil;
    }

    /**
     * Colours every non-overlapping occurrence of keyword in text red and returns a new builder.
     * Example: text "abab" with keyword "ab" gets spans [0,2) and [2,4).
     */
    public SpannableStringBuilder setStr(String keyword, String text, Context mContext) {
        // Guarding the empty keyword keeps the loop from starting, since an empty search would
        // return the same index forever without advancing.
        int firstIndex = keyword.isEmpty() ? -1 : text.indexOf(keyword);
        int secondIndex;
        int nextSearchIndex;

        // 获取SpannableStringBuilder的实例
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        while (firstIndex != -1) {
            nextSearchIndex = firstIndex + keyword.length();
            builder.setSpan(new ForegroundColorSpan(mContext.getResources()
                            .getColor(R.color.color_red_ccfa3c55)),
                    firstIndex, nextSearchIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            firstIndex = nextSearchIndex;
            // Searches only the part after the last match and adds the offset back; for
            // "abab"/"ab", the search from 2 finds 0, giving a match at 2, and the search from 4
            // returns -1, which ends the loop.
            secondIndex = text.substring(firstIndex, text.length()).indexOf(keyword);
            if (secondIndex != -1) {
                firstIndex = firstIndex + secondIndex;
            } else {
                firstIndex = -1;
            }
        }
        return builder;
    }

}
