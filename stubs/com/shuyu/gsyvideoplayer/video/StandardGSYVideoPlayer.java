// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by any registry): a plain player view.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * A VideoView with a cover, a title, a back and a full-screen button; plays the URL it is set up
 * with and reports prepared / quit-full-screen to the callback.
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private final FrameLayout thumbContainer;
    private final TextView titleView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private String url;
    private boolean looping;
    private boolean fullscreen;
    private GSYSampleCallBack callBack;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        backButton = new ImageView(context);
        backButton.setContentDescription("back");
        addView(backButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setContentDescription("fullscreen");
        addView(fullscreenButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(looping);
                thumbContainer.setVisibility(GONE);
                if (callBack != null) callBack.onPrepared(url);
            }
        });
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumbContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Sets the URL to play; cacheWithPlay is ignored, title shows in the title view. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleView.setText(title);
        return url != null;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Empty in this stub; in the real player this turns the full-screen enter and exit animation
     * on or off.
     */
    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    /**
     * Empty in this stub; the real player uses this drawable for the progress bar of its volume
     * dialog.
     */
    public void setDialogVolumeProgressBar(Drawable drawable) {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    /** Starts playing the URL set up; the player becomes the current one of {@link GSYVideoManager}. */
    public void startPlayLogic() {
        if (url == null) return;
        GSYVideoManager.current = this;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /**
     * Always returns this player in this stub; the real player returns the full-screen player
     * while one is showing.
     */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) videoView.pause();
    }

    /**
     * In this stub seek is ignored and playback simply restarts where VideoView left it; the real
     * player seeks back to the saved position when seek is true.
     */
    public void onVideoResume(boolean seek) {
        if (url != null && GSYVideoManager.current == this) videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
        if (GSYVideoManager.current == this) GSYVideoManager.current = null;
    }

    /**
     * In this stub this only sets the flag; the real player opens a separate full-screen copy of
     * itself over the window and hides the bars if asked, and nothing here resizes or hides
     * anything.
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        fullscreen = true;
    }

    /** Follows a rotation: landscape enters full screen, portrait leaves it and tells the callback. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils, boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (fullscreen) {
            fullscreen = false;
            if (callBack != null) callBack.onQuitFullscreen(url);
        }
    }
}
