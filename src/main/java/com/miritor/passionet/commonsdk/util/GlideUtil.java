/*
 * Wraps Glide image loading behind static helpers. Most load methods turn their arguments into
 * RequestOptions through buildRequestOptions, which sets the size override, placeholders, disk and
 * memory caching, and then one of three shapes: the private RoundCornerTransform, a circle crop or
 * a scale crop. The request is then handed to an ImageView, or to a SimpleTarget that passes the
 * Drawable to a DrawableCallback. loadImageWithCallbackSized records its target in requestsByView,
 * so that clearImage can cancel it along with the view's own request. downloadImageToFile fetches
 * the image as a file, copies it to a path on TaskExecutor and reports through SaveCallback on a
 * Handler.
 */
package com.miritor.passionet.commonsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.WeakHashMap;

public class GlideUtil {

    /**
     * Sentinel meaning "not set" for width, height and radius. buildRequestOptions compares
     * against it, and loadGif compares its resource ids against it.
     */
    public static final int NONE = -1;
    /**
     * Default passed by the short helpers: true selects DiskCacheStrategy.ALL in
     * buildRequestOptions.
     */
    private final static boolean ENCODE_ENABLED = true;
    /**
     * Default passed by the short helpers: true keeps the memory cache, because
     * buildRequestOptions passes its negation to skipMemoryCache.
     */
    private final static boolean CACHE_ENABLED = true;

    /**
     * Weak keys let an entry drop once its view is garbage collected. Only
     * loadImageWithCallbackSized writes here, and only clearImage reads, so a later callback load
     * for the same view replaces the earlier target.
     */
    private static WeakHashMap<ImageView, Target> requestsByView = new WeakHashMap<ImageView, Target>();

    /**
     * Acts on the RequestManager bound to this context, so only requests started through that same
     * context are paused until resumeLoading is called.
     */
    public static void pauseLoading(Context context) {
        Glide.with(context).pauseRequests();
    }

    public static void resumeLoading(Context context) {
        Glide.with(context).resumeRequests();
    }

