/*
 * Displays a shared-link chat message as a title, a summary and a thumbnail, and opens the link in
 * WebViewActivity when tapped. bindContentView first sets the bubble background and padding by
 * message direction, then fills the views. It also stores the attachment's url in a field that
 * onItemClick reads.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.activity.WebViewActivity;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.InputValidator;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.data.IMMessageUtil;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.extension.CustomLinkAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class MsgViewHolderLinkChat extends MsgViewHolderBase{

    private TextView tvLinkTitle;
    private RelativeLayout rlLinkItem;
    private TextView tvLinkContent;
    private ImageView ivLinkIcon;
    /**
     * Link target from the last bound attachment. When it is null or empty, onItemClick opens a
     * fixed default page instead.
     */
    private String url;

    public MsgViewHolderLinkChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.uikit_message_item_link_chat;
    }

    @Override
    protected void inflateContentView() {
        tvLinkTitle = findViewById(R.id.uikit_message_item_link_title);
        rlLinkItem = findViewById(R.id.uikit_message_item);
        tvLinkContent = findViewById(R.id.uikit_message_item_link_content);
        ivLinkIcon = findViewById(R.id.uikit_chat_link_item_iv);

    }
    @Override
    protected void bindContentView() {
        layoutDirection();
        MsgAttachment msgAttachment = message.getAttachment();
        if (msgAttachment instanceof CustomLinkAttachment){
            CustomLinkAttachment linkAttachment = (CustomLinkAttachment) msgAttachment;
            String  title = linkAttachment.getTitle();
            LogUtil.d("TEXTLINK","title="+title);
            String  content = linkAttachment.getContent();
            String  imageUrl = linkAttachment.getImageUrl();
            url = linkAttachment.getUrl();
            // An empty title falls back to a fixed default label. Otherwise the title goes through
            // InputValidator.removeWhitespace before display.
            if (TextUtils.isEmpty(title)){
                tvLinkTitle.setText("乐聊分享");
            }else {
                String linkTitle = InputValidator.removeWhitespace(title);
                tvLinkTitle.setText(linkTitle);
            }

            // With no summary, the url itself is shown in the content line.
            if (TextUtils.isEmpty(content)){
                tvLinkContent.setText(url);
            }else {
                String contentText = InputValidator.removeWhitespace(content);
                tvLinkContent.setText(contentText);
            }

            // A url that contains "gif" anywhere, not just as the extension, is loaded as an
            // animated GIF. With no imageUrl a pending load is cleared and the icon shows the
            // placeholder background.
            if (!TextUtils.isEmpty( imageUrl)){
                if (imageUrl.indexOf("gif")!= -1){
                    LogUtil.d("TEXTLINK","gif");
                    GlideUtil.loadGif(context,imageUrl,ivLinkIcon,-1,R.drawable.uikit_chat_link_item_bg);
                }else {
                    LogUtil.d("TEXTLINK","imageUrl="+imageUrl);
                    // Non-GIF thumbnails use the link background drawable as both placeholder and
                    // error image and are scaled FIT_CENTER.
                    GlideUtil.loadImageWithOptions(context,imageUrl,ivLinkIcon,R.drawable.uikit_chat_link_item_bg,R.drawable.uikit_chat_link_item_bg,true,true,-1,false,ImageView.ScaleType.FIT_CENTER);
                }
            }else {
                // Clearing first cancels any image requested for an earlier message on this reused
                // view, so it cannot land over the placeholder set next.
                GlideUtil.clearImage(context, ivLinkIcon);
                ivLinkIcon.setImageResource(R.drawable.uikit_chat_link_item_bg);
            }


        }
        rlLinkItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        rlLinkItem.setOnLongClickListener(longClickListener);
    }
    @Override
    protected void onItemClick() {

        // Hides the soft keyboard, when the input method is active, using this bubble's window
        // token before the web page is started.
        InputMethodManager manager = ((InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE));
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(rlLinkItem.getWindowToken(), 0);
        }
        // Falls back to a fixed default page when no url was bound.
        if (!TextUtils.isEmpty(url)){
            WebViewActivity.start(context,url);
        }else {
            WebViewActivity.start(context,"https://www.baidu.com/");
        }

    }

    private void layoutDirection() {
        NotificationState.getInstance().getNotificationStateNum();
        IMMessageUtil.getInstance().getRemoteExtension(message);
        // Received bubbles get 22dp of left padding and 15dp of right padding, and sent ones
        // mirror this with 22dp on the right. Top padding is 15dp and bottom padding is 10dp in
        // both cases.
        if (isReceivedMessage()) {
            rlLinkItem.setBackgroundResource(R.drawable.custom_message_left);
            rlLinkItem.setPadding(ScreenUtil.dip2px(22), ScreenUtil.dip2px(15), ScreenUtil.dip2px(15), ScreenUtil.dip2px(10));

        } else {
            rlLinkItem.setBackgroundResource(R.drawable.custom_message_right);
            rlLinkItem.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(15), ScreenUtil.dip2px(22), ScreenUtil.dip2px(10));

        }
    }


}
