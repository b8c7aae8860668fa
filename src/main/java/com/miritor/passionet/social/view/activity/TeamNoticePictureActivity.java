/*
 * Full-screen viewer for a single notice picture. start passes the Attachment as a parcelable
 * extra under EXTRA_PICTURE, initData reads it and loads its path into the PhotoView, and tapping
 * the photo closes the screen.
 */
package com.miritor.passionet.social.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.model.Attachment;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.SocialResources;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看群公告图片的界面。
 */
public class TeamNoticePictureActivity extends BaseActivity {

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created because the screen makes no data calls.
        return null;
    }

    public static final String EXTRA_PICTURE = "picture";

    public static void start(Context context, Attachment picture) {
        Intent intent = new Intent(context, TeamNoticePictureActivity.class);
        intent.putExtra(EXTRA_PICTURE, picture);
        context.startActivity(intent);
    }

    private PhotoView photoView;

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_vote_picture;
    }

    @Override
    protected void initView() {
        photoView = (PhotoView) findViewById(SocialResources.IdRes2.vote_picture_viewer_photo);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
    }


    @Override
    protected void initData() {
        Attachment picture = getIntent().getParcelableExtra(EXTRA_PICTURE);
        if (picture != null) {
            // Only type 1 attachments are loaded. A missing extra or any other type leaves the
            // view empty.
            if (picture.type == 1) {
                // A path containing "gif" anywhere, not only as its extension, goes to the
                // animated loader. Every other path loads as a static image.
                if (picture.path.contains("gif")) {
                    GlideUtil.loadGif(mContext, picture.path, photoView, -1, -1);
                } else {
                    GlideUtil.loadImageSimple(mContext, picture.path, photoView, -1, -1, true, true);
                }
            }
        }
    }
}
