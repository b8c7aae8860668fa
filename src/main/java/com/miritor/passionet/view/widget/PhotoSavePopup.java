/*
 * Bottom sheet with gallery, camera, save and cancel entries whose labels come from string
 * resource ids; a tap is passed to PhotoSaveListener and the popup then dismisses. showAtBottom
 * anchors it to the activity's decor view and dims the activity window through setWindowAlpha.
 */
package com.miritor.passionet.view.widget;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.R;

public class PhotoSavePopup extends PopupWindow implements View.OnClickListener {
    public static final int TYPE_MAN = 0;
    public static final int TYPE_WOMAN = 1;
    public int mode = 0;
    /**
     * Looked up in field initializers, which run after the PopupWindow constructor has installed
     * the inflated layout.
     */
    TextView galleryText = (TextView) getContentView().findViewById(R.id.tv_select_man_gallery);
    TextView cameraText = (TextView) getContentView().findViewById(R.id.tv_select_woman_camera);
    TextView saveText = (TextView) getContentView().findViewById(R.id.tv_select_save);
    TextView cancelText = (TextView) getContentView().findViewById(R.id.tv_sex_cancel);
    private Activity activity;
    private PhotoSaveListener listener;

    /**
     * text1sex, text2sex and saveText are string resource ids; the saveText parameter hides the
     * field of the same name, hence this.saveText below.
     */
    public PhotoSavePopup(Activity activity, PhotoSaveListener listener, int text1sex, int text2sex, int saveText) {
        super(activity.getLayoutInflater().inflate(R.layout.select_photo_save_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        galleryText.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        this.saveText.setOnClickListener(this);
        this.activity = activity;
        this.listener = listener;
        galleryText.setText(text1sex);
        cameraText.setText(text2sex);
        this.saveText.setText(saveText);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select_man_gallery:
                // The callback receives the label text as displayed, not the resource id.
                String text = ((TextView) view).getText().toString();
                listener.onGallerySelected(text);
                break;
            case R.id.tv_select_woman_camera:
                String text1 = ((TextView) view).getText().toString();
                listener.onCameraSelected(text1);
                break;
            case R.id.tv_select_save:
                listener.onSave();
                break;

        }
        // Cancel has no case, so it only reaches this dismiss, which runs after every tap.
        dismiss();
    }

    public void showAtBottom() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the whole activity window to half opacity; it stays dimmed until setWindowAlpha is
        // called again, for example with 1f.
        setWindowAlpha(0.5f);
    }

    /**
     * From API 23 on, asks for the storage pair when write access is missing and, separately, for
     * the camera when that is missing. The results go to the activity's permission callback under
     * the two request codes.
     */
    private void checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0及以上 request permission
            int flag = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int flag1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (flag != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        3073);
            }
            if (flag1 != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        3077);
            }
        }
    }

    public void setWindowAlpha(float alpha) {
        // Changes the activity's window attributes and applies them again with setAttributes,
        // which is what makes the window take the new alpha.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public interface PhotoSaveListener {
        void onGallerySelected(String sex);

        void onCameraSelected(String sex);

        void onSave();
    }
}
