package com.miritor.passionet.commonsdk.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the picker (from) and reads what it picked from the result intent: the content uris or
 * the file paths, in the order picked.
 */
public final class MatisseResult {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";

    private MatisseResult() {
    }

    public static PickerBuilder from(Activity activity) {
        return new PickerBuilder(activity);
    }

    /**
     * The picked uris, empty when there is no result.
     */
    public static List<Uri> obtainResult(Intent data) {
        ArrayList<Uri> uris = data == null ? null : data.<Uri>getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        return uris == null ? new ArrayList<Uri>() : uris;
    }

    /**
     * The picked file paths, empty when there is no result.
     */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        return paths == null ? new ArrayList<String>() : paths;
    }

    public static List<Uri> getResults(Intent data) {
        return obtainResult(data);
    }

    public static List<Uri> obtainUris(Intent data) {
        return obtainResult(data);
    }

    public static List<Uri> getSelectedUris(Intent data) {
        return obtainResult(data);
    }

    public static List<String> getPathResult(Intent data) {
        return obtainPathResult(data);
    }

    public static List<String> getPaths(Intent data) {
        return obtainPathResult(data);
    }

    public static List<String> getSelectedPaths(Intent data) {
        return obtainPathResult(data);
    }

    public static boolean obtainOriginalState(Intent data) {
        return data != null && data.getBooleanExtra(EXTRA_RESULT_ORIGINAL_ENABLE, false);
    }
}
