/*
 * Shows a small popup holding a delete button beside an anchor view and reports taps on that
 * button through OnDeleteListener. The constructor inflates and measures the content once, so
 * togglePopup can offset the window by the content width before the popup is first shown. Any tap
 * inside the content closes the popup.
 */
package com.miritor.passionet.circle.view.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.util.DisplayUtils;

public class DeletePopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    TextView deleteView;
    private OnDeleteListener listener;
    private static DeletePopupWindow instance;
    private int width;

    public DeletePopupWindow(Activity context, OnDeleteListener listerer) {
        super(context.getLayoutInflater().inflate(CircleResources.LayoutRes.circle_remind_delete_layout, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteView =  (TextView) getContentView().findViewById(CircleResources.Id.tv_delete);
        deleteView.setOnClickListener(this);
        this.activity = context;
        // Measure specs of 0 are UNSPECIFIED, so the content takes its natural size; the width is
        // needed before the popup has ever been laid out.
        getContentView().measure(0, 0);
        width = getContentView().getMeasuredWidth();
        this.listener = listerer;
        // 设置PopupWindow触摸点击外的地方是否消失
        setFocusable(true);
        // A non-null background is what lets outside touches dismiss the popup on older Android
        // versions, and an empty ColorDrawable draws nothing.
        setBackgroundDrawable(new ColorDrawable());

    }



    // 显示或关闭弹窗
    public void togglePopup(View anchor) {
        if(!isShowing()){
            // 获取屏幕宽度
            int screenWidth = DisplayUtils.getScreenWidth(activity);
            int width = this.getContentView().getMeasuredWidth();
            // Offsets are from the anchor's bottom-left corner. With a 1080 px screen and 200 px
            // content, x = 540 - 300 = 240. The y offset lifts the popup 80 dp above the anchor's
            // bottom.
            showAsDropDown(anchor,  screenWidth/2-width*3/2, -DensityUtils.dpToPx(activity, 80));
        }else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == CircleResources.Id.tv_delete){
            listener.onDelete();
        }
        // Runs for every click, so the popup closes whether or not the listener was called.
        dismiss();
    }

    //设置窗口的透明度
    public void setWindowAlpha(float alpha){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
