/*
 * Classifies a file by its name's extension only, never by content. A fixed list maps apk, archive
 * and document extensions first; other extensions go to Android's MimeTypeMap, whose image, video
 * or audio prefix decides the media type. Anything else is TYPE_OTHER.
 */
package com.miritor.passionet.commonsdk.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Sorts files by their extension into a media type (image, video, audio, document, apk, archive,
 * other) and a detail type (the extension).
 */
public class FileTypeUtils {
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_DOCUMENT = "document";
    public static final String TYPE_APK = "apk";
    public static final String TYPE_ARCHIVE = "archive";
    public static final String TYPE_OTHER = "other";

    /**
     * {media type, detail type} of the file, e.g. {"image", "jpg"}; a file without an extension
     * has the detail type "".
     */
    public static String[] getFileType(File file) {
        String name = file.getName();
        // lastIndexOf takes the final extension, so "a.tar.gz" gives "gz" (archive) and "name."
        // gives "". A dot-file like ".nomedia" gives "nomedia".
        int dot = name.lastIndexOf('.');
        // Locale.US lower-casing avoids locale-specific mappings such as the Turkish dotless i,
        // which would make "JPG" miss the lookup.
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
        return new String[]{mediaType(ext), ext};
    }

    private static String mediaType(String ext) {
        // The explicit list is checked before MimeTypeMap, so these extensions get this type
        // whatever MIME type the platform reports for them.
        switch (ext) {
            case "apk":
                return TYPE_APK;
            case "zip":
            case "rar":
            case "7z":
            case "tar":
            case "gz":
                return TYPE_ARCHIVE;
            case "txt":
            case "pdf":
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "ppt":
            case "pptx":
                return TYPE_DOCUMENT;
            default:
                break;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime != null) {
            if (mime.startsWith("image/")) return TYPE_IMAGE;
            if (mime.startsWith("video/")) return TYPE_VIDEO;
            if (mime.startsWith("audio/")) return TYPE_AUDIO;
        }
        return TYPE_OTHER;
    }
}
