/*
 * Shows album photos full screen in a swipeable pager, with a row of dots marking the current
 * photo. The three start methods put either a personal album (a WorkAlbum or a Work, under the
 * same key) with a starting index, or a single team photo, into the intent. initData reads them
 * back and skips all setup when neither yields a photo. photoCount and photoUrl choose the source,
 * with a team photo taking priority, and both the pager and the dot list are sized from
 * photoCount. Swiping calls selectDot to move the highlighted dot, and tapping a photo closes the
 * screen.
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
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.model.GroupPhoto;
import com.miritor.passionet.social.model.Work;
import com.miritor.passionet.social.model.WorkAlbum;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 相册查看
 */
public class WorkAlbumViewerActivity extends BaseActivity {

    private static final String PERSONAL_ALBUM_KEY = "personal_album";
    private static final String CUR_VIEW_KEY = "personal_album_cur_view";
    private static final String TEAM_ALBUM_KEY = "team_album";

    private ViewPager viewPager;
    private RecyclerView thumbList;
    private DotIndicatorAdapter thumbAdapter;

    private WorkAlbum personalAlbum;
    private GroupPhoto teamAlbum;

    public static void start(Activity activity, Work work, int index) {
        Intent intent = new Intent(activity, WorkAlbumViewerActivity.class);
        intent.putExtra(PERSONAL_ALBUM_KEY, work);
        intent.putExtra(CUR_VIEW_KEY, index);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, WorkAlbum personalAlbum, int index) {
        Intent intent = new Intent(activity, WorkAlbumViewerActivity.class);
        intent.putExtra(PERSONAL_ALBUM_KEY, personalAlbum);
        intent.putExtra(CUR_VIEW_KEY, index);
        activity.startActivity(intent);
    }

    /**
     * A team photo gets no index, so the pager opens at 0 and shows that single photo.
     */
    public static void start(Activity activity, GroupPhoto teamAlbum) {
        Intent intent = new Intent(activity, WorkAlbumViewerActivity.class);
        intent.putExtra(TEAM_ALBUM_KEY, teamAlbum);
        activity.startActivity(intent);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_album_viewer;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.album_viewer_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dot adapter exists only after initData has found photos; until then, page
                // changes are ignored.
                if (thumbAdapter != null) {
                    thumbAdapter.selectDot(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        thumbList = findViewById(R.id.album_viewer_recycler_view);
        thumbList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        thumbList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a 5dp gap to the right of every dot.
                outRect.set(0, 0,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                                getResources().getDisplayMetrics()),
                        0);
            }
        });
    }

    @Override
    protected void initData() {
        personalAlbum = (WorkAlbum) getIntent().getSerializableExtra(PERSONAL_ALBUM_KEY);
        teamAlbum = (GroupPhoto) getIntent().getSerializableExtra(TEAM_ALBUM_KEY);
        int index = getIntent().getIntExtra(CUR_VIEW_KEY, 0);

        // Without a photo, the pager and the dots get no adapters and the screen stays empty;
        // photoCount would otherwise read a null list.
        if ((personalAlbum == null || personalAlbum.attachList == null || personalAlbum.attachList.isEmpty())
                && teamAlbum == null) {
            return;
        }

        viewPager.setAdapter(new PhotoPagerAdapter());
        // The index comes from the caller and defaults to 0 when none was passed.
        viewPager.setCurrentItem(index);

        // Builds one flag per photo with only the starting one true; for example, 3 photos and
        // index 1 give false, true, false, while an index out of range leaves all of them false.
        List<Boolean> thumbStates = new ArrayList<>();
        for (int i = 0; i < photoCount(); i++) {
            if (i == index) {
                thumbStates.add(true);
            } else {
                thumbStates.add(false);
            }
        }

        thumbAdapter = new DotIndicatorAdapter(mContext, thumbStates);
        thumbList.setAdapter(thumbAdapter);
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

    /**
     * 图片查看适配器
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            return view == obj;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Creates a fresh PhotoView for each page, filling the container; the view itself is
            // returned as the page key, which isViewFromObject matches by identity and destroyItem
            // removes.
            PhotoView photoView = new PhotoView(mContext);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    WorkAlbumViewerActivity.this.finish();
                }
            });

            GlideUtil.loadImage(mContext, photoUrl(position), photoView);

            container.addView(photoView);

            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    private int photoCount() {
        // A team photo always counts as one page; otherwise the personal album's attachments give
        // the count, which relies on initData's check having passed.
        return teamAlbum != null ? 1 : personalAlbum.attachList.size();
    }

    private String photoUrl(int position) {
        // The team photo's url wins whenever it is present; position is used only to pick among
        // the personal album's attachment paths.
        return teamAlbum != null ? teamAlbum.url : personalAlbum.attachList.get(position).path;
    }

    /**
     * 位置指示点适配器
     */
    private class DotIndicatorAdapter extends RvBaseAdapter<Boolean> {

        DotIndicatorAdapter(@NonNull Context context, List<Boolean> data) {
            super(context, data);
        }

        @NonNull
        @Override
        public RvBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each dot is a 10dp square whose selector drawable shows its selected state.
            int dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());

            ImageView dot = new ImageView(mContext);
            dot.setLayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));
            dot.setImageResource(R.drawable.personal_album_viewer_dot_selector);
            return new RvBaseHolder(dot);
        }

        @Override
        public void onBindViewHolder(@NonNull RvBaseHolder holder, int position) {
            boolean selected = mData.get(position);

            // The selection state comes from the flag list, so selectDot only needs to flip flags
            // and notify.
            holder.itemView.setSelected(selected);
        }

         /**
          * Moves the highlight by clearing the first true flag and then setting the given
          * position. For example, flags false, true, false with position 2 become false, false,
          * true, and only rows 1 and 2 are rebound; an out-of-range position leaves no dot
          * selected.
          */
         void selectDot(int position) {
            int preIndex = -1;
            for (Boolean item : mData) {
                if (item) {
                    // indexOf(true) returns the first true entry, which is the same one the loop
                    // stopped at.
                    preIndex = mData.indexOf(item);
                    break;
                }
            }

            if (preIndex != -1) {
                mData.set(preIndex, false);
                notifyItemChanged(preIndex);
            }

            if (position >= 0 && position < mData.size()) {
                mData.set(position, true);
                notifyItemChanged(position);
            }
        }

    }
}
