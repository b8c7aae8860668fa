/*
 * Builds SpannableStrings in which every match of a regular expression inside the target text gets
 * a span. Two variants apply a foreground color parsed from a string; the other two attach a
 * ClickableLinkSpan built from a color and a click listener. The token is compiled as a regex, so
 * characters such as "." or "(" keep their regex meaning unless the caller quotes them.
 */
package com.miritor.passionet.commonsdk.util;

import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {

    public static SpannableString highlightColor(String color, String target, String token) {
        // Compiled on every call. An invalid pattern throws PatternSyntaxException, and
        // Color.parseColor throws IllegalArgumentException for an unparseable color.
        Pattern pattern = Pattern.compile(token);
        Matcher matcher = pattern.matcher(target);

        SpannableString span = new SpannableString(target);
        // Each match gets its own span object. For example, token "ab" in "abcab" spans [0,2) and
        // [3,5). EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
        while (matcher.find()) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                    matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * The (?iu) prefix turns on case-insensitive, Unicode-aware matching for the entire token
     * pattern.
     */
    public static SpannableString highlightColorIgnoreCase(String color, String target, String token) {
        // The returned text keeps the original casing; matching ignores case.
        return highlightColor(color, target, "(?iu)" + token);
    }

    /**
     * Same matching loop as highlightColor, but each match gets a new ClickableLinkSpan built from
     * the color string and the shared listener.
     */
    public static SpannableString highlightClickable(String color, String target, String token, ClickableLinkSpan.SpanClickListener clickListener) {
        Pattern pattern = Pattern.compile(token);
        Matcher matcher = pattern.matcher(target);
        SpannableString span = new SpannableString(target);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            span.setSpan(new ClickableLinkSpan(color, clickListener),
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Identical to highlightClickable, except that the color is passed to ClickableLinkSpan as an
     * int.
     */
    public static SpannableString highlightClickableColor(int color, String target, String token, ClickableLinkSpan.SpanClickListener clickListener) {
        Pattern pattern = Pattern.compile(token);
        Matcher matcher = pattern.matcher(target);
        SpannableString span = new SpannableString(target);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            span.setSpan(new ClickableLinkSpan(color, clickListener),
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
