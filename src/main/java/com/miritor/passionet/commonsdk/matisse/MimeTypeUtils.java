/*
 * Classifies media as image, GIF or video in two ways. By content, a Uri is tested against
 * MimeType values through checkType with the given ContentResolver. By name, the text after a
 * path's last dot is lowercased and looked up in each type's extensions. Image and video checks
 * draw candidates from MimeType.ofImage() and ofVideo(), while GIF checks use MimeType.GIF alone.
 * All methods are static and keep no state.
 */
package com.miritor.passionet.commonsdk.matisse;

import android.content.ContentResolver;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Set;

public class MimeTypeUtils {

    /**
     * Returns true on the first image type whose checkType accepts the uri, and false when none
     * does.
     */
    public static boolean isImage(@NonNull ContentResolver resolver, Uri uri) {
        Set<MimeType> imageTypeSet = MimeType.ofImage();
        for (MimeType imageType : imageTypeSet) {
            if (imageType.checkType(resolver, uri)) {
                return true;
            }
        }

        return false;
    }

    /**
     * check if the path of the file means an image
     *
     * @param path the path of the file, may be null or empty
     * @return true if the file extension belongs to an image type
     */
    public static boolean isImageFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The suffix is everything after the last dot, lowercased: "a/photo.JPG" gives "jpg".
            // A path with no dot makes lastIndexOf return -1, so the whole path becomes the
            // suffix. A trailing dot gives an empty suffix.
            String suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
            Set<MimeType> smartTypeSet = MimeType.ofImage();

            for (MimeType type : smartTypeSet) {
                if (type.getExtensions().contains(suffix)) {
                    return true;
                }
            }
        }


        return false;
    }

    public static boolean isGif(@NonNull ContentResolver resolver, Uri uri) {
        return MimeType.GIF.checkType(resolver, uri);
    }

    /**
     * Uses the same suffix rule as isImageFile, but checks it only against the GIF type's
     * extensions. Null or empty paths return false.
     */
    public static boolean isGifFile(String path) {
        boolean isSmart = false;

        if (TextUtils.isEmpty(path)) {
            isSmart = false;
        } else {
            String suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
            MimeType smartType = MimeType.GIF;

            if (smartType.getExtensions().contains(suffix)) {
                isSmart = true;
            }
        }

        return isSmart;
    }

    /**
     * Same first-match scan as isImage, but over the types from ofVideo().
     */
    public static boolean isVideo(@NonNull ContentResolver resolver, Uri uri) {
        Set<MimeType> imageTypeSet = MimeType.ofVideo();
        for (MimeType imageType : imageTypeSet) {
            if (imageType.checkType(resolver, uri)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isVideoFile(String path) {
        boolean isVideo = false;

        if (!TextUtils.isEmpty(path)) {
            String suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
            Set<MimeType> smartTypeSet = MimeType.ofVideo();

            for (MimeType type : smartTypeSet) {
                if (type.getExtensions().contains(suffix)) {
                    isVideo = true;
                    // Stops at the first video type listing the suffix, since one match already
                    // settles the result.
                    break;
                }
            }
        }

        return isVideo;
    }
}
