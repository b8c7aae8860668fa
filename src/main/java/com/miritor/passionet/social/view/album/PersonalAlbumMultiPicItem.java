/*
 * Shows a personal album work's attachments as a grid of square thumbnails, three per row by the
 * size math. initAttachmentViews computes the cell size and wires grid taps, updateAttachments
 * attaches a new GridImageAdapter over work.attach, and that adapter sizes each cell and loads its
 * thumbnail. A tapped cell's grid position goes to PersonalAlbumAdapter.dispatchWorkClickAt as the
 * attachment index.
 */
package com.miritor.passionet.social.view.album;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.model.PersonalAlbumAttachment;
import com.miritor.passionet.social.view.adapter.PersonalAlbumAdapter;

/**
 * 个人作品集自定义多图模式item
 */

public class PersonalAlbumMultiPicItem extends PersonalAlbumItemBase {

    private GridView gridView;
    /**
     * Side of each square cell in pixels, written in initAttachmentViews and read in
     * GridImageAdapter.getView.
     */
    private int imageSize;

    public PersonalAlbumMultiPicItem(@NonNull Context context, @NonNull PersonalAlbumAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_album_rv_item_multi_pic;
    }

    @Override
    protected void initAttachmentViews(View itemView) {
        // Three cells share the width left after 14dp of padding on each side and two 2dp gaps. At
        // 1080px and density 3: 1080 - 84 - 12 = 984, divided by 3 gives 328px; integer division
        // drops any remainder.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        int divider = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
        imageSize = context.getResources().getDisplayMetrics().widthPixels - padding * 2 - divider * 2;
        imageSize /= 3;

        gridView = (GridView) itemView.findViewById(R.id.personal_album_item_multi_pic_grid_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position equals the index in work.attach, since the grid adapter lists
                // the attachments in order with position as id.
                adapter.dispatchWorkClickAt(work, position);
            }
        });
    }

    @Override
    protected void updateAttachments() {
        // With no attachments the base has already hidden the attachment frame, so the grid is
        // left untouched.
        if (work.attach == null || work.attach.isEmpty()) return;

        // The inner adapter reads the work field on each call, so it shows whatever work is bound
        // at the time the grid asks.
        gridView.setAdapter(new GridImageAdapter());
    }

    private class GridImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return work.attach.size();
        }

        @Override
        public Object getItem(int position) {
            return work.attach.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused convertView may still hold another attachment, so the cell size and image
            // are set again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.personal_album_rv_item_multi_pic_item, parent, false);
            }
            PersonalAlbumAttachment attachment = work.attach.get(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.personal_album_item_multi_pic_item_image);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            imageView.setLayoutParams(params);
            GlideUtil.loadImageSized(context, attachment.thumb, imageView,
                    R.drawable.social_album_small_default,
                    R.drawable.social_album_small_default);
            return convertView;
        }
    }
}
