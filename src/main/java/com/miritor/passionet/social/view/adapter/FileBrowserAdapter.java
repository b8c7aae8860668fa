/*
 * Backs a list of file-system entries for picking files. Each FileInfo becomes a row: a directory
 * shows an arrow, its child count and no checkbox, while a regular file shows a checkbox, its
 * formatted size and a type icon. The adapter keeps the caller's list by reference, and
 * updateFiles refills that same list in place, so getFiles returns the live data. One shared
 * checkbox listener writes the checked state into the FileInfo at the row's tagged position and
 * then calls the OnCheckAfterListener. That listener has to be set before any file checkbox is
 * toggled.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.model.FileInfo;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.uikit.UiKitSession;
import com.miritor.passionet.social.util.FormatUtils;
import com.netease.nim.uikit.common.util.file.FileUtil;

import java.io.File;
import java.util.List;

public class FileBrowserAdapter extends BaseAdapter {

    /**
     * Shared by every row's checkbox. The position comes from the tag that getView stores on the
     * checkbox, so the FileInfo updated is the one bound to that row now, not the one a recycled
     * view first showed.
     */
    public CompoundButton.OnCheckedChangeListener checkChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (int) buttonView.getTag();
            files.get(position).setSelect(isChecked);
            checkAfterListener.onCheckAfter(position);
        }
    };
    private Context context;
    /**
     * Assigned by reference, not copied. updateFiles and the checkbox listener change this list,
     * so the changes are visible to whoever passed it in and to callers of getFiles.
     */
    private List<FileInfo> files;
    private OnCheckAfterListener checkAfterListener;

    public FileBrowserAdapter() {
    }

    public FileBrowserAdapter(Context context, List<FileInfo> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return files.get(i);
    }

    /**
     * The id is just the position, so after updateFiles the same id can refer to a different file.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Refills the adapter's existing list instead of swapping the reference, then redraws. The
     * emptyView is hidden when at least one entry remains and shown otherwise; for example,
     * passing an empty list clears all rows and makes emptyView visible.
     */
    public void updateFiles(List<FileInfo> fileInfoList, View emptyView) {
        files.clear();
        files.addAll(fileInfoList);
        notifyDataSetChanged();
        if (files.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        FileViewHolder viewHolder;
        // Child views are inflated and looked up only for new rows. A recycled row reuses the
        // holder stored in its tag, so each binding below overwrites what the previous position
        // left in it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(SocialResources.LayoutRes.file_browser_list_item, null);
            viewHolder = new FileViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FileViewHolder) convertView.getTag();
        }
        // The listener and tag are set before setChecked further down. If setChecked flips a
        // recycled checkbox, the callback therefore fires for position i and writes back the same
        // value just read from that FileInfo.
        viewHolder.checkBox.setOnCheckedChangeListener(checkChangedListener);
        viewHolder.checkBox.setTag(i);

        FileInfo file = files.get(i);
        File item = null;
        // A FileInfo with a null path produces no File, and the whole binding block below is
        // skipped.
        if (null != file.getPath()) {
            item = new File(file.getPath());
        }
        if (item != null) {
            // Entries named exactly "@1" or "@2" are drawn the same way, as a row for going up one
            // level: no checkbox, the arrow, the directory icon and the child count of their path.
            if (file.getName().equals("@1")) {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.goView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setText("返回上一层目录");
                viewHolder.iconView.setImageBitmap(viewHolder.directoryIcon);
                // File.listFiles returns null when the path is not a readable directory; the size
                // text is then left as it was.
                if (item.listFiles() != null) {
                    viewHolder.sizeView.setText("" + item.listFiles().length);
                }
            } else if (file.getName().equals("@2")) {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.goView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setText("返回上一层目录");
                viewHolder.iconView.setImageBitmap(viewHolder.directoryIcon);
                if (item.listFiles() != null) {
                    viewHolder.sizeView.setText("" + item.listFiles().length);
                }
            } else {
                viewHolder.nameView.setText(file.getName());

                // Directories can be entered but not selected, so the checkbox is hidden. The size
                // column shows the number of direct children; for example, a folder holding 3
                // files and 2 subfolders shows 5.
                if (item.isDirectory()) {
                    viewHolder.checkBox.setVisibility(View.GONE);
                    viewHolder.goView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setImageBitmap(viewHolder.directoryIcon);
                    if (item.listFiles() != null) {
                        viewHolder.sizeView.setText("" + item.listFiles().length);
                    }
                } else if (item.isFile()) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    // Restores the stored selection so a recycled checkbox does not keep the state
                    // of the row it showed before.
                    viewHolder.checkBox.setChecked(file.isSelect());

                    viewHolder.goView.setVisibility(View.GONE);
                    viewHolder.sizeView.setText(FormatUtils.formatFileSize(item.length()));
                    // The extension is lower-cased before matching, so "Photo.JPG" takes the jpg
                    // branch. Files ending in gif, jpg or png are loaded through GlideUtil from
                    // the file itself. Every other type gets one of the holder's decoded bitmaps,
                    // with unknownIcon as the fallback.
                    String extensionName = FileUtil.getExtensionName(item.getName());
                    extensionName = extensionName.toLowerCase();
                    if ("7z".equals(extensionName)) {
                        viewHolder.iconView.setImageBitmap(viewHolder.sevenZipIcon);
                    } else if ("gif".equals(extensionName)) {
                        GlideUtil.loadGifFile(context, item, viewHolder.iconView, -1,
                                SocialResources.DrawableRes2.file_ic_session_gif);
                    } else if ("html".equals(extensionName)) {
                        viewHolder.iconView.setImageBitmap(viewHolder.htmlIcon);
                    } else if ("jpg".equals(extensionName)) {
                        GlideUtil.loadFileImage(context, item, viewHolder.iconView,
                                SocialResources.DrawableRes2.file_ic_session_jpg,
                                SocialResources.DrawableRes2.file_ic_session_jpg,
                                false, true, -1, false);
                    } else if ("mp3".equals(extensionName) || "wav".equals(extensionName)) {
                        viewHolder.iconView.setImageBitmap(viewHolder.mp3Icon);
                    } else if ("mp4".equals(extensionName) || "avi".equals(extensionName) || "3gp".equals(extensionName)) {
                        viewHolder.iconView.setImageBitmap(viewHolder.mp4Icon);
                    } else if ("pdf".equals(extensionName)) {
                        viewHolder.iconView.setImageBitmap(viewHolder.pdfIcon);
                    } else if ("png".equals(extensionName)) {
                        GlideUtil.loadFileImage(context, item, viewHolder.iconView,
                                SocialResources.DrawableRes2.file_ic_session_jpg,
                                SocialResources.DrawableRes2.file_ic_session_jpg,
                                false, true, -1, false);
                    } else if ("ppt".equals(extensionName)) {
                        viewHolder.iconView.setImageBitmap(viewHolder.pptIcon);
                    } else if ("rar".equals(extensionName)) {
                        viewHolder.iconView.setImageBitmap(viewHolder.rarIcon);
                    } else if ("txt".equals(extensionName)) {
                        viewHolder.iconView.setImageBitmap(viewHolder.txtIcon);
                    } else if ("doc".equals(extensionName) || "docx".equals(extensionName)) {
                        viewHolder.iconView.setImageBitmap(viewHolder.wordIcon);
                    } else if ("zip".equals(extensionName)) {
                        viewHolder.iconView.setImageBitmap(viewHolder.zipIcon);
                    } else if ("xlsx".equals(extensionName) || "xls".equals(extensionName)) {
                        viewHolder.iconView.setImageBitmap(viewHolder.excelIcon);
                    } else {
                        viewHolder.iconView.setImageBitmap(viewHolder.unknownIcon);
                    }
                }
            }

        }
        return convertView;
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    public void setOnCheckAfterListener(OnCheckAfterListener l) {
        this.checkAfterListener = l;
    }

    /**
     * 移除最后一个下划线到最后一个点之间的字符，保留扩展名
     */
    @NonNull
    private String removeLastUnderscore(String text) {
        // For example, with "a_b_c.txt" the last underscore is at index 3 and the last dot at
        // index 5, which gives "a_b" + ".txt" = "a_b.txt". Text missing either character is
        // returned unchanged.
        int _index = text.lastIndexOf("_");
        int dotIndex = text.lastIndexOf(".");
        if (_index >= 0 && dotIndex >= 0) {
            return text.substring(0, _index) + text.substring(dotIndex, text.length());
        }
        return text;
    }

    /**
     * Called with the row position after the shared checkbox listener has stored the new selected
     * state, so an implementation reading that FileInfo sees the updated value.
     */
    public interface OnCheckAfterListener {
        void onCheckAfter(int position);
    }

    /**
     * Caches one row's child views. Each holder also decodes its own copy of every type icon from
     * UiKitSession's context when it is constructed, and those bitmaps are reused each time the
     * row is bound.
     */
    static class FileViewHolder {
        public CheckBox checkBox;
        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
        public ImageView goView;
        public com.miritor.passionet.social.uikit.file.browser.FileBrowser.FileItem fileInfo;
        public Bitmap directoryIcon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.directory);
        public Bitmap sevenZipIcon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_7z);
        public Bitmap excelIcon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_excel);
        public Bitmap gifIcon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_gif);
        public Bitmap htmlIcon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_html);
        public Bitmap jpgIcon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_jpg);
        public Bitmap mp3Icon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_mp3);
        public Bitmap mp4Icon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_mp4);
        public Bitmap pdfIcon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_pdf);
        public Bitmap pngIcon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_png);
        public Bitmap pptIcon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_ppt);
        public Bitmap rarIcon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_rar);
        public Bitmap txtIcon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_txt);
        public Bitmap wordIcon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_word);
        public Bitmap zipIcon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_zip);
        public Bitmap unknownIcon = BitmapFactory.decodeResource(UiKitSession.getContext().getResources(), SocialResources.DrawableRes2.file_ic_session_unknow);

        public FileViewHolder(View view) {
            // The layout inflated in getView needs all five of these ids; findViewById returns
            // null for any id the layout lacks.
            checkBox = (CheckBox) view.findViewById(SocialResources.IdRes2.cb_file_send);
            iconView = (ImageView) view.findViewById(SocialResources.IdRes2.iv_file_image);
            nameView = (TextView) view.findViewById(SocialResources.IdRes2.tv_file_name);
            sizeView = (TextView) view.findViewById(SocialResources.IdRes2.tv_file_size);
            goView = (ImageView) view.findViewById(SocialResources.IdRes2.iv_file_go);
        }
    }


}
