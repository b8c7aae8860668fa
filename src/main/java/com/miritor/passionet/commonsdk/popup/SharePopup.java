/*
 * Bottom menu for a web page with five actions, matching onTransfer, onCopy, onRefresh, onChrome
 * and onCancel. initView wires every button to one click listener that maps the view id to the
 * matching OnShareActionListener method and then dismisses. show anchors the popup to the bottom
 * of the decor view and dims the Activity to 0.5. The overridden dismiss restores full opacity, so
 * every button press undims the Activity too. setListener has to be called before any button is
 * tapped.
 */
package com.miritor.passionet.commonsdk.popup;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.R;

public class SharePopup<T> extends PopupWindow {
    public static int UNSET = -1;
    private LayoutInflater inflater;
    private Activity activity;
    private int measuredWidth;
    private int measuredHeight;
    private TextView transferView;
    private TextView copyView;
    private TextView refreshView;
    private TextView chromeView;
    private TextView cancelView;
    /**
     * Called without a null check in clickListener, so it must be set before the first tap.
     */
    public OnShareActionListener listener;


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.web_view_transfer) {
                listener.onTransfer();
            } else if (id == R.id.web_view_copy) {
                listener.onCopy();
            } else if (id == R.id.web_view_refresh) {
                listener.onRefresh();
            } else if (id == R.id.web_view_chrome) {
                listener.onChrome();
            } else if (id == R.id.web_view_cancle) {
                listener.onCancel();
            }
            // Dismisses after any click, including an id that matches none of the branches.
            dismiss();
        }
    };


    public SharePopup(Activity act) {
        this.inflater = LayoutInflater.from(act);
        this.activity = act;
        initView();
    }


    private void initView() {
        View view = inflater.inflate(R.layout.web_view_bottom_layout, null);
        transferView = (TextView) view.findViewById(R.id.web_view_transfer);
        copyView = (TextView) view.findViewById(R.id.web_view_copy);
        refreshView = (TextView) view.findViewById(R.id.web_view_refresh);
        chromeView = (TextView) view.findViewById(R.id.web_view_chrome);
        cancelView = (TextView) view.findViewById(R.id.web_view_cancle);
        transferView.setOnClickListener(clickListener);
        copyView.setOnClickListener(clickListener);
        refreshView.setOnClickListener(clickListener);
        chromeView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
        setContentView(view);
        // Spans the full screen width, with height following the content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Lets a tap outside close the popup; the dismiss override then restores the window alpha.
        setOutsideTouchable(true);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        measuredHeight = view.getMeasuredHeight();
        measuredWidth = view.getMeasuredWidth();
    }


    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and later, stretches the height from the anchor's visible bottom edge to the
        // bottom of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }


    public void toggle(View anchor) {
        // Opens 2 px below the anchor when hidden, and closes the popup when it is showing.
        if (!isShowing()) showAsDropDown(anchor, 0, 2);
        else dismiss();
    }

    public void setListener(OnShareActionListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        // Closes the popup first, then returns the host window to full opacity.
        super.dismiss();
        setBackgroundAlpha(1.0f);
    }


    /*设置窗口背景*/
    public void setBackgroundAlpha(float f) {
        // The alpha applies to the whole host Activity window, not just to the popup.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
    }

    public interface OnShareActionListener {

        void onTransfer();

        void onCopy();

        void onRefresh();

        void onChrome();

        void onCancel();


    }

}
