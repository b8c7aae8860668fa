/*
 * Opens the media picker from an Activity in several fixed setups: photo capture only, image
 * picking, video picking, and mixed image and video picking. Each static method starts a chain at
 * MatisseResult.from(activity) and applies the shared theme, orientation value 1 and counting. The
 * picking variants also add filters, an 85dp grid cell and a 0.5 thumbnail scale. Every chain ends
 * with forResult(requestCode). The WithOptions and mixed variants keep the chain in a
 * PickerBuilder so capture settings can be added conditionally before forResult. No state is
 * shared between calls.
 */
package com.miritor.passionet.commonsdk.matisse;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.matisse.engine.impl.ImageEngine;
import com.miritor.passionet.commonsdk.matisse.filter.impl.DurationFilter;
import com.miritor.passionet.commonsdk.matisse.filter.impl.SizeLimitFilter;
import com.miritor.passionet.commonsdk.matisse.filter.impl.VideoSizeFilter;
import com.miritor.passionet.commonsdk.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

public class MatisseLauncher {

    /**
     * Builds the shortest chain: default type choice with capture limited to pictures. No filters,
     * grid size or image engine are set here, unlike the picking launchers.
     */
    public static void launchPictureOnly(@NonNull Activity activity, int requestCode) {
        MatisseResult.from(activity)
                .chooseDefault()
                .captureMode("onlyPicture")
                .theme(AppResources.style.Matisse_Zhihu)
                .restrictOrientation(1)
                .countable(true)
                .captureStrategy(new CaptureStrategy(true, "com.miritor.passionet"))
                .forResult(requestCode);
    }

