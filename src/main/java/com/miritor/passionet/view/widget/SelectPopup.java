/*
 * Two-choice bottom sheet with gallery, camera and cancel entries whose labels come from string
 * resource ids; a tap hands the shown label to SelectListener and then dismisses. showAtBottom
 * pins it to the bottom of the activity's decor view and dims the activity window.
 */
package com.miritor.passionet.view.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.R;

public class SelectPopup extends PopupWindow implements View.OnClickListener {
    public static final int TYPE_MAN = 0;
    public static final int TYPE_WOMAN = 1;
    /**
     * Set only by the five-argument constructor; otherwise it stays 0.
     */
    public int mode = 0;
    TextView galleryText;
    TextView cameraText;
    TextView cancelText;
    private Activity activity;
    private SelectListener listener;

    public SelectPopup(Activity activity, SelectListener listener, int text1sex, int text2sex) {
        super(activity.getLayoutInflater().inflate(R.layout.select_set_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The views are looked up after super() has installed the inflated select_set_layout as
        // the content view.
        galleryText = (TextView) getContentView().findViewById(R.id.tv_select_man_gallery);
        cameraText = (TextView) getContentView().findViewById(R.id.tv_select_woman_camera);
        cancelText = (TextView) getContentView().findViewById(R.id.tv_sex_cancel);
        galleryText.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        this.activity = activity;
        this.listener = listener;
        // The arguments are string resource ids, so setText resolves them to text.
        galleryText.setText(text1sex);
        cameraText.setText(text2sex);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Same setup as the four-argument constructor, but it also stores mode.
     */
    public SelectPopup(Activity activity, SelectListener listener, int text1sex, int text2sex, int mode) {
        super(activity.getLayoutInflater().inflate(R.layout.select_set_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mode = mode;
        galleryText = (TextView) getContentView().findViewById(R.id.tv_select_man_gallery);
        cameraText = (TextView) getContentView().findViewById(R.id.tv_select_woman_camera);
        cancelText = (TextView) getContentView().findViewById(R.id.tv_sex_cancel);
        galleryText.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        this.activity = activity;
        this.listener = listener;
        galleryText.setText(text1sex);
        cameraText.setText(text2sex);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select_man_gallery:
                // Passes the text currently displayed rather than an id, so the callback gets the
                // resolved label.
                String text = ((TextView) view).getText().toString();
                listener.onGallerySelected(text);
                break;
            case R.id.tv_select_woman_camera:
                String text1 = ((TextView) view).getText().toString();
                listener.onCameraSelected(text1);
                break;
        }
        // Runs after every tap; cancel has no case, so it only closes the popup.
        dismiss();
    }

    public void showAtBottom() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Halves the activity window's opacity behind the sheet; it stays dimmed until
        // setWindowAlpha is called again, for example with 1f.
        setWindowAlpha(0.5f);
    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // Applying the attributes again with setAttributes is what makes the window take the new
        // alpha.
        activity.getWindow().setAttributes(params);
    }

    public interface SelectListener {
        void onGallerySelected(String sex);

        void onCameraSelected(String sex);
    }
}
