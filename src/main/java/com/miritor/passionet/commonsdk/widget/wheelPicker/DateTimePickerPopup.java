/*
 * Fills WheelPopup with exactly three columns and forwards the three confirmed positions to an
 * optional OnPickListener. Turning positions back into values is left to the caller.
 */
package com.miritor.passionet.commonsdk.widget.wheelPicker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Three wheels (dates, hours, minutes as given); confirm hands the three picked positions to the
 * listener.
 */
public class DateTimePickerPopup extends WheelPopup {
    private OnPickListener listener;

    public DateTimePickerPopup(Activity activity, List<String> first, List<String> second, List<String> third) {
        super(activity);
        List<List<String>> columns = new ArrayList<>();
        columns.add(first);
        columns.add(second);
        columns.add(third);
        setColumns(columns);
    }

    public void setSelectedIndex(int first, int second, int third) {
        // Positions outside a column's range are bounded to it when the dialog is built.
        setSelectedPositions(first, second, third);
    }

    public void setOnPickListener(OnPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm(int[] positions) {
        // Cancel gives no callback here, because onCancelled keeps its empty default.
        if (listener != null) {
            listener.onPicked(positions[0], positions[1], positions[2]);
        }
    }

    public interface OnPickListener {
        void onPicked(int pickOneIndex, int pickTwoIndex, int pickThreeIndex);
    }
}
