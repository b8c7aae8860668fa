/*
 * Drop-down popup that lets the user choose one of three address-book filters, with each row
 * showing its count. The constructor inflates the layout, sizes the window from dimension
 * resources, writes each row's text with its count shown smaller, marks the current filter as
 * selected and attaches one shared click handler. A tap passes the row's filter code to the
 * listener and then dismisses the popup. Callers open it below an anchor view through showAt.
 */
package com.miritor.passionet.social.view.addressbook;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.social.SocialResources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AddressBookFilterPopup extends PopupWindow {

    /**
     * These are the filter codes. The row tags set in the constructor use the same values 0, 1 and
     * 2, and those tags are what the click handler passes back.
     */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_PASSIONET = 1;
    public static final int FILTER_SYSCONTACTS = 2;

    /**
     * The annotation is kept only in source, so lint can check int arguments against the three
     * codes without any runtime cost.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FILTER_ALL, FILTER_PASSIONET, FILTER_SYSCONTACTS})
    public @interface FilterType {

    }

    public interface OnFilterSelectedListener {
        /**
         * Called with the code of the tapped row just before the popup closes.
         */
        void onFilterSelected(@FilterType int type);
    }

    private Activity activity;
    private OnFilterSelectedListener listener;

    /**
     * @param counts [all, passionet, sysContacts]
     */
    public AddressBookFilterPopup(@NonNull Activity activity, @FilterType int selected, @Size(3) int[] counts,
                                  OnFilterSelectedListener listener) {
        super(activity);

        this.activity = activity;
        this.listener = listener;

        View contentView = LayoutInflater.from(activity).inflate(
                SocialResources.LayoutRes.popup_address_book_filter, null);
        setContentView(contentView);
        // Width and height are fixed from dimension resources, so the inflated layout has to fit
        // inside them.
        setWidth(activity.getResources().getDimensionPixelOffset(SocialResources.Dimen.ab_filter_width));
        setHeight(activity.getResources().getDimensionPixelOffset(SocialResources.Dimen.ab_filter_height));
        setFocusable(true);
        // On older Android versions a PopupWindow closes on outside touches only when it has a
        // background drawable, even an empty one like this. Being focusable also lets the back key
        // close it.
        setBackgroundDrawable(new BitmapDrawable());

        TextView all = (TextView) contentView.findViewById(SocialResources.IdRes.ab_filter_tv_all);
        TextView passionet = (TextView) contentView.findViewById(SocialResources.IdRes.ab_filter_tv_passionet);
        TextView sysContacts = (TextView) contentView.findViewById(SocialResources.IdRes.ab_filter_tv_syscontacts);
        // Each tag must equal its FILTER_ constant, because FilterClickListener passes the tag on
        // unchanged as the filter code.
        all.setTag(0);
        passionet.setTag(1);
        sysContacts.setTag(2);

        // The count part, starting at the full-width parenthesis, is drawn smaller
        SpannableString str = new SpannableString(String.format(activity.getString(SocialResources.StringRes.address_book_filter_all), counts[0]));
        // If the formatted text is, for example, "All（12）", the 0.87 size span covers "（12）". If a
        // string resource lacks the full-width parenthesis, indexOf returns -1 and setSpan throws,
        // so each of the three resources must contain it.
        str.setSpan(new RelativeSizeSpan(0.87f), str.toString().indexOf("（"), str.length(), Spanned
                .SPAN_INCLUSIVE_INCLUSIVE);
        all.setText(str);

        str = new SpannableString(String.format(activity.getString(SocialResources.StringRes.address_book_filter_passionet), counts[1]));
        str.setSpan(new RelativeSizeSpan(0.87f), str.toString().indexOf("（"), str.length(), Spanned
                .SPAN_INCLUSIVE_INCLUSIVE);
        passionet.setText(str);

        str = new SpannableString(String.format(activity.getString(SocialResources.StringRes.address_book_filter_syscontacts), counts[2]));
        str.setSpan(new RelativeSizeSpan(0.87f), str.toString().indexOf("（"), str.length(), Spanned
                .SPAN_INCLUSIVE_INCLUSIVE);
        sysContacts.setText(str);
        // Any unknown code falls back to highlighting the All row, so one row is always shown as
        // selected.
        if (selected == FILTER_ALL) {
            all.setSelected(true);
        } else if (selected == FILTER_PASSIONET) {
            passionet.setSelected(true);
        } else if (selected == FILTER_SYSCONTACTS) {
            sysContacts.setSelected(true);
        } else {
            all.setSelected(true);
        }

        FilterClickListener clickListener = new FilterClickListener();
        all.setOnClickListener(clickListener);
        passionet.setOnClickListener(clickListener);
        sysContacts.setOnClickListener(clickListener);
    }

    public void showAt(View anchor, int xOff, int yOff) {
        // Opens below the anchor with its end edge aligned to the anchor's end edge, moved by the
        // given offsets.
        showAsDropDown(anchor, xOff, yOff, Gravity.END);
    }

    @Override
    public void dismiss() {
        // Passes straight to PopupWindow; the click handler reaches this after notifying the
        // listener.
        super.dismiss();
    }

    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The listener may be null, in which case a tap only closes the popup.
            if (listener != null) {
                // The tag is stored as a boxed Integer and is unboxed here into the filter code.
                listener.onFilterSelected((Integer) v.getTag());
            }
            dismiss();
        }
    }

}
