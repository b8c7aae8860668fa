/*
 * Dialog for choosing how many invitations to send, using minus and plus buttons around a count
 * that cannot be edited directly. newInstance puts the remaining quota, an expiration text and a
 * type into the arguments. onCreateView builds the views and picks the button caption from the
 * type. onStart reads the quota, shows the description and resets the count to 1. Pressing invite
 * passes the count and type to the hosting activity if it implements OnInviteListener, then
 * dismisses the dialog.
 */
package com.miritor.passionet.social.view.addressbook;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.social.SocialResources;

public class InviteNumberDialog extends DialogFragment {

    public interface OnInviteListener {
        /**
         * number is the chosen count, and type is the value given to newInstance, unchanged.
         */
        void onInvite(int number, int type);
    }

    /**
     * The current count starts at 1 in onStart and changes only through the two buttons. Because
     * updateButtons disables them at the limits, it never goes below 1 and never rises above
     * remain.
     */
    private int number;

    private int remain;
    private TextView descText;
    private ImageView decreaseButton;
    private EditText numberEdit;
    private ImageView increaseButton;
    private TextView inviteButton;

    /**
     * All values go into the arguments Bundle, so they survive fragment recreation. onCreateView
     * and onStart read them back using these same keys.
     */
    public static InviteNumberDialog newInstance(int remain, String expirationTime, int type) {
        Bundle args = new Bundle();
        args.putInt("invite_remain", remain);
        args.putString("expiration_time", expirationTime);
        args.putInt("invite_type", type);
        InviteNumberDialog dialog = new InviteNumberDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The framework needs this empty public constructor to recreate the fragment.
     */
    public InviteNumberDialog() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());

        View rootView = inflater.inflate(SocialResources.LayoutRes.dialog_invite_number_choice, container, false);
        descText = (TextView) rootView.findViewById(SocialResources.IdRes.dialog_invite_number_choice_desc);
        decreaseButton = (ImageView) rootView.findViewById(SocialResources.IdRes.dialog_invite_number_choice_btn_decrease);
        numberEdit = (EditText) rootView.findViewById(SocialResources.IdRes.dialog_invite_number_choice_et_number);
        increaseButton = (ImageView) rootView.findViewById(SocialResources.IdRes.dialog_invite_number_choice_btn_increase);
        inviteButton = (TextView) rootView.findViewById(SocialResources.IdRes.dialog_invite_number_choice_btn_invite);

        // Type 0 changes the invite button's text to the copy string, and any other type keeps the
        // layout's own caption.
        if (getArguments().getInt("invite_type") == 0) {
            inviteButton.setText(SocialResources.StringRes.social_copy);
        }

        InviteClickListener listener = new InviteClickListener();
        decreaseButton.setOnClickListener(listener);
        increaseButton.setOnClickListener(listener);
        inviteButton.setOnClickListener(listener);
        return rootView;
    }

    @Override
    public void onStart() {
        // onStart runs each time the dialog becomes visible, so the count resets to 1 on every
        // start.
        super.onStart();

        // Falls back to 0 when the argument is missing.
        remain = getArguments().getInt("invite_remain", 0);
        String expirationTime = getArguments().getString("expiration_time");

        // The views are left unfilled only when there is no quota and no expiration text. If
        // either is present the rest runs; for example, remain 0 with an expiration text still
        // shows the description and a count of 1, with both buttons disabled.
        if (remain < 1 && TextUtils.isEmpty(expirationTime)) {
            return;
        }

        number = 1;
        descText.setText(String.format(getResources().getString(SocialResources.StringRes.invite_wechat_desc), remain, expirationTime));
        numberEdit.setText(String.valueOf(number));
        // The edit box only displays the count, so the count changes only through the buttons and
        // the text never needs parsing.
        numberEdit.setEnabled(false);
        updateButtons();
    }

    /**
     * With remain 3, at count 1 minus is off and plus is on, and at count 3 plus turns off because
     * remain > number fails. With remain 1, plus is never enabled.
     */
    private void updateButtons() {
        decreaseButton.setEnabled(number > 1);
        if (remain > number && remain > 1) {
            increaseButton.setEnabled(true);
        } else {
            increaseButton.setEnabled(false);
        }
    }

    private class InviteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (SocialResources.IdRes.dialog_invite_number_choice_btn_decrease == v.getId()) {
                // This relies on updateButtons having disabled minus at 1, so the count cannot
                // drop below 1.
                number--;
                numberEdit.setText(String.valueOf(number));
                updateButtons();
            } else if (SocialResources.IdRes.dialog_invite_number_choice_btn_increase == v.getId()) {
                number++;
                numberEdit.setText(String.valueOf(number));
                updateButtons();
            } else if (SocialResources.IdRes.dialog_invite_number_choice_btn_invite == v.getId()) {
                // The result goes to the hosting activity. If the activity does not implement the
                // interface, the dialog just closes.
                if (getActivity() instanceof OnInviteListener) {
                    ((OnInviteListener) getActivity()).onInvite(number, getArguments().getInt("invite_type"));
                }
                dismiss();
            }
        }
    }

}
