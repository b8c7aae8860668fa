/*
 * Adds a MediaStore row for an image or video file that already exists on disk, so media queries
 * can list it. Images are probed with bounds-only BitmapFactory decoding, and videos with
 * MediaMetadataRetriever. Both methods insert the descriptive columns first, then write SIZE in a
 * second update on the returned Uri, which is skipped when the insert returned null. DATE_TAKEN is
 * stored in milliseconds, while DATE_ADDED and DATE_MODIFIED hold seconds.
 */
package com.miritor.passionet.commonsdk.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import java.io.File;

/**
 * Sd卡文件插入数据库工具类
 *
 */

public class MediaIndexer {
    /**
     * Missing metadata stays null, so ContentValues stores a null column instead of a number; text
     * that is not an integer makes Integer.valueOf throw NumberFormatException.
     */
    private static Integer parseIntOrNull(String value) {
        return value == null ? null : Integer.valueOf(value);
    }

    public static void insertImage(@NonNull Context context, @NonNull File file){
        ContentResolver contentResolver = context.getContentResolver();
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header into options, so even a large image costs no
        // pixel memory.
        options.inJustDecodeBounds = true;
        //此方法只存decode图片流的信息到options,而不把图片存进内存
        BitmapFactory.decodeFile(path, options);
        // If decoding fails, outMimeType stays null and outWidth/outHeight are -1, and those
        // values are inserted as they are.
        String mimeType = options.outMimeType;
        int width = options.outWidth;
        int height = options.outHeight;

        //创建插入的数据
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, file.lastModified());
        //已知文件路径写入
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
        // Milliseconds are divided down to seconds, for example 1500000000123 becomes 1500000000.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, file.lastModified() / 1000 );
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, file.lastModified() / 1000 );
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);

        //向数据库中插入File
        Uri thumbUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Clearing and reusing values makes the update write only SIZE.
        values.clear();
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        // A null Uri means the insert created no row, so there is nothing to update.
        if (null != thumbUri)
            contentResolver.update(thumbUri, values, null, null);
    }

    public static void insertVideo(@NonNull Context context, @NonNull File file){
        ContentResolver contentResolver = context.getContentResolver();
        String path = file.getAbsolutePath();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // extractMetadata returns null for any key the file does not carry, and parseIntOrNull
        // passes that null through.
        retriever.setDataSource(path);
        //video duration in milliseconds
        Integer duration = parseIntOrNull(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        //video mime type
        String mimeType =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        //video size of width and height
        Integer width = parseIntOrNull(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        Integer height = parseIntOrNull(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

        //创建插入的数据
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, file.lastModified());
        //已知文件路径写入
        values.put(MediaStore.Video.VideoColumns.DATA, path);
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, file.lastModified() / 1000 );
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, file.lastModified() / 1000 );
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Video.VideoColumns.WIDTH, width);
        values.put(MediaStore.Video.VideoColumns.HEIGHT, height);

        //向数据库中插入File
        Uri thumbUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // As with images, only SIZE is written in this second step.
        values.clear();
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        if (null != thumbUri)
            contentResolver.update(thumbUri, values, null, null);
    }

}
