/*
 * A focusable popup with two text items that reports each tap to a BubbleListener and then
 * dismisses itself. The content is measured at construction so show can center it on screen width
 * and lift it 100 dp relative to the anchor. Calling show while the popup is visible dismisses it
 * instead.
 */
package com.netease.nim.uikit.data.wight;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.data.utils.DensityUtil;
import com.netease.nim.uikit.data.utils.MyScreenUtil;

public class BubblePickWindow extends PopupWindow implements View.OnClickListener {
    private static BubblePickWindow bubblePickWindow;
    private Activity activity;
    private int popupWindowWidth;
    private BubbleListener bubbleListener;
    public interface BubbleListener{
        void delete();
        void stick();
    }
    public BubblePickWindow(Activity context, BubbleListener bubbleListener) {
        super(context.getLayoutInflater().inflate(R.layout.uikit_bubble_item_layout, null),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvDelete = (TextView) getContentView().findViewById(R.id.tv_delete);
        tvStick = (TextView) getContentView().findViewById(R.id.tv_stick);
        tvDelete.setOnClickListener(this);
        tvStick.setOnClickListener(this);
        activity = context;
        getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        popupWindowWidth=getContentView().getMeasuredWidth();
        this.bubbleListener=bubbleListener;
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    public void show(View view) {
        if (!isShowing()) {
            int wid = MyScreenUtil.getScreenWidth(activity);//屏幕宽度
            int width = getContentView().getMeasuredWidth();
            // xoff is added to the anchor's left edge, so the popup is screen-centred only when
            // the anchor starts at x=0; for a 1080 px screen and a 300 px popup, xoff is 390.
            int xoff = wid / 2 - width / 2;

            LogUtil.d("SCREEN","width="+width+"/screenWidth="+wid);
            // The negative y offset moves the popup 100 dp up from the anchor's bottom edge.
            showAsDropDown(view,xoff,-DensityUtil.dip2px(activity,100));
        } else {
            this.dismiss();
        }
    }
    TextView tvDelete;
    TextView tvStick;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_delete) {
            bubbleListener.delete();
        } else if (id == R.id.tv_stick) {
            bubbleListener.stick();
        }
        // Runs after either callback and also for clicks on any other view routed here.
        dismiss();
    }

    public void setOrStickText(String text){
        tvStick.setText(text);
    }

    /**
     * 控制窗口背景的透明度
     */
    public void setBackgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
