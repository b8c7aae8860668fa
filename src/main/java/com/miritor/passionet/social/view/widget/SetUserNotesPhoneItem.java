/*
 * A phone-number row built entirely in code: a divider on top, a title label, an add icon at the
 * end, and an EditText stretched between them. The icon's selected state serves as the row's
 * in-use flag. isSelected reports it; clicking the icon, touching the field or typing non-empty
 * text sets it; only clearContent resets it. Selection and click events go to an
 * OnManagePhoneViewListener. onPhoneEdited stays silent until setContent is first called. From
 * then on every text change is reported, including the one setContent makes.
 */
package com.miritor.passionet.social.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.social.SocialResources;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * applySkin reloads the add icon's selector drawable through SkinCompatResources so the row
 * follows skin changes.
 */
public class SetUserNotesPhoneItem extends RelativeLayout implements SkinCompatSupportable {
    private TextView titleView;
    private EditText phoneEdit;
    private ImageView appendView;
    private OnManagePhoneViewListener listener;
    /**
     * Starts true, which keeps afterTextChanged from calling onPhoneEdited. setContent clears it,
     * and the else branch only reassigns true when it is already true. Once cleared, it therefore
     * never turns back on.
     */
    private boolean suppressNotify = true;

    public SetUserNotesPhoneItem(Context context) {
        this(context,null);
    }

    public SetUserNotesPhoneItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(android.R.color.white);

        View divider = new View(context);
        LayoutParams dividerParams =
            new LayoutParams(LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(SocialResources.Dimen.social_divider_height));
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundResource(SocialResources.ColorRes.bg);
        // The divider's id is referenced by the title's BELOW rule.
        divider.setId(SocialResources.IdRes2.set_user_notes_phone_item_divider_view);

        addView(divider);

        // 标题
        titleView = new TextView(context);
        LayoutParams titleParams =
            new LayoutParams(getResources().getDimensionPixelOffset(SocialResources.Dimen.set_user_notes_item_title_width),ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.setMargins(getResources().getDimensionPixelOffset(SocialResources.Dimen.social_edge_space),0,0,0);
        // BELOW the divider plus ALIGN_PARENT_BOTTOM stretches the title's height over the space
        // under the divider. The icon and the field align to the title, so they get the same
        // height.
        titleParams.addRule(RelativeLayout.BELOW,SocialResources.IdRes2.set_user_notes_phone_item_divider_view);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelOffset(SocialResources.Dimen.set_user_notes_item_text_size));
        titleView.setTextColor(getResources().getColor(SocialResources.ColorRes.set_user_notes_item_title_text_color));
        titleView.setText(SocialResources.StringRes3.set_user_notes_phone);
        // The icon and the EditText align to this id, so it must be set before layout runs.
        titleView.setId(SocialResources.IdRes2.set_user_notes_phone_item_tv_title);
        addView(titleView);

        // 添加号码图标
        appendView = new ImageView(context);
        LayoutParams appendViewParams =
            new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        appendViewParams.setMargins(getResources().getDimensionPixelOffset(SocialResources.Dimen.set_user_notes_item_add_phone_icon_margin_left),0,getResources().getDimensionPixelOffset(SocialResources.Dimen.social_edge_space),0);
        appendViewParams.addRule(RelativeLayout.ALIGN_TOP,SocialResources.IdRes2.set_user_notes_phone_item_tv_title);
        appendViewParams.addRule(RelativeLayout.ALIGN_BOTTOM,SocialResources.IdRes2.set_user_notes_phone_item_tv_title);
        // The icon sits at the end edge and takes the title's top and bottom, matching the row's
        // content height.
        appendViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        appendView.setLayoutParams(appendViewParams);
        appendView.setScaleType(ImageView.ScaleType.CENTER);
        appendView.setImageDrawable(SkinCompatResources.getInstance().getDrawable(SocialResources.DrawableRes2.set_user_notes_add_phone_selector));
        // The EditText's LEFT_OF rule references this id to stop short of the icon.
        appendView.setId(SocialResources.IdRes2.set_user_notes_phone_item_iv_append);
        addView(appendView);

        appendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click selects the icon and reports onPhoneSelected. Later clicks while
                // it is selected report onPhoneRepeatClick instead. Clicking never deselects it;
                // only clearContent does.
                if (!appendView.isSelected()){
                    appendView.setSelected(true);
                    if(listener != null){
                        listener.onPhoneSelected(SetUserNotesPhoneItem.this);
                    }
                }else{
                    if (listener != null){
                        listener.onPhoneRepeatClick(SetUserNotesPhoneItem.this);
                    }
                }
            }
        });

        // 内容
        phoneEdit = new EditText(context);
        LayoutParams contentViewParams =
            new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        contentViewParams.addRule(RelativeLayout.ALIGN_TOP,SocialResources.IdRes2.set_user_notes_phone_item_tv_title);
        contentViewParams.addRule(RelativeLayout.ALIGN_BOTTOM,SocialResources.IdRes2.set_user_notes_phone_item_tv_title);
        contentViewParams.addRule(RelativeLayout.RIGHT_OF,SocialResources.IdRes2.set_user_notes_phone_item_tv_title);
        // RIGHT_OF the title and LEFT_OF the icon bound the field between them, and right gravity
        // puts the number next to the icon.
        contentViewParams.addRule(RelativeLayout.LEFT_OF,SocialResources.IdRes2.set_user_notes_phone_item_iv_append);
        phoneEdit.setLayoutParams(contentViewParams);
        phoneEdit.setBackgroundResource(android.R.color.transparent);
        phoneEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        phoneEdit.setTextColor(getResources().getColor(SocialResources.ColorRes.set_user_notes_item_content_text_color));
        phoneEdit.setHintTextColor(getResources().getColor(SocialResources.ColorRes.set_user_notes_item_content_hint_text_color));
        phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelOffset(SocialResources.Dimen.set_user_notes_item_text_size));
        phoneEdit.setHint(SocialResources.StringRes3.set_user_notes_add_phone);
        phoneEdit.setSingleLine(true);
        phoneEdit.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        // The length filter caps the field at 19 characters. A longer paste or setText value is
        // cut to the first 19.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
        addView(phoneEdit);

        phoneEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event runs this code, but only the first one, while the icon is
                // unselected, selects it and notifies. Returning false lets the EditText still
                // take focus and place the cursor.
                if (!appendView.isSelected()){
                    appendView.setSelected(true);
                    if (listener != null){
                        listener.onPhoneSelected(SetUserNotesPhoneItem.this);
                    }
                }
                return false;
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text selects the icon silently. Unlike a click or touch, it does not
                // call onPhoneSelected. Empty text leaves the selection unchanged.
                if (!TextUtils.isEmpty(s) && !appendView.isSelected()){
                    appendView.setSelected(true);
                }
                if (!suppressNotify) {
                    if (listener!=null){
                        listener.onPhoneEdited(s);
                    }
                }else{
                    suppressNotify=true;
                }
            }
        });
    }

    public void hideTitle(){
        // INVISIBLE keeps the title's width, so the field anchored RIGHT_OF it does not shift when
        // the title is hidden.
        if(titleView.getVisibility() != INVISIBLE){
            titleView.setVisibility(INVISIBLE);
        }
    }

    public void showTitle(){
        if(titleView.getVisibility() != VISIBLE){
            titleView.setVisibility(VISIBLE);
        }
    }

    public void setContent(CharSequence content){
        // The flag must be cleared before setText, so that the afterTextChanged setText triggers
        // reports the new content.
        suppressNotify = false;
        phoneEdit.setText(content);
    }

    public String getContent(){
        return phoneEdit.getText().toString();
    }

    @Override
    public boolean isSelected(){
        return appendView.isSelected();
    }


    public void clearContent() {
        // setText(null) empties the field and runs afterTextChanged with empty text. That calls
        // onPhoneEdited if setContent was called before. Deselection happens after, because empty
        // text never changes the selection.
        phoneEdit.setText(null);
        appendView.setSelected(false);
    }

    public void setOnManagePhoneViewListener(OnManagePhoneViewListener listener){
        this.listener = listener;
    }

    @Override
    public void applySkin() {
        appendView.setImageDrawable(SkinCompatResources.getInstance().getDrawable(
            SocialResources.DrawableRes2.set_user_notes_add_phone_selector));
    }

    public interface OnManagePhoneViewListener{

        void onPhoneEdited(Editable editable);

        void onPhoneSelected(View view);

        void onPhoneRepeatClick(View v);
    }
}
