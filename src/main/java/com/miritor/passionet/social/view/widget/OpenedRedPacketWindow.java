/*
 * Shows a centered popup card for a red packet that is already opened, with the sender's name and
 * avatar, the blessing and a fixed-or-random description chosen by packet type. The constructor
 * creates the click listener first, stores the data and then builds the view once. The close icon
 * calls closeWindow, and the detail link forwards to the OpenedRedPacketListener. show dims the
 * activity and closeWindow restores it, while the overridden dismiss only closes when called from
 * key dispatch.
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
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.R;

/**
 * 打开红包窗口
 */

public class OpenedRedPacketWindow extends PopupWindow {

    public static int defaultIndex = -1;
    private Activity activity;
    private LayoutInflater inflater;
    private ImageView closeButton;
    private ImageView iconView;
    private TextView nameText;
    private TextView describeText;
    private TextView detailText;
    private TextView blessText;
    private View.OnClickListener clickListener;

    private String senderName;
    private String avatarUrl;

    private OpenedRedPacketListener listener;
    private String blessWords;
    private int packetType;

    /**
     * 初始化红包数据
     */
    public OpenedRedPacketWindow(Activity context, String senderName, int type,
                                 String avatarUrl, String blessWords, OpenedRedPacketListener listener) {
        // The listener must be assigned before initView, which attaches it to the close icon and
        // the detail link.
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_social_opened_red_packet_cross) {        //关闭
                    closeWindow();
                } else if (id == R.id.tv_social_opened_red_packet_look_detail) {
                    // This goes through the dismiss override, so its caller check decides whether
                    // the window closes before the listener runs.
                    dismiss();
                    // Reads the field rather than the constructor argument, so a listener set
                    // later through setListener is the one called; it must not be null.
                    OpenedRedPacketWindow.this.listener.onDetailClick();
                }
            }
        };
        this.senderName = senderName;
        this.avatarUrl = avatarUrl;
        inflater = LayoutInflater.from(context);
        this.activity = context;
        this.listener = listener;
        this.blessWords = blessWords;
        this.packetType = type;
        initView();
    }

    /***
     * 仅在返回键触发时关闭窗口
     */
    @Override
    public void dismiss() {
        // stackElements[1] is the direct caller. Only a caller named dispatchKeyEvent closes the
        // window, and every other call returns without effect.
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
        // Closes through PopupWindow itself, skipping the caller check, then restores the
        // activity's full alpha.
        super.dismiss();
        setBackgroundAlpha(1.0f);
    }

    /**
     * 初始化窗口
     */
    private void initView() {
        View contentView = inflater.inflate(R.layout.opened_red_packet_layout, null);
        closeButton = (ImageView) contentView.findViewById(R.id.tv_social_opened_red_packet_cross);
        iconView = (ImageView) contentView.findViewById(R.id.iv_social_opened_red_packet_popup_icon);
        blessText = (TextView) contentView.findViewById(R.id.tv_social_opened_red_packet_bless_words);
        nameText = (TextView) contentView.findViewById(R.id.tv_social_opened_red_packet_popup_name);
        detailText = (TextView) contentView.findViewById(R.id.tv_social_opened_red_packet_look_detail);
        describeText = (TextView) contentView.findViewById(R.id.tv_social_opened_red_packet_popup_describe);
        closeButton.setOnClickListener(clickListener);
        detailText.setOnClickListener(clickListener);
        nameText.setText(senderName);
        blessText.setText(blessWords);
        // packetType 0 gives the fixed-amount wording and every other value the random-amount
        // wording; the chat type is not consulted here.
        if (packetType == 0) {
            describeText.setText("发了一个红包,金额固定");
        } else {
            describeText.setText("发了一个红包,金额随机");
        }
        Drawable avatarDrawable = AvatarDrawableFactory.getInstance().getDrawable(senderName);
        // The avatar load runs only for a live activity. The name-based drawable is passed for
        // both drawable arguments.
        if (activity != null && !activity.isFinishing()) {
            GlideUtil.loadImageWithPlaceholders(activity, avatarUrl, iconView,
                    avatarDrawable, avatarDrawable, true, true, -1, true);
        }

        //设置窗口的View
        this.setContentView(contentView);
        // The card is a fixed 302 by 422 dp converted to pixels; the showAsDropDown overrides may
        // replace this height.
        this.setWidth(DensityUtils.dip2px(activity, 302));
        this.setHeight(DensityUtils.dip2px(activity, 422));

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        // Focus lets back-key events reach the popup and so the dismiss override.
        this.setFocusable(true);
        //设置点击窗口外边窗口消失
        this.setOutsideTouchable(true);
    }

    public void setListener(OpenedRedPacketListener listener) {
        this.listener = listener;
    }

    public interface OpenedRedPacketListener {
        /**
         * 查看详情
         */
        void onDetailClick();
    }

    //设置弹出高度
    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above, the height becomes the screen height minus the anchor's visible
        // bottom; for example, 1920 minus 600 gives 1320 px.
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
        // Shows the popup 2 px below the anchor; the hide branch is subject to the dismiss caller
        // check.
        if (!isShowing()) {
            showAsDropDown(anchor, 0, 2);
        } else {
            this.dismiss();
        }
    }

    /**
     * 显示窗口
     */
    public void show() {
        // Centers the popup over the decor view and halves the activity's alpha; closeWindow is
        // what restores it.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.5f);
    }

    /**
     * 设置背景灰色
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
