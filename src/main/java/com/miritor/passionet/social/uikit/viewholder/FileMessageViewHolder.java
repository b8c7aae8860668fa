/*
 * Renders a chat message that carries a file attachment. It colours the bubble by message
 * direction and shows the attachment's icon, display name and formatted size. It also shows a
 * downloaded or not-downloaded label, read from the Boolean stored under "isDownload" in the
 * message's local extension map. When the attachment already has a local path,
 * showFileSizeAndState runs; otherwise the attach status picks between hiding the status label and
 * calling showFileStatusLabels. bindContentView relies on the view fields that inflateContentView
 * assigns, so those lookups must happen first. Tapping the item opens FileDownloadActivity with
 * this message.
 */
package com.miritor.passionet.social.uikit.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.uikit.activity.FileDownloadActivity;
import com.miritor.passionet.social.uikit.file.FileIconMapper;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * 文件消息
 */

public class FileMessageViewHolder extends MsgViewHolderBase {

    //detail content view
    private RelativeLayout detailLayout;
    private ImageView iconImage;
    private TextView nameLabel;
    private TextView statusLabel;
    private TextView downloadLabel;
    private ProgressBar progressBar;

    //data
    private com.netease.nimlib.sdk.msg.attachment.FileAttachment attachment;

    public FileMessageViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // One layout serves both directions; incoming and outgoing are told apart only by the
        // background that bindContentView puts on detailLayout.
        return SocialResources.LayoutRes.nim_message_left_item_file;
    }


    @Override
    protected void inflateContentView() {
        detailLayout = (RelativeLayout) view.findViewById(SocialResources.IdRes2.message_item_file_detail_layout);
        iconImage = (ImageView) view.findViewById(SocialResources.IdRes2.message_item_file_icon_image);
        nameLabel = (TextView) view.findViewById(SocialResources.IdRes2.message_item_file_name_label);
        statusLabel = (TextView) view.findViewById(SocialResources.IdRes2.message_item_file_status_label);
        progressBar = (ProgressBar) view.findViewById(SocialResources.IdRes2.message_item_file_transfer_progress_bar);
        downloadLabel = view.findViewById(SocialResources.IdRes2.tv_file_download_lable);
    }


    @Override
    protected void bindContentView() {
        // Assumes every message bound here carries a FileAttachment; any other attachment type
        // throws ClassCastException at this cast.
        attachment = (com.netease.nimlib.sdk.msg.attachment.FileAttachment)message.getAttachment();
        if (message.getDirect() == MsgDirectionEnum.In) {//被乙方接受
            detailLayout.setBackground(SkinCompatResources.getDrawable(context,SocialResources.DrawableRes2.custom_message_left));
        } else {
            detailLayout.setBackground(SkinCompatResources.getDrawable(context,SocialResources.DrawableRes2.custom_message_right));
        }
        //如果有缓存返回不为null,否则返回null
        final String path = attachment.getPath();

        // icon
        bindFileIconAndName();

        // status
        if (!TextUtils.isEmpty(path)) {// 文件已经下载成功。
            // A non-empty local path takes precedence over the attach status, and
            // TextUtils.isEmpty treats both null and "" as no path.
            showFileSizeAndState();
        } else {
            AttachStatusEnum status = message.getAttachStatus();
            switch (status) {
                case def:
                    showFileStatusLabels();
                    break;
                case transferring://文件下载中
                    // Only the status label is hidden here; the progress bar and download label
                    // are left with whatever state they already had on this view.
                    statusLabel.setVisibility(View.GONE);
                    break;
                case transferred://下载完成
                case fail://下载失败
                    showFileStatusLabels();
                    break;
                default:
                    showFileStatusLabels();
                    break;
            }
        }
    }

    /**
     * 显示文件大小和下载标签。
     */
    private void showFileSizeAndState() {//SHOW 文件大小和是否下载
        // Handles the case where the file is already present locally.
        statusLabel.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        sb.append(FileUtil.formatFileSize(attachment.getSize()));
        if(message.getDirect() == MsgDirectionEnum.In){
            Map<String, Object> map = message.getLocalExtension();
            // isDownload is true only if the map is non-null, non-empty and holds a true Boolean
            // under "isDownload". For example, a null map, an empty map or {"isDownload": false}
            // all give false. A non-Boolean value under that key throws ClassCastException at the
            // cast.
            boolean isDownload = map != null?!map.isEmpty() && map.get("isDownload") != null && (boolean)map.get("isDownload")? true: false:false;
            if(isDownload){
                downloadLabel.setText(context.getString(SocialResources.StringRes.file_transfer_state_downloaded));
            }else{
                downloadLabel.setText(context.getString(SocialResources.StringRes.file_transfer_state_undownload));
            }
        }else{
            // Outgoing messages clear the label, so this path only ever shows downloaded or
            // not-downloaded on incoming files.
            downloadLabel.setText("");
        }
        //如果已下载就显示"已下载"，否则显示"未下载"
        statusLabel.setText(sb.toString());
        progressBar.setVisibility(View.GONE);
    }

    private void bindFileIconAndName() {
        // The icon resource is looked up from the display name, the same string shown as the name.
        int icon = FileIconMapper.getSessionIcon(attachment.getDisplayName());
        iconImage.setImageResource(icon);
        nameLabel.setText(attachment.getDisplayName());
    }

    /**
     * Unlike showFileSizeAndState, sets the download label for both directions. It is used for
     * every status except transferring.
     */
    private void showFileStatusLabels() {//显示文件大小和下载状态
        statusLabel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        StringBuilder sb = new StringBuilder();
        sb.append(FileUtil.formatFileSize(attachment.getSize()));
        Map<String, Object> map = message.getLocalExtension();
        boolean isDownload = map != null?!map.isEmpty() && map.get("isDownload") != null && (boolean)map.get("isDownload")? true: false:false;
        if(isDownload){
            downloadLabel.setText(context.getString(SocialResources.StringRes.file_transfer_state_downloaded));
        }else{
            downloadLabel.setText(context.getString(SocialResources.StringRes.file_transfer_state_undownload));
        }
        statusLabel.setText(sb.toString());
    }

    @Override
    protected void onItemClick() {
        //打开文件下载界面
        if(context instanceof Activity){
            // When the context is not an Activity, the tap does nothing.
            FileDownloadActivity.start((Activity)context,message);
        }
    }

    @Override
    protected int leftBackground() {
        return SocialResources.DrawableRes2.uikit_change_message_left_white_bg_skin;
    }

    @Override
    protected int rightBackground() {
        return SocialResources.DrawableRes2.uikit_change_message_right_blue_bg_skin;
    }
}
