/*
 * Shows a full-screen, swipeable photo viewer with a row of dots underneath that marks the current
 * page. The photos come from either a personal work's attachment list or a single group photo.
 * Launch helpers pack the source object and a starting index into the Intent, and initData reads
 * them back into the shared work and groupPhoto fields. When groupPhoto is set it wins and the
 * album has one photo; otherwise the work's attach list supplies the count and the URLs.
 * Page-selected events from the ViewPager move the single true flag in the dot adapter, and
 * tapping a photo closes the screen.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.GroupPhoto;
import com.miritor.passionet.social.model.Work;
import com.miritor.passionet.social.model.WorkAlbum;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class AlbumViewerActivity extends BaseActivity {
    /**
     * The two album extras are alternatives. The index extra is written only by the personal
     * launchers, so group launches fall back to the getIntExtra default of 0.
     */
    private static final String PERSONAL_ALBUM_EXTRA = "personal_album";
    private static final String CUR_VIEW_EXTRA = "personal_album_cur_view";
    private static final String TEAM_ALBUM_EXTRA = "team_album";

    private ViewPager viewPager;

    private AlbumDotAdapter dotAdapter;
    private RecyclerView recyclerView;

    //个人空间
    private Work work;
    //群组空间
    private GroupPhoto groupPhoto;

    /**
     * curView is the zero-based page shown first and the dot marked first.
     */
    public static void startWithWork(Activity activity, Work work, int curView) {
        Intent intent = new Intent(activity, AlbumViewerActivity.class);
        intent.putExtra(PERSONAL_ALBUM_EXTRA, work);
        intent.putExtra(CUR_VIEW_EXTRA, curView);
        activity.startActivity(intent);
    }

    /**
     * Stores the album under the same extra key as startWithWork, so initData reads it back
     * through the same Work cast.
     */
    public static void startWithWorkAlbum(Activity activity, WorkAlbum workAlbum, int curView) {
        Intent intent = new Intent(activity, AlbumViewerActivity.class);
        intent.putExtra(PERSONAL_ALBUM_EXTRA, workAlbum);
        intent.putExtra(CUR_VIEW_EXTRA, curView);
        activity.startActivity(intent);
    }

    /**
     * No index extra is written, so the viewer opens on page 0. Group mode only ever has one page.
     */
    public static void startWithGroupPhoto(Activity activity, GroupPhoto groupPhoto) {
        Intent intent = new Intent(activity, AlbumViewerActivity.class);
        intent.putExtra(TEAM_ALBUM_EXTRA, groupPhoto);
        activity.startActivity(intent);
    }

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_album_viewer;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(SocialResources.IdRes2.album_viewer_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // dotAdapter stays null until initData builds it. The setCurrentItem call in
                // initData runs before the dot adapter exists and can fire this callback, so the
                // null check is needed.
                if (dotAdapter != null) dotAdapter.selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        recyclerView = (RecyclerView) findViewById(SocialResources.IdRes2.album_viewer_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives every dot a 5dp gap on its right side only. For example, at a density of
                // 3.0 that is 15 px.
                outRect.set(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0);
            }
        });
    }

    @Override
    protected void initData() {
        // Both extras are read, and either one may be null.
        work = (Work) getIntent().getSerializableExtra(PERSONAL_ALBUM_EXTRA);
        groupPhoto = (GroupPhoto) getIntent().getSerializableExtra(TEAM_ALBUM_EXTRA);
        int curView = getIntent().getIntExtra(CUR_VIEW_EXTRA, 0);

        // When there is neither a non-empty attachment list nor a group photo, nothing is set up
        // and both the pager and the dot row stay without adapters.
        if ((work != null && work.attach != null && !work.attach.isEmpty())||groupPhoto != null) {
            viewPager.setAdapter(new AlbumPagerAdapter());
            // curView is not range-checked. If it falls outside the photo range, the loop below
            // marks no dot as true.
            viewPager.setCurrentItem(curView);

            List<Boolean> dataList = new ArrayList<>();

            // Builds one flag per photo, with only the starting page set to true. For example, 4
            // photos and curView 2 give [false, false, true, false].
            for (int i = 0; i < getPhotoCount(); i++) {
                if (i == curView) {
                    dataList.add(true);
                } else {
                    dataList.add(false);
                }
            }
            dotAdapter = new AlbumDotAdapter(mContext, dataList);
            recyclerView.setAdapter(dotAdapter);
        }
    }

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int statusBarType() {
        return FULL_IMMERSION;
    }

    private int getPhotoCount() {
        // Group mode takes priority when both extras are present and always counts 1. Otherwise
        // the count is the number of attachments.
        return groupPhoto!=null?1:work.attach.size();
    }

    private String getPhotoUrl(int position) {
        // In group mode the position is ignored. With a count of 1, only page 0 ever asks for a
        // URL.
        return groupPhoto!=null?groupPhoto.url:work.attach.get(position).path;
    }

    /**
     * Each page is a fresh PhotoView that is added in instantiateItem and removed in destroyItem.
     * The view itself is the page key, which is why isViewFromObject compares by identity.
     */
    private class AlbumPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPhotoCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A single tap on the photo ends the activity, so the tap acts as the close gesture.
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            GlideUtil.loadImage(mContext, getPhotoUrl(position), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Holds the Boolean flags from initData as mData, with at most one entry true. Each flag
     * drives the selected state of one dot.
     */
    private class AlbumDotAdapter extends RvBaseAdapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindDot((RvBaseHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createDotHolder(parent, viewType);
        }

        AlbumDotAdapter(
                @NonNull Context context,
                List<Boolean> data) {
            super(context, data);
        }

        @NonNull
        public RvBaseHolder createDotHolder(@NonNull ViewGroup parent, int viewType) {
            int dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            ImageView dotView = new ImageView(mContext);
            dotView.setLayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));
            // The selector drawable changes the dot's look through the view's selected state,
            // which bindDot sets.
            dotView.setImageResource(SocialResources.DrawableRes2.personal_album_viewer_dot_selector);

            return new RvBaseHolder(dotView);
        }

        public void bindDot(
                @NonNull RvBaseHolder holder, int position) {
            boolean selected = (boolean) mData.get(position);
            holder.itemView.setSelected(selected);
        }

        /**
         * First clears the flag that is currently true, then sets the new page's flag. Each change
         * is redrawn through notifyItemChanged, so only those two dots rebind.
         */
        void selectPage(int pagePosition) {
            int position = -1;
            for (Object item : mData) {
                Boolean selected = (Boolean) item;
                if (selected) {
                    // indexOf(true) returns the first true entry, which is this one because the
                    // loop stops at the first true.
                    position = mData.indexOf(selected);
                    break;
                }
            }
            if (position != -1) {
                mData.set(position, false);
                notifyItemChanged(position);
            }
            // A page position outside the list leaves every dot cleared.
            if (pagePosition >= 0 && pagePosition < mData.size()) {
                mData.set(pagePosition, true);
                notifyItemChanged(pagePosition);
            }
        }
    }
}
