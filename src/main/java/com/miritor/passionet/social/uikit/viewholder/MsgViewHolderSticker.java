/*
 * Shows sticker messages in a single ImageView, choosing how to load it from the attachment's
 * catalog string. A catalog that contains "https" is taken as a direct GIF URL and loaded at once.
 * Any other catalog is treated as an emoji code and resolved through the BQMM SDK, which replies
 * later; the image is then loaded from the path of the first emoji it returns. Both paths skip
 * loading once the hosting Activity is destroyed. The asynchronous path also skips loading if the
 * holder has been bound to another message in the meantime.
 */
package com.miritor.passionet.social.uikit.viewholder;

import android.app.Activity;
import android.widget.ImageView;

import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.SocialResources;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.sdk.BQMM;
import com.melink.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;
import com.netease.nim.uikit.business.session.emoji.StickerManager;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.extension.StickerAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴图消息ViewHolder
 */
public class MsgViewHolderSticker extends MsgViewHolderBase {
    /**
     * The view is created once in inflateContentView and reused across binds. A bind that loads
     * nothing therefore leaves the previous message's image showing.
     */
    private ImageView stickerImage;

    public MsgViewHolderSticker(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return SocialResources.LayoutRes.nim_message_item_sticker;
    }

    @Override
    protected void inflateContentView() {
        stickerImage = (ImageView) findViewById(SocialResources.IdRes2.message_item_sticker_image);
        // The width is capped by the same maximum edge used for thumbnail messages, so stickers
        // match image bubbles in size.
        stickerImage.setMaxWidth(MsgViewHolderThumbBase.getImageMaxEdge());
    }

    @Override
    protected void bindContentView() {
        message.getContent();
        // The cast assumes the bound message carries a StickerAttachment. With a null attachment
        // the whole body is skipped and the view is left as it was.
        StickerAttachment attachment = (StickerAttachment) message.getAttachment();

        if (attachment != null) {
            LogUtil.d("customization", "MsgViewHolderSticker");
            LogUtil.d("customization", "attachment.getCatalog()=" + attachment.getCatalog());
            LogUtil.d("customization", "attachment.getChartlet()=" + attachment.getChartlet());
            LogUtil.d("customization", "StickerManager.getInstance().getStickerUri(attachment.getCatalog(), attachment.getChartlet()="
                    + StickerManager.getInstance().getStickerUri(attachment.getCatalog(), attachment.getChartlet()));

            /////////////只需要判断是https就自定义表情，否则就走default////////////////////////////
            String chartLetId = attachment.getCatalog();
            if(chartLetId.indexOf("https") != -1){// 包含https的图片是自定义表情
                //表情加载的地址适配
                if(!((Activity)context).isDestroyed()){
                    // The context is assumed to be an Activity for the destroyed check. The -1 and
                    // the failure drawable are passed straight to GlideUtil.loadGif.
                    GlideUtil.loadGif(context, chartLetId, stickerImage, -1,SocialResources.DrawableRes2.nim_default_img_failed);
                }
            }else{//魔漫
                // The SDK lookup takes a list, so the single code is wrapped in one. Only the
                // first Emoji in the reply is used.
                List<String> emojiCodeList = new ArrayList<>();
                emojiCodeList.add(chartLetId);

                // The callback arrives later, possibly after this holder has been rebound to
                // another message, so the result is only applied while the same message is bound.
                final Object boundMessage = message;
                BQMM.getInstance().fetchEmojisByCodeList(emojiCodeList, new IFetchEmojisByCodeListCallback() {
                    @Override
                    public void onSuccess(List<Emoji> list) {
                        LogUtil.d("customization", "list="+list);
                        // A null or empty reply returns before anything is logged or loaded, so
                        // the view keeps its earlier image.
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        LogUtil.d("customization", "list.get(0)="+list.get(0));
                        LogUtil.d("customization", "list.get(0).getPathofThumb()="+list.get(0).getPathofThumb());//文件路径
                        LogUtil.d("customization", "list.get(0).getThumbail()="+list.get(0).getThumbail());//文件路径
                        LogUtil.d("customization", "list.get(0).getPathofThumb()="+list.get(0).getPathofThumb());
                        LogUtil.d("customization", "list.get(0).getIsDefaultEmoji()="+list.get(0).getIsDefaultEmoji());
                        LogUtil.d("customization", "list.get(0).getGuid()="+list.get(0).getGuid());
                        LogUtil.d("customization", "list.get(0).getEmoText()="+list.get(0).getEmoText());
                        LogUtil.d("customization", "list.get(0).getEmoCode()="+list.get(0).getEmoCode());
                        LogUtil.d("customization", "list.get(0).getMainImage()="+list.get(0).getMainImage());
                        LogUtil.d("customization", "list.get(0).getPackageId()="+list.get(0).getPackageId());

                        //表情加载的地址适配
                        if(!((Activity)context).isDestroyed() && message == boundMessage){
                            // The comparison is by reference. It loads getPathofImage(), not the
                            // thumbnail paths logged above.
                            GlideUtil.loadGif(context, list.get(0).getPathofImage(), stickerImage, -1,SocialResources.DrawableRes2.nim_default_img_failed);
                        }
                    }
                    // Errors are swallowed, so a failed lookup leaves the view unchanged.
                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            }
            /////////////end////////////////////////////////////////////////////////////////////////
        }
    }

    /**
     * Both directions return 0 from the background hooks, so sent and received stickers are
     * treated alike.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
