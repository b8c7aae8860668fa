/*
 * Plays one video in a GSY standard player and supports switching to fullscreen. Two static
 * launchers put either the video and cover URLs or a serialized IM message into the Intent.
 * initData reads them back; a recognised video attachment on the message replaces the URLs, and
 * for messages that are not incoming a local file path is played instead. A single
 * OrientationUtils is shared by the fullscreen button, back handling, the player callback and
 * configuration changes, and rotation is enabled only once playback is prepared. isVideoPlay and
 * isVideoPause decide whether a rotation switches the player to fullscreen.
 */
package com.netease.nim.uikit.data.wight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.extension.CustomVideoChatAttachment;
import com.netease.nim.uikit.extension.common_message.CommonVideoAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 视频播放
 */
public class VideoPreviewActivity extends BaseActivity {
    public static final String TAG = VideoPreviewActivity.class.getSimpleName();
    private StandardGSYVideoPlayer mDetailPlayer;
    /**
     * Local file path taken from the message's video attachment; it replaces videoUrl only for
     * messages that are not incoming.
     */
    private String path;
    private String videoUrl;//传递过来的视频的url
    private String videoThumbUrl;
    private OrientationUtils videoOrientationUtils;
    private IMMessage imMessage;
    /**
     * Set to true in onPrepared and never reset, so after the first successful prepare it stays
     * true.
     */
    private boolean isVideoPlay;
    /**
     * True between onPause and onResume; it blocks a rotation from forcing fullscreen while the
     * activity is in the background.
     */
    private boolean isVideoPause;

    /**
     * 启动视频预览
     *
     * @param activity        启动的activity
     * @param videoUrl        // 视频的url
     * @param videoThumbUrl   // 视频的封面图url
     */
    public static void startActivity(Activity activity, String videoUrl, String videoThumbUrl) {
        // This launcher passes no message, so the local-file substitution in initData never
        // applies to it.
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("videoThumbUrl", videoThumbUrl);
        activity.startActivity(intent);
    }

    public static void start(Context context, IMMessage imMessage) {
        Intent i = new Intent();
        // The message goes in as a Serializable extra under "immessage" and is read back with
        // getSerializableExtra.
        i.putExtra("immessage", imMessage);
        i.setClass(context, VideoPreviewActivity.class);
        context.startActivity(i);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_video_preview;
    }

    @Override
    protected void initView() {
        mDetailPlayer = findViewById(R.id.detail_player);
        //外部辅助的旋转，帮助全屏
        videoOrientationUtils = new OrientationUtils(this, mDetailPlayer);
    }

    @Override
    protected void initData() {
        videoUrl = getIntent().getStringExtra("videoUrl");
        videoThumbUrl = getIntent().getStringExtra("videoThumbUrl");
        // Null when the activity was opened by startActivity, which keeps the URL extras in use.
        imMessage = (IMMessage) getIntent().getSerializableExtra("immessage");
        if (imMessage != null) {
            MsgAttachment messageAttachment = imMessage.getAttachment();
            // Both checks run. An attachment of any other type leaves the extras unchanged, and
            // those are null when the activity was opened through start.
            if (messageAttachment instanceof CommonVideoAttachment) {
                CommonVideoAttachment commonVideoAttachment = (CommonVideoAttachment) messageAttachment;
                videoUrl = commonVideoAttachment.getUrl();
                videoThumbUrl = commonVideoAttachment.getHLcoverUrl();
                path = commonVideoAttachment.getPath();
                LogUtil.logVerbose(TAG + path);
            }
            if (messageAttachment instanceof CustomVideoChatAttachment) {
                CustomVideoChatAttachment customVideoChatAttachment = (CustomVideoChatAttachment) messageAttachment;
                videoUrl = customVideoChatAttachment.getUrl();
                videoThumbUrl = customVideoChatAttachment.getHLcoverUrl();
                path = customVideoChatAttachment.getPath();
                LogUtil.logVerbose(TAG + path);
            }
        }
        // An empty URL skips the whole player setup, but the fullscreen listener below is still
        // attached.
        if (!TextUtils.isEmpty(videoUrl)) {
            //增加封面
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            mDetailPlayer.setThumbImageView(imageView);
            if (!TextUtils.isEmpty(videoThumbUrl)) {
                GlideUtil.loadImage(this, videoThumbUrl, imageView);
            }
            // 自己发出的消息优先播放本地文件
            if (imMessage != null && imMessage.getDirect().getValue() != MsgDirectionEnum.In.getValue() && !TextUtils.isEmpty(path)) {
                videoUrl = path;
            }
            //设置播放URL
            mDetailPlayer.setUp(videoUrl, true, "");
            //增加全屏动画
            mDetailPlayer.setShowFullAnimation(true);
            //隐藏title
            mDetailPlayer.getTitleTextView().setVisibility(View.GONE);
            //隐藏返回键
            mDetailPlayer.getBackButton().setVisibility(View.GONE);
            //设置循环
            mDetailPlayer.setLooping(false);
            //开始播放
            mDetailPlayer.startPlayLogic();
            // The callback is registered after startPlayLogic has been called.
            mDetailPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
                @Override
                public void onPrepared(String url, Object... objects) {
                    super.onPrepared(url, objects);
                    //开始播放了才能旋转和全屏
                    videoOrientationUtils.setEnable(true);
                    isVideoPlay = true;
                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    super.onQuitFullscreen(url, objects);
                    if (videoOrientationUtils != null) {
                        // Returns the screen to portrait when the player leaves fullscreen.
                        videoOrientationUtils.backToProtVideo();
                    }
                }
            });
        }
        //设置全屏按键功能
        mDetailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the screen orientation first, then opens the player's fullscreen
                // window.
                videoOrientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                mDetailPlayer.startWindowFullscreen(VideoPreviewActivity.this, true, true);
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public void onBackPressed() {
        // In landscape, back acts as the fullscreen button and stays on this screen. Otherwise the
        // callback is cleared before the activity finishes, so no player events reach it
        // afterwards.
        if (videoOrientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mDetailPlayer.getFullscreenButton().performClick();
        } else {
            mDetailPlayer.setVideoAllCallBack(null);
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // getCurrentPlayer returns whichever player is showing, so a fullscreen window is paused
        // too.
        mDetailPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isVideoPause = true;
    }

    @Override
    protected void onResume() {
        mDetailPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isVideoPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release runs whenever the player was set up with a URL.
        if (!TextUtils.isEmpty(videoUrl)) {
            mDetailPlayer.getCurrentPlayer().release();
        }
        if (videoOrientationUtils != null) {
            videoOrientationUtils.releaseListener();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isVideoPlay && !isVideoPause) {
            mDetailPlayer.onConfigurationChanged(this, newConfig, videoOrientationUtils, true, true);
        }
    }
}
