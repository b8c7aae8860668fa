/*
 * Shows one album picture in a zoomable PhotoView. newInstance puts the AlbumInfo into the
 * fragment arguments, onCreateView inflates the layout and keeps the PhotoView, and initData loads
 * the picture through GlideUtil. It is loaded as a GIF when either the url or the path looks like
 * one; otherwise it is loaded as a drawable whose size sets the starting zoom and the zoom limit.
 * Both branches use the url and fall back to the path only when the url is empty.
 */
package com.miritor.passionet.commonsdk.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.matisse.MimeTypeUtils;
import com.miritor.passionet.commonsdk.model.AlbumInfo;
import com.miritor.passionet.commonsdk.util.GlideUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览Fragment
 */

public class PicturePreviewFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the AlbumInfo and initData reads it back.
     */
    private static final String PICTURE_KEY = "picture";

    private PhotoView photoView;

    public static PicturePreviewFragment newInstance(AlbumInfo albumInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PICTURE_KEY, albumInfo);

        PicturePreviewFragment fragment = new PicturePreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(AppResources.Layouts.fragment_picture_preview, container, false);
        photoView = rootView.findViewById(AppResources.Ids.picture_preview_photo_view);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {}
        });

        return rootView;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Nothing is loaded if the arguments, the AlbumInfo or the context is missing, so the view
        // stays empty.
        if (getArguments() != null) {
            AlbumInfo albumInfo = getArguments().getParcelable(PICTURE_KEY);
            if (albumInfo != null && getContext() != null) {
                if (MimeTypeUtils.isGifFile(albumInfo.url) || MimeTypeUtils.isGifFile(albumInfo.path)) {
                    GlideUtil.loadGif(getContext(),
                            !TextUtils.isEmpty(albumInfo.url) ? albumInfo.url : albumInfo.path,
                            photoView, -1, -1);
                } else {
                    final int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                    final int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
                    GlideUtil.loadImageWithDrawableCallback(getContext(),
                            !TextUtils.isEmpty(albumInfo.url) ? albumInfo.url : albumInfo.path,
                            photoView, -1, -1, true, true, new GlideUtil.DrawableCallback() {
                        @Override
                        public void callback(Drawable drawable) {
                            photoView.setImageDrawable(drawable);

                            // scaleX and scaleY say how far the screen exceeds the drawable on
                            // each axis, and their ratio says how far the picture's shape is from
                            // the screen's. For example, a 1080x1920 screen and a 1080x10800 image
                            // give scaleX 1 and scaleY about 0.178, so the ratio is about 5.6.
                            int width = drawable.getIntrinsicWidth();
                            int height = drawable.getIntrinsicHeight();
                            float scaleX = screenWidth * 1.0f / width;
                            float scaleY = screenHeight * 1.0f / height;
                            float maxRatio;
                            if (scaleX >= scaleY) {
                                maxRatio = scaleX / scaleY;
                            } else {
                                maxRatio = scaleY / scaleX;
                            }
                            // The maximum zoom is raised only when the ratio exceeds 3, so in the
                            // example above the user can zoom to 5.6.
                            if (maxRatio > 3) {
                                photoView.setMaximumScale(maxRatio);
                            }

                            // Only pictures that are relatively taller than the screen (scaleX >=
                            // scaleY) start zoomed in, by the ratio, anchored at the top-left
                            // corner (0,0) and without animation. For example, a 4000x500 panorama
                            // on a 1080x1920 screen gives scaleX 0.27 and scaleY 3.84, so it stays
                            // at scale 1.
                            float scale = scaleX >= scaleY ? scaleX / scaleY : 1;
                            photoView.setScale(scale, 0, 0, false);
                        }
                    });
                }
            }
        }
    }
}
