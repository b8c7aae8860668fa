/*
 * Full-screen viewer for one vote attachment passed in the starting intent. A tap on the photo
 * closes it. Only type 1 attachments are loaded; GIF paths are animated and others load as still
 * images.
 */
package com.miritor.passionet.social.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.model.VoteAttachment;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class VoteAttachmentPictureActivity extends BaseActivity {

    /**
     * Key for the parcelable attachment; start and initData both use it.
     */
    public static final String PICTURE_KEY = "picture";

    public static void start(Context context, VoteAttachment attachment) {
        Intent intent = new Intent(context, VoteAttachmentPictureActivity.class);
        intent.putExtra(PICTURE_KEY, attachment);
        context.startActivity(intent);
    }

    private PhotoView photoView;

    @Override
    protected BasePresenter createPresenter() {
        // This screen needs no presenter.
        return null;
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_vote_picture;
    }

    @Override
    protected void initView() {
        photoView = (PhotoView) findViewById(R.id.vote_picture_viewer_photo);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        VoteAttachment attachment = getIntent().getParcelableExtra(PICTURE_KEY);
        if (attachment != null) {
            // Attachments of any type other than 1 leave the view empty.
            if (attachment.type == 1) {//投票的图片
                // This is a substring test on the whole path, so any path containing "gif" goes
                // through loadGif.
                if (attachment.path.contains("gif")) {
                    GlideUtil.loadGif(mContext, attachment.path, photoView, -1, -1);
                } else {
                    GlideUtil.loadImageSimple(mContext, attachment.path, photoView, -1, -1, true, true);
                }
            }
        }
    }

}
