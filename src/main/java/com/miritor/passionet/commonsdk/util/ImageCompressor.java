/*
 * Produces a compressed JPEG copy of a picture in the cache's "compressed" directory and returns
 * its path and final pixel size in a ProcessedPicModel. It first reads only the bounds to pick a
 * power-of-two sample size, then decodes, then scales and rotates by the EXIF orientation. Next it
 * encodes into memory at falling quality, and only then writes the bytes to a new randomly named
 * file. Failures come out as unchecked exceptions, IllegalArgumentException for undecodable input
 * and IllegalStateException for the cache. Each call adds a new file.
 */
package com.miritor.passionet.commonsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.miritor.passionet.commonsdk.model.ProcessedPicModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Makes an upload copy of a picture: turned upright, its longer side at most MAX_SIDE pixels, and
 * JPEG quality lowered step by step until the file fits the size limit.
 */
public class ImageCompressor {
    /** Size unit of compressPic's limit: kilobytes. */
    public static final int UNIT_KB = 1;
    /** Size unit of compressPic's limit: megabytes. */
    public static final int UNIT_MB = 2;

    private static final int MAX_SIDE = 1920;
    private static final int MIN_QUALITY = 10;

    /**
     * Compresses the picture at path into the app's cache and returns the copy's path and size.
     *
     * @param sizeLimit largest file size wanted, in the given unit
     * @param unit      UNIT_KB or UNIT_MB
     * @throws IllegalArgumentException when the file is not a picture
     */
    public static ProcessedPicModel compressPic(Context context, String path, int sizeLimit, int unit) {
        // The long multiplier keeps the byte count from overflowing int; e.g. 2 with UNIT_MB is
        // 2,097,152. Any unit other than UNIT_MB counts as kilobytes.
        long limitBytes = sizeLimit * (unit == UNIT_MB ? 1024L * 1024L : 1024L);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The bounds-only decode allocates no pixels, so a huge image can be measured cheaply;
        // zero or negative sizes mean it could not be read.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IllegalArgumentException("not a picture: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // Doubles the sample while halving again would still leave at least MAX_SIDE. E.g. an 8000
        // px side: 4000 and 2000 pass, 1000 does not, so sample 4 decodes at about 2000 px.
        // scaleAndRotate then brings it down to 1920.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not a picture: " + path);
        }
        bitmap = scaleAndRotate(bitmap, readRotation(path));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Steps from 90 down by 10 and stops at MIN_QUALITY, so a picture still too big at quality
        // 10 is written anyway and can exceed the limit.
        while (out.size() > limitBytes && quality > MIN_QUALITY) {
            quality -= 10;
            // reset clears the earlier attempt so the stream holds only the latest encoding.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }

        File dir = new File(context.getCacheDir(), "compressed");
        // exists is checked first because mkdirs returns false for a directory that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("can't create " + dir);
        }
        File target = new File(dir, UUID.randomUUID().toString() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            out.writeTo(fos);
        } catch (IOException e) {
            throw new IllegalStateException("can't write " + target, e);
        } finally {
            IoUtils.closeQuietly(fos);
        }

        ProcessedPicModel model = new ProcessedPicModel();
        model.path = target.getAbsolutePath();
        // The size is read after rotation, so width and height are swapped for 90 and 270 degrees.
        // It must also be read before recycle.
        model.width = bitmap.getWidth();
        model.height = bitmap.getHeight();
        bitmap.recycle();
        return model;
    }

    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap scaleAndRotate(Bitmap bitmap, int rotation) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Only shrinks, never enlarges; e.g. a 2000x1500 bitmap gets 0.96, giving 1920x1440.
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(w, h));
        if (scale >= 1f && rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Scaling then rotating about the origin; createBitmap shifts the result back into view,
        // so the sign of the offset does not matter.
        matrix.postRotate(rotation);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        // createBitmap may return the same object, and recycling that would destroy the result.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
