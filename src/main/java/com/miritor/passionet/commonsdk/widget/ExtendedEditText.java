/*
 * Mirrors every TextWatcher added or removed through these overrides into a private list,
 * alongside the super class's own registration. This lets clearTextWatchers detach all of them
 * without the caller keeping references. The list is created on the first add.
 */
package com.miritor.passionet.commonsdk.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText that keeps the TextWatchers added to it so they can all be removed at once, as a
 * recycled list row must before it is bound to other data.
 */
public class ExtendedEditText extends AppCompatEditText {
    private List<TextWatcher> watchers;

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (watchers == null) {
            watchers = new ArrayList<>();
        }
        watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (watchers != null) {
            watchers.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    public void clearTextWatchers() {
        if (watchers == null) {
            return;
        }
        // The loop runs over a copy and calls super directly, so the removals skip the override
        // and the tracked list is not changed while looping; the list is emptied in one step
        // afterwards.
        for (TextWatcher watcher : new ArrayList<>(watchers)) {
            super.removeTextChangedListener(watcher);
        }
        watchers.clear();
    }
}
