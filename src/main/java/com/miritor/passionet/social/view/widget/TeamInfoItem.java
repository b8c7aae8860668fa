/*
 * A horizontal settings row configured from XML attributes. It holds a weighted title followed by
 * optional content text, icon, right arrow and switch, each shown or gone according to its
 * attribute. Content text longer than maxLength is cut and wrapped in a format string resource.
 * User toggles of the switch reach an OnCheckedChangeListener. setSwitchChecked changes the switch
 * in code and arms a one-shot flag that swallows the callback this causes. setIconUrl loads the
 * icon through GlideUtil, using an avatar drawable generated from the team name.
 */
package com.miritor.passionet.social.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.SwitchView;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.TeamInfoModel;

public class TeamInfoItem extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(TeamInfoItem item, boolean checked);
    }

    /**
     * A maxLength of -1, set through the contentMaxLength attribute, turns off truncation in
     * setContentText.
     */
    private static final int NO_LIMIT = -1;
    /**
     * Used when the contentMaxLength attribute is absent.
     */
    private static final int DEFAULT_MAX_LENGTH = 20;

    private TextView titleView;
    private TextView contentView;
    private ImageView iconView;
    private ImageView arrowView;
    private SwitchView switchView;
    /**
     * A one-shot flag: set by setSwitchChecked and consumed by the next onCheckedChanged, which
     * then skips the external listener.
     */
    private boolean suppressCallback = false;
    private int maxLength;

    private TeamInfoItem.OnCheckedChangeListener onCheckedChangeListener;

    public void setContentText(@StringRes int resId) {
        setContentText(getResources().getString(resId));
    }

    public String getContentText() {
        return contentView.getText().toString();
    }

    public void setContentText(String contentText) {

        // Null is treated as empty, so passing null clears the shown content.
        if (contentText == null) {
            contentText = "";
        }

        String text;

        // With maxLength 20, a 25-character string passes its first 20 characters to the format
        // resource, while a string of exactly 20 is shown as is. Values below -1 are out of range,
        // because substring rejects a negative end index.
        if (maxLength != NO_LIMIT && contentText.length() > maxLength) {
            text = String.format(getResources().getString(
                SocialResources.StringRes3.team_info_item_content_longer), contentText.substring(0, maxLength));
        } else {
            text = contentText;
        }

        contentView.setText(text);
    }

    public void setIconUrl(TeamInfoModel model){
        // The model must be non-null. A drawable built from its tname is passed as both drawable
        // arguments, so something is shown before or instead of small_icon.
        Drawable defaultDrawable = AvatarDrawableFactory.getInstance().createDrawable(model.tname);
        GlideUtil.loadImageWithPlaceholders(getContext(),model.small_icon,iconView,defaultDrawable,defaultDrawable,
            false,true,-1,true);
    }

    public void setArrowVisible(boolean visible) {
        // GONE also drops the arrow's left margin from the row's width.
        arrowView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSwitchClickable(boolean clickable) {
        switchView.setClickable(clickable);
    }

    public void setSwitchChecked(boolean checked) {
        // Arming the flag only when the state really changes matters. An armed flag with no
        // resulting callback would swallow the user's next toggle.
        if (switchView.isChecked() != checked) {
            // The flag is set before setChecked so the callback this triggers sees it and does not
            // reach the external listener.
            suppressCallback = true;
            switchView.setChecked(checked);
        }
    }

    public boolean getSwitchChecked() {
        return switchView.isChecked();
    }

    public void setOnCheckedChangeListener(@NonNull TeamInfoItem.OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    // 属性中可见性的取值
    private static final int ATTR_VISIBLE = 1;
    private static final int ATTR_GONE = 0;

    public TeamInfoItem(Context context) {
        this(context, null);
    }

    public TeamInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every attribute is read before recycle is called; reading the TypedArray after recycle
        // is not allowed.
        TypedArray array = context.obtainStyledAttributes(attrs, SocialResources.StyleableRes.TeamInfoItem);

        String titleText = array.getString(SocialResources.StyleableRes.TeamInfoItem_titleText);

        int contentTextColor = array.getColor(SocialResources.StyleableRes.TeamInfoItem_contentTextColor,
            getResources().getColor(SocialResources.ColorRes.team_info_item_content_default_text_color));

        int itemTitleTextColor = array.getColor(SocialResources.StyleableRes.TeamInfoItem_itemTitleTextColor,
            getResources().getColor(SocialResources.ColorRes.team_info_item_title_text_color));

        maxLength = array.getInt(SocialResources.StyleableRes.TeamInfoItem_contentMaxLength, DEFAULT_MAX_LENGTH);

        // All four default to ATTR_GONE, so an item declared without these attributes shows only
        // its title.
        int contentVisibility = array.getInt(SocialResources.StyleableRes.TeamInfoItem_contentVisibility, ATTR_GONE);
        int iconVisibility = array.getInt(SocialResources.StyleableRes.TeamInfoItem_iconVisibility, ATTR_GONE);
        int arrowVisibility = array.getInt(SocialResources.StyleableRes.TeamInfoItem_rightArrowVisibility, ATTR_GONE);
        int switchVisibility = array.getInt(SocialResources.StyleableRes.TeamInfoItem_switchVisibility, ATTR_GONE);

        array.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(getResources().getDimensionPixelOffset(SocialResources.Dimen.social_edge_space), 0,
            getResources().getDimensionPixelOffset(SocialResources.Dimen.social_edge_space), 0);

        titleView = new TextView(getContext());
        // Zero width with weight 1 lets the title take all leftover width, which pushes the other
        // children to the end of the row.
        LinearLayout.LayoutParams titlePara = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleView.setLayoutParams(titlePara);
        titleView.setText(titleText);
        titleView.setTextColor(itemTitleTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
            SocialResources.Dimen.team_info_item_title_text_size));
        addView(titleView);

        contentView = new TextView(getContext());
        LinearLayout.LayoutParams contentPara = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(contentPara);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        // A single line with an end ellipsis limits width on top of setContentText's character
        // cap.
        contentView.setMaxLines(1);
        contentView.setTextColor(contentTextColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(
            SocialResources.Dimen.team_info_item_content_text_size));
        contentView.setVisibility(contentVisibility == ATTR_VISIBLE ? VISIBLE : GONE);
        addView(contentView);

        iconView = new ImageView(getContext());
        LinearLayout.LayoutParams iconPara = new LayoutParams(getResources().getDimensionPixelOffset(
            SocialResources.Dimen.team_info_item_icon_size), getResources().getDimensionPixelOffset(
            SocialResources.Dimen.team_info_item_icon_size));
        iconView.setLayoutParams(iconPara);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setVisibility(iconVisibility == ATTR_VISIBLE ? VISIBLE : GONE);
        addView(iconView);

        LinearLayout.LayoutParams arrowPara = new LayoutParams(getResources().getDimensionPixelOffset(
            SocialResources.Dimen.team_info_item_right_arrow_width), getResources().getDimensionPixelOffset(
            SocialResources.Dimen.team_info_item_right_arrow_height));
        arrowPara.leftMargin = getResources().getDimensionPixelOffset(
            SocialResources.Dimen.team_info_item_right_arrow_margin_left);
        arrowView = new ImageView(getContext());
        arrowView.setLayoutParams(arrowPara);
        arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        arrowView.setImageResource(SocialResources.DrawableRes2.common_icon_arrow_right);
        arrowView.setVisibility(arrowVisibility == ATTR_VISIBLE ? VISIBLE : GONE);
        addView(arrowView);

        switchView = new SwitchView(getContext());
        LinearLayout.LayoutParams switchPara = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switchView.setLayoutParams(switchPara);
        switchView.setVisibility(switchVisibility == ATTR_VISIBLE ? VISIBLE : GONE);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The first callback after setSwitchChecked only clears the flag. Later callbacks,
                // from user toggles, reach the external listener.
                if (suppressCallback) {
                    suppressCallback = false;
                } else {
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(TeamInfoItem.this, isChecked);
                    }
                }
            }
        });
        addView(switchView);
    }

}
