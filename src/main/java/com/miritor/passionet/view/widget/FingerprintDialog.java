/*
 * Shows a prompt dialog with a title and one cancel button. Cancel notifies an optional listener
 * and then dismisses, and the owner can switch the title to a retry message with showRetryTitle.
 */
package com.miritor.passionet.view.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.miritor.passionet.R;

public class FingerprintDialog extends DialogFragment {

	private TextView titleView;
	private FingerprintCancelListener cancelListener;

	public FingerprintDialog() {
	}

	public void setOnCancelListener(FingerprintCancelListener listener) {
		cancelListener = listener;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		final Window window = getDialog().getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside touches do not close it, so the cancel button is its only way
		// to close itself.
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);

		View view = inflater.inflate(R.layout.dialog_fingerprint, container, false);

		titleView = (TextView) view.findViewById(R.id.dialog_fingerprint_tv_title);
		View cancelView = view.findViewById(R.id.dialog_fingerprint_tv_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onCancel();
				}
				// Dismisses even when no listener is set.
				dismiss();
			}
		});

		return view;
	}

	/**
	 * Needs onCreateView to have run, because titleView is assigned there.
	 */
	public void showRetryTitle() {
		titleView.setText(R.string.dialog_fingerprint_again);
	}

	public interface FingerprintCancelListener {
		void onCancel();
	}
}
