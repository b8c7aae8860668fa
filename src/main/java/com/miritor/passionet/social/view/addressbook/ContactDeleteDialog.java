/*
 * Dialog that asks which copies of a contact to delete. Two toggle rows stand for the passionet
 * category and the system-contact category, and the delete button stays disabled until at least
 * one row is selected. onCreateView looks up the views and attaches one shared click handler. That
 * handler toggles rows, updates the button state and, on delete, passes both flags to the listener
 * set through setOnSelectedListener before dismissing. Cancel closes the dialog without calling
 * the listener.
 */
package com.miritor.passionet.social.view.addressbook;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.miritor.passionet.social.SocialResources;

public class ContactDeleteDialog extends DialogFragment {

    public interface OnDeleteConfirmListener {
        /**
         * Each flag tells whether its category was selected when delete was pressed, and both can
         * be true.
         */
        void onConfirm(boolean deletePassionet, boolean deleteSysContacts);
    }

    private TextView categoryPassionet;
    private TextView categoryContact;
    private TextView cancelButton;
    private TextView deleteButton;

    /**
     * Set through setOnSelectedListener. If it is null, pressing delete only closes the dialog.
     */
    private OnDeleteConfirmListener listener;

    /**
     * The framework needs this empty public constructor to recreate the fragment.
     */
    public ContactDeleteDialog() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Window features have to be requested before the dialog's content view is set, which
        // happens after onCreateView returns, so this call belongs here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // An empty ColorDrawable is transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());

        View rootView = inflater.inflate(SocialResources.LayoutRes.dialog_contact_delete, container, false);
        categoryPassionet = (TextView) rootView.findViewById(SocialResources.IdRes.dialog_contact_delete_tv_category_passionet);
        categoryContact = (TextView) rootView.findViewById(SocialResources.IdRes.dialog_contact_delete_tv_category_contact);
        cancelButton = (TextView) rootView.findViewById(SocialResources.IdRes.dialog_contact_delete_btn_cancel);
        deleteButton = (TextView) rootView.findViewById(SocialResources.IdRes.dialog_contact_delete_btn_delete);

        // Runs once the views exist, so the button starts out matching the rows' initial
        // selection.
        updateDeleteButton();

        DeleteDialogClickListener listener = new DeleteDialogClickListener();
        categoryPassionet.setOnClickListener(listener);
        categoryContact.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        deleteButton.setOnClickListener(listener);
        return rootView;
    }

    /**
     * The button is enabled exactly when at least one category is selected, and this is checked
     * again after every toggle.
     */
    private void updateDeleteButton() {
        if (categoryPassionet.isSelected() || categoryContact.isSelected()) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
    }

    public void setOnSelectedListener(OnDeleteConfirmListener listener) {
        this.listener = listener;
    }

    private class DeleteDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (SocialResources.IdRes.dialog_contact_delete_tv_category_passionet == v.getId()) {
                // Each tap flips the row's selection. For example, selecting only this row enables
                // delete, and tapping it again disables delete.
                categoryPassionet.setSelected(!categoryPassionet.isSelected());
                updateDeleteButton();
            } else if (SocialResources.IdRes.dialog_contact_delete_tv_category_contact == v.getId()) {
                categoryContact.setSelected(!categoryContact.isSelected());
                updateDeleteButton();
            } else if (SocialResources.IdRes.dialog_contact_delete_btn_cancel == v.getId()) {
                // Disabling the button before dismiss stops a second quick tap from acting while
                // the dialog closes.
                cancelButton.setEnabled(false);
                dismiss();
            } else if (SocialResources.IdRes.dialog_contact_delete_btn_delete == v.getId()) {
                // Disabled first, so a double tap cannot call onConfirm twice.
                deleteButton.setEnabled(false);
                if (listener != null) {
                    listener.onConfirm(categoryPassionet.isSelected(), categoryContact.isSelected());
                }
                dismiss();
            }
        }
    }
}
