/*
 * A focusable popup that shows the chat's encryption grade, formatted into a string resource from
 * the content given at construction. The content is measured once at construction so showBelowView
 * can centre the popup under the reference view and place it 16 dp below.
 */
package com.netease.nim.uikit.data.wight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.netease.nim.uikit.R;

public class EncryptPop extends PopupWindow {

    private Context context;
    private String content;
    private View referView;
    private TextView mTvEncryptGrade;
    private int popupWindowWidth;

    public EncryptPop(Context context, String content) {
        super(LayoutInflater.from(context).inflate(R.layout.uikit_encrypt_grade_layout, null),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.content = content;
        this.referView = referView;
        mTvEncryptGrade = (TextView) getContentView().findViewById(R.id.tv_encrypt_grade);
        // The content string fills the placeholder of the grade string resource.
        mTvEncryptGrade.setText(String.format(context.getResources().getString(R.string.uikit_current_chat_encrypt_grade), content));
        getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        popupWindowWidth = getContentView().getMeasuredWidth();
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showBelowView(View referView) {
        // The x offset centres the popup on referView; for a 200 px view and a 300 px popup it is
        // -50, overhanging 50 px on each side.
        showAsDropDown(referView, (referView.getWidth() - popupWindowWidth) / 2, DensityUtils.dip2px(context, 16));
    }
}
