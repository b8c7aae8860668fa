/*
 * Dialog for entering a link. It shows a text field with the keyboard opened, prefills the field
 * on start from the EXTRA_DATA argument, and offers two buttons. Confirm hands the trimmed text to
 * the OnLinkConfirmListener; both buttons then hide the keyboard and dismiss the dialog.
 */
package com.miritor.passionet.circle.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;

/**
 * Link input dialog
 */
public class LinkDialog extends DialogFragment {

    /**
     * Argument key read in onStart; its string prefills the input field.
     */
    public static final String EXTRA_DATA = "extra_data";

    private EditText inputView;

    private TextView cancelView;
    private TextView confirmView;

    /**
     * When null, confirm still dismisses the dialog but the entered text is discarded.
     */
    private OnLinkConfirmListener listener;

    /**
     * click listener
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == CircleResources.Id.tv_circle_add_link_cancel) {
                hideKeyboard(inputView);
                dismiss();
            } else if (id == CircleResources.Id.tv_circle_add_link_confirm) {
                // Trimmed before delivery, so input made only of spaces reaches the listener as an
                // empty string rather than being rejected.
                String text = inputView.getText().toString().trim();
                if (listener != null) {
                    listener.onConfirm(text);
                }

                // The keyboard is hidden while the field is still attached, before dismiss takes
                // the dialog down.
                hideKeyboard(inputView);
                dismiss();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A ColorDrawable with no color set is transparent, so only the inflated layout is
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        final View view = inflater.inflate(CircleResources.LayoutRes.add_link_dialog_layout, container, true);

        //init view
        cancelView = view.findViewById(CircleResources.Id.tv_circle_add_link_cancel);
        confirmView = view.findViewById(CircleResources.Id.tv_circle_add_link_confirm);

        inputView = view.findViewById(CircleResources.Id.et_circle_add_link_input);
        // Losing focus hides the keyboard, which covers ways of leaving the field other than the
        // two buttons.
        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        confirmView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);

        // Deferred until the field is attached so the input method can target it; toggling shows
        // the keyboard when it is hidden.
        inputView.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager =
                        (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                manager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        return view;
    }

    /**
     * Hide soft keyboard
     */
    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager manager =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // onStart runs after onCreateView, so inputView exists here; the argument is applied again
        // on each start, replacing any text typed before.
        Bundle args = getArguments();
        if (args != null) {
            String link = args.getString(EXTRA_DATA);

            // A missing key gives null, which leaves the field empty; otherwise the cursor goes to
            // the end, for example to position 3 for "abc".
            inputView.setText(link);
            Editable editable = inputView.getText();
            inputView.setSelection(editable.length());
        }
    }

    /**
     * clear input
     */
    public void clearInput() {
        // inputView is null until onCreateView has run, so earlier calls do nothing.
        if (inputView != null) {
            inputView.setText(null);
        }
    }

    /**
     * Set on link input complete listener
     */
    public void setListener(OnLinkConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Link input complete listener
     */
    public interface OnLinkConfirmListener {
        /**
         * Input link complete callback
         * @param link the url
         */
        void onConfirm(String link);
    }

}
