/*
 * Drop-down menu with four text entries that passes a tap to the matching MenuListener callback
 * and then closes. The content is inflated and measured in the constructor so that
 * showAsDropDownAt can right-align the popup under its anchor.
 */
package com.miritor.passionet.view.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.util.DensityUtils;

public class MainMenuPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Field initializers run after the PopupWindow constructor has set the content view, so these
     * lookups find the inflated layout.
     */
    TextView sweepText = (TextView) getContentView().findViewById(R.id.tv_main_menu_sweep);
    TextView addFriendText = (TextView) getContentView().findViewById(R.id.tv_main_menu_add_friend);
    TextView findGroupText = (TextView) getContentView().findViewById(R.id.tv_main_menu_find_group);
    TextView findContactText = (TextView) getContentView().findViewById(R.id.tv_main_menu_find_contact);
    private Activity activity;
    private MenuListener listener;
    private int contentWidth;


    public MainMenuPopup(Activity activity, MenuListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.menu_item_layout, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sweepText.setOnClickListener(this);
        addFriendText.setOnClickListener(this);
        findGroupText.setOnClickListener(this);
        findContactText.setOnClickListener(this);
        this.activity = activity;
        // Measuring with zero (unspecified) specs gives the natural width used for alignment
        // before the popup is ever shown.
        getContentView().measure(0, 0);
        contentWidth = getContentView().getMeasuredWidth();
        this.listener = listener;
        setFocusable(true);
        // A non-null background together with focus lets a touch outside the popup or the Back key
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable());
    }

    public void showAsDropDownAt(View anchor) {
        int width = anchor.getWidth();
        // Shifts the popup left so its right edge sits 7 dp inside the anchor's right edge. For
        // example, content 300 px wide, anchor 100 px wide and 7 dp = 21 px give an x offset of
        // -221.
        showAsDropDown(anchor, -(contentWidth - width + DensityUtils.dpToPx(activity, 7)), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_main_menu_sweep:
                listener.onSweep();
                break;
            case R.id.tv_main_menu_add_friend:
                listener.onAddFriend();
                break;
            case R.id.tv_main_menu_find_group:
                listener.onFindGroup();
                break;
            case R.id.tv_main_menu_find_contact:
                listener.onFindContact();
                break;
        }
        dismiss();
    }

    public interface MenuListener {
        void onSweep();

        void onAddFriend();

        void onFindGroup();

        void onFindContact();
    }
}
