/*
 * Extends TabLayout so that its indicator and tab text colors can change with the skin library's
 * theme. The constructor records the color resource ids from the view's attributes, and applySkin
 * resolves them through SkinCompatResources and pushes them into the tabs. The constructor calls
 * applySkin once, and later calls re-resolve the same ids.
 */
package com.miritor.passionet.circle.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.miritor.passionet.circle.CircleResources;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

import static skin.support.widget.SkinCompatHelper.INVALID_ID;

public class SkinMaterialTabLayout extends TabLayout
        implements SkinCompatSupportable {

    private int indicatorColorResId = INVALID_ID;

    private int textColorResId = INVALID_ID;

    private int selectedTextColorResId = INVALID_ID;

    public SkinMaterialTabLayout(Context context) {
        this(context, null);
    }

    public SkinMaterialTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinMaterialTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, CircleResources.Styleable.TabLayout, defStyleAttr,
                0);
        indicatorColorResId = a.getResourceId(CircleResources.Styleable.TabLayout_tabIndicatorColor, INVALID_ID);
        // The base text color comes first from the tab text appearance, falling back to the design
        // library's default tab style.
        int tabTextAppearance = a.getResourceId(CircleResources.Styleable.TabLayout_tabTextAppearance,
                CircleResources.Style.TextAppearance_Design_Tab);
        TypedArray ta = context.obtainStyledAttributes(tabTextAppearance, CircleResources.Styleable.SkinTextAppearance);
        try {
            textColorResId = ta.getResourceId(CircleResources.Styleable.SkinTextAppearance_android_textColor, INVALID_ID);
        } finally {
            ta.recycle();
        }
        // An explicit tabTextColor attribute overrides the color taken from the text appearance.
        if (a.hasValue(CircleResources.Styleable.TabLayout_tabTextColor)) {
            textColorResId = a.getResourceId(CircleResources.Styleable.TabLayout_tabTextColor, INVALID_ID);
        }
        if (a.hasValue(CircleResources.Styleable.TabLayout_tabSelectedTextColor)) {
            selectedTextColorResId = a.getResourceId(CircleResources.Styleable.TabLayout_tabSelectedTextColor, INVALID_ID);
        }
        a.recycle();
        applySkin();
    }

    @Override
    public void applySkin() {
        // Each id passes through checkResourceId and is applied only if the result is not
        // INVALID_ID.
        indicatorColorResId = SkinCompatHelper.checkResourceId(indicatorColorResId);
        if (indicatorColorResId != INVALID_ID) {
            setSelectedTabIndicatorColor(SkinCompatResources.getColor(getContext(), indicatorColorResId));
        }

        textColorResId = SkinCompatHelper.checkResourceId(textColorResId);
        if (textColorResId != INVALID_ID) {
            setTabTextColors(SkinCompatResources.getColorStateList(getContext(), textColorResId));
        }

        selectedTextColorResId = SkinCompatHelper.checkResourceId(selectedTextColorResId);
        // Runs after the normal text colors are set, so the selected color is paired with their
        // default color. For example, with grey text and a red selected color, the tabs show grey,
        // and red when selected.
        if (selectedTextColorResId != INVALID_ID) {
            int selectedTextColor = SkinCompatResources.getColor(getContext(), selectedTextColorResId);
            if (getTabTextColors() != null) {
                setTabTextColors(getTabTextColors().getDefaultColor(), selectedTextColor);
            }
        }
    }
}
