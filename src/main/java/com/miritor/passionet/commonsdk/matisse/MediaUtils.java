package com.miritor.passionet.commonsdk.matisse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Facts about picked media files: a video's size and length, its first frame as a picture file,
 * a picture's size.
 */
public class MediaUtils {

    /**
     * {width, height, duration in ms} of the video at path; zeros for what can't be read.
     */
    public static int[] readVideoInfo(String path) {
        int[] info = new int[3];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int degrees = parse(rotation);
            if (degrees == 90 || degrees == 270) {
                int w = info[0];
                info[0] = info[1];
                info[1] = w;
            }
        } catch (RuntimeException e) {
            // not a readable video: zeros
        } finally {
            release(retriever);
        }
        return info;
    }

    public static int[] getVideoInfo(String path) {
        return readVideoInfo(path);
    }

    public static int[] getVideoSize(String path) {
        return readVideoInfo(path);
    }

    /**
     * The video's first frame saved as a JPEG in the app's cache.
     *
     * @throws IllegalStateException when no frame can be read or written
     */
    public static File extractVideoFrame(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            throw new IllegalStateException("can't read video " + path, e);
        } finally {
            release(retriever);
        }
        if (frame == null) {
            throw new IllegalStateException("no frame in video " + path);
        }
        File dir = new File(context.getCacheDir(), "video_frames");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("can't create " + dir);
        }
        File out = new File(dir, UUID.randomUUID().toString() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            frame.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            throw new IllegalStateException("can't write " + out, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            frame.recycle();
        }
        return out;
    }

    public static File getVideoFrame(Context context, String path) {
        return extractVideoFrame(context, path);
    }

    public static File getVideoFrameFile(Context context, String path) {
        return extractVideoFrame(context, path);
    }

    public static File getVideoThumbnail(Context context, String path) {
        return extractVideoFrame(context, path);
    }

    /**
     * {width, height} of the picture at path; zeros when it is not a picture.
     */
    public static int[] getImageSize(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static int[] readGifSize(Context context, String path) {
        return getImageSize(context, path);
    }

    public static int[] getGifSize(Context context, String path) {
        return getImageSize(context, path);
    }

    public static int[] getPictureInfo(Context context, String path) {
        return getImageSize(context, path);
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
