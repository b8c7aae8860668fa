/*
 * Shows a Lottie download animation with a fixed "please wait" message that the back key cannot
 * dismiss. Callers drive the animation through setProgress and playAnimation and may replace the
 * message with setText. These act on the views created in onCreateView, and only setProgress
 * ignores calls made before then. The show override adds the fragment to the back stack with an
 * open transition and commits even after state has been saved.
 */
package com.miritor.passionet.commonsdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.miritor.passionet.commonsdk.AppResources.Ids;
import com.miritor.passionet.commonsdk.AppResources.Layouts;
import com.miritor.passionet.commonsdk.AppResources.Raw;

public class LottieProgressDialog extends DialogFragment {

    private LottieAnimationView animationView;

    private TextView textView;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        getDialog().setCanceledOnTouchOutside(false);
        // Consuming every back key event keeps the dialog on screen until the caller dismisses it.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        View view = inflater.inflate(Layouts.dialog_download_progress_with_json_anim, container, false);
        this.animationView = view.findViewById(Ids.dialog_progress_json_anim);
        this.textView = view.findViewById(Ids.dialog_progress_json_text);
        animationView.setAnimation(Raw.download_progress);
        textView.setText("正在下载请稍后...");
        return view;
    }

    public void setProgress(float progress) {
        if (animationView != null) {
            animationView.setProgress(progress);
            // Each progress update resets the label to the default downloading text, overriding
            // any text set with setText.
            textView.setText("正在下载请稍后...");
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void playAnimation() {
        animationView.playAnimation();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(this, tag).addToBackStack(null);
        // Returns the back-stack entry id from the commit.
        return transaction.commitAllowingStateLoss();
    }
}
