/*
 * A title bar that builds its five child views in code: a left image, a left text, a centred
 * title, a right image and a right text, all pinned to the parent with ConstraintLayout
 * constraints. The constructor reads styled attributes for content and colours, creates the views,
 * and routes images, text colours and the background through skin helpers. applySkin asks those
 * helpers to reload their resources. Each edge's visibility is chosen with SHOW_NONE, SHOW_IMAGE
 * or SHOW_TEXT. Clicks pass through one shared dispatcher, which drops fast repeats and maps each
 * view id to a method of OnTitleBarClickListener.
 */
package com.miritor.passionet.commonsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.skin.SkinTextColorHelper;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatImageHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * <p>
 * 自定义标题栏
 */
public class TitleBarView extends android.support.constraint.ConstraintLayout implements SkinCompatSupportable {

    /**
     * Reapplies the bar's own background on skin changes; it is created last in the constructor,
     * after all children exist.
     */
    private SkinCompatBackgroundHelper backgroundSkinHelper;
    private SkinCompatImageHelper leftImageSkinHelper;
    private SkinCompatImageHelper rightImageSkinHelper;

    /**
     * Each helper owns the text colour resource of one TextView, so applySkin can resolve it again
     * for the current skin.
     */
    private SkinTextColorHelper titleColorHelper;
    private SkinTextColorHelper leftTextColorHelper;
    private SkinTextColorHelper rightTextColorHelper;

    /**
     * Created in the constructor and never reassigned, so the public setters can use them without
     * null checks.
     */
    private ImageView leftImageView;
    private TextView leftTextView;
    private TextView titleTextView;
    private ImageView rightImageView;
    private TextView rightTextView;

    /**
     * Null until setOnTitleBarClickListener is called; while null, clicks are still debounced but
     * go nowhere.
     */
    private OnTitleBarClickListener clickListener;

