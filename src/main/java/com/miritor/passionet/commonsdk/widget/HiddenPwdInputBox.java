/*
 * Shows a row of six dot cells separated by thin gray lines and keeps the entered password as a
 * string. One dot is selected per stored character so the dot drawable can show which positions
 * are filled. Digits come in through appendDigit and leave through deleteDigit or clearPwd, and
 * for one-character digits the number of selected dots matches the stored length.
 */
package com.miritor.passionet.commonsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miritor.passionet.commonsdk.R;

/**
 * 一个隐藏输入框，用于实现为一排点的情形（比如支付密码）.
 */
public class HiddenPwdInputBox extends LinearLayout {

    public static final int MAX_LENGTH = 6;

    private String payPwd;

    private ImageView[] dotViews;

    public HiddenPwdInputBox(Context context) {
        super(context);
        payPwd = "";
    }

    public HiddenPwdInputBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        payPwd = "";

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HiddenPwdInputBox);
        // Dot size defaults to 50dp, and each dot is a square of that size.
        int dotSize = array.getDimensionPixelSize(R.styleable.HiddenPwdInputBox_pwdDotSize, (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
        array.recycle();

        setBackgroundResource(R.drawable.bg_hidden_pwd_input_box);
        setOrientation(HORIZONTAL);

        dotViews = new ImageView[MAX_LENGTH];
        int lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        for (int i = 0; i < MAX_LENGTH; i++) {
            ImageView iv = new ImageView(context);
            LinearLayout.LayoutParams lp = new LayoutParams(dotSize, dotSize);
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setImageResource(R.drawable.hidden_pwd_dot_selector);
            dotViews[i] = iv;
            addView(iv);
            // A divider follows every dot except the last, giving six dots and five 1dp lines.
            if (i < MAX_LENGTH - 1) {
                View line = new View(context);
                LayoutParams lp2 = new LayoutParams(lineWidth, LayoutParams.MATCH_PARENT);
                line.setLayoutParams(lp2);
                line.setBackgroundColor(Color.parseColor("#cccccc"));
                addView(line);
            }
        }
    }

    /**
     * Ignores the digit and returns false once six characters are stored; otherwise it selects the
     * dot at the new last position.
     */
    public boolean appendDigit(@NonNull String digit) {
        if (payPwd.length() != MAX_LENGTH) {
            payPwd = payPwd + digit;
            dotViews[payPwd.length() - 1].setSelected(true);
            return true;
        }
        return false;
    }

    public void deleteDigit() {
        int len = payPwd.length();
        // With one character left, or none, the string is emptied and the first dot cleared, so a
        // delete on empty input only clears an already clear dot.
        if (len > 1) {
            payPwd = payPwd.substring(0, len - 1);
            dotViews[len - 1].setSelected(false);
        } else {
            payPwd = "";
            dotViews[0].setSelected(false);
        }
    }

    public void clearPwd() {
        if (!TextUtils.isEmpty(payPwd)) {
            // Only the dots that were filled are cleared.
            int count = payPwd.length();
            payPwd = "";
            for (int i = 0; i < count; i++) {
                dotViews[i].setSelected(false);
            }
        }

    }

    public String getPayPwd() {
        return payPwd;
    }
}
