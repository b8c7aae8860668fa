/*
 * Builds a search field in code from three RelativeLayout children: a cancel text button at the
 * end, an EditText filling the rest, and a clear icon laid over the input's end. Styled attributes
 * set the input background, the hint, the cancel text color and whether cancel shows, with
 * resource defaults. Taps, text changes and the keyboard's search action go to one
 * OnSearchBoxListener. Text set through setText is not reported as a change, via the
 * ignoreTextChange flag that afterTextChanged clears.
 */
package com.miritor.passionet.commonsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.AppResources;

/**
 * 搜索框
 */
public class SearchBoxView extends RelativeLayout {

    private EditText inputBox;
    private ImageView clearButton;

    /**
     * Set by setText and cleared by the next afterTextChanged, which then skips exactly one change
     * report.
     */
    private boolean ignoreTextChange = false;
    private OnSearchBoxListener listener;

    public SearchBoxView(Context context) {
        this(context, null);
    }

    public SearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // obtain the configure
        TypedArray attr = context.obtainStyledAttributes(attrs, AppResources.Styleable.SearchBoxView);
        Drawable defaultInputBoxBg = attr.getDrawable(AppResources.Styleable.SearchBoxView_inputBoxBackground);
        String defaultInputBoxHint = attr.getString(AppResources.Styleable.SearchBoxView_inputBoxHint);
        // The color is read with getInt; when the attribute is absent, the default cancel text
        // color resource is used.
        int defaultBtnTextColor = attr.getInt(AppResources.Styleable.SearchBoxView_btnTextColor, getResources().getColor(AppResources.Colors.search_btn_cancel_text_color_default));
        // Cancel is hidden unless the attribute turns it on.
        boolean defaultBtnCancelVisibility = attr.getBoolean(AppResources.Styleable.SearchBoxView_btnCancelVisibility, false);
        attr.recycle();

        // use the default configure when not given.
        defaultInputBoxBg = null != defaultInputBoxBg ? defaultInputBoxBg : getResources().getDrawable(AppResources.Drawables.bg_search_input_box_default);

        // Cancel Button
        LayoutParams cancelLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Cancel is pinned to the end at full height; the input's START_OF rule refers to its id.
        cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        cancelLayoutParams.leftMargin = getResources().getDimensionPixelOffset(AppResources.Dimens.search_btn_cancel_margin_left);

