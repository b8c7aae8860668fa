/*
 * Shows a short, non-focusable popup over the whole activity window and removes it two seconds
 * later. The popup holds the earned amount, formatted through a string resource, and a reason
 * text. The constructor only inflates and fills the view, so show() must be called to display it.
 */
package com.miritor.passionet.commonsdk.popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.R;

/**
 * Tells the user about coins just earned: "+amount" and the reason, in the middle of the screen,
 * gone again after SHOW_MILLIS.
 */
public class CoinPopup extends PopupWindow {
    private static final long SHOW_MILLIS = 2000;
    private final Activity activity;

    public CoinPopup(Activity activity, String amount, String text) {
        super(LayoutInflater.from(activity).inflate(R.layout.commonsdk_popup_coin, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        View view = getContentView();
        ((TextView) view.findViewById(R.id.commonsdk_coin_tv_amount))
                .setText(activity.getString(R.string.commonsdk_coin_amount, amount == null ? "" : amount));
        ((TextView) view.findViewById(R.id.commonsdk_coin_tv_text)).setText(text);
        // Not focusable, so key input keeps going to the activity underneath while the popup is
        // up.
        setFocusable(false);
        setOutsideTouchable(true);
    }

    public void show() {
        // Skipped while the activity is finishing, because its window may no longer accept a new
        // popup window.
        if (activity.isFinishing()) {
            return;
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The main-looper handler runs the dismiss on the UI thread. The check inside covers a
        // popup that was already dismissed, or an activity that began finishing, within the two
        // seconds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing() && !activity.isFinishing()) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
