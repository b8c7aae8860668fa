/*
 * A 253 dp wide card that previews a parsed link with head text, title, content and an icon, shown
 * just above an anchor. updateWindow fills the card and stores the result. Tapping the card
 * dismisses it and passes that stored result to the listener, so a tap before any update passes
 * null. The height used to place the card is measured once, at construction, from the layout
 * before any content is set.
 */
package com.netease.nim.uikit.data.wight;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.htmlParse.model.res.HtmlParseRes;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.data.utils.DensityUtil;

public class ChatLinkPopupWindow extends PopupWindow {

    private Activity context;
    /**
     * Measured from the empty layout, so it does not track the height after text and image are
     * loaded.
     */
    private final int popupWidth;
    private final int popupHeight;
    private OnClickListener onClickListener;
    private HtmlParseRes htmlParseRes;

    public static final int STATUS_SECCESS = 1;
    public static final int STATUS_ERROR = 2;

    public interface OnClickListener {
        void onClick(HtmlParseRes htmlParseRes);
    }

    private final TextView linkHead;
    private final TextView linkTitle;
    private final TextView linkContent;
    private final ImageView linkIcon;
    View parentView;

    public ChatLinkPopupWindow(Activity context, final ChatLinkPopupWindow.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        parentView = LayoutInflater.from(context).inflate(R.layout.uikit_message_popup_chat, null);
        setContentView(parentView);
        parentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = parentView.getMeasuredHeight();
        popupWidth = parentView.getMeasuredWidth();
        //设置PopupWindow的宽度和高度
        this.setWidth(DensityUtil.dip2px(context, 253));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow的背景
        this.setBackgroundDrawable(new ColorDrawable());

        //设置PopupWindow的动画
        this.setAnimationStyle(R.style.style_pop_animation);
        setOutsideTouchable(true);

        this.onClickListener = onClickListener;
        //取值
        linkHead = (TextView) parentView.findViewById(R.id.uikit_message_popup_link_head);
        linkTitle = (TextView) parentView.findViewById(R.id.uikit_message_popup_link_title);
        linkContent = (TextView) parentView.findViewById(R.id.uikit_message_popup_link_content);
        linkIcon = (ImageView) parentView.findViewById(R.id.uikit_chat_link_popup_iv);
        LinearLayout layoutLink = (LinearLayout) getContentView().findViewById(R.id.uikit_message_popup_link);
        // Dismisses first, then hands the listener whatever result updateWindow last stored.
        layoutLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onClickListener.onClick(htmlParseRes);
            }
        });
    }

    /**
     * A null result leaves the window unchanged; STATUS_SECCESS selects the tap-to-send head text,
     * and any other status selects the not-recognised text.
     */
    public void updateWindow(HtmlParseRes htmlParseRes, int status) {
        if (null != htmlParseRes) {
            if (status == STATUS_SECCESS) {
                linkHead.setText("轻触发送卡片链接");
            } else {
                linkHead.setText("尚未识别成功");
            }
            this.htmlParseRes = htmlParseRes;
            linkTitle.setText(htmlParseRes.getTitle());
            linkContent.setText(htmlParseRes.getContent());
            // Any URL containing "gif" anywhere, such as ".../a.gif?x=1", loads as an animated
            // gif; empty or other URLs load as a still image with the placeholder.
            if (!TextUtils.isEmpty(htmlParseRes.getImgUrl()) && htmlParseRes.getImgUrl().indexOf("gif") != -1) {
                LogUtil.d("TEXTLINK", "gif");
                GlideUtil.loadGif(context, htmlParseRes.getImgUrl(), linkIcon, -1,R.drawable.uikit_chat_link_item_bg);
            } else {
                LogUtil.d("TEXTLINK", "image");
                GlideUtil.loadImageWithPlaceholders(context, htmlParseRes.getImgUrl(), linkIcon, context.getResources().getDrawable(R.drawable.uikit_chat_link_item_bg),
                        context.getResources().getDrawable(R.drawable.uikit_chat_link_item_bg), false,
                        true, -1, false);
            }
            linkContent.setText(htmlParseRes.getContent());
        }
    }






    /**
     * Gravity 0 places the card by absolute screen coordinates: 10 dp left of the anchor, with its
     * top popupHeight + 20 dp above the anchor's top. For an anchor at (100, 800), popupHeight 300
     * and density 3, that gives (70, 440).
     */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Any exception from showing is printed, and the card stays hidden.
        try {
            //在x轴的负半轴移动popuwindow到合适位置
            showAtLocation(anchor, 0,
                    location[0] - DensityUtil.dip2px(context, 10), location[1] - popupHeight - DensityUtil.dip2px(context, 20));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
