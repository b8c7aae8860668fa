/*
 * Shows a collected file as an icon picked from its extension, its name and a readable size, all
 * taken from collection.content parsed with Gson as CollectionFile. Tapping the content opens
 * CollectionFileViewerActivity with the whole collection passed as the "collection_file" extra.
 * Because the click is handled here, the adapter's item click does not run for the content area.
 */
package com.netease.nim.uikit.common.collection.holder;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.collection.adapter.CollectionAdapter;
import com.netease.nim.uikit.common.collection.model.CollectionFile;
import com.netease.nim.uikit.common.collection.viewer.CollectionFileViewerActivity;

/**
 * 文件
 */
public class CollectionViewHolderFile extends CollectionViewHolderBase {

    // model
    private CollectionFile mCollectionFile;

    // view
    private ImageView mIvFileIcon;
    private TextView mTvFileName;
    private TextView mTvFileSize;

    public CollectionViewHolderFile(CollectionAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.collection_rv_item_file;
    }

    @Override
    protected void inflateContentView() {
        mIvFileIcon = (ImageView) findViewById(R.id.collection_item_file_iv_icon);
        mTvFileName = (TextView) findViewById(R.id.collection_item_file_tv_name);
        mTvFileSize = (TextView) findViewById(R.id.collection_item_file_tv_size);
    }

    @Override
    protected void bindContentView() {
        Gson gson = new Gson();
        mCollectionFile = gson.fromJson(collection.content, CollectionFile.class);

        mIvFileIcon.setImageResource(parseFileIcon(mCollectionFile.ext));
        mTvFileName.setText(mCollectionFile.name);
        mTvFileSize.setText(parseFileSize(mCollectionFile.size));
    }

    @Override
    protected boolean onContentClicked() {
        // Returns true below so the adapter's item click is not also fired.
        Intent intent = new Intent(context, CollectionFileViewerActivity.class);
        intent.putExtra("collection_file", collection);
        context.startActivity(intent);
        return true;
    }

    /**
     * Matches are exact and case-sensitive, so "JPG" or a null extension both fall through to the
     * unknown icon.
     */
    private int parseFileIcon(String fileExt) {
        int resId;
        if ("7z".equals(fileExt)) {
            resId = R.drawable.uikit_file_ic_session_7z;
        } else if ("gif".equals(fileExt)) {
            resId = R.drawable.uikit_file_ic_session_gif;
        } else if ("html".equals(fileExt)) {
            resId = R.drawable.uikit_file_ic_session_html;
        } else if ("jpg".equals(fileExt)) {
            resId = R.drawable.uikit_file_ic_session_jpg;
        } else if ("mp3".equals(fileExt) | "wav".equals(fileExt)) {
            resId = R.drawable.uikit_file_ic_session_mp3;
        } else if ("mp4".equals(fileExt) | "avi".equals(fileExt) | "3gp".equals(fileExt)) {
            resId = R.drawable.uikit_file_ic_session_mp4;
        } else if ("pdf".equals(fileExt)) {
            resId = R.drawable.uikit_file_ic_session_pdf;
        } else if ("png".equals(fileExt)) {
            resId = R.drawable.uikit_file_ic_session_png;
        } else if ("ppt".equals(fileExt)) {
            resId = R.drawable.uikit_file_ic_session_ppt;
        } else if ("rar".equals(fileExt)) {
            resId = R.drawable.uikit_file_ic_session_rar;
        } else if ("txt".equals(fileExt)) {
            resId = R.drawable.uikit_file_ic_session_txt;
        } else if ("doc".equals(fileExt) || "docx".equals(fileExt)) {
            resId = R.drawable.uikit_file_ic_session_word;
        } else if ("zip".equals(fileExt)) {
            resId = R.drawable.uikit_file_ic_session_zip;
        } else if ("xlsx".equals(fileExt) || "xls".equals(fileExt)) {
            resId = R.drawable.uikit_file_ic_session_excel;
        } else {
            resId = R.drawable.uikit_file_ic_session_unknow;
        }
        return resId;
    }

    /**
     * Sizes are in bytes with steps of 1024. Under 1024 KB the result is whole kilobytes, so
     * anything under 1024 bytes reads "0KB"; 2,097,152 bytes is 2048 KB, which becomes 2.0 and
     * prints as "2.0MB".
     */
    private String parseFileSize(long size) {
        String fileSize;

        // Integer division drops any partial kilobyte before the unit is chosen.
        long fileSizeKB = size / 1024;
        if (fileSizeKB < 1024) {
            fileSize = fileSizeKB + "KB";
        } else {
            // Float division from here on keeps the fractional part in the MB and GB values.
            float fileSizeMB = (float) fileSizeKB / 1024;
            if (fileSizeMB < 1024) {
                fileSize = fileSizeMB + "MB";
            } else {
                float fileSizeGB = fileSizeMB / 1024;
                fileSize = fileSizeGB + "GB";
            }
        }

        return fileSize;
    }
}
