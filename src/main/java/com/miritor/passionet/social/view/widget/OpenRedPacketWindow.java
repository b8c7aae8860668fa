/*
 * Shows a centered popup card for an unopened red packet, with the sender's name and avatar, a
 * description chosen from the chat type and packet type, and the blessing. The constructor stores
 * the data and builds the view once. Clicks on the open button and the detail link are forwarded
 * to an OpenRedPacketListener. That listener receives this window, so it can run the flip with
 * startOpenAnimation and stopAnimation or switch to the sold-out state with showEmpty. show dims
 * the host activity and closeWindow restores it, while the overridden dismiss only closes when
 * reached from key dispatch.
 */
package com.miritor.passionet.social.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.util.FlipAnimation;
import com.netease.nim.uikit.data.utils.DensityUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 打开红包窗口
 */

public class OpenRedPacketWindow extends PopupWindow {

    public static int defaultIndex = -1;
    private Activity activity;
    private LayoutInflater inflater;
    private ImageView openButton;
    private ImageView iconView;
    private ImageView closeButton;
    private TextView nameText;
    private TextView describeText;
    private RelativeLayout detailLayout;
    private TextView blessText;
    private TextView detailText;
    private OpenRedPacketListener listener;
    public boolean isOpened = false;

    private String packetId;
    private String senderName;
    private String avatarUrl;
    private String extraText;
    private String blessWords;

    private TextView titleText;
    /**
     * Holds the newest animation from startOpenAnimation; it is null until that is first called,
     * which is why stopAnimation and showEmpty check it.
     */
    FlipAnimation animation;
    private int packetType;
    private int chatType;

    /**
     * 初始化红包数据
     *
     * @param packetId
     * @param senderName
     * @param avatarUrl
     * @param extraText
     * @param blessWords
     */
    public OpenRedPacketWindow(Activity context, String packetId, int chatType, int type, String senderName,
                               String avatarUrl, String extraText, String blessWords, OpenRedPacketListener listener) {
        // Every field that initView reads is assigned before it runs, so the initView call must
        // stay the last step.
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.activity = context;
        this.packetId = packetId;
        this.senderName = senderName;
        this.avatarUrl = avatarUrl;
        this.extraText = extraText;
        this.blessWords = blessWords;
        this.packetType = type;
        this.chatType = chatType;
        initView();
    }

    /**
     * 初始化窗口
     */
    private void initView() {
        // The click listener field is already set here because field initializers run before the
        // constructor body, so the listeners attached below are not null.
        View contentView = inflater.inflate(R.layout.open_red_packet_layout, null);
        closeButton = (ImageView) contentView.findViewById(R.id.tv_social_open_red_packet_cross);
        detailLayout = (RelativeLayout) contentView.findViewById(R.id.rl_social_opened_red_packet_look_detail);
        detailText = (TextView) contentView.findViewById(R.id.tv_social_open_red_packet_look_detail);
        openButton = (ImageView) contentView.findViewById(R.id.tv_social_open_red_packet_open);
        iconView = (ImageView) contentView.findViewById(R.id.tv_social_open_red_packet_popup_icon);
        blessText = (TextView) contentView.findViewById(R.id.tv_social_open_red_packet_bless_words);
        nameText = (TextView) contentView.findViewById(R.id.tv_social_open_red_packet_popup_name);
        describeText = (TextView) contentView.findViewById(R.id.tv_social_open_red_packet_popup_describe);

        closeButton.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);
        detailText.setOnClickListener(clickListener);

        nameText.setText(senderName);
        Drawable avatarDrawable = AvatarDrawableFactory.getInstance().getDrawable(senderName);
        // One-to-one chats get the plain wording. For other sessions, packetType 0 selects the
        // fixed-amount wording and any other value the random-amount wording, so a group packet of
        // type 1 reads as random.
        if (chatType == SessionTypeEnum.P2P.getValue()) {
            describeText.setText("给你发了一个红包");
        } else {
            if (packetType == 0) {
                describeText.setText("给你发了一个红包,金额固定");
            } else {
                describeText.setText("给你发了一个红包,金额随机");
            }
        }
        // The avatar load is skipped for a null or finishing activity. The generated name-based
        // drawable is passed for both drawable arguments.
        if (activity != null && !activity.isFinishing()) {
            GlideUtil.loadImageWithPlaceholders(activity, avatarUrl, iconView,
                    avatarDrawable, avatarDrawable, true, true, -1, true);
        }
        blessText.setText(blessWords);

