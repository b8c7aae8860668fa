/*
 * Builds, on first request, a dialog with a cancel/confirm bar, a one-pixel line and a row of
 * NumberPickers, one per column of texts, sharing the width equally. Columns, preset positions and
 * every style setter are read only inside buildDialog, so they must be set before the first
 * getDialog or show. The dialog is cached, so later changes do not reach it. Confirm reads each
 * wheel's value, dismisses the dialog and calls onConfirm with the positions; cancel dismisses it
 * and calls onCancelled.
 */
package com.miritor.passionet.commonsdk.widget.wheelPicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.miritor.passionet.commonsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog of side-by-side wheels (one per column of texts) under a bar with cancel and confirm.
 * Subclasses give the columns and receive the picked positions on confirm.
 */
public abstract class WheelPopup {
    protected final Context context;
    /**
     * One list of display texts per wheel, in left-to-right order.
     */
    private final List<List<String>> columns = new ArrayList<>();
    /**
     * Filled by buildDialog and empty until then; getCurrentPositions uses this to tell whether
     * the wheels exist.
     */
    private final List<NumberPicker> wheels = new ArrayList<>();
    /**
     * Preset position for each column. setColumns resizes it to the column count, which resets
     * every entry to 0.
     */
    private int[] selected = new int[0];
    private int gravity = Gravity.BOTTOM;
    /**
     * A value of 0 or less keeps NumberPicker's default size; submitTextSizePx works the same way
     * for the buttons.
     */
    private float textSizePx;
    private int selectedTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private int cancelTextColor = Color.GRAY;
    private float submitTextSizePx;
    private int topLineColor = Color.LTGRAY;
    /**
     * True turns wrapping off, so the wheel stops at its first and last items.
     */
    private boolean cycleDisable = true;
    private boolean dividerVisible = true;
    private int paddingLeftRightDp;
    private int paddingTopBottomDp;
    private Dialog dialog;

    protected WheelPopup(Context context) {
        this.context = context;
    }

    public void setColumns(List<List<String>> values) {
        columns.clear();
        columns.addAll(values);
        // The fresh array drops earlier presets, so setSelectedPositions must come after
        // setColumns.
        selected = new int[values.size()];
    }

    /** Called with the picked position of each column. */
    protected abstract void onConfirm(int[] positions);

    protected void onCancelled() {
    }

    public void setSelectedPositions(int... positions) {
        // Positions beyond the column count are ignored, and columns not given a position keep
        // their previous value. For example, 3 columns given 2 positions leave the third
        // unchanged.
        for (int i = 0; i < positions.length && i < selected.length; i++) {
            selected[i] = positions[i];
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTextSize(float px) {
        textSizePx = px;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setSubmitTextSize(float px) {
        submitTextSizePx = px;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setCycleDisable(boolean disable) {
        cycleDisable = disable;
    }

    public void setDividerVisible(boolean visible) {
        dividerVisible = visible;
    }

    public void setContentPadding(int leftRightDp, int topBottomDp) {
        paddingLeftRightDp = leftRightDp;
        paddingTopBottomDp = topBottomDp;
    }

    public Dialog getDialog() {
        // Built once and cached, so the same Dialog and wheels are reused for every show.
        if (dialog == null) {
            dialog = buildDialog();
        }
        return dialog;
    }

    public void show() {
        getDialog().show();
    }

    public void dismiss() {
        // Does nothing before the dialog is built or while it is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with the device density and truncates. For example, 10 dp at
        // density 2.75 gives 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private Dialog buildDialog() {
        final Dialog d = new Dialog(context);
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(R.string.commonsdk_picker_cancel);
        cancel.setTextColor(cancelTextColor);
        cancel.setId(R.id.commonsdk_picker_btn_cancel);
        Button submit = new Button(context);
        submit.setText(R.string.commonsdk_picker_confirm);
        submit.setTextColor(submitTextColor);
        submit.setId(R.id.commonsdk_picker_btn_confirm);
        // The submit size applies to cancel too, so both buttons match.
        if (submitTextSizePx > 0) {
            submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, submitTextSizePx);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, submitTextSizePx);
        }
        // Zero width with weight 1 splits the bar evenly between the two buttons.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        View line = new View(context);
        line.setBackgroundColor(topLineColor);
        // A height of 1 is one raw pixel, not a dp value.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setPadding(dp(paddingLeftRightDp), dp(paddingTopBottomDp), dp(paddingLeftRightDp), dp(paddingTopBottomDp));
        wheels.clear();
        for (int i = 0; i < columns.size(); i++) {
            List<String> values = columns.get(i);
            NumberPicker wheel = new NumberPicker(context);
            // Blocking focus for descendants keeps the picker's inner edit field from taking focus
            // and raising a keyboard.
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // An empty column leaves the wheel at its defaults with no displayed values, and it
            // reports 0 on confirm.
            if (!values.isEmpty()) {
                wheel.setMinValue(0);
                // setDisplayedValues needs at least as many strings as the range from min to max,
                // so min and max are set first.
                wheel.setMaxValue(values.size() - 1);
                wheel.setDisplayedValues(values.toArray(new String[0]));
                // The preset is bounded to the column. For example, a preset of 40 on a 31-item
                // column shows position 30.
                wheel.setValue(Math.max(0, Math.min(selected[i], values.size() - 1)));
            }
            wheel.setWrapSelectorWheel(!cycleDisable);
            if (textSizePx > 0) {
                wheel.setTextSize(textSizePx);
            }
            wheel.setTextColor(selectedTextColor);
            if (!dividerVisible) {
                wheel.setSelectionDividerHeight(0);
            }
            wheels.add(wheel);
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheelRow);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the dialog before calling the subclass callback.
                d.dismiss();
                onCancelled();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each picked value is the wheel's 0-based index, because every non-empty wheel
                // uses min 0.
                int[] picked = new int[wheels.size()];
                for (int i = 0; i < picked.length; i++) {
                    picked[i] = wheels.get(i).getValue();
                }
                d.dismiss();
                onConfirm(picked);
            }
        });
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            // A transparent window background removes the default dialog frame, so only the white
            // root shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            // Set after setContentView so that the full-width, content-height layout applies to
            // the dialog window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    /** The position shown now on each wheel; before the dialog exists, the preset positions. */
    public int[] getCurrentPositions() {
        if (wheels.isEmpty()) {
            // Returns a clone, so the caller can't alter the presets.
            return selected.clone();
        }
        int[] now = new int[wheels.size()];
        for (int i = 0; i < now.length; i++) {
            now[i] = wheels.get(i).getValue();
        }
        return now;
    }
}
