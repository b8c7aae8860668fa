/*
 * Plays one album video in a looping player whose playback follows page visibility. newInstance
 * stores the AlbumInfo and position as arguments, onAttach reads them back, and onCreateView
 * inflates the player together with its OrientationUtils. initData then sets the cover image, url,
 * looping and fullscreen button. Playback starts in initData if the page is already visible, or
 * later in setUserVisibleHint. Hiding, pausing, resuming and destruction are forwarded to the
 * static GSYVideoManager rather than to this player.
 */
package com.miritor.passionet.circle.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.view.video.OrientationUtils;
import com.miritor.passionet.circle.view.video.StandardGSYVideoPlayer;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.model.AlbumInfo;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class VideoPreviewFragment extends BaseFragment {

    /**
     * Key for the parcelled AlbumInfo; the position uses the literal key "position".
     */
    private static final String ARG_VIDEO_KEY = "video";
    View rootView;
    private StandardGSYVideoPlayer player;
    private OrientationUtils orientationUtils;
    private AlbumInfo albumInfo;
    private int position;
    private Handler handler = new Handler();
    private boolean initialized = false;

    public static VideoPreviewFragment newInstance(AlbumInfo albumInfo, int position) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_VIDEO_KEY, albumInfo);
        args.putInt("position", position);
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments are read here, before onCreateView and initData run; with no arguments,
        // albumInfo is null and position is -1, while initData needs a non-null albumInfo.
        this.albumInfo = getArguments() != null ? (AlbumInfo) getArguments().getParcelable(ARG_VIDEO_KEY) : null;
        this.position = getArguments() != null ? getArguments().getInt("position") : -1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getLayoutInflater();
        // Inflated with no parent, so the layout root's attributes are ignored; OrientationUtils
        // is bound to this player and serves both the fullscreen button and the back press.
        rootView =  LayoutInflater.from(getActivity()).inflate(CircleResources.LayoutRes.simple_player_view, null);
        player = rootView.findViewById(CircleResources.Id.detail_player);
        orientationUtils = new OrientationUtils(getActivity(), player);
        return rootView;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        //加载封面图片
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        player.setThumbImageView(imageView);
        GlideUtil.loadImageSized(getActivity(), albumInfo.videoPic, imageView, CircleResources.Color2.keyboard_black, CircleResources.Color2.keyboard_black);

        player.getTitleTextView().setVisibility(View.GONE);
        //设置url
        player.setUp(albumInfo.url, true, "");
        //设置全屏动画
        player.setShowFullAnimation(true);
        //设置滑动调节音量时的进度条
        player.setDialogVolumeProgressBar(getActivity().getResources().getDrawable(CircleResources.Drawable2.video_volume_progress_bg));
        //循环播放
        player.setLooping(true);
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This replaces any click listener already on the button, so fullscreen taps go
                // only through OrientationUtils.resolveByClick.
                orientationUtils.resolveByClick();
            }
        });

        // Playback starts once data is set up only if the page is already visible;
        // setUserVisibleHint starts it when the page becomes visible.
        if (getUserVisibleHint()) {
            player.startPlay();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onBackPressed() {
        // When getIsLand() returns 1, the press only calls resolveByClick and returns true so the
        // host does not handle it too; any other value returns false.
        if (orientationUtils.getIsLand() == 1) {
            orientationUtils.resolveByClick();
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logDebug("gsyvideo---", "onPause position:" + position);
        // Static call on the shared manager, so it pauses whatever video the manager holds, not
        // this fragment's player by reference.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug("gsyvideo---", "onResume position:" + position);
        GSYVideoManager.onResume(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug("gsyvideo---", "onDestroy position:" + position);
        // Releases every video the manager holds, including videos of other pages.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager can call this before onCreateView, while player is still null; in that case
        // initData starts playback through its getUserVisibleHint check.
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.logDebug("gsyvideo---", "setUserVisibleHint position:" + position + " isVisibleToUser:" + isVisibleToUser);
        if (isVisibleToUser) {
            if(player != null) {
                player.startPlay();
            }
        } else {
            // Hiding any page releases all videos, so the page that becomes visible must start its
            // player again, which it does in its own call here.
            GSYVideoManager.releaseAllVideos();
        }
    }

    /**
     * Callbacks that carry a source tag and the fragment, one for footer visibility changes and
     * one for video completion.
     */
    public interface OnVideoEventListener {
        public void onFooterShow(String from, Fragment fragment, boolean isShow);

        public void onVideoCompleted(String from, Fragment fragment);
    }
}
