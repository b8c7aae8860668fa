/*
 * Shows a confirmation for transferring a team to a candidate, with the candidate's name colored
 * at the start of the explanation. Callers put the arguments under KEY_CANDIDATE_NAME and
 * KEY_CANDIDATE_IMPACT themselves, since there is no factory method. On confirm, the impact string
 * goes to the host activity if it implements OnTeamTransferConfirmListener.
 */
package com.miritor.passionet.social.view.addressbook;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.miritor.passionet.social.SocialResources;

import skin.support.content.res.SkinCompatResources;

/**
 * Des:转让确认对话框
 **/

public class TeamTransferConfirmDialog extends DialogFragment {

    private TextView explainView;

    public static final String KEY_CANDIDATE_NAME = "candidate_name";
    public static final String KEY_CANDIDATE_IMPACT = "candidate_imact";

    private String impact;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        View root = inflater.inflate(SocialResources.LayoutRes.dialog_team_transfer_confirm, container, false);
        explainView = root.findViewById(SocialResources.IdRes2.team_transfer_confirm_tv_explain);
        ClickListener clickListener = new ClickListener();
        root.findViewById(SocialResources.IdRes2.team_transfer_confirm_btn_cancel).setOnClickListener(clickListener);
        root.findViewById(SocialResources.IdRes2.team_transfer_confirm_btn_confirm).setOnClickListener(clickListener);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Impact is null if it was not supplied and is passed on unchanged.
        impact = getArguments().getString(KEY_CANDIDATE_IMPACT);
        String candidate = getArguments().getString(KEY_CANDIDATE_NAME);
        // A missing or empty name throws when the dialog starts, so the arguments must be set
        // before the dialog is shown.
        if (TextUtils.isEmpty(candidate)) {
            throw new IllegalArgumentException();
        }
        String content = String.format(getResources().getString(SocialResources.StringRes3.team_transfer_explain), candidate);
        SpannableString spannableString = new SpannableString(content);
        // The color span covers the first candidate.length() characters of the formatted text,
        // using the color from the current skin.
        spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getActivity(), SocialResources.ColorRes.team_transfer_confirm_dialog_content_name_text_color)), 0, candidate.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        explainView.setText(spannableString);
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (SocialResources.IdRes2.team_transfer_confirm_btn_confirm == v.getId()) {
                Activity activity = getActivity();
                // The host activity acts as the listener; any other host gets no callback, but the
                // dialog still closes.
                if (activity instanceof OnTeamTransferConfirmListener) {
                    ((OnTeamTransferConfirmListener) activity).onConfirm(impact);
                }
            }
            dismiss();
        }
    }

    public interface OnTeamTransferConfirmListener {
        void onConfirm(String impact);
    }
}