    public static void launchImage(@NonNull Activity activity, boolean includeGifType,
                                   int requestCode) {
        // When includeGifType is false, GIF is removed from the set returned by ofImage() before
        // choose receives it. Passing true leaves that set as returned.
        Set<MimeType> imageTypeSet = MimeType.ofImage();
        if (!includeGifType) {
            imageTypeSet.remove(MimeType.GIF);
        }

        // The 85dp grid cell is scaled by screen density. On a display with density 2.0,
        // applyDimension returns 170.0f and the int cast gives 170 pixels. Fractional results are
        // truncated, not rounded.
        MatisseResult.from(activity)
                .choose(imageTypeSet)
                .theme(AppResources.style.Matisse_Zhihu)
                .restrictOrientation(1)
                .countable(true)
                .addFilter(new DurationFilter())
                .addFilter(new SizeLimitFilter())
                // grid cell size of 85dp converted to pixels
                .gridExpectedSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, activity
                        .getResources().getDisplayMetrics()))
                .thumbnailScale(0.5f)
                .imageEngine(new ImageEngine())
                .originalEnable(true)
                .forResult(requestCode);
    }

    /**
     * Same configuration as launchImage, plus showSingleMediaType(true) and a selection cap of
     * limit, which is passed through as given.
     */
    public static void launchImageWithOptions(@NonNull Activity activity, int limit, boolean
            includeGifType, boolean isCapture, int requestCode) {
        Set<MimeType> imageTypeSet = MimeType.ofImage();
        if (!includeGifType) {
            imageTypeSet.remove(MimeType.GIF);
        }

        // Held in a variable rather than finished inline, so the capture settings below can be
        // appended only when isCapture is true.
        PickerBuilder builder = MatisseResult.from(activity)
                .choose(imageTypeSet)
                .theme(AppResources.style.Matisse_Zhihu)
                .restrictOrientation(1)
                .countable(true)
                .addFilter(new DurationFilter())
                .addFilter(new SizeLimitFilter())
                .gridExpectedSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, activity
                        .getResources().getDisplayMetrics()))
                .thumbnailScale(0.5f)
                .imageEngine(new ImageEngine())
                .originalEnable(true)
                .showSingleMediaType(true)
                .maxSelectable(limit);
        // Capture is opt-in. With isCapture false, the chain reaches forResult without mediaMode,
        // captureMode or captureStrategy being called.
        if (isCapture) {
            builder.mediaMode("both")
                    .captureMode("onlyPicture")
                    .captureStrategy(new CaptureStrategy(true, "com.miritor.passionet"));
        }
        // Called last, so anything appended in the isCapture branch is already on the builder when
        // the request is issued.
        builder.forResult(requestCode);
    }

    public static void launchVideoOnly(@NonNull Activity activity, int limit,
                                       int requestCode) {
        // Unlike the WithOptions variant, videoLimit(limit) is applied unconditionally here. The
        // chain also uses chooseDefault with video-only capture instead of an explicit MIME set.
        MatisseResult.from(activity)
                .chooseDefault()
                .captureMode("onlyVideo")
                .videoLimit(limit)
                .theme(AppResources.style.Matisse_Zhihu)
                .restrictOrientation(1)
                .countable(true)
                .captureStrategy(new CaptureStrategy(true, "com.miritor.passionet"))
                .forResult(requestCode);
    }

    public static void launchVideo(@NonNull Activity activity, int requestCode) {
        // Offers exactly five video types (MP4, THREEGPP, MKV, WEBM, TS) and attaches only
        // VideoSizeFilter. The duration and size-limit filters used by the image launchers are not
        // added.
        MatisseResult.from(activity)
                .choose(MimeType.of(MimeType.MP4, MimeType.THREEGPP, MimeType.MKV, MimeType.WEBM, MimeType
                        .TS))
                .theme(AppResources.style.Matisse_Zhihu)
                .restrictOrientation(1)
                .countable(true)
                .addFilter(new VideoSizeFilter())
                .gridExpectedSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, activity
                        .getResources().getDisplayMetrics()))
                .thumbnailScale(0.5f)
                .imageEngine(new ImageEngine())
                .originalEnable(true)
                .forResult(requestCode);
    }

    /**
     * Mirrors launchVideo with a selection cap of limit. When isCapture is true, it also adds a
     * video-only capture mode before forResult.
     */
    public static void launchVideoWithOptions(@NonNull Activity activity, int limit, boolean
            isCapture, int duration, int requestCode) {
        PickerBuilder builder = MatisseResult.from(activity)
                .choose(MimeType.of(MimeType.MP4, MimeType.THREEGPP, MimeType.MKV, MimeType.WEBM, MimeType
                        .TS))
                .theme(AppResources.style.Matisse_Zhihu)
                .restrictOrientation(1)
                .countable(true)
                .addFilter(new VideoSizeFilter())
                .gridExpectedSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, activity
                        .getResources().getDisplayMetrics()))
                .thumbnailScale(0.5f)
                .imageEngine(new ImageEngine())
                .showSingleMediaType(true)
                .maxSelectable(limit)
                .originalEnable(true);
        if (isCapture) {
            builder.mediaMode("both")
                    .captureMode("onlyVideo")
                    .captureStrategy(new CaptureStrategy(true, "com.miritor.passionet"));
        }
        builder.forResult(requestCode);
    }

    /**
     * Builds one picker over five image and five video types. The selection cap comes from
     * imageLimit, while videoLimit reaches the builder only through the capture branch, so with
     * isCapture false it is not applied.
     */
    public static void launchMixed(@NonNull Activity activity, int imageLimit, boolean
            includeGifType, boolean isCapture, int videoLimit, int requestCode) {
        Set<MimeType> mimeTypeSet = MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType
                .BMP, MimeType.WEBP, MimeType.MP4, MimeType.THREEGPP, MimeType.MKV, MimeType.WEBM,
                MimeType.TS);
        if (!includeGifType) {
            // GIF is in the list by default and is taken out only when includeGifType is false,
            // matching the image launchers.
            mimeTypeSet.remove(MimeType.GIF);
        }
        // Attaches all three filters used elsewhere (video size, duration, size limit) because the
        // chosen set mixes image and video types.
        PickerBuilder builder = MatisseResult.from(activity)
                .choose(mimeTypeSet, false)
                .theme(AppResources.style.Matisse_Zhihu)
                .restrictOrientation(1)
                .countable(true)
                .addFilter(new VideoSizeFilter())
                .addFilter(new DurationFilter())
                .addFilter(new SizeLimitFilter())
                .gridExpectedSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, activity
                        .getResources().getDisplayMetrics()))
                .thumbnailScale(0.5f)
                .imageEngine(new ImageEngine())
                .showSingleMediaType(true)
                .maxSelectable(imageLimit);
        if (isCapture) {
            builder.mediaMode("both")
                    .captureMode("both")
                    .videoLimit(videoLimit)
                    .captureStrategy(new CaptureStrategy(true, "com.miritor.passionet"));
        }
        builder.forResult(requestCode);
    }
}
