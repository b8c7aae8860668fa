/*
 * Shows text cut to a set number of lines, followed by a clickable colored suffix that expands it;
 * when expanded, a second suffix collapses it again. setText stores the raw text, and
 * refreshExpandState measures it with a DynamicLayout once a width is known, posting retries until
 * then. getExpandableContent then builds the displayed spannable from originalText, that layout
 * and the expanded flag. Every displayed change goes through setTextInternal, so the overridden
 * setText is not re-entered.
 */
package com.miritor.passionet.circle.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;

/**
 * @Function  可展开/折叠的TextView
 */
public class ExpandableTextView extends AppCompatTextView {

    private int collapsedLines;// 收起时文本显示的行数
    private String collapsedText;// 收起时的后缀
    private String expandedText;// 展开时的后缀
    private int suffixColor;// 后缀的颜色

    private LinkTouchMovementMethod movementMethod;

    private boolean needExpandContent = true;// 是否需要展开文本
    private boolean overflowing = false;// 实际文本行数是否超过行数设定值（collapsedLines）
    private boolean expanded = false; // 是否展开/折叠
    /**
     * -1 means the current text has not been measured yet; getExpandableContent returns null in
     * that state, and setText uses it to decide whether a re-measure is needed.
     */
    private int originalLineCount = -1; // 原始文本行数
    /**
     * Width recorded by onLayout; it stays 0 until the first changed layout, which sends
     * refreshExpandState down its posted retry path.
     */
    private int viewWidth = 0;
    private CharSequence originalText;
    private TextView.BufferType bufferType = BufferType.NORMAL;
    /**
     * Layout of the full original text at the current width; getExpandableContent reads from it
     * where the last collapsed line ends.
     */
    private Layout layout;

    final int defaultCollapsedLines = 3;// 收起时文本显示的行数
    final int defaultSuffixColor = Color.GRAY;// 后缀的颜色
    final String defaultExpandedText = "[收起全文]";// 展开时的后缀
    final String defaultCollapsedText = "[阅读全文]";// 收起时的后缀

    public ExpandableTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Reads the CollapsibleTextView styleable attributes, falling back to 3 lines, gray and the
     * built-in suffix strings when an attribute is missing or empty. It then installs the link
     * movement method so the suffix span receives clicks.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // ExpandableTextView的属性配置
        TypedArray ta =
                context.obtainStyledAttributes(attrs, CircleResources.StyleableIds.CollapsibleTextView);
        collapsedLines = ta.getInt(CircleResources.StyleableIds.CollapsibleTextView_collapsedLines, defaultCollapsedLines);
        collapsedText = ta.getString(CircleResources.StyleableIds.CollapsibleTextView_collapsedText);
        expandedText = ta.getString(CircleResources.StyleableIds.CollapsibleTextView_expandedText);
        suffixColor = ta.getInt(CircleResources.StyleableIds.CollapsibleTextView_suffixColor, defaultSuffixColor);
        ta.recycle();

        if (TextUtils.isEmpty(collapsedText))
            collapsedText = defaultCollapsedText;
        if (TextUtils.isEmpty(expandedText))
            expandedText = defaultExpandedText;

        this.movementMethod = LinkTouchMovementMethod.getInstance();
        setMovementMethod(movementMethod);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still runs its normal handling, but once a movement method is installed,
        // the reported result comes from consumeTouch instead.
        boolean handled = super.onTouchEvent(event);
        if (movementMethod != null)
            return movementMethod.consumeTouch();