    /**
     * Values for the leftWhichShow and rightWhichShow attributes and for setLeftVisibility and
     * setRightVisibility; SHOW_NONE hides both views on that edge.
     */
    public static final int SHOW_NONE = 0;
    public static final int SHOW_IMAGE = 1;
    public static final int SHOW_TEXT = 2;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Every attribute is read into a local before the recycle below, because a TypedArray must
        // not be used after recycle.
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.Styleable.TitleBarView);

        // -1 is the "not set" marker for every drawable attribute read here; later steps skip a
        // drawable whose id is -1.
        int leftDrawableId = ta.getResourceId(AppResources.Styleable.TitleBarView_leftSrc, -1);
        int leftColorId = ta.getResourceId(AppResources.Styleable.TitleBarView_leftTextColor, AppResources.Colors.common_title_bar_edge_text_color_other_selector);
        String leftTxt = ta.getString(AppResources.Styleable.TitleBarView_leftText);
        int leftWhichShow = ta.getInt(AppResources.Styleable.TitleBarView_leftWhichShow, SHOW_NONE);

        int titleColorId = ta.getResourceId(AppResources.Styleable.TitleBarView_titleText1Color1, AppResources.Colors.common_title_bar_title_text_color_other);
        String title = ta.getString(AppResources.Styleable.TitleBarView_titleText);
        int titleLeftDrawId = ta.getResourceId(AppResources.Styleable.TitleBarView_titleDrawableStart, -1);
        int titleRightDrawId = ta.getResourceId(AppResources.Styleable.TitleBarView_titleDrawableEnd, -1);
        // getDimensionPixelOffset returns whole pixels, dropping any fraction; 0 means no gap
        // between the title and its drawables.
        int drawablePadding = ta.getDimensionPixelOffset(AppResources.Styleable.TitleBarView_titleDrawablePadding, 0);

        int rightDrawableId = ta.getResourceId(AppResources.Styleable.TitleBarView_rightSrc, -1);
        int rightColorId = ta.getResourceId(AppResources.Styleable.TitleBarView_rightTextColor, AppResources.Colors.common_title_bar_edge_text_color_other_selector);
        String rightTxt = ta.getString(AppResources.Styleable.TitleBarView_rightText);
        int rightWhichShow = ta.getInt(AppResources.Styleable.TitleBarView_rightWhichShow, SHOW_NONE);

        // The default 0 takes the branch below and adds top padding, so a layout must set this
        // attribute to some other value to avoid it.
        int neddPadding = ta.getInt(AppResources.Styleable.TitleBarView_neddPadding, 0);

        ta.recycle();
        if (neddPadding == 0) {
            // applyDimension turns 24dp into pixels for the current density, e.g. 24 × 3.0 = 72
            // px; the cast drops any fraction.
            setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, this.getResources().getDisplayMetrics()), 0, 0);
        }

        // At density 2.0, edgePadding is 28 px and centerPadding is 120 px.
        int edgePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, this.getResources().getDisplayMetrics());
        int centerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.getResources().getDisplayMetrics());

        //左侧图片
        ConstraintLayout.LayoutParams leftImage = new ConstraintLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        // With height 0 (match constraints) and both top and bottom tied to the parent, the image
        // stretches to the bar's full height and FIT_CENTER scales the drawable inside it.
        leftImage.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        leftImage.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        leftImage.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        leftImageView = new ImageView(getContext());
        leftImageView.setId(AppResources.Ids.title_bar_iv_left);
        leftImageView.setLayoutParams(leftImage);
        leftImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Starts hidden; setLeftVisibility near the end of the constructor decides which left view
        // is shown.
        leftImageView.setVisibility(View.GONE);
        this.addView(leftImageView);

        //左侧文字
        ConstraintLayout.LayoutParams leftText = new ConstraintLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        leftText.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        leftText.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        leftText.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        leftTextView = new TextView(getContext());
        leftTextView.setId(AppResources.Ids.title_bar_tv_left);
        leftTextView.setLayoutParams(leftText);
        // The height is constrained to the parent and the gravity centres the text vertically, so
        // one line of text stays level with the title.
        leftTextView.setMaxLines(1);
        leftTextView.setPadding(edgePadding, 0, 0, 0);
        leftTextView.setGravity(Gravity.CENTER_VERTICAL);
        leftTextView.setTextSize(15);
        leftTextView.setVisibility(View.GONE);
        this.addView(leftTextView);

        //标题
        ConstraintLayout.LayoutParams titleTxt = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Constraining the title to both sides and to both top and bottom centres it on both axes.
        titleTxt.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        titleTxt.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        titleTxt.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleTxt.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

        titleTextView = new TextView(getContext());
        titleTextView.setId(AppResources.Ids.title_bar_title);
        titleTextView.setLayoutParams(titleTxt);
        // The padding on both sides keeps the centred title text out of the areas used by the edge
        // views.
        titleTextView.setPadding(centerPadding, 0, centerPadding, 0);
        titleTextView.setSingleLine();
        // A marquee only scrolls a single-line TextView that is selected or focused, so
        // setSingleLine and setSelected(true) are both required; a repeat limit of -1 scrolls
        // without end.
        titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleTextView.setMarqueeRepeatLimit(-1);
        titleTextView.setSelected(true);
        titleTextView.setTextSize(17);
        this.addView(titleTextView);

        //右侧图片
        ConstraintLayout.LayoutParams rightImage = new ConstraintLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        rightImage.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        rightImage.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        rightImage.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        rightImageView = new ImageView(getContext());
        rightImageView.setId(AppResources.Ids.title_bar_iv_right);
        rightImageView.setLayoutParams(rightImage);
        rightImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightImageView.setVisibility(View.GONE);
        this.addView(rightImageView);

        //右侧文字
        ConstraintLayout.LayoutParams rightText = new ConstraintLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        rightText.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        rightText.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        rightText.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        rightTextView = new TextView(getContext());
        rightTextView.setId(AppResources.Ids.title_bar_tv_right);
        rightTextView.setLayoutParams(rightText);
        rightTextView.setMaxLines(1);
        rightTextView.setPadding(0, 0, edgePadding, 0);
        rightTextView.setGravity(Gravity.CENTER_VERTICAL);
        rightTextView.setTextSize(15);
        rightTextView.setVisibility(View.GONE);
        this.addView(rightTextView);

        // All five views share one dispatcher, which tells them apart by the ids set above.
        TitleBarClickDispatcher clickDispatcher = new TitleBarClickDispatcher();
        leftImageView.setOnClickListener(clickDispatcher);
        leftTextView.setOnClickListener(clickDispatcher);
        rightImageView.setOnClickListener(clickDispatcher);
        rightTextView.setOnClickListener(clickDispatcher);
        titleTextView.setOnClickListener(clickDispatcher);


        // The helper must exist before setLeftDrawableId runs, because that method only loads the
        // image through the helper and skips it when the helper is null.
        leftImageSkinHelper = new SkinCompatImageHelper(leftImageView);
        if (leftDrawableId != -1) {
            this.setLeftDrawableId(leftDrawableId);
        }

        leftTextColorHelper = new SkinTextColorHelper(leftTextView);
        leftTextColorHelper.loadTextColorResource(leftColorId);
        // A missing leftText attribute gives null here, which leaves the view with empty text.
        leftTextView.setText(leftTxt);

        Drawable leftDrawable = null;
        if (titleLeftDrawId != -1) {
            // setCompoundDrawables below uses each drawable's existing bounds, so the bounds are
            // set to the intrinsic size first; without them the drawable would not show.
            leftDrawable = this.getResources().getDrawable(titleLeftDrawId);
        }
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        }

        Drawable rightDrawable = null;
        if (titleRightDrawId != -1) {
            rightDrawable = this.getResources().getDrawable(titleRightDrawId);
        }
        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
        }
        // Compound drawables and their padding are only touched when at least one title drawable
        // was given.
        if (leftDrawable != null || rightDrawable != null) {
            titleTextView.setCompoundDrawablePadding(drawablePadding);
            titleTextView.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
        }

        titleColorHelper = new SkinTextColorHelper(titleTextView);
        titleColorHelper.loadTextColorResource(titleColorId);
        titleTextView.setText(title);

        rightImageSkinHelper = new SkinCompatImageHelper(rightImageView);
        if (rightDrawableId != -1) {
            this.setRightDrawableId(rightDrawableId);
        }

        rightTextColorHelper = new SkinTextColorHelper(rightTextView);
        rightTextColorHelper.loadTextColorResource(rightColorId);
        rightTextView.setText(rightTxt);


        // Runs after the drawable setters above, so the attribute value wins: with leftSrc set but
        // leftWhichShow left at SHOW_NONE, setLeftDrawableId first shows the image and this call
        // then hides it again.
        this.setLeftVisibility(leftWhichShow);
        this.setRightVisibility(rightWhichShow);

        backgroundSkinHelper = new SkinCompatBackgroundHelper(this);
        // Passes the same attrs so the helper can read this view's background from the layout.
        backgroundSkinHelper.loadFromAttributes(attrs, 0);
    }

    /**
     * Refreshes every part that was loaded through a skin helper. Each helper is null-checked, so
     * a call made before the constructor has assigned a helper skips that part.
     */
    @Override
    public void applySkin() {
        if (this.backgroundSkinHelper != null) {
            this.backgroundSkinHelper.applySkin();
        }

        if (leftImageSkinHelper != null) {
            this.leftImageSkinHelper.applySkin();
        }

        if (leftTextColorHelper != null) {
            this.leftTextColorHelper.applySkin();
        }

        if (titleColorHelper != null) {
            this.titleColorHelper.applySkin();
        }

        if (rightImageSkinHelper != null) {
            this.rightImageSkinHelper.applySkin();
        }

        if (rightTextColorHelper != null) {
            this.rightTextColorHelper.applySkin();
        }
    }

    /**
     * Writes visibility only when it differs from the current value, so repeated calls with the
     * same state leave the view untouched.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Unlike setRightVisibility, true shows both the right image and the right text together, and
     * false hides both.
     */
    public void setRightVisibale(boolean isshow) {
        if (isshow) {
            rightImageView.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            rightImageView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
        }
    }

    public void showLeftImage() {
        this.setLeftVisibility(SHOW_IMAGE);
    }

    public void showLeftText() {
        this.setLeftVisibility(SHOW_TEXT);
    }

    /**
     * Any value other than SHOW_IMAGE or SHOW_TEXT hides both views; for example SHOW_NONE or 7
     * both make the left image and the left text GONE.
     */
    public void setLeftVisibility(int whichShow) {
        setViewVisibility(leftImageView, (whichShow == SHOW_IMAGE ? View.VISIBLE : View.GONE));
        setViewVisibility(leftTextView, (whichShow == SHOW_TEXT ? View.VISIBLE : View.GONE));
    }

    public void showRightImage() {
        this.setRightVisibility(SHOW_IMAGE);
    }

    public void showRightText() {
        this.setRightVisibility(SHOW_TEXT);
    }

    public void setRightVisibility(int whichShow) {
        setViewVisibility(rightImageView, (whichShow == SHOW_IMAGE ? View.VISIBLE : View.GONE));
        setViewVisibility(rightTextView, (whichShow == SHOW_TEXT ? View.VISIBLE : View.GONE));
    }

    /**
     * Setting text also switches the left edge to text mode, which hides the left image.
     */
    public void setLeftText(String text) {
        leftTextView.setText(text);
        this.showLeftText();
    }


    /**
     * Loads the image through the skin helper so applySkin can reload it, then switches the left
     * edge to image mode, which hides the left text.
     */
    public void setLeftDrawableId(@DrawableRes int id) {
        if (leftImageSkinHelper != null) {
            leftImageSkinHelper.setImageResource(id);
        }
        this.showLeftImage();
    }

    public void setTitleText(String text) {
        titleTextView.setText(text);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
        this.showRightText();
    }

    /**
     * Sets the drawable directly on the view rather than through rightImageSkinHelper, then shows
     * the right image and hides the right text.
     */
    public void setRightImage(Drawable drawable) {
        rightImageView.setImageDrawable(drawable);
        this.showRightImage();
    }

    public void setRightDrawableId(@DrawableRes int id) {
        if (rightImageSkinHelper != null) {
            rightImageSkinHelper.setImageResource(id);
        }
        this.showRightImage();
    }

    /**
     * True only when both left views are enabled.
     */
    public boolean isLeftEnabled() {
        return leftImageView.isEnabled() && leftTextView.isEnabled();
    }

    /**
     * Disabled views do not fire their click listener, so this turns off clicks for both left
     * views together.
     */
    public void setLeftEdgeEnabled(boolean enabled) {
        leftImageView.setEnabled(enabled);
        leftTextView.setEnabled(enabled);
    }

    public boolean isRightEnabled() {
        return rightImageView.isEnabled() && rightTextView.isEnabled();
    }

    public void setRightEdgeEnabled(boolean enabled) {
        rightImageView.setEnabled(enabled);
        rightTextView.setEnabled(enabled);
    }

    /**
     * Passing null stops clicks from reaching any listener.
     */
    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Inner class, so it reads the outer clickListener at click time; a listener set after
     * construction still receives clicks.
     */
    private class TitleBarClickDispatcher implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // When ViewClickDebouncer reports the view as clicked too fast, the click is dropped
            // before the listener is checked.
            if (ViewClickDebouncer.isFastClickView(v)) {
                return;
            }
            if (clickListener != null) {
                // Each id was given in the constructor to a view of the type it is cast to here,
                // and the check order does not matter because the ids are compared one by one.
                if (AppResources.Ids.title_bar_iv_left == v.getId()) {
                    clickListener.ivLeftClicked((ImageView) v);
                } else if (AppResources.Ids.title_bar_tv_left == v.getId()) {
                    // The view's current text is passed as a String, so the listener gets the
                    // displayed label without reading the view itself.
                    clickListener.tvLeftClicked((TextView) v, ((TextView) v).getText().toString());
                } else if (AppResources.Ids.title_bar_iv_right == v.getId()) {
                    clickListener.ivRightClicked((ImageView) v);
                } else if (AppResources.Ids.title_bar_tv_right == v.getId()) {
                    clickListener.tvRightClicked((TextView) v, ((TextView) v).getText().toString());
                } else if (AppResources.Ids.title_bar_title == v.getId()) {
                    clickListener.tvTitleClicked((TextView) v, ((TextView) v).getText().toString());
                }
            }
        }
    }

    /**
     * Every callback is empty, so a caller can extend this class and override only the clicks it
     * handles.
     */
    public static class EmptyTitleBarClickListener implements OnTitleBarClickListener {

        @Override
        public void ivLeftClicked(ImageView ivLeft) {

        }

        @Override
        public void tvLeftClicked(TextView tvLeft, String txtLeft) {

        }

        @Override
        public void ivRightClicked(ImageView ivRight) {

        }

        @Override
        public void tvRightClicked(TextView tvRight, String txtRight) {

        }

        @Override
        public void tvTitleClicked(TextView tvTitle, String txtTitle) {

        }
    }

    /**
     * One callback per child view: the image callbacks receive only the ImageView, while the text
     * and title callbacks also get the text shown at the moment of the click.
     */
    public interface OnTitleBarClickListener {
        void ivLeftClicked(ImageView ivLeft);

        void tvLeftClicked(TextView tvLeft, String txtLeft);

        void ivRightClicked(ImageView ivRight);

        void tvRightClicked(TextView tvRight, String txtRight);

        void tvTitleClicked(TextView tvTitle, String txtTitle);
    }
}
