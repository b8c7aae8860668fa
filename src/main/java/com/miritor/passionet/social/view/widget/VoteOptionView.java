/*
 * A vote option row, built in code, that switches among three looks. Type 0 shows a progress bar
 * behind the text, type 1 a checkbox for choosing before voting, and type 2 the voted look with a
 * progress bar, selection icon and vote count. setOptionType sets the visibility of each child and
 * resets the ones it shows. The other setters act only when the current type uses the view they
 * change, so calls meant for another type are ignored. applySkin forwards skin changes to three
 * helpers that own the progress drawable, the checkbox button and the icon. The initial type comes
 * from the optionType attribute, default 0.
 */
package com.miritor.passionet.social.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.IntRange;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.skin.CheckBoxSkinHelper;
import com.miritor.passionet.commonsdk.skin.ProgressSkinHelper;
import com.miritor.passionet.social.SocialResources;

import skin.support.widget.SkinCompatImageHelper;
import skin.support.widget.SkinCompatSupportable;

public class VoteOptionView extends RelativeLayout implements SkinCompatSupportable{

    /**
     * These values match the optionType attribute and the range accepted by setOptionType.
     */
    private static final int TYPE_PROGRESS = 0;
    private static final int TYPE_CHECKBOX = 1;
    private static final int TYPE_VOTED    = 2;

    private TextView       optionTextView;
    private ImageView      selectedIcon;
    private CheckBox       checkBox;
    private TextView       voteNumberView;
    private ProgressBar    progressBar;
    /**
     * Starting at -1 makes the first setOptionType always apply, even for type 0.
     */
    private int            optionType = -1;
    private ProgressSkinHelper progressSkinHelper;
    private CheckBoxSkinHelper checkBoxSkinHelper;
    private SkinCompatImageHelper iconSkinHelper;

    public VoteOptionView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public VoteOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public VoteOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        setBackgroundColor(Color.parseColor("#f9f9f9"));
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        progressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
        LayoutParams progressLayoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // Aligning top and bottom with the content layout makes the bar span the text row's
        // height. Added first, it is drawn beneath that layout.
        progressLayoutParams.addRule(ALIGN_BOTTOM, SocialResources.IdRes2.vote_option_view_content_layout);
        progressLayoutParams.addRule(ALIGN_TOP,SocialResources.IdRes2.vote_option_view_content_layout);
        progressBar.setLayoutParams(progressLayoutParams);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
        progressSkinHelper = new ProgressSkinHelper(progressBar);
        progressSkinHelper.setProgressDrawable(SocialResources.DrawableRes2.vote_option_progress_drawable);