        return handled;
    }

    /**
     * Goes straight to the superclass, so the displayed content can change without resetting
     * originalText or re-measuring.
     */
    private void setTextInternal(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    private CharSequence getExpandableContent() {

        CharSequence body = originalText;
        if (originalLineCount == -1) // 原始文本未获取到行数之前，或者已经被清除了原始文本而未重新设置文本的情况下，直接返回null
            return null;

        if (!TextUtils.isEmpty(originalText) && needExpandContent && overflowing) {
            String suffix;
            int bodyEndIndex;
            if (expanded) {
                suffix = expandedText;
                bodyEndIndex = originalText.toString().length();
            } else {
                int tempEndIndex = layout.getLineVisibleEnd(collapsedLines - 1) - collapsedText.length();
                bodyEndIndex = tempEndIndex > 0 ? tempEndIndex : 0;
                suffix = collapsedText;
                String tempStr = originalText.toString().substring(0, bodyEndIndex) + collapsedText;

                DynamicLayout tempLayout = new DynamicLayout(tempStr, getPaint(),
                        viewWidth - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                        getLineSpacingMultiplier(), getLineSpacingExtra(), false);

                // Body plus suffix can still wrap onto an extra line because characters differ in
                // width, so one character at a time is dropped and the text re-laid-out until it
                // fits within collapsedLines or the body is empty.
                while (tempLayout.getLineCount() > collapsedLines && bodyEndIndex != 0) {
                    if (bodyEndIndex != 0) {
                        tempStr = originalText.toString().substring(0, --bodyEndIndex) + collapsedText;
                    }
                    tempLayout = new DynamicLayout(tempStr, getPaint(),
                            viewWidth - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                            getLineSpacingMultiplier(), getLineSpacingExtra(), false);
                }
            }

            // 创建一个带点击事件的SpannaedContent
            SpannableString spannableContent = new SpannableString(suffix);
            // A click on the suffix toggles the state only when a listener is set and its
            // intercept method returns false; with no listener, the click does nothing.
            spannableContent.setSpan(new ClickableSpan() {
                                         @Override
                                         public void onClick(@NonNull View widget) {
                                             if (expanded) {
                                                 if (expandListener != null && !expandListener.interceptCollapse()) {
                                                     setIsExpand(false);
                                                 }
                                             } else {
                                                 if (expandListener != null && !expandListener.interceptExpand()) {
                                                     setIsExpand(true);
                                                 }
                                             }
                                         }

                                         @Override
                                         public void updateDrawState(@NonNull TextPaint ds) {
                                             ds.setUnderlineText(false);
                                             ds.setColor(suffixColor);
                                         }
                                     },
                    0, spannableContent.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The shown text is originalText up to bodyEndIndex (all of it when expanded, with its
            // spans kept), followed by the clickable suffix.
            SpannableStringBuilder ssb = new SpannableStringBuilder(originalText, 0, bodyEndIndex);
            ssb.append(spannableContent);
            body = ssb;
        }

        return body;
    }

    /**
     * Must run after originalText is stored and originalLineCount reset, as setText does.
     */
    private void refreshExpandState() {

        if (!TextUtils.isEmpty(originalText)) {
            if (viewWidth > 0) {
                layout = new DynamicLayout(originalText, getPaint(),
                        viewWidth - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                        getLineSpacingMultiplier(), getLineSpacingExtra(), false);
                originalLineCount = layout.getLineCount();
                if (needExpandContent) {
                    // overflowing is recomputed only while expanding is enabled; for example, 5
                    // measured lines against collapsedLines 3 makes it true and brings in the
                    // suffix.
                    overflowing = originalLineCount > collapsedLines;
                }
                setTextInternal(getExpandableContent(), bufferType);

            } else {
                // 等待TextView的layout过程完成后才能获取原始文本行数并进行各种相关设置，否则measuredwidth=0, originalLineCount=0
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getMeasuredWidth() > 0) {
                            layout = new DynamicLayout(originalText, getPaint(),
                                    getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                                    Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
                            originalLineCount = layout.getLineCount();
                            if (needExpandContent) {
                                overflowing = originalLineCount > collapsedLines;
                            }
                            setTextInternal(getExpandableContent(), bufferType);

                        } else {
                            // 如果宽度还是没有获取到，再加个延时,再尝试一次
                            postDelayed(this, 5);
                        }
                    }
                });
            }
        } else { // 原始内容为空的情况下，不可折叠
            // Empty or null text counts as one line that never overflows, so getExpandableContent
            // returns originalText unchanged.
            originalLineCount = 1;
            overflowing = false;
            setTextInternal(getExpandableContent(), bufferType);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Width changes only when the bounds change, and a new width does not re-measure the
            // text by itself; that happens on the next setText with new text.
            viewWidth = right - left;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A call made from the superclass constructor arrives before this class's field
        // initializers run, so needExpandContent is still false there and the text goes straight
        // to the superclass.
        this.bufferType = type;

        if (needExpandContent) {
            // Setting equal, already measured text again only rebuilds the display from the cached
            // layout and flags.
            if (originalText != null && originalText.equals(text) && originalLineCount != -1) { // 如果文本未变且原始行数已经获取到，则不重新计算行数
                setTextInternal(getExpandableContent(), type);
                return;
            }

            originalText = text;
            overflowing = false;
            originalLineCount = -1;
            refreshExpandState();

        } else {
            setTextInternal(text, type);
        }
    }

    /**
     * 是否需要展开折叠文本
     */
    public void setNeedExpandContent(boolean need) {
        this.needExpandContent = need;
        if (!need) {
            overflowing = false;
        }
        // Shows originalText as it is, with no suffix, whatever the flag; switching expanding off
        // also clears overflowing, so setIsExpand has no visible effect while it stays off.
        setTextInternal(originalText, bufferType);
    }

    public boolean isExpand() {
        return expanded;
    }

    public void setIsExpand(boolean expand) {
        // The flag is always stored, but the text is rebuilt only when expanding is enabled and
        // the text overflows.
        this.expanded = expand;
        if (needExpandContent && overflowing) {
            setTextInternal(getExpandableContent(), bufferType);
        }
    }

    public int getOriginalTextLineCount() {
        return originalLineCount;
    }

    private ExpandContentListener expandListener;
    public void setOnExpandContentListener(ExpandContentListener listener) {
        this.expandListener = listener;
    }

    /**
     * Returning true from either method blocks the toggle that a suffix click would otherwise
     * make.
     */
    public interface ExpandContentListener {
        boolean interceptExpand();
        boolean interceptCollapse();
    }
}
