/*
 * Shows text with adjustable gaps between characters. A non-breaking space goes between every pair
 * of adjacent characters, and each such space is scaled by a ScaleXSpan of (spacing + 1) / 10. The
 * raw text is kept in its own field, so getText returns it without the inserted spaces. setText
 * and setSpacing both rebuild the shown text.
 */
package com.miritor.passionet.commonsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

import com.miritor.passionet.commonsdk.AppResources;

/**
 * 自定义支持字间距的TextView实现
 *
 */
public class SpaceTextView extends AppCompatTextView {

    public SpaceTextView(Context context) {
        super(context);
    }

    public SpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.SpaceTextView);
        // The default spacing of 0 gives a scale of 0.1, so each gap is a tenth of a normal space.
        float c_space = a.getDimension(AppResources.Styleable.SpaceTextView_text_space, Constants.DEFAULT_SPACING);
        String text = a.getString(AppResources.Styleable.SpaceTextView_text_content);
        if (text == null) {
            // Falls back to the standard android:text attribute when the custom text attribute is
            // absent.
            TypedArray b = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            text = b.getString(0);
            b.recycle();
        }
        setSpacing(c_space);
        setText(text != null ? text : "");
    }

    public SpaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These initializers run after the superclass constructor returns, so they reset any values
     * stored by setText calls made during it; the two-argument constructor then sets both again.
     */
    private float spacing = 0;
    private CharSequence text = "";

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        this.rebuildSpannedText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Keeps the caller's text and ignores type; the shown text is always rebuilt as spannable.
        this.text = text;
        this.rebuildSpannedText();
    }

    @Override
    public CharSequence getText() {
        return this.text;
    }


    private void rebuildSpannedText() {
        if (this == null || this.text == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // A space follows every character but the last; e.g. "ab c" becomes a, space, b, space,
        // space, space, c.
        for (int i = 0; i < this.text.length(); ++i) {
            builder.append(this.text.charAt(i));
            if (i + 1 < this.text.length()) {
                if ((isAlphabetic(this.text.charAt(i) + "")) && isAlphabetic((this.text.charAt(i + 1) + ""))) {
                    builder.append("\u00A0");
                } else {
                    builder.append("\u00A0");
                }
            }
        }

        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            // The inserted spaces sit at the odd indices, e.g. 1 and 3 for "abc"; a spacing of 9
            // gives a scale of 1.0. A result of one character or less gets no span.
            for (int i = 1; i < builder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Calls super so the override doesn't replace the raw text with the spaced one.
        super.setText(finalText, BufferType.SPANNABLE);
    }

    /**
     * 判断是否是英文字母(a-zA-Z)
     */
    public static boolean isAlphabetic(String s) {
        // Matches only ASCII letters, and an empty string also matches.
        return s.matches("^[a-zA-Z]*");
    }

    public class Constants {
        public static final float DEFAULT_SPACING = 0;
    }
}
