/*
 * Shows a swipeable, zoomable full-screen preview of either a personal photo list or a team
 * picture list passed in the launch Intent, and returns the possibly shortened list to the caller
 * as the activity result. At most one list is filled in initData, and every later method checks
 * personalPhotos first, so a personal preview wins if both extras were present. Page changes, taps
 * and deletions all go through updateTitle and the show/hide helpers, which share currentPosition
 * and a Handler that hides the title bar two seconds after it is shown. Back, the left title icon
 * and deleting the last photo all leave through finishWithResult, so those exits return RESULT_OK.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialResources.IdRes2;
import com.miritor.passionet.social.SocialResources.LayoutRes;
import com.miritor.passionet.social.model.PhotoDownloadInfo;
import com.miritor.passionet.social.model.UploadTeamAlbumPicInfo;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览界面
 */
public class UploadAlbumViewerActivity extends BaseActivity {
    /**
     * Extra keys for the two list kinds; the same keys carry the list back in the result Intent,
     * so callers read the result with them.
     */
    public static final String PERSONAL_PREVIEW_LIST = "upload_personal_album_preview_list";
    public static final String TEAM_PREVIEW_LIST = "upload_team_album_preview_list";

    private static final String CUR_PREVIEW_POSITION = "cur_preview_position";
    private static final String CAN_DELETE = "can_delete";

    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private TitleBarView titleBar;

    private ArrayList<PhotoDownloadInfo> personalPhotos;
    private ArrayList<UploadTeamAlbumPicInfo> teamPics;
    private int currentPosition;
    private Handler handler = new Handler();
    /**
     * Posted by showTitleBar with a 2000 ms delay and cancelled by hideTitleBar, so the bar
     * disappears on its own unless the user toggles it first.
     */
    private Runnable hideTitleBarTask = new Runnable() {
        @Override
        public void run() {
            if (titleBar.getVisibility() != View.GONE) {
                titleBar.setVisibility(View.GONE);
            }
        }
    };

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps currentPosition in step with the pager so deleteCurrent removes the page the
            // user is looking at, then refreshes the "n/total" title and hides the bar while
            // swiping.
            currentPosition = position;
            updateTitle();
            hideTitleBar();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Opens a deletable preview of personal photos starting at curPreviewPosition, with request
     * code 2588, which the caller matches in onActivityResult.
     */
    public static void startPersonalPreview(Activity activity, ArrayList<PhotoDownloadInfo> personalPhotos,
                                            int curPreviewPosition) {
        Intent intent = new Intent(activity, UploadAlbumViewerActivity.class);
        intent.putParcelableArrayListExtra(PERSONAL_PREVIEW_LIST, personalPhotos);
        intent.putExtra(CUR_PREVIEW_POSITION, curPreviewPosition);
        intent.putExtra(CAN_DELETE, true);
        activity.startActivityForResult(intent, 2588);
    }

    /**
     * Team previews pass no start position, so initData falls back to page 0, and CAN_DELETE is
     * false.
     */
    public static void startTeamPreview(UploadTeamAlbumActivity activity, ArrayList<UploadTeamAlbumPicInfo> teamPics) {
        Intent intent = new Intent(activity, UploadAlbumViewerActivity.class);
        intent.putParcelableArrayListExtra(TEAM_PREVIEW_LIST, teamPics);
        intent.putExtra(CAN_DELETE, false);
        activity.startActivityForResult(intent, 2588);
    }

    @Override
    protected int layoutResId() {
        return LayoutRes.activity_upload_album_viewer;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(IdRes2.upload_album_viewer_view_pager);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        titleBar = (TitleBarView) findViewById(IdRes2.title_bar_view);
        titleBar.setOnTitleBarClickListener(new ViewerTitleBarListener());
    }

