/*
 * Collects a six-digit payment password in a full-screen popup that shows the amount and the
 * payment channel's logo and name from a PayMethodRes. Digits from the NumericKeypad are fed into
 * a HiddenPwdInputBox. Once the box holds six characters, the password goes to
 * PayPasswordListener.onPasswordComplete and the window closes. Tapping the channel row closes the
 * window and asks the listener to pick another method, while the close icon only closes it. show
 * dims the activity and closeWindow restores it; the overridden dismiss ignores calls not made
 * from key dispatch.
 */
package com.miritor.passionet.social.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.HiddenPwdInputBox;
import com.miritor.passionet.commonsdk.widget.NumericKeypad;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.response.PayMethodRes;

/**
 * 支付窗口
 */

public class PayPasswordWindow extends PopupWindow {
    private Activity activity;
    private LayoutInflater inflater;
    private LinearLayout typeLayout;
    private ImageView closeButton;

    private ImageView iconView;
    private TextView typeText;
    private TextView moneyText;
    private NumericKeypad keypad;
    private HiddenPwdInputBox pwdInputBox;
    private PayPasswordListener listener;

    private TextView hintText;
    private TextView tipText;
    public static int defaultIndex = -1;

    /**
     * 初始化红包数据
     */
    public PayPasswordWindow(Activity context, String money, PayMethodRes res, PayPasswordListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.activity = context;
        // res must not be null, since its logo and channel name are read while the view is built.
        initContent(money, res);
    }

    /**
     * 初始化窗口
     */
    private void initContent(String money, PayMethodRes res) {
        // Field initializers, including clickListener, have already run, so the listeners attached
        // below are not null.
        View contentView = inflater.inflate(R.layout.red_center_packet_window_with_keybord_ayout, null);

        typeLayout = (LinearLayout) contentView.findViewById(R.id.ll_red_packet_passionet_keyborad_item_type);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_red_packet_keyborad_cross);
        iconView = (ImageView) contentView.findViewById(R.id.tv_red_packet_passionet_keybord_icon);
        moneyText = (TextView) contentView.findViewById(R.id.tv_red_packet_passionet_keyborad_money);
        typeText = (TextView) contentView.findViewById(R.id.tv_red_packet_passionet_keybord_type);
        pwdInputBox = (HiddenPwdInputBox) contentView.findViewById(R.id.wpk_red_packet_passionet_money_keyboard);
        keypad = (NumericKeypad) contentView.findViewById(R.id.red_packet_keyboard);
        keypad.setOnKeyboardClickListener(new KeyboardListener());
        closeButton.setOnClickListener(clickListener);
        typeLayout.setOnClickListener(clickListener);

        moneyText.setText(money);
        GlideUtil.loadImage(activity, res.getLogo(), iconView);
        typeText.setText(res.getChannelName());

        //设置窗口的View
        this.setContentView(contentView);
        // The popup fills the parent in both directions, unlike the fixed-size red packet cards.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(dw);
        //设置点击窗口外边窗口消失
        this.setOutsideTouchable(true);
    }

    //设置弹出高度
    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above, the height is reset to the screen height minus the anchor's visible
        // bottom; 1920 minus 600 gives 1320 px.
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
    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Dims the whole activity window to half alpha; closeWindow sets it back to 1.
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

    /***
     * 仅在返回键触发时关闭窗口
     */
    @Override
    public void dismiss() {
        // Only a direct caller named dispatchKeyEvent closes the window; calls from anywhere else
        // do nothing.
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
        // Closes through PopupWindow itself, skipping the caller check, then restores full alpha.
        super.dismiss();
        setBackgroundAlpha(1.0f);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_red_packet_keyborad_cross) {       //关闭
                closeWindow();
            } else if (id == R.id.ll_red_packet_passionet_keyborad_item_type) {//选择支付方式
                // Closes the window and restores alpha before telling the listener, which must not
                // be null on this path.
                closeWindow();
                listener.onTypeClick();
            }
        }
    };

    private class KeyboardListener implements NumericKeypad.OnKeyboardClickListener {

        @Override
        public void onNumberClick(String number) {
            // appendDigit's result gates the check; when it returns false, nothing is reported.
            boolean result = pwdInputBox.appendDigit(number);
            if (result) {
                // Completion fires on the digit that brings the length to exactly 6. The first
                // five taps only append, and the sixth reports the password.
                if (pwdInputBox.getPayPwd().length() == 6) {
                    String pwd = pwdInputBox.getPayPwd();
                    if (listener != null) {
                        // The password is delivered before closeWindow, so the listener runs while
                        // the popup is still showing; a null listener is skipped but the window
                        // still closes.
                        listener.onPasswordComplete(pwd);
                    }
                    closeWindow();
                }
            }
        }

        /**
         * A decimal point key has no effect on the password.
         */
        @Override
        public void onPointClick(String point) {

        }

        @Override
        public void onDeleteClick() {
            pwdInputBox.deleteDigit();
        }
    }

    /**
     * 点击类型回调
     */
    public interface ItemSelectListener {
        /**
         * 选择支付方式
         */
        void onItemSelected(Object payMethodRes, int index);
    }

    /**
     * onPasswordComplete is fired from the keypad path and onTypeClick from the channel row.
     */
    public interface PayPasswordListener {
        /**
         * 密码完成
         */
        void onPasswordComplete(String password);

        /**
         * 点击取消按钮
         */
        void onCancel();

        /**
         * 点击类型
         */
        void onTypeClick();

    }
}
