// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.util.media.ImageUtil (scaled copies and thumbnails of pictures).
package com.netease.nim.uikit.common.util.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.MD5;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

    private static final int MAX_EDGE = 1280;
    private static final int THUMB_EDGE = 270;

    /** A JPEG copy of the picture scaled to at most 1280 px, named by its MD5; null when it can't be decoded. */
    public static File getScaledImageFileWithMD5(File imageFile, String mimeType) {
        Bitmap bitmap = decode(imageFile, MAX_EDGE);
        if (bitmap == null) {
            return null;
        }
        File tmp = new File(StorageUtil.getWritePath(imageFile.getName() + ".scaled", StorageType.TYPE_TEMP));
        if (!write(bitmap, tmp)) {
            return null;
        }
        String md5 = MD5.getStreamMD5(tmp.getPath());
        File out = new File(StorageUtil.getWritePath(md5 + ".jpg", StorageType.TYPE_TEMP));
        return tmp.renameTo(out) ? out : tmp;
    }

    /** Writes a small thumbnail beside the picture (same name, ".thumb") and returns it; null on failure. */
    public static File makeThumbnail(Context context, File imageFile) {
        Bitmap bitmap = decode(imageFile, THUMB_EDGE);
        if (bitmap == null) {
            return null;
        }
        File thumb = new File(imageFile.getPath() + ".thumb");
        return write(bitmap, thumb) ? thumb : null;
    }

    private static Bitmap decode(File file, int maxEdge) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int edge = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (edge / (opts.inSampleSize * 2) >= maxEdge) {
            opts.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }

    private static boolean write(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (Exception e) {
            return false;
        }
    }
}
