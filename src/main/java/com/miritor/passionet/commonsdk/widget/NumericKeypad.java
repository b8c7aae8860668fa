/*
 * Shows a 3-column grid of twelve phone-style keys (1-9 with letters, a decimal point, 0 and
 * delete) and reports taps to a listener. KeyAdapter builds each key from one layout and stores
 * the key string as the view tag. KeyItemClickListener reads that tag back and routes it to
 * onNumberClick, onPointClick or onDeleteClick. The hasPoint attribute both shows the point key's
 * label and enables its callback. onMeasure gives the grid a very large height bound so all four
 * rows show without scrolling.
 */
package com.miritor.passionet.commonsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.R;

/**
 * 数字键盘.
 */
public class NumericKeypad extends GridView {
    /**
     * 所有按键
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "DELETE"};

    /**
     * 所有字母
     */
    private static final String[] LETTERS = {"", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "", "", ""};

    /**
     * Read from the hasPoint attribute and false by default, which hides the point label and drops
     * point taps.
     */
    private boolean hasPoint;
    private OnKeyboardClickListener keyboardClickListener;

    public NumericKeypad(Context context) {
        super(context);
    }

    public NumericKeypad(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NumericKeypad);
        hasPoint = array.getBoolean(R.styleable.NumericKeypad_hasPoint, false);
        array.recycle();

        int lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        // Grid lines come from the gray background showing through the 1dp spacing between keys,
        // and the 1dp top padding draws the line above the first row.
        setBackgroundColor(Color.parseColor("#d1d5db"));
        setPadding(0, lineWidth, 0, 0);
        setNumColumns(3);
        setHorizontalSpacing(lineWidth);
        setVerticalSpacing(lineWidth);
        setAdapter(new KeyAdapter());
        setOnItemClickListener(new KeyItemClickListener());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same large AT_MOST height as FullListView, so every row is measured and shown.
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    private class KeyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return KEYS.length;
        }

        @Override
        public Object getItem(int position) {
            return KEYS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new key view for every position, and convertView is not reused.
            View vg = LayoutInflater.from(getContext()).inflate(R.layout.numeric_keypad_item, parent, false);
            TextView tvFirst = vg.findViewById(R.id.numeric_keypad_item_tv_first);
            TextView tvSecond = vg.findViewById(R.id.numeric_keypad_item_tv_second);
            ImageView ivDelete = vg.findViewById(R.id.numeric_keypad_item_iv_delete);
            TextView tvPoint = vg.findViewById(R.id.numeric_keypad_item_tv_point);

            // With KEYS.length at 12, positions 0-8 are digits 1-9 with their letters, 9 is the
            // point, 10 is zero and 11 is delete.
            if (position < KEYS.length - 3) {
                tvFirst.setVisibility(VISIBLE);
                tvSecond.setVisibility(VISIBLE);
                tvFirst.setText(KEYS[position]);
                tvSecond.setText(LETTERS[position]);
            } else if (position == KEYS.length - 3) {
                //点的背景设置为透明
                vg.setBackgroundResource(android.R.color.transparent);
                // Without hasPoint the point key stays blank but keeps its "." tag.
                if (hasPoint) {
                    tvPoint.setText(KEYS[position]);
                    tvPoint.setVisibility(VISIBLE);
                }
            } else if (position == KEYS.length - 2) {
                tvFirst.setVisibility(VISIBLE);
                tvFirst.setText(KEYS[position]);
            } else if (position == KEYS.length - 1) {
                vg.setBackgroundResource(android.R.color.transparent);
                ivDelete.setVisibility(VISIBLE);
                ivDelete.setVisibility(VISIBLE);
            }

            // The click listener dispatches on this tag, so it must match the strings tested
            // there.
            vg.setTag(KEYS[position]);
            return vg;
        }
    }

    private class KeyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String key = (String) view.getTag();
            // Keys with an empty tag are ignored.
            if (TextUtils.isEmpty(key)) {
                return;
            }

            // Point taps are dropped when hasPoint is false, which matches the blank key.
            if (key.equals(".")) {
                if (hasPoint && keyboardClickListener != null) {
                    keyboardClickListener.onPointClick(key);
                }
            } else if (key.equals("DELETE")) {
                if (keyboardClickListener != null) {
                    keyboardClickListener.onDeleteClick();
                }
            } else {
                // Any other tag is a digit string from "0" to "9".
                if (keyboardClickListener != null) {
                    keyboardClickListener.onNumberClick(key);
                }
            }
        }
    }

    /**
     * Pass null to stop receiving key events; every dispatch checks for null.
     */
    public void setOnKeyboardClickListener(OnKeyboardClickListener listener) {
        keyboardClickListener = listener;
    }

    public interface OnKeyboardClickListener {
        void onPointClick(String point);
        void onNumberClick(String number);
        void onDeleteClick();
    }
}