        TextView btnCancel = new TextView(getContext());
        // The fixed ids let the layout rules refer to the children and let ClickHandler tell the
        // clicks apart.
        btnCancel.setId(AppResources.Ids.search_btn_cancel);
        btnCancel.setLayoutParams(cancelLayoutParams);
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setText(AppResources.Strings.common_cancel);
        btnCancel.setTextColor(defaultBtnTextColor);
        // The dimension is already in pixels, so the size is set in px to avoid a second scaling.
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(AppResources.Dimens.search_btn_cancel_text_size));
        btnCancel.setVisibility(defaultBtnCancelVisibility ? VISIBLE : GONE);

        addView(btnCancel);

        // InputBox
        Drawable inputBoxDrawableIcon = getResources().getDrawable(AppResources.Drawables.circle_icon_search);
        int inputBoxIconSize = getResources().getDimensionPixelOffset(AppResources.Dimens.search_input_box_icon_size);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set
        // to the icon size.
        inputBoxDrawableIcon.setBounds(0, 0, inputBoxIconSize, inputBoxIconSize);

        LayoutParams inputBoxLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        inputBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        inputBoxLayoutParams.addRule(START_OF, AppResources.Ids.search_btn_cancel);

        inputBox = new EditText(getContext());

        inputBox.setId(AppResources.Ids.search_input_box);
        inputBox.setLayoutParams(inputBoxLayoutParams);
        inputBox.setBackground(defaultInputBoxBg);
        inputBox.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(AppResources.Dimens.search_input_box_drawable_padding));
        inputBox.setCompoundDrawables(inputBoxDrawableIcon, null, null, null);
        inputBox.setGravity(Gravity.CENTER_VERTICAL);
        inputBox.setPadding(getResources().getDimensionPixelOffset(AppResources.Dimens.search_input_box_padding_left), 0,
                getResources().getDimensionPixelOffset(AppResources.Dimens.search_input_box_padding_right), 0);
        inputBox.setSingleLine(true);
        inputBox.setTextColor(getResources().getColor(AppResources.Colors.search_input_box_content_text_color));
        inputBox.setHintTextColor(getResources().getColor(AppResources.Colors.search_input_box_content_hint_text_color));
        inputBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(AppResources.Dimens.search_input_box_content_text_size));
        inputBox.setHint(defaultInputBoxHint);
        // Shows a search action key on the keyboard, which EditorActionHandler handles.
        inputBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);


        addView(inputBox);

        // ClearButton
        LayoutParams clearLayoutParams = new LayoutParams(getResources().getDimensionPixelOffset(AppResources.Dimens.search_btn_clear_size),
                LayoutParams.MATCH_PARENT);
        // The clear button overlaps the input's end, inset by a right margin, instead of taking
        // space of its own.
        clearLayoutParams.addRule(RelativeLayout.ALIGN_END, AppResources.Ids.search_input_box);
        clearLayoutParams.rightMargin = getResources().getDimensionPixelOffset(AppResources.Dimens.search_btn_clear_margin_right);

        clearButton = new ImageView(getContext());

        clearButton.setId(AppResources.Ids.search_btn_clear);
        clearButton.setLayoutParams(clearLayoutParams);
        clearButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        clearButton.setImageResource(AppResources.Drawables.icon_delete);
        // INVISIBLE rather than GONE; afterTextChanged shows it once there is text.
        clearButton.setVisibility(INVISIBLE);

        addView(clearButton);

        // register the handlers
        ClickHandler clickHandler = new ClickHandler();
        btnCancel.setOnClickListener(clickHandler);
        clearButton.setOnClickListener(clickHandler);

        inputBox.addTextChangedListener(new TextChangeWatcher());
        inputBox.setOnEditorActionListener(new EditorActionHandler());
    }

    /**
     * set the text of the {@link #inputBox}.
     */
    public void setText(String text) {
        // Set before the call, so the afterTextChanged it triggers updates the clear button but
        // doesn't call listener.onTextChanged.
        ignoreTextChange = true;
        inputBox.setText(text);
    }

    public String getText() {
        return inputBox.getText().toString();
    }

    /**
     * set the {@link OnSearchBoxListener}.
     */
    public void setOnSearchBoxListener(OnSearchBoxListener listener) {
        this.listener = listener;
    }

    public void setOnSearchBoxTouchListener(OnTouchListener listener) {
        // Applies to the input field only, not to the buttons.
        inputBox.setOnTouchListener(listener);
    }

    public interface OnSearchBoxListener {
        /** when text changed */
        public void onTextChanged(Editable editable);

        /** when click the Cancel Button */
        public void onCancel();

        /** when click the Search button */
        public void onSearch(String text);
    }

    private class ClickHandler implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Cancel only notifies; it neither clears the text nor hides the keyboard.
            if (AppResources.Ids.search_btn_cancel == v.getId()) {
                if (null != listener) {
                    listener.onCancel();
                }
            } else if (AppResources.Ids.search_btn_clear == v.getId()) {
                // Clearing goes through the watcher, which hides the clear button. Since
                // ignoreTextChange is false here, the listener gets onTextChanged with the empty
                // text.
                inputBox.setText(null);
            }
        }

    }

    private class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // control the visibility of the clearButton
            if (!TextUtils.isEmpty(s)) {
                // Visibility is set only when it differs; e.g. typing a second letter leaves the
                // already visible button alone.
                if (clearButton.getVisibility() != VISIBLE) {
                    clearButton.setVisibility(VISIBLE);
                }
            } else {
                if (clearButton.getVisibility() != INVISIBLE) {
                    clearButton.setVisibility(INVISIBLE);
                }
            }

            // send the event to the listener
            if (ignoreTextChange) {
                // The flag skips this one report and resets, so later typing is reported again.
                ignoreTextChange = false;
            } else {
                if (null != listener) {
                    listener.onTextChanged(s);
                }
            }
        }

    }

    private class EditorActionHandler implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            // Only the search action is consumed; other actions return false and keep the default
            // editor handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                result = true;
                // 隐藏软件盘
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when this field is the active input target.
                if (imm.isActive(v)) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // get the search content
                String content = v.getText().toString();

                // send the event to the listener
                if (null != listener) {
                    // The text is sent as is, so an empty search is reported too.
                    listener.onSearch(content);
                }
            }
            return result;
        }
    }

}
