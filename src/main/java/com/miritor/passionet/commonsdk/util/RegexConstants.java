/*
 * Holds regular expressions as strings for callers to compile.
 */
package com.miritor.passionet.commonsdk.util;

/**
 * Regular expressions shared by the text screens.
 */
public class RegexConstants {
    /**
     * A web link: http(s)://, ftp:// or www. followed by non-blank URL characters.
     */
    public static final String LINK = "((https?|ftp)://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)*(:\\d+)?([/?#][\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]*)?";
    public static final String PATTERN = LINK;
}