        LinearLayout contentLayout = new LinearLayout(context);
        // The id lets the progress bar's alignment rules, set earlier, resolve at layout time.
        contentLayout.setId(SocialResources.IdRes2.vote_option_view_content_layout);
        contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // 14dp on each side is converted to pixels with the screen density and truncated; at
        // density 3 this gives 42px.
        contentLayout.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14,displayMetrics),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14,displayMetrics),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14,displayMetrics),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14,displayMetrics));
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(contentLayout);

        checkBox = new CheckBox(context);
        LinearLayout.LayoutParams checkBoxLayoutParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        checkBoxLayoutParams.setMargins(0,0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,9,displayMetrics),0);
        checkBox.setLayoutParams(checkBoxLayoutParams);
        checkBox.setVisibility(View.GONE);
        // Not clickable, so a tap does not toggle it; its state changes only through
        // setVoteChecked.
        checkBox.setClickable(false);
        contentLayout.addView(checkBox);
        checkBoxSkinHelper = new CheckBoxSkinHelper(checkBox);
        checkBoxSkinHelper.setButtonDrawable(SocialResources.DrawableRes2.common_cb_selector_trans);

        selectedIcon = new ImageView(context);
        LinearLayout.LayoutParams iconLayoutParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        iconLayoutParams.setMargins(0,0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,displayMetrics),0);
        selectedIcon.setLayoutParams(iconLayoutParams);
        selectedIcon.setVisibility(View.GONE);
        contentLayout.addView(selectedIcon);
        iconSkinHelper = new SkinCompatImageHelper(selectedIcon);
        iconSkinHelper.setImageResource(SocialResources.DrawableRes2.common_icon_selected);

        optionTextView = new TextView(context);
        LinearLayout.LayoutParams optionTextLayoutParams =
                new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1);
        optionTextView.setLayoutParams(optionTextLayoutParams);
        optionTextView.setMaxLines(2);
        optionTextView.setEllipsize(TextUtils.TruncateAt.END);
        // setTextSize without a unit uses sp, so this is 15sp.
        optionTextView.setTextSize(15);
        optionTextView.setTextColor(Color.parseColor("#333333"));
        contentLayout.addView(optionTextView);

        voteNumberView = new TextView(context);
        LinearLayout.LayoutParams voteNumberLayoutParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        voteNumberLayoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,displayMetrics),0,0,0);
        voteNumberView.setLayoutParams(voteNumberLayoutParams);
        voteNumberView.setTextSize(11);
        voteNumberView.setTextColor(Color.parseColor("#999999"));
        voteNumberView.setVisibility(View.GONE);
        contentLayout.addView(voteNumberView);

        // Without attributes, or when optionType is not set, the type falls back to 0.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, SocialResources.StyleableRes.VoteOptionView, defStyleAttr, 0);
        int type = typedArray.getInt(SocialResources.StyleableRes.VoteOptionView_optionType,0);
        typedArray.recycle();
        // Because optionType starts at -1, this always runs a full setup for the attribute's type.
        setOptionType(type);
    }

    @Override
    public void applySkin() {
        if (progressSkinHelper != null) progressSkinHelper.applySkin();
        if (checkBoxSkinHelper != null) checkBoxSkinHelper.applySkin();
        if (iconSkinHelper != null) iconSkinHelper.applySkin();
    }
    /**
     *  动态设置optionView的类型
     *  0 选项背景type为ProgressBar 进度条类型
     *  1 选项背景type为CheckBoxType 作为选择前的展示
     *  2 选项背景type为ProgressBarType 作为已投票的展示
     *  调用此方法后，只会设置最基层的展示效果，需要再根据具体数据进行更细致的效果设置
     */
    public void setOptionType(@IntRange(from = 0, to = 2) int type) {
        // Repeating the current type does nothing, so progress, check state and count are not
        // reset.
        if (optionType != type) {
            // The field is assigned before the branches because setProgress, setVoteChecked,
            // setVotedSelected and setVoteNumber check it. Each does nothing unless the new type
            // is already in place.
            optionType = type;
            if (optionType == TYPE_PROGRESS) {
                progressBar.setVisibility(VISIBLE);
                // Reset to 0 of 100, so the bar starts empty and setVoteProportion works in
                // percent.
                setProgress(0,100);
                checkBox.setVisibility(View.GONE);
                selectedIcon.setVisibility(View.GONE);
                optionTextView.setVisibility(View.VISIBLE);
                voteNumberView.setVisibility(View.GONE);
            } else if (optionType == TYPE_CHECKBOX) {
                progressBar.setVisibility(View.GONE);
                checkBox.setVisibility(VISIBLE);
                setVoteChecked(false);
                selectedIcon.setVisibility(GONE);
                optionTextView.setVisibility(View.VISIBLE);
                voteNumberView.setVisibility(View.GONE);
            } else if (optionType == TYPE_VOTED) {
                progressBar.setVisibility(View.VISIBLE);
                setProgress(0,100);
                checkBox.setVisibility(View.GONE);
                // This makes the icon INVISIBLE rather than GONE. It keeps its space, so option
                // texts line up whether or not they are selected.
                setVotedSelected(false);
                optionTextView.setVisibility(View.VISIBLE);
                voteNumberView.setVisibility(View.VISIBLE);
                // The count restarts at 0 for the new type.
                setVoteNumber(0);
            }
        }
    }


    /**
     *  type为0,2时
     *  设置百分比进度
     */
    public void setVoteProportion(int progressPercentage){
        // The value is measured against the bar's current max. After setOptionType that is 100, so
        // 37 fills 37%. A different max set earlier through setProgress changes the scale.
        setProgress(progressPercentage,progressBar.getMax());
    }

    /**
     * type 为0,2时
     * 设置进度条具体进度
     * @param progress 进度
     * @param max 满值
     */
    public void setProgress(int progress, int max){
        if (optionType == TYPE_PROGRESS || optionType == TYPE_VOTED){
            // The max is written only when it changes.
            if (progressBar.getMax() != max){
                progressBar.setMax(max);
            }
            // ProgressBar clamps progress to 0..max, so setProgress(150, 100) shows a full bar.
            progressBar.setProgress(progress);
        }
    }

    /**
     *  type 为1时
     */
    public void setVoteChecked(boolean isChecked){
        if (optionType == TYPE_CHECKBOX){
            checkBox.setChecked(isChecked);
        }
    }

    /**
     * type 为2时
     */
    public void setVotedSelected(boolean isSelected){
        if (optionType == TYPE_VOTED){
            // INVISIBLE, not GONE, keeps the option text in the same place for selected and
            // unselected rows.
            selectedIcon.setVisibility(isSelected ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * 任意类型
     * 设置选项文本
     */
    public void setOptionText(String optionStr){
        // The text is trimmed before display; optionStr must be non-null.
        optionTextView.setText(optionStr.trim());
    }

    /**
     * type为2时
     */
    public void setVoteNumber(int number){
        if (optionType == TYPE_VOTED){
            // The number is inserted into the vote_number string resource.
            SpannableString numberStr = new SpannableString(String.format(getContext().getResources().getString(SocialResources.StringRes3.vote_number),number));
            // The span enlarges every character except the last to 1.55 times the 11sp base size.
            // For a 5-character result, characters 0 to 3 are enlarged.
            numberStr.setSpan(new RelativeSizeSpan(1.55f),0,numberStr.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            voteNumberView.setText(numberStr);
        }
    }
}
