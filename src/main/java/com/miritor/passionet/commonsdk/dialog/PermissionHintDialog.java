/*
 * Builds on ConfirmDialog to tell the user which permissions are needed and to offer opening the
 * app's system settings page. showPermissionHint packs the permission names into the arguments and
 * shows the dialog. onStart lets the base class apply its arguments, then overwrites the title and
 * button texts, builds the body from the permission list and installs its own ConfirmListener.
 * Confirm opens the application details settings and then calls ExecuteListener.onExecute, while
 * cancel calls ExecuteListener.onCancel; the base class dismisses in both cases.
 */
package com.miritor.passionet.commonsdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.view.View;

import com.miritor.passionet.commonsdk.AppResources.StringRes2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限提示弹框
 */
public class PermissionHintDialog extends ConfirmDialog {

    private static final String ARG_MANIFEST_PERMISSIONS = "manifest_permissions";

    /**
     * Only camera and microphone have labels here; any other permission adds no text to the joined
     * list.
     */
    private static Map<String, Integer> PERMISSION_LABELS = new HashMap<String, Integer>() {{
        put(Manifest.permission.CAMERA, StringRes2.permission_CAMERA);
        put(Manifest.permission.RECORD_AUDIO, StringRes2.permission_RECORD_AUDIO);
    }};

    private ExecuteListener executeListener;

    /**
     * 显示权限提示框
     * @param permissions 需要给用户授权的权限(这里and AppManifest中的权限)
     */
    public static void showPermissionHint(@NonNull Activity activity, @Size(min = 1) @NonNull ArrayList<String> permissions, ExecuteListener executeListener) {
        PermissionHintDialog dialog = new PermissionHintDialog();

        Bundle arguments = new Bundle();
        arguments.putStringArrayList(ARG_MANIFEST_PERMISSIONS, permissions);
        dialog.setArguments(arguments);

        dialog.setOnExecuteListener(executeListener);
        dialog.show(activity.getFragmentManager(), "permissionHintDialog");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog can only be left through its two buttons.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // The base onStart found no title or button text keys in these arguments, so the fixed
        // texts are set here, after it has run.
        titleView.setText(StringRes2.permission_access);
        cancelButton.setText(StringRes2.common_cancel);
        confirmButton.setText(StringRes2.common_goto_set);

        // 可能是一条或多条权限,这里需要处理文案显示
        List<String> permissions = getArguments().getStringArrayList(ARG_MANIFEST_PERMISSIONS);
        // An empty or missing list has nothing to explain, so the dialog closes at once.
        if (permissions == null || permissions.isEmpty()) {
            dismiss();
        } else {
            String content;
            // Storage and phone-state requests each get a dedicated message that takes priority
            // over the joined list, with storage checked first.
            if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                content = getString(StringRes2.permission_access_EXTERNAL_STORAGE);
            } else if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                content = getString(StringRes2.permission_access_READ_PHONE_STATE);
            } else {
                StringBuilder permissionsContent = new StringBuilder();
                for (String permission : permissions) {
                    // Separators go before every item except the first. For [CAMERA, RECORD_AUDIO]
                    // the result is the camera label, the last-with text, then the microphone
                    // label; with three items the first gap uses the plain with text. A permission
                    // without a label still gets its separator.
                    if (permissionsContent.length() > 0) {
                        if (permissions.indexOf(permission) == permissions.size() - 1) {
                            permissionsContent.append(getString(StringRes2.permission_last_with));
                        } else {
                            permissionsContent.append(getString(StringRes2.permission_with));
                        }
                    }
                    Integer label = PERMISSION_LABELS.get(permission);
                    if (label != null) {
                        permissionsContent.append(getString(label));
                    }
                }
                content = String.format(getString(StringRes2.permission_access_other), permissionsContent.toString());
            }
            contentView.setText(content);
            // The base class hid the content view because ARG_CONTENT is absent, so it is made
            // visible again here.
            contentView.setVisibility(View.VISIBLE);

            // Set on every onStart, replacing any listener given through setListener.
            setListener(new ConfirmListener() {
                @Override
                public void onConfirm(@NonNull Bundle args) {
                    // A failure to launch the settings screen is printed and ignored, and
                    // onExecute is still called afterwards.
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"
                                + getActivity().getPackageName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (executeListener != null) {
                        executeListener.onExecute();
                    }
                }

                @Override
                public void onCancel(@NonNull Bundle args) {
                    if (executeListener != null) {
                        executeListener.onCancel();
                    }
                }
            });
        }
    }

    public void setOnExecuteListener(ExecuteListener executeListener) {
        this.executeListener = executeListener;
    }

    public interface ExecuteListener {
        void onExecute();

        void onCancel();
    }
}
