// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase (picture and video rows: a thumbnail bounded by the maximum edge).
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    protected ImageView thumbnail;

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /** The longest edge a thumbnail may take: half the screen's shorter side. */
    public static int getImageMaxEdge() {
        return (int) (0.5 * ScreenUtil.screenMin);
    }

    @Override
    protected int getContentResId() {
        return R.layout.chat_message_item_thumb;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = findViewById(R.id.chat_message_item_thumb_image);
        thumbnail.setMaxWidth(getImageMaxEdge());
        thumbnail.setMaxHeight(getImageMaxEdge());
    }

    @Override
    protected void bindContentView() {
        String source = thumbSource();
        if (TextUtils.isEmpty(source)) {
            thumbnail.setImageResource(R.drawable.chat_default_img);
        } else {
            Glide.with(context).load(source).into(thumbnail);
        }
    }

    /** What the thumbnail shows: the local file when there is one, else the uploaded copy. */
    protected String thumbSource() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        return !TextUtils.isEmpty(attachment.getPath()) ? attachment.getPath() : attachment.getUrl();
    }
}
