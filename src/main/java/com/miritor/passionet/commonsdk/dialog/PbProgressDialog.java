/*
 * Shows a Lottie progress dialog with a tip line and a progress label, created through
 * newInstance, which puts the initial label text into the arguments. onStart copies that text into
 * the progress label after onCreateView has found the views. Later setProgress calls overwrite it
 * with a percentage or a processing message. The back key is swallowed and outside touches are
 * ignored. Both show and dismiss use state-loss-tolerant commits, so they can be called while the
 * host activity is saving state.
 */
package com.miritor.passionet.commonsdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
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

public class PbProgressDialog extends DialogFragment {
    public static PbProgressDialog newInstance(String content){
        PbProgressDialog tpd = new PbProgressDialog();
        Bundle bd = new Bundle();
        bd.putString(ARG_PB_CONTENT,content);
        tpd.setArguments(bd);
        return tpd;
    }
    private LottieAnimationView animationView;

    private TextView tipText;
    public static final String ARG_PB_CONTENT = "pb_content";

    private TextView progressText;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true for the back key, on both press and release, stops it from cancelling the
        // dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        View view = inflater.inflate(Layouts.dialog_progress_with_json_anim, container, false);
        this.animationView = view.findViewById(Ids.dialog_progress_json_anim);
        this.tipText = view.findViewById(Ids.dialog_progress_json_text);
        this.progressText = view.findViewById(Ids.dialog_progress);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle arguments = getArguments();

        if(arguments!=null){
            String pbText = (String) arguments.get(ARG_PB_CONTENT);
            progressText.setText(pbText);
        }
    }

    public void setProgress(float progress) {
        // Calls made before onCreateView has run are ignored.
        if (progressText != null) {
            // Values of 99 or more show the fixed processing text; values above 0 show the
            // truncated integer, so 42.7 becomes "42%"; 0 or below leaves the label unchanged.
            if (progress >= 99) {
                progressText.setText("处理中");

            }else if(progress > 0f){
                progressText.setText((int)progress+"%");
            }
        }
    }


    public void setTip(String text) {
        tipText.setText(text);

    }
    public void reset(){
    }
    @Override
    public void show(FragmentManager fm, String tag) {
        // Any exception from building or committing the transaction is printed and swallowed, and
        // the dialog simply does not appear.
        try {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dismiss() {
        // Dismisses even after state was saved, where a plain dismiss would throw.
        super.dismissAllowingStateLoss();

    }
}
