/*
 * Maps a file's extension to a drawable resource id in two icon styles, one for the session list
 * and one for the detail view. Both tables are filled once in the static initializer with the same
 * 19 lowercase keys and are only read afterwards. Each lookup derives the extension from its
 * argument, lowercases it, and falls back to an "unknown" icon of its own style when the key is
 * missing.
 */
package com.miritor.passionet.social.uikit.file;

import com.miritor.passionet.social.SocialResources;
import com.netease.nim.uikit.common.util.file.FileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件图标映射器
 */
public class FileIconMapper {
    /**
     * Session-style icons keyed by lowercase extension. Several keys share one icon: xls and xlsx
     * both give the excel drawable, and 7z gives the zip drawable.
     */
    private static final Map<String, Integer> sessionIcons = new HashMap<>();
    private static final Map<String, Integer> detailIcons;

    static {
        sessionIcons.put("xls", SocialResources.DrawableRes2.file_ic_session_excel);
        sessionIcons.put("ppt", SocialResources.DrawableRes2.file_ic_session_ppt);
        sessionIcons.put("doc", SocialResources.DrawableRes2.file_ic_session_word);
        sessionIcons.put("xlsx", SocialResources.DrawableRes2.file_ic_session_excel);
        sessionIcons.put("pptx", SocialResources.DrawableRes2.file_ic_session_ppt);
        sessionIcons.put("docx", SocialResources.DrawableRes2.file_ic_session_word);
        sessionIcons.put("pdf", SocialResources.DrawableRes2.file_ic_session_pdf);
        sessionIcons.put("html", SocialResources.DrawableRes2.file_ic_session_html);
        sessionIcons.put("htm", SocialResources.DrawableRes2.file_ic_session_html);
        sessionIcons.put("txt", SocialResources.DrawableRes2.file_ic_session_txt);
        sessionIcons.put("rar", SocialResources.DrawableRes2.file_ic_session_rar);
        sessionIcons.put("zip", SocialResources.DrawableRes2.file_ic_session_zip);
        sessionIcons.put("7z", SocialResources.DrawableRes2.file_ic_session_zip);
        sessionIcons.put("mp4", SocialResources.DrawableRes2.file_ic_session_mp4);
        sessionIcons.put("mp3", SocialResources.DrawableRes2.file_ic_session_mp3);
        sessionIcons.put("png", SocialResources.DrawableRes2.file_ic_session_png);
        sessionIcons.put("gif", SocialResources.DrawableRes2.file_ic_session_gif);
        sessionIcons.put("jpg", SocialResources.DrawableRes2.file_ic_session_jpg);
        sessionIcons.put("jpeg", SocialResources.DrawableRes2.file_ic_session_jpg);

        // Detail-style icons use exactly the same key set as sessionIcons, so any type with a
        // specific session icon also has a specific detail icon.
        detailIcons = new HashMap<>();
        detailIcons.put("xls", SocialResources.DrawableRes2.file_ic_detail_excel);
        detailIcons.put("ppt", SocialResources.DrawableRes2.file_ic_detail_ppt);
        detailIcons.put("doc", SocialResources.DrawableRes2.file_ic_detail_word);
        detailIcons.put("xlsx", SocialResources.DrawableRes2.file_ic_detail_excel);
        detailIcons.put("pptx", SocialResources.DrawableRes2.file_ic_detail_ppt);
        detailIcons.put("docx", SocialResources.DrawableRes2.file_ic_detail_word);
        detailIcons.put("pdf", SocialResources.DrawableRes2.file_ic_detail_pdf);
        detailIcons.put("html", SocialResources.DrawableRes2.file_ic_detail_html);
        detailIcons.put("htm", SocialResources.DrawableRes2.file_ic_detail_html);
        detailIcons.put("txt", SocialResources.DrawableRes2.file_ic_detail_txt);
        detailIcons.put("rar", SocialResources.DrawableRes2.file_ic_detail_rar);
        detailIcons.put("zip", SocialResources.DrawableRes2.file_ic_detail_zip);
        detailIcons.put("7z", SocialResources.DrawableRes2.file_ic_detail_zip);
        detailIcons.put("mp4", SocialResources.DrawableRes2.file_ic_detail_mp4);
        detailIcons.put("mp3", SocialResources.DrawableRes2.file_ic_detail_mp3);
        detailIcons.put("png", SocialResources.DrawableRes2.file_ic_detail_png);
        detailIcons.put("gif", SocialResources.DrawableRes2.file_ic_detail_gif);
        detailIcons.put("jpg", SocialResources.DrawableRes2.file_ic_detail_jpg);
        detailIcons.put("jpeg", SocialResources.DrawableRes2.file_ic_detail_jpg);
    }

    /**
     * The argument goes through FileUtil.getExtensionName and is then lowercased so that it
     * matches the lowercase keys; for example, an extracted "JPEG" becomes "jpeg" and maps to the
     * jpg session icon.
     */
    public static int getSessionIcon(String extension) {
        extension = FileUtil.getExtensionName(extension).toLowerCase();
        Integer integer = sessionIcons.get(extension);
        // A missing key makes the map return null, and that case returns the unknown session icon
        // instead of unboxing null; "csv", for example, is not in the table.
        return integer == null ? SocialResources.DrawableRes2.file_ic_session_unknow : integer;
    }

    /**
     * Same lookup as getSessionIcon but against the detail table, with the detail unknown icon as
     * fallback. Both tables must be extended together when a type is added.
     */
    public static int getDetailIcon(String extension) {
        extension = FileUtil.getExtensionName(extension).toLowerCase();
        Integer integer = detailIcons.get(extension);
        return integer == null ? SocialResources.DrawableRes2.file_ic_detail_unknow : integer;
    }

}
