/*
 * Turns the upgrade arguments into the generic ConfirmDialog keys each time onStart runs. It
 * writes them into the same arguments Bundle before super.onStart(), then hides the cancel button
 * when only confirming is allowed. setOnBtnClickListener adapts the caller's listener to a
 * ConfirmListener and does nothing on a click when that listener is null.
 */
package com.miritor.passionet.commonsdk.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.miritor.passionet.commonsdk.R;

/**
 * The new-version prompt: a ConfirmDialog filled from its arguments ("version",
 * "version_explain", "force_upgrade", "os_version_too_low", "os_version_too_low_explain"). A forced
 * upgrade, or a system too old for the new version, leaves only the confirm button.
 */
public class UpgradeDialog extends ConfirmDialog {

    public void setOnBtnClickListener(final OnBtnClickListener listener) {
        setListener(new ConfirmListener() {
            @Override
            public void onCancel(@NonNull Bundle args) {
                if (listener != null) {
                    listener.onCancel(args);
                }
            }

            @Override
            public void onConfirm(@NonNull Bundle args) {
                if (listener != null) {
                    listener.onConfirm(args);
                }
            }
        });
    }

    @Override
    public void onStart() {
        Bundle args = getArguments();
        if (args != null) {
            // Cases: too_low gives the too-low text, the upgrade_ok label and one button.
            // force_upgrade alone gives version_explain, upgrade_now and one button. Neither gives
            // both buttons, with upgrade_later on cancel. Without a version argument, the title
            // gets an empty string.
            boolean tooLow = args.getBoolean("os_version_too_low", false);
            args.putString(ARG_TITLE, getString(R.string.commonsdk_upgrade_title, args.getString("version", "")));
            args.putString(ARG_CONTENT, tooLow ? args.getString("os_version_too_low_explain")
                    : args.getString("version_explain"));
            args.putString(ARG_CANCEL_TEXT, getString(R.string.commonsdk_upgrade_later));
            args.putString(ARG_CONFIRM_TEXT, getString(tooLow ? R.string.commonsdk_upgrade_ok : R.string.commonsdk_upgrade_now));
            args.putBoolean(ARG_ONLY_CONFIRM_BTN, tooLow || args.getBoolean("force_upgrade", false));
        }
        super.onStart();
        // Hiding the button after super.onStart() means it ends up GONE, whatever the superclass
        // did to it.
        if (args != null && (args.getBoolean("os_version_too_low", false) || args.getBoolean("force_upgrade", false))) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public interface OnBtnClickListener {
        void onConfirm(Bundle args);

        void onCancel(Bundle args);
    }
}
