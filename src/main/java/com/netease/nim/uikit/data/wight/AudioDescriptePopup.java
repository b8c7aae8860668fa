/*
 * Shows a popup holding a Lottie animation at most once, guarded by the boolean
 * "has_audio_descripte" in LoginPrefs. While the popup is up, the list view given to showCenter is
 * hidden. dismiss, triggered by tapping the animation or touching outside, stops the animation and
 * shows the list again. Nothing appears unless the popup was built with an Activity context and a
 * non-null root view, whose post defers the actual show.
 */
package com.netease.nim.uikit.data.wight;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.airbnb.lottie.LottieAnimationView;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.netease.nim.uikit.R;

public class AudioDescriptePopup extends PopupWindow {
    Activity activity;
    LottieAnimationView lottieAnimationView;
    private View listView, rootView;

    public AudioDescriptePopup(Context mContext, View root) {
        // -2 is WRAP_CONTENT for both width and height.
        super(LayoutInflater.from(mContext).inflate(R.layout.audio_translate_descripte, null), -2, -2);
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        this.rootView = root;


        lottieAnimationView = (LottieAnimationView) getContentView().findViewById(R.id.lav_audio_descripte);
        lottieAnimationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A background drawable is set so that outside touches reach the window and dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
    }

    /**
     * versionCode stays 0 if the package lookup fails, and then nothing is shown or recorded.
     */
    private void initAudioDescripte(final int x, final int y) {

        int versionCode = 0;

        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        if (versionCode != 0) {
            if (!(Boolean) LoginPrefs.getValue("has_audio_descripte", false)) {
                listView.setVisibility(View.INVISIBLE);
                lottieAnimationView.playAnimation();
                // The flag is saved before the popup is displayed, so a show that never happens
                // still counts as done.
                LoginPrefs.putValue("has_audio_descripte", true);
                if (rootView != null) {
                    // Posting to rootView runs the show later on that view's queue, after the
                    // current UI work finishes.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            AudioDescriptePopup.this.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, x, y);
                        }
                    });
                }

            }

        }
    }

    /**
     * Without an Activity context the call does nothing and listView stays unset.
     */
    public void showCenter(View listview) {
        if (activity != null) {
            listView = listview;
            initAudioDescripte(0, 0);
        }
    }

    /**
     * Restores the list view on every dismiss, whether it came from a tap on the animation or an
     * outside touch.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (lottieAnimationView!=null){
            lottieAnimationView.cancelAnimation();
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }

    }
}
