/*
 * Builds a 102dp-wide popup with three visibility options, greys all of them, then highlights the
 * one matching the value given to the constructor. Each option tap calls the matching listener
 * method with the tapped TextView and then closes the menu. Both show methods rely on the natural
 * content size measured in the constructor.
 */
package com.miritor.passionet.circle.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.commonsdk.util.DensityUtils;

/**
 * Visibility picker with three options; the current choice is highlighted and each tap goes to the
 * listener and then closes the menu.
 */
public class SendNoteMenu extends PopupWindow implements View.OnClickListener{


    /**
     * Wire values for visibility; the default is friends-only.
     */
    public static final String PUBLIC_VISIBILITY = "2";
    public static final String FRIENDS_VISIBILITY = "0";
    public static final String EXTEND_VISIBILITY = "9";

    TextView publicText; //公开可见
    TextView friendsText; //朋友可见
    TextView extendText; //自定义可见
    private int contentWidth;
    private OnSendNoteMenuListener listener;
    private int contentHeight;
    private Activity activity;
    private int menuWidth;
    /**
     * The friends-only initial value is replaced by the constructor's v, so after construction
     * this field holds whatever the caller passed.
     */
    private String visibility = FRIENDS_VISIBILITY;

    public SendNoteMenu(Activity activity, OnSendNoteMenuListener listener, String v){
        View givenLikeContentView = activity.getLayoutInflater().inflate(CircleResources.LayoutRes.circle_send_note_menu_item_layout,null);
        this.setContentView(givenLikeContentView);
        this.activity = activity;
        this.setWidth(DensityUtils.dp2px(activity,102));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        publicText = (TextView) givenLikeContentView.findViewById(CircleResources.Id.tv_menu_send_note_public);
        friendsText = (TextView) givenLikeContentView.findViewById(CircleResources.Id.tv_menu_send_note_friends);
        extendText = (TextView) givenLikeContentView.findViewById(CircleResources.Id.tv_menu_send_note_extend);

        //选择按钮点击监听
        publicText.setOnClickListener(this);
        friendsText.setOnClickListener(this);
        extendText.setOnClickListener(this);
        // 测量菜单内容界面的宽度
        getContentView().measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so the width recorded is the content's natural
        // width, not the 102dp window width.
        contentWidth = getContentView().getMeasuredWidth();
        this.listener = listener;
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable());

        givenLikeContentView.measure(0, 0);
        // Height and width come from the same natural-size measure and are used only by
        // showAtTouch.
        contentHeight = givenLikeContentView.getMeasuredHeight();
        menuWidth = givenLikeContentView.getMeasuredWidth();
        // An unknown or null value leaves all three options grey.
        visibility = v;
        //设置默认选中
        publicText.setTextColor(activity.getResources().getColor(CircleResources.Color2.circle_send_note_999999));
        friendsText.setTextColor(activity.getResources().getColor(CircleResources.Color2.circle_send_note_999999));
        extendText.setTextColor(activity.getResources().getColor(CircleResources.Color2.circle_send_note_999999));
        // Colours are reset to grey first, so at most one option ends up blue; for example, v =
        // "9" fails the first two checks and highlights only the custom option.
        if(TextUtils.equals(v,PUBLIC_VISIBILITY)){//公开可见
            publicText.setTextColor(activity.getResources().getColor(CircleResources.Color2.circle_send_note_77AAFD));
        }else if(TextUtils.equals(visibility, FRIENDS_VISIBILITY)){//朋友可见
            friendsText.setTextColor(activity.getResources().getColor(CircleResources.Color2.circle_send_note_77AAFD));
        }else if (TextUtils.equals(visibility, EXTEND_VISIBILITY)) {
            extendText.setTextColor(activity.getResources().getColor(CircleResources.Color2.circle_send_note_77AAFD));
        }
    }

    public void showAboveView(View anchor) {
        // The x offset shifts the content left so its right edge lands 7dp inside the anchor's
        // right edge. With an anchor 40px wide, content 200px wide and 7dp = 14px, the offset is
        // -(200 - 40 + 14) = -174, and the popup opens as a drop-down from the anchor with no
        // vertical shift.
        int width = anchor.getWidth();
        showAsDropDown(
                anchor, -(contentWidth - width + DensityUtils.dp2px(activity,7)), 0);
    }

    /**
     * @param anchor   在该view的正上方显示
     */
    public void showAtTouch(View anchor) {
        int[] location = new int[2];
        // For example, an anchor at screen (300, 800) with menuWidth 200px, contentHeight 150px
        // and 20dp = 40px gives x = 300 - 100 + 40 = 240 and y = 800 - 150 = 650.
        anchor.getLocationOnScreen(location);
        // The menu is centred on the anchor's left edge, shifted 20dp right, and its bottom sits
        // on the anchor's top.
        this.showAtLocation(anchor,0,location[0]-menuWidth/2 + DensityUtils.dp2px(activity,20),location[1]-contentHeight);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cast holds because only the three option TextViews register this class as their
        // click listener.
        TextView textView = (TextView) v;
        if(id == CircleResources.Id.tv_menu_send_note_public){
            // The listener is called without a null check, so it must be supplied.
            listener.onPublicClick(textView);
        }else if(id == CircleResources.Id.tv_menu_send_note_friends){
            listener.onFriendsClick(textView);
        } else if(id == CircleResources.Id.tv_menu_send_note_extend){
            listener.onExtendClick(textView);
        }
        dismiss();
    }

    public interface OnSendNoteMenuListener{
        void  onPublicClick(TextView textView);
        void  onFriendsClick(TextView textView);
        void  onExtendClick(TextView textView);
    }
}