        //设置窗口的View
        this.setContentView(contentView);
        // The card is a fixed 290 by 413 dp, converted to pixels for the activity's density; the
        // showAsDropDown overrides may replace this height.
        this.setWidth(DensityUtil.dip2px(activity, 290));

        this.setHeight(DensityUtil.dip2px(activity, 413));

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        // Focus lets the popup receive key events, which is the route the back key takes into the
        // dismiss override.
        this.setFocusable(true);
        //设置点击窗口外边窗口消失
        this.setOutsideTouchable(true);
    }

    /***
     * 仅在返回键触发时关闭窗口
     */
    @Override
    public void dismiss() {
        // stackElements[0] is this method and [1] is its direct caller. Only a caller named
        // dispatchKeyEvent closes the window; calls from anywhere else return without doing
        // anything.
        Exception exception = new Exception();
        StackTraceElement[] stackElements = exception.getStackTrace();
        if (stackElements.length >= 2) {
            if ("dispatchKeyEvent".equals(stackElements[1].getMethodName())) {
                closeWindow();
            }
        }
    }

    /**
     * 关闭对话框
     **/
    public void closeWindow() {
        // Calls the real PopupWindow dismiss, bypassing the caller check, then undoes the dimming
        // that show applied.
        super.dismiss();
        setBackgroundAlpha(1.0f);
    }

    public void setListener(OpenRedPacketListener listener) {
        this.listener = listener;
    }

    /**
     * 点击事件回调
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // The open and detail branches need a non-null listener, and neither of them closes the
        // window itself.
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_social_open_red_packet_cross) {       //关闭
                closeWindow();
            } else if (id == R.id.tv_social_open_red_packet_open) {        //开启红包
                listener.onOpenClick(OpenRedPacketWindow.this);
            } else if (id == R.id.tv_social_open_red_packet_look_detail) {        //查看详情
                listener.onDetailClick();
            }
        }
    };

    //设置弹出高度
    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above, the height is reset to the space below the anchor. With
        // heightPixels 1920 and an anchor bottom of 600, the popup becomes 1320 px tall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    //设置弹出高度
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * 显示窗口
     */
    public void toggle(View anchor) {
        // Shows the popup 2 px below the anchor when hidden; the hide branch goes through the
        // dismiss override, so its caller check applies.
        if (!isShowing()) {
            showAsDropDown(anchor, 0, 2);
        } else {
            this.dismiss();
        }
    }

    /**
     * 开启动画
     */
    public void startOpenAnimation() {
        // Each call creates a new animation and replaces the field, so stopAnimation only cancels
        // the newest one.
        animation = new FlipAnimation();
        openButton.startAnimation(animation);
    }

    public void stopAnimation() {
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * Reveals the detail link, stops the flip and clears it from the open button, hides that
     * button and replaces the blessing with the sold-out text.
     */
    public void showEmpty() {
        detailLayout.setVisibility(View.VISIBLE);
        if (animation != null) {
            animation.cancel();
        }
        openButton.clearAnimation();
        openButton.setVisibility(View.GONE);
        blessText.setText("手慢了，红包派完了");

    }

    /**
     * 显示窗口
     */
    public void show() {
        // Centers the popup over the activity's decor view and sets the activity window to half
        // alpha; each show needs a closeWindow to return alpha to 1.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.5f);
    }

    /**
     * 设置背景灰色
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the host activity's window attributes, not the popup's, so the whole screen
        // behind the card fades.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public interface OpenRedPacketListener {
        /**
         * 开启红包
         */
        void onOpenClick(OpenRedPacketWindow window);

        /**
         * 查看详情
         */
        void onDetailClick();
    }
}
