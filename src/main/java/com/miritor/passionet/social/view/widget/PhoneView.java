/*
 * A text view that turns a phone number into one clickable span. Tapping the span opens a
 * ConfirmDialog titled with the number, offering cancel and call labels. Confirming notifies the
 * CallListener, if one is set, and then runs URLSpan's default click on the "tel:" URL. The dialog
 * is shown only when the view's context is an Activity, and empty text clears the view.
 */
package com.miritor.passionet.social.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.social.SocialResources;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatTextView;

/**
 *
 * 电话号码的TextView，通过{@link PhoneView#setPhoneText(String)}，使此TextView
 * 在接收到一串电话号码后自动设置为可点击状态
 *
 */

public class PhoneView extends SkinCompatTextView {

	private CallListener onCallListener;

	private class PhoneSpan extends URLSpan {
		private String phone;

		PhoneSpan(String url, String phone) {
			super(url);
			this.phone = phone;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The color comes from the skin resources on each draw-state update, so the link
			// follows the current skin. Turning off the underline makes the number look like plain
			// text.
			ds.setColor(SkinCompatResources.getColor(getContext(), SocialResources.ColorRes.common_text_color));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(final View widget) {

            ConfirmDialog confirmDialog = new ConfirmDialog();
			// The arguments bundle carries the number as the title plus the localized cancel and
			// call labels for the dialog.
			Bundle bundle = new Bundle();
			bundle.putString("title", phone);
            bundle.putString("cancel_text", PhoneView.this.getResources().getString(SocialResources.StringRes3.social_cancel));
            bundle.putString("confirm_text", PhoneView.this.getResources().getString(SocialResources.StringRes3.personal_info_call_phone));
            confirmDialog.setArguments(bundle);

            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel(@NonNull Bundle bundle) {

                }

                @Override
                public void onConfirm(@NonNull Bundle bundle) {
                    if (onCallListener != null){
                        onCallListener.onCall(PhoneView.this);
                    }
                    // URLSpan's own click opens the "tel:" URL with a view intent. Here it runs
                    // only after confirmation.
                    superOnClick(widget);
                }
            });

			// With any other context, such as a wrapper, no dialog appears and the tap has no
			// effect.
			if (getContext() instanceof Activity){
				confirmDialog.show(((Activity) getContext()).getFragmentManager(), "callPhoneDialog");
			}

		}

        /**
         * 调用URLSpan默认的点击处理
         * @param widget
         */
		private void superOnClick(View widget) {
			super.onClick(widget);
		}
	}

	public PhoneView(Context context) {
		super(context);
	}

	public PhoneView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public PhoneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setPhoneText(String text) {

		// isEmpty covers both null and "", and both clear the text instead of building a span.
		if (!TextUtils.isEmpty(text)) {
			SpannableString spannableString = new SpannableString(text);
			// The span covers the whole string. For example, "12345" gets the URL "tel:12345".
			spannableString.setSpan(
					new PhoneSpan("tel:" + text, text),
					0,
					text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setText(spannableString);
			// Without LinkMovementMethod, taps are not passed to the span's onClick.
			setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			setText("");
		}

	}

	/**
	 * Optional. It is called only after the user confirms in the dialog.
	 */
	public void setOnCallListener(CallListener l){
		onCallListener = l;
	}

	public interface CallListener{
		void onCall(View v);
	}

}