    @Override
    protected void initData() {
        // Only one list is read; the personal extra is checked first.
        if (getIntent().hasExtra(PERSONAL_PREVIEW_LIST)) {
            personalPhotos = getIntent().getParcelableArrayListExtra(PERSONAL_PREVIEW_LIST);
        } else if (getIntent().hasExtra(TEAM_PREVIEW_LIST)) {
            teamPics = getIntent().getParcelableArrayListExtra(TEAM_PREVIEW_LIST);
        }
        currentPosition = getIntent().getIntExtra(CUR_PREVIEW_POSITION, 0);
        boolean canDelete = getIntent().getBooleanExtra(CAN_DELETE, false);

        // With nothing to show, no adapter is attached and the title bar is not configured, so
        // none of the steps below run.
        if ((personalPhotos == null || personalPhotos.isEmpty()) && (teamPics == null || teamPics.isEmpty())) {
            return;
        }

        // Passes 1 to the title bar's right-side visibility when deletion is allowed and 0
        // otherwise.
        titleBar.setRightVisibility(canDelete ? 1 : 0);

        adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        // The adapter must be set before setCurrentItem, or the pager has no pages to jump to.
        viewPager.setCurrentItem(currentPosition);

        updateTitle();
        showTitleBar();
    }

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int statusBarType() {
        return STATUS_BAR_TYPE_IMMERSION;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending auto-hide and nulls the handler; showTitleBar and hideTitleBar
            // check for null, so a later call posts nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private class ViewerTitleBarListener extends TitleBarView.EmptyTitleBarClickListener {
        @Override
        public void ivLeftClicked(ImageView ivLeft) {
            super.ivLeftClicked(ivLeft);
            finishWithResult();
        }

        @Override
        public void ivRightClicked(ImageView ivRight) {
            super.ivRightClicked(ivRight);
            deleteCurrent();
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getItemCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Returning POSITION_NONE makes the pager discard and rebuild every page on
         * notifyDataSetChanged, which lets a deleted photo disappear instead of its old view
         * staying at that index.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(mContext);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A tap resets zoom to 1 and toggles the title bar; showing it restarts the two-second
            // hide timer.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ((PhotoView) view).setScale(1);
                    if (titleBar.getVisibility() != View.GONE) {
                        hideTitleBar();
                    } else {
                        showTitleBar();
                    }
                }
            });
            // Same precedence as getItemCount: the personal list when present, otherwise the team
            // list.
            if (personalPhotos != null) {
                loadPersonalImage(photoView, position);
            } else {
                loadTeamImage(photoView, position);
            }
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        private void loadPersonalImage(ImageView imageView, int position) {
            GlideUtil.loadFileImage(mContext, new File(personalPhotos.get(position).originalFilePath), imageView, -1, -1, false, true, -1, false);
        }

        private void loadTeamImage(ImageView imageView, int position) {
            UploadTeamAlbumPicInfo picInfo = teamPics.get(position);
            // A local file path is preferred; the URL is used only when picPath is empty, and with
            // neither set the page stays blank.
            if (!TextUtils.isEmpty(picInfo.picPath)) {
                GlideUtil.loadFileImage(mContext, new File(picInfo.picPath), imageView, -1, -1, false, true, -1, false);
            } else if (!TextUtils.isEmpty(picInfo.url)) {
                GlideUtil.loadImage(mContext, picInfo.url, imageView);
            }
        }
    }

    private int getItemCount() {
        return personalPhotos != null ? personalPhotos.size() : teamPics.size();
    }

    private void updateTitle() {
        // Clamps the index after a deletion; for example deleting page 5 of 5 leaves 4 items and
        // currentPosition 4, which becomes 3 so the title reads "4/4".
        if (currentPosition >= getItemCount()) {
            currentPosition = getItemCount() - 1;
        }
        String title = (currentPosition + 1) + "/" + getItemCount();
        titleBar.setTitleText(title);
    }

    private void showTitleBar() {
        if (titleBar.getVisibility() != View.VISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
        }
        if (handler != null) {
            handler.removeCallbacks(hideTitleBarTask);
            handler.postDelayed(hideTitleBarTask, 2000);
        }
    }

    private void hideTitleBar() {
        if (titleBar.getVisibility() != View.GONE) {
            titleBar.setVisibility(View.GONE);
        }
        if (handler != null) {
            handler.removeCallbacks(hideTitleBarTask);
        }
    }

    /**
     * The list is returned even when nothing was deleted, letting the caller reconcile its own
     * copy against it.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (personalPhotos != null) {
            intent.putParcelableArrayListExtra(UploadAlbumViewerActivity.PERSONAL_PREVIEW_LIST, personalPhotos);
        } else if (teamPics != null) {
            intent.putParcelableArrayListExtra(UploadAlbumViewerActivity.TEAM_PREVIEW_LIST, teamPics);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Removes the photo at currentPosition; if that empties the list the activity finishes at once
     * with the empty list instead of showing a pager with no pages.
     */
    private void deleteCurrent() {
        if (personalPhotos != null && !personalPhotos.isEmpty()) {
            personalPhotos.remove(currentPosition);
            if (personalPhotos.isEmpty()) {
                finishWithResult();
                return;
            }
        } else if (teamPics != null && !teamPics.isEmpty()) {
            teamPics.remove(currentPosition);
            if (teamPics.isEmpty()) {
                finishWithResult();
                return;
            }
        }
        // updateTitle must run before setCurrentItem because it clamps currentPosition when the
        // removed item was the last page.
        updateTitle();
        showTitleBar();
        // Rebuilds every page through POSITION_NONE, then moves to the clamped index.
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPosition);
    }
}
