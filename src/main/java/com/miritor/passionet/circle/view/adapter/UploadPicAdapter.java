/*
 * Backs a grid of picked media files, drawing one tile per path plus a trailing add tile until
 * nine paths are held. getView shows a thumbnail for each path, with a play badge for anything
 * that is not an image file, or the add button for the extra tile. Every tile's delete button
 * reports its position to the DeleteListener. The path list is the caller's own, changed in place
 * by replacePaths or externally before refresh.
 */
package com.miritor.passionet.circle.view.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.commonsdk.matisse.MimeTypeUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;

import java.io.File;
import java.util.List;

/**
 * 上传图片或视频的adapter
 */
public class UploadPicAdapter extends BaseAdapter {
    private static final int MAX_COUNT = 9;
    public static final int INVALID_POSITION = -1;

    private List<String> paths;
    private ContentResolver resolver;

    private Activity activity;
    private DeleteListener deleteListener;

    public UploadPicAdapter(Activity context, ContentResolver resolver, List<String> paths) {
        this.resolver = resolver;
        this.paths = paths;
        this.activity = context;
    }

    @Override
    public int getCount() {
        // Examples: null or empty gives 1 (add tile only); 3 paths give 4; exactly 9 gives 9 with
        // no add tile; 10 would give 11.
        int count = MAX_COUNT;
        if (paths != null && !paths.isEmpty()) {
            if (paths.size() != MAX_COUNT) {
                count = paths.size() + 1;
            }
        } else {
            count = 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The add tile has no path, so it gets INVALID_POSITION instead of an index.
        if (paths != null && position < paths.size()) {
            return position;
        }
        return INVALID_POSITION;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, but the child lookups below run on every call because no
        // holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    CircleResources.LayoutRes.circle_upload_pic_or_video, parent, false);
        }
        RelativeLayout imgWrap = (RelativeLayout) convertView.findViewById(CircleResources.Id.upload_album_item_pic_video);
        ImageView photo = (ImageView) convertView.findViewById(CircleResources.Id.upload_album_item_pic);
        ImageView videoView = (ImageView)convertView.findViewById(CircleResources.Id.upload_album_item_video_play);
        ImageView deleteBtn = (ImageView) convertView.findViewById(CircleResources.Id.upload_album_item_delete);
        ImageView addBtn = (ImageView) convertView.findViewById(CircleResources.Id.upload_album_item_add);

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDelete(position);
            }
        });


        // Positions past the last path are the add tile, so the thumbnail group is hidden and the
        // add button is shown.
        if (paths != null && position < paths.size()) {
            String path = paths.get(position);

            //图片不显示视频播放图标
            if (MimeTypeUtils.isImageFile(path)) {
                videoView.setVisibility(View.GONE);
            } else {
                videoView.setVisibility(View.VISIBLE);
            }
            GlideUtil.loadFileImage(activity,new File(path),photo,-1,-1,false,true,-1,false);
            imgWrap.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.GONE);
        } else {

            imgWrap.setVisibility(View.GONE);
            addBtn.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void replacePaths(List<String> paths) {
        // Clears the caller's list before copying, so the argument must be a different list.
        this.paths.clear();
        this.paths.addAll(paths);
        notifyDataSetChanged();
    }

    /**
     * Used after the list from getPaths has been changed directly, so the grid recounts and
     * redraws.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public List<String> getPaths() {
        return paths;
    }

    public interface DeleteListener {
        void onDelete(int position);
    }

    public void setOnDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

}