    /**
     * A size of -1 equals NONE, so no override is set and Glide sizes the load from the view
     * itself.
     */
    public static void loadImage(Context context, String url, ImageView view) {
        loadImageWithOptions(context, url, view, -1, -1, ENCODE_ENABLED, CACHE_ENABLED, NONE,
                false, ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * If only one of w and h is NONE, buildRequestOptions uses the other for both; for example w
     * 120 with h NONE loads at 120x120.
     */
    public static void loadImageSized(Context context, String url, ImageView view, int w, int h) {
        loadImageWithOptions(context, url, view, w, h, ENCODE_ENABLED, CACHE_ENABLED, NONE,
                false, ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * region 3.Glide.with(context).load(resource).into(imageView);
     */
    public static void loadResourceImage(Context context, int resId, ImageView view) {
        // Skips buildRequestOptions, so Glide's default options apply: no override, no transform,
        // default caching.
        Glide.with(context).load(resId).into(view);
    }

    /**
     * region 6.加载并切圆脚图片
     */
    public static void loadImageCropped(Context context, String url, ImageView view, int radius) {
        // Any radius other than NONE selects RoundCornerTransform, which wins over both circle and
        // the scale type in buildRequestOptions; CENTER_CROP makes the image cover the rounded
        // area.
        loadImageWithOptions(context, url, view, -1, -1, ENCODE_ENABLED, CACHE_ENABLED, radius,
                false, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * region 7.加载并切圆脚图片
     */
    public static void loadImageCroppedSized(Context context, String url, ImageView view, int w, int h, int radius) {
        loadImageWithOptions(context, url, view, w, h, ENCODE_ENABLED, CACHE_ENABLED, radius,
                false, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * region 8.加载并切圆
     */
    public static void loadCircleImage(Context context, String url, ImageView view) {
        // Radius is NONE and circle is true, so buildRequestOptions picks circleCrop; the null
        // scale type is never consulted.
        loadImageWithOptions(context, url, view, -1, -1, ENCODE_ENABLED, CACHE_ENABLED, NONE, true, null);
    }

    /**
     * region 9.加载并切圆
     */
    public static void loadCircleImageSized(Context context, String url, ImageView view, int w, int h) {
        loadImageWithOptions(context, url, view, w, h, ENCODE_ENABLED, CACHE_ENABLED, NONE, true, null);
    }

    /**
     * 10.统一Glide加载图片工具方法
     */
    public static void loadImageWithOptions(Context context, String url, ImageView view, int w, int h,
                                            boolean encodeEnabled, boolean cacheEnabled, int radius, boolean circle,
                                            ImageView.ScaleType scaleType) {
        // Any exception from creating or starting the request is swallowed here, so a failed start
        // leaves the view unchanged and the caller is not told.
        RequestOptions options = buildRequestOptions(w, h, null, null, encodeEnabled,
                cacheEnabled, radius, circle, scaleType);
        try {
            Glide.with(context).load(url).apply(options).into(view);
        } catch (Exception e) {
        }
    }

    /**
     * Same option building as the URL variant, but the source is an in-memory Bitmap.
     */
    public static void loadBitmapImage(Context context, Bitmap bitmap, ImageView view, int w, int h,
                                       boolean encodeEnabled, boolean cacheEnabled, int radius, boolean circle,
                                       ImageView.ScaleType scaleType) {
        RequestOptions options = buildRequestOptions(w, h, null, null, encodeEnabled,
                cacheEnabled, radius, circle, scaleType);
        try {
            Glide.with(context).load(bitmap).apply(options).into(view);
        } catch (Exception e) {
        }
    }

    /**
     * 统一Glide加载图片工具方法 for placehoder image
     */
    public static void loadImageWithPlaceholders(Context context, String url, ImageView view,
                                                 Drawable placeholder, Drawable error, boolean encodeEnabled,
                                                 boolean cacheEnabled, int radius, boolean circle) {
        // Width and height are both NONE here, which is the only case in which buildRequestOptions
        // applies both placeholder and error drawables.
        RequestOptions options = buildRequestOptions(NONE, NONE, placeholder, error,
                encodeEnabled, cacheEnabled, radius, circle, ImageView.ScaleType.FIT_CENTER);
        try {
            Glide.with(context).load(url).apply(options).into(view);
        } catch (Exception e) {
        }
    }

    /**
     * trgW and trgH size the SimpleTarget, while w and h become the option override. The view
     * never receives the image; it only serves as the key in requestsByView so clearImage can
     * cancel this load.
     */
    public static void loadImageWithCallbackSized(Context context, String url, ImageView view, int trgW, int trgH,
                                                  int w, int h, boolean encodeEnabled,
                                                  boolean cacheEnabled, int radius, boolean circle,
                                                  ImageView.ScaleType scaleType, final DrawableCallback drawableCallback) {
        RequestOptions options = buildRequestOptions(w, h, null, null, encodeEnabled, cacheEnabled, radius, circle, scaleType);
        try {
            Target request = Glide.with(context).load(url).apply(options).into(new SimpleTarget(trgW, trgH) {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable com.bumptech.glide.request.transition.Transition transition) {
                    // The raw SimpleTarget receives an Object. The cast succeeds because load(url)
                    // without asBitmap or asGif decodes a Drawable. The typed overload below is
                    // not an override and runs only through this bridge.
                    onResourceReady((Drawable) resource, transition);
                }

                public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    if (drawableCallback != null) {
                        drawableCallback.callback(resource);
                    }
                }
            });

            // Recorded after the request starts, so clearImage can later pass this target to
            // Glide's clear.
            requestsByView.put(view, request);
        } catch (Exception e) {

        }

    }

    /**
     * Unlike the URL loaders, failures here are written through LogUtil.logVerbose instead of
     * being silently dropped.
     */
    public static void loadFileImage(Context context, File file, ImageView view, int w, int h,
                                     boolean encodeEnabled, boolean cacheEnabled, int radius, boolean circle) {
        RequestOptions options = buildRequestOptions(w, h, null, null, encodeEnabled,
                cacheEnabled, radius, circle, ImageView.ScaleType.FIT_CENTER);
        try {
            Glide.with(context).load(file).apply(options).into(view);
        } catch (Exception e) {
            System.out.println("");
            LogUtil.logVerbose(e.getMessage());
        }
    }

    /**
     * Same as loadFileImage, but the caller chooses the scale type, which matters only when radius
     * is NONE and circle is false.
     */
    public static void loadFileImageWithOptions(Context context, File file, ImageView view, int w, int h,
                                                boolean encodeEnabled, boolean cacheEnabled, int radius, boolean circle, ImageView.ScaleType scaleType) {
        RequestOptions options = buildRequestOptions(w, h, null, null, encodeEnabled,
                cacheEnabled, radius, circle, scaleType);
        try {
            Glide.with(context).load(file).apply(options).into(view);
        } catch (Exception e) {
            System.out.println("");
            LogUtil.logVerbose(e.getMessage());
        }
    }

    /**
     * region 3.Glide.with(context).load(file).into(imageView); for placehoder image
     */
    public static void loadFileImageWithPlaceholders(Context context, File file, ImageView view,
                                                     Drawable placeholder, Drawable error, boolean encodeEnabled,
                                                     boolean cacheEnabled, int radius, boolean circle) {
        // Both sizes are NONE, so placeholder and error are applied; see buildRequestOptions.
        RequestOptions options = buildRequestOptions(NONE, NONE, placeholder, error,
                encodeEnabled, cacheEnabled, radius, circle, ImageView.ScaleType.FIT_CENTER);
        try {
            Glide.with(context).load(file).apply(options).into(view);
        } catch (Exception e) {
            System.out.println();
            LogUtil.logVerbose(e.getMessage());
        }
    }

    /**
     * 加载原图数据
     */
    public static void loadImageSimple(Context context, String url, final ImageView view, int w, int h,
                                       boolean encodeEnabled, boolean cacheEnabled) {
        // Radius -1 equals NONE, and circle is false, so no transform is used and the image is
        // fit-centered.
        RequestOptions options = buildRequestOptions(w, h, null, null, encodeEnabled, cacheEnabled,
                -1, false, ImageView.ScaleType.FIT_CENTER);

        try {
            // The image is set on the view by hand from a SimpleTarget. This request is not stored
            // in requestsByView, so clearImage has no target to cancel for it.
            Glide.with(context).load(url).apply(options).into(new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable com.bumptech.glide.request.transition.Transition transition) {
                    onResourceReady((Drawable) resource, transition);
                }

                public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {

                    view.setImageDrawable(resource);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same loading as loadImageSimple, but the Drawable goes to drawableCallback and the view
     * parameter is not used.
     */
    public static void loadImageWithDrawableCallback(Context context, String url, ImageView view, int w, int h,
                                                     boolean encodeEnabled, boolean cacheEnabled,
                                                     final DrawableCallback drawableCallback) {
        RequestOptions options = buildRequestOptions(w, h, null, null, encodeEnabled,
                cacheEnabled, -1, false, ImageView.ScaleType.FIT_CENTER);

        try {
            Glide.with(context).load(url).apply(options).into(new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable com.bumptech.glide.request.transition.Transition transition) {
                    onResourceReady((Drawable) resource, transition);
                }

                public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    if (drawableCallback != null) {
                        drawableCallback.callback(resource);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * region 13.Glide加载GIF
     */
    public static void loadGif(Context context, String url, final ImageView view, int w, int h) {
        // Here w and h are drawable resource ids for the placeholder and error images, not sizes.
        // NONE skips either one, and with both sizes NONE buildRequestOptions applies whichever
        // drawables were given.
        RequestOptions options = buildRequestOptions(NONE, NONE, w != NONE ? context.getResources().getDrawable(w) : null, h != NONE ? context.getResources().getDrawable(h) : null, ENCODE_ENABLED,
                CACHE_ENABLED, -1, false, ImageView.ScaleType.FIT_CENTER);
        try {
            Glide.with(context).asGif().load(url).apply(options).into(view);
        } catch (Exception e) {
        }
    }

    /**
     * 加载本地GIF文件
     */
    public static void loadGifFile(Context context, File file, final ImageView view, int w, int h) {
        // Unlike loadGif, w and h here are pixel sizes for the override and no placeholders are
        // set.
        RequestOptions options = buildRequestOptions(w, h, null, null, ENCODE_ENABLED,
                CACHE_ENABLED, -1, false, ImageView.ScaleType.FIT_CENTER);
        try {
            Glide.with(context).asGif().load(file).apply(options).into(view);
        } catch (Exception e) {

        }
    }

    /**
     * Each RequestOptions call below changes this instance, so its return value is ignored on
     * purpose of the lint suppression.
     */
    @SuppressLint("CheckResult")
    private static RequestOptions buildRequestOptions(int width, int height, Drawable placeholder, Drawable error,
                                         boolean encodeEnabled, boolean cacheEnabled, int radius, boolean circle, ImageView.ScaleType scaleType) {
        RequestOptions options = new RequestOptions();

        // Override rule. Width 200 with height NONE gives override(200,200), and the height branch
        // then applies error. Width NONE with height 150 applies the placeholder, then
        // override(150,150). So the placeholder is set only when width is NONE, and error only
        // when height is NONE.
        if (NONE != width) {
            options.override(width, NONE != height ? height : width);
        } else if (placeholder != null) {
            options.placeholder(placeholder);
        }

        if (NONE != height) {
            options.override(NONE != width ? width : height, height);
        } else if (error != null) {
            options.error(error);
        }

        // ALL keeps both the source data and the transformed result on disk;
        // DiskCacheStrategy.NONE writes nothing to disk.
        if (encodeEnabled) {
            options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        } else {
            options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        }

        options.skipMemoryCache(!cacheEnabled);

        // Shape precedence: a radius other than NONE uses RoundCornerTransform, then circle uses
        // circleCrop, then the scale type. Any type other than CENTER_CROP or CENTER_INSIDE, or
        // null, falls back to fitCenter.
        if (NONE != radius) {
            options.transform(new RoundCornerTransform(radius, Color.parseColor("#ffffff"), scaleType));
        } else {
            if (circle) {
                options.circleCrop();
            } else if (scaleType != null) {
                if (scaleType.equals(ImageView.ScaleType.CENTER_CROP)) {
                    options.centerCrop();
                } else if (scaleType.equals(ImageView.ScaleType.CENTER_INSIDE)) {
                    options.centerInside();
                } else {
                    options.fitCenter();
                }
            } else {
                options.fitCenter();
            }
        }
        return options;
    }

    /**
     * 切圆角
     */
    private static class RoundCornerTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

        /**
         * Mixed into the disk cache key together with radius, color and scale type, so results
         * with different parameters are cached separately.
         */
        private static final String ID = "com.miritor.passionet.commonsdk.util.GlideUtil.RoundCornerTransform";
        private static final int DEFAULT_COLOR = Color.parseColor("#ffffff");
        private static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;

        private int radius;
        private int color;
        private ImageView.ScaleType scaleType;

        RoundCornerTransform(int radius) {
            this(radius, DEFAULT_COLOR);
        }

        RoundCornerTransform(int radius, int color) {
            this(radius, color, DEFAULT_SCALE_TYPE);
        }

        /**
         * Normalizes the scale type: only FIT_CENTER is kept, and every other value, including
         * null and CENTER_INSIDE, becomes CENTER_CROP. The transform code therefore handles
         * exactly two cases.
         */
        RoundCornerTransform(int radius, int color, ImageView.ScaleType scaleType) {
            this.radius = radius;
            this.color = color;

            if (scaleType != null && scaleType.equals(ImageView.ScaleType.FIT_CENTER)) {
                scaleType = ImageView.ScaleType.FIT_CENTER;
            } else {
                scaleType = ImageView.ScaleType.CENTER_CROP;
            }

            this.scaleType = scaleType;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int sourceWidth = toTransform.getWidth();
            int sourceHeight = toTransform.getHeight();
            // Ratios of output size to source size. For a 200x100 source into 100x100, widthScale
            // is 0.5 and heightScale is 1.0.
            float widthScale = outWidth / (float) sourceWidth;
            float heightScale = outHeight / (float) sourceHeight;
            float scale, scaleX, scaleY, finalWidth, finalHeight;
            if (scaleType.equals(ImageView.ScaleType.FIT_CENTER)) {
                // FIT_CENTER takes the smaller ratio so the whole image fits. In the 200x100
                // example, scale is 0.5, giving 100x50 with dy 25, which leaves background bands
                // above and below.
                scale = Math.min(widthScale, heightScale);
                scaleX = scale;
                scaleY = scale;
                finalWidth = sourceWidth * scaleX;
                finalHeight = sourceHeight * scaleY;
            } else {
                // CENTER_CROP takes the larger ratio so the image covers the output. In the
                // example, scale is 1.0, giving 200x100 with dx -50, so 50 pixels are cut from
                // each side.
                scale = Math.max(widthScale, heightScale);
                scaleX = scale;
                scaleY = scale;
                finalWidth = sourceWidth * scaleX;
                finalHeight = sourceHeight * scaleY;
            }

            float dx = (outWidth - finalWidth) / 2f;
            float dy = (outHeight - finalHeight) / 2f;
            RectF targetRect = new RectF(dx, dy, finalWidth + dx, finalHeight + dy);

            Bitmap out;

            // Drawing needs a config that pickBitmapConfig accepts. The output bitmap uses the
            // same choice, so the source and destination match.
            Bitmap toTransformChecked = convertBitmapConfig(pool, toTransform);
            out = pool.get(outWidth, outHeight, pickBitmapConfig(toTransform));

            Canvas canvas = new Canvas(out);
            // 第一步，画底色
            Paint backGroundPaint = new Paint();
            backGroundPaint.setColor(this.color);
            backGroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // Fills the rounded rectangle with this.color first. The corners outside it stay as
            // the pooled bitmap provides them and become the rounded edge.
            canvas.drawRoundRect(new RectF(new Rect(0, 0, outWidth, outHeight)), this.radius, this.radius, backGroundPaint);

            // 第二步，画圆角
            Paint radiusPaint = new Paint();
            // SRC_ATOP draws the image only where the destination already has pixels. The image is
            // therefore clipped to the rounded rectangle, and the background color shows wherever
            // the scaled image does not reach.
            radiusPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(toTransformChecked, null, targetRect, radiusPaint);

            // Detaches the canvas from the output bitmap before that bitmap is returned.
            canvas.setBitmap(null);
            // Only a copy made by convertBitmapConfig goes back to the pool; the original source
            // belongs to the caller.
            if (!toTransformChecked.equals(toTransform)) {
                pool.put(toTransformChecked);
            }

            return out;
        }

        /**
         * The key covers the class ID and every parameter that changes the output, so two
         * transforms with equal values share cached results.
         */
        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // b is the key charset inherited from the transformation's base type
            messageDigest.update(ID.getBytes(CHARSET));
            messageDigest.update((radius + "_" + color + "_" + scaleType.name()).getBytes(CHARSET));
        }

        /**
         * Returns the source itself when its config already matches. Otherwise it draws the source
         * into a same-sized pooled bitmap, so an RGB_565 source, for example, becomes ARGB_8888.
         */
        private Bitmap convertBitmapConfig(@NonNull BitmapPool pool,
                                           @NonNull Bitmap toTransform) {
            Bitmap.Config requestedConfig = pickBitmapConfig(toTransform);
            Bitmap result;
            if (!requestedConfig.equals(toTransform.getConfig())) {
                result = pool.get(toTransform.getWidth(), toTransform.getHeight(), requestedConfig);
                new Canvas(result).drawBitmap(toTransform, 0 /*left*/, 0 /*top*/, null /*paint*/);
            } else {
                result = toTransform;
            }
            return result;
        }

        /**
         * RGBA_F16 exists from API 26 (O), so it is kept only there and only if the source already
         * uses it; every other case yields ARGB_8888.
         */
        private Bitmap.Config pickBitmapConfig(@NonNull Bitmap bitmap) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && Bitmap.Config.RGBA_F16.equals(bitmap.getConfig())
                    ? Bitmap.Config.RGBA_F16 : Bitmap.Config.ARGB_8888;
        }
    }

    /**
     * Clears the request Glide bound to the view, then any SimpleTarget recorded by
     * loadImageWithCallbackSized. The map entry itself stays until the view is collected or
     * replaced.
     */
    public static void clearImage(Context context, ImageView view) {
        try {
            Glide.with(context).clear(view);

            if (requestsByView.containsKey(view)) {
                Glide.with(context).clear(requestsByView.get(view));
            }
        } catch (Exception e) {
        }
    }

    public static void downloadImageToFile(Context context, String url, String path, final Handler handler, final SaveCallback callback) {
        try {
            // asFile yields Glide's local file for the URL, and the copy to path happens only
            // after that file is ready.
            Glide.with(context).asFile().load(url).into(new SimpleTarget() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failed fetch reports false with a null path, and only when a handler was
                    // given; the callback runs on the handler's thread.
                    super.onLoadFailed(errorDrawable);

                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSaveComplete(false, null);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable com.bumptech.glide.request.transition.Transition transition) {
                    onResourceReady((File) resource, transition);
                }

                public void onResourceReady(@NonNull File resource, @Nullable com.bumptech.glide.request.transition.Transition<? super File> transition) {

                    // The copy runs on TaskExecutor rather than inside Glide's callback. Results
                    // always come back through handler.post, so with a null handler the callback
                    // is never called.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {

                            FileOutputStream fos = null;
                            FileInputStream fis = null;

                            try {
                                File destinationFile = new File(path);
                                if (!destinationFile.exists()) {
                                    destinationFile.createNewFile();
                                }

                                fos = new FileOutputStream(destinationFile);
                                fis = new FileInputStream(resource);

                                byte[] buffer = new byte[1024];
                                int readed = 0;
                                // read returns -1 at end of stream; each pass writes exactly the
                                // bytes read, which may be fewer than 1024.
                                while ((readed = fis.read(buffer)) > -1) {
                                    fos.write(buffer, 0, readed);
                                }
                            } catch (Exception e) {
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }

                                try {
                                    if (fis != null) {
                                        fis.close();
                                    }
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }

                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onSaveComplete(false, path);
                                            }
                                        }
                                    });
                                }
                                return;
                            } catch (Throwable e) {
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }

                                try {
                                    if (fis != null) {
                                        fis.close();
                                    }
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }

                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onSaveComplete(false, path);
                                            }
                                        }
                                    });
                                }
                                throw e;
                            }

                            // Normal path: both streams are closed before success is reported, so
                            // the file is complete when the callback runs.
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            try {
                                if (fis != null) {
                                    fis.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSaveComplete(true, path);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * success is false with a null path when Glide could not fetch the image, and false with the
     * destination path when the copy failed.
     */
    public interface SaveCallback {
        void onSaveComplete(boolean success, String path);
    }

    /**
     * Receives the decoded Drawable in place of setting an ImageView.
     */
    public interface DrawableCallback {
        void callback(Drawable resource);
    }
}
