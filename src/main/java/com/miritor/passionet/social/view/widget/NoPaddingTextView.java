/*
 * A LinearLayout wrapping a single AppCompatTextView and trimming the font's built-in space around
 * the glyphs. The inner view measures its font metrics against the actual text bounds and sets
 * negative top and right margins to remove the gap above and beside the text. It also shifts its
 * drawing left and down so the glyphs line up with the trimmed edges. XML attributes go to the
 * inner view. The outer onMeasure widens itself by the inner view's horizontal padding.
 */
package com.miritor.passionet.social.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Usage:
 * <com.miritor.passionet.social.view.widget.NoPaddingTextView
 *          ...
 *          <Attributes like textSize, textColor>
 *          ...
 *
 *
 *
 */

public class NoPaddingTextView extends LinearLayout{

    private MyTextViewInner textView;

    public NoPaddingTextView(Context context){
        super(context);
        initTextView(null, 0);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        initTextView(attrs, 0);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initTextView(attrs, defStyleAttr);
    }

    private void initTextView(AttributeSet attrs, int defStyle){

        // A defStyle of 0 counts as absent, so the two-argument constructor is used and the view's
        // default style applies.
        if(attrs != null && defStyle > 0){
            textView = new MyTextViewInner(getContext(), attrs, defStyle);
        }else if(attrs != null){
            textView = new MyTextViewInner(getContext(), attrs);
        }else{
            textView = new MyTextViewInner(getContext());
        }

        // The wrapper adds no padding of its own, so only the inner view's margins decide the
        // trimmed size.
        this.setPadding(0, 0, 0, 0);
        this.addView(this.textView);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Adds the inner padding on top of the measured width. For example, a width of 100 with
        // left and right padding of 4 gives 108. The height is left as measured.
        int measureWidth = this.getMeasuredWidth() + textView.getPaddingLeft() + textView.getPaddingRight();
        int measureHeight = this.getMeasuredHeight();
        this.setMeasuredDimension(measureWidth, measureHeight);
    }

    public TextView getTextView(){
        return textView;
    }

    public class MyTextViewInner extends AppCompatTextView {

        /**
         * Set to true and never changed in this class, so onDraw always applies the shift.
         */
        private boolean alignBaseline = true;
        private Paint.FontMetricsInt fontMetrics;
        private Rect textBounds;

        public MyTextViewInner(Context context) {
            super(context);
        }

        public MyTextViewInner(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MyTextViewInner(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            if (fontMetrics == null) {
                fontMetrics = new Paint.FontMetricsInt();
            }
            // Font metrics and text bounds are both measured from the baseline, with top negative
            // and bottom positive, so they can be subtracted directly.
            getPaint().getFontMetricsInt(fontMetrics);
            if (textBounds == null) {
                textBounds = new Rect();
            }
            getPaint().getTextBounds(this.getText().toString(), 0, this.getText().length(), textBounds);

            // The parent is this LinearLayout, whose LayoutParams extend MarginLayoutParams, so
            // the cast holds.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.getLayoutParams();
            //(fontMetrics.bottom - textBounds.bottom) : space below the text; (fontMetrics.top - textBounds.top) : space above the text
            params.topMargin = -(fontMetrics.bottom - textBounds.bottom) + (fontMetrics.top - textBounds.top);
            // getMeasuredWidth here is the result of the previous measure, because super.onMeasure
            // runs after this line. For example, a left bound of 2, a width of 100 and a right
            // bound of 96 give a rightMargin of −6.
            params.rightMargin = -(textBounds.left + (this.getMeasuredWidth() - textBounds.right));

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }

        @Override
        protected void onDraw(Canvas canvas) {

            if (alignBaseline) {

                if (fontMetrics == null) {
                    fontMetrics = new Paint.FontMetricsInt();
                }
                getPaint().getFontMetricsInt(fontMetrics);

                if (textBounds == null) {
                    textBounds = new Rect();
                }
                getPaint().getTextBounds(this.getText().toString(), 0, this.getText().length(), textBounds);

                // Moves the glyphs left by their left bearing and down by the space below them.
                // For example, with a left bound of 2, a metrics bottom of 8 and a bounds bottom
                // of 5, the drawing moves 2 px left and 3 px down, matching the negative margins
                // set in onMeasure.
                canvas.translate(-textBounds.left, fontMetrics.bottom - textBounds.bottom);
            }

            super.onDraw(canvas);
        }

        @Override
        public void setText(CharSequence text, TextView.BufferType type) {

            super.setText(text, type);

            // New text changes its bounds, so a fresh layout pass recomputes the margins in
            // onMeasure.
            this.requestLayout();
        }
    }

}
