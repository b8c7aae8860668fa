/*
 * A horizontal, vertically centred row built in code: a title that takes whatever width the hint
 * leaves, then a wrap-content hint at the right. The title comes from the layout's android:text,
 * and the hint is set later through setHint; text sizes are given in sp.
 */
package com.miritor.passionet.wallet.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.wallet.R;

/**
 * 钱包首页的一行：左边是标题（布局中的 android:text），右边是提示文字。
 */
public class WalletItem extends LinearLayout {

    private TextView titleView;
    private TextView hintView;

    public WalletItem(Context context) {
        this(context, null);
    }

    public WalletItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.wallet_item_title_text_color));
        titleView.setTextSize(16);
        // Width 0 with weight 1 gives the title only the space left after the hint is measured, so
        // a long title shrinks instead of pushing the hint off the row.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        hintView = new TextView(context);
        hintView.setTextColor(getResources().getColor(R.color.wallet_item_hint_text_color));
        hintView.setTextSize(14);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The attribute array has one entry, so index 0 is android:text; recycle must follow the
        // read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
    }

    /**
     * null hides the hint text.
     */
    public void setHint(CharSequence hint) {
        hintView.setText(hint);
    }
}
