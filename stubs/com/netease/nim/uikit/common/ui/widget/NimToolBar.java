// Stand-in for the tool bar of the project's customised IM UI kit: a Toolbar with a text action on the right that calls back into its UI activity.
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NimToolBar extends Toolbar {

    private final TextView rightText;

    public NimToolBar(Context context) {
        this(context, null);
    }

    public NimToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightText = new TextView(context);
        rightText.setPadding(24, 0, 24, 0);
        rightText.setVisibility(GONE);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightVisibale(boolean visible) {
        rightText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightEdgeEnabled(boolean enabled) {
        rightText.setEnabled(enabled);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public TextView getRightView() {
        return rightText;
    }
}
