/*
 * Drives the app's dialogs on a probe screen: ConfirmDialog with its listener and only-confirm
 * mode, and PbProgressDialog's progress text. It also covers SystemTextDialog, SystemImageDialog
 * and the permission hint SplashActivity raises after a refusal. Fragment dialogs go through the
 * platform FragmentManager and need the looper drained before their views exist; plain Dialog
 * subclasses are shown directly. Listener callbacks land in heard.
 */
package com.miritor.passionet.commonsdk.dialog;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.CommonTestKit.ProbeActivity;
import com.miritor.passionet.view.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.miritor.passionet.ShellTestKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Application app;
    private ProbeActivity screen;
    /**
     * Filled by the listener wired in confirm(). JUnit makes a new test instance per test, so the
     * list starts empty in each one.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
        app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(ProbeActivity.class).setup().get();
    }

    /**
     * Builds, wires and shows a ConfirmDialog with fixed texts, then drains the looper so that
     * getDialog() and its views are ready on return. The listener reads the title from the Bundle
     * it is handed, which proves the callback receives the dialog's own arguments.
     */
    private ConfirmDialog confirm(boolean onlyConfirm) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(ConfirmDialog.ARG_TITLE, "删除好友");
        args.putString(ConfirmDialog.ARG_CONTENT, "删除后聊天记录也会清空");
        args.putString(ConfirmDialog.ARG_CANCEL_TEXT, "算了");
        args.putString(ConfirmDialog.ARG_CONFIRM_TEXT, "删除");
        args.putBoolean(ConfirmDialog.ARG_ONLY_CONFIRM_BTN, onlyConfirm);
        dialog.setArguments(args);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            public void onCancel(Bundle a) {
                heard.add("cancel " + a.getString(ConfirmDialog.ARG_TITLE));
            }

            public void onConfirm(Bundle a) {
                heard.add("confirm " + a.getString(ConfirmDialog.ARG_TITLE));
            }
        });
        // Shown through the platform getFragmentManager, not the support manager.
        dialog.show(screen.getFragmentManager(), "confirm");
        idle();
        return dialog;
    }

    private static TextView view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /** Confirm and cancel each reach the listener with the dialog's arguments and close it; only-confirm mode must be confirmed. */
    @Test
    public void confirmDialog() {
        ConfirmDialog first = confirm(false);
        assertEquals("删除后聊天记录也会清空", view(first.getDialog(), AppResources.Ids.confirm_dialog_tv_content).getText().toString());
        assertEquals("算了", view(first.getDialog(), AppResources.Ids.confirm_dialog_btn_cancel).getText().toString());
        view(first.getDialog(), AppResources.Ids.confirm_dialog_btn_cancel).performClick();
        idle();
        // isAdded false means the cancel click removed the fragment, not merely hid its window.
        assertFalse(first.isAdded());

        ConfirmDialog second = confirm(false);
        view(second.getDialog(), AppResources.Ids.confirm_dialog_btn_confirm).performClick();
        idle();
        // Both clicks reached the listener in order, each carrying the title from its arguments.
        assertEquals(List.of("cancel 删除好友", "confirm 删除好友"), heard);

        ConfirmDialog only = confirm(true);
        assertEquals(View.GONE, view(only.getDialog(), AppResources.Ids.confirm_dialog_btn_cancel).getVisibility());
        // Only-confirm mode hides cancel and makes the dialog not cancelable, so Back leaves it
        // showing and the confirm button is the only way out.
        assertFalse(shadowOf(only.getDialog()).isCancelable());
        only.getDialog().onBackPressed();
        assertTrue(only.getDialog().isShowing());
    }

    /** The loading dialog of long jobs shows its text, then the percentage, then "processing" near the end. */
    @Test
    public void progressDialog() {
        PbProgressDialog progress = PbProgressDialog.newInstance("正在发布");
        progress.show(screen.getFragmentManager(), "publish");
        idle();
        TextView text = view(progress.getDialog(), AppResources.Ids.dialog_progress);
        assertEquals("正在发布", text.getText().toString());
        // 42.7 shows as 42%, so the percentage is cut to a whole number, not rounded.
        progress.setProgress(42.7f);
        assertEquals("42%", text.getText().toString());
        // At 99.5 the percentage gives way to the 处理中 (processing) text.
        progress.setProgress(99.5f);
        assertEquals("处理中", text.getText().toString());
        progress.dismiss();
        idle();
        assertFalse(progress.isAdded());
    }

    /** System notices: a text one shows title and text until "OK"; an image one closes with its cross. */
    @Test
    public void systemTextAndImageDialogs() {
        SystemTextDialog text = new SystemTextDialog(screen, "系统通知", "今晚维护");
        text.show();
        assertEquals("系统通知", view(text, AppResources.Ids.system_text_tv_title).getText().toString());
        assertEquals("今晚维护", view(text, AppResources.Ids.system_text_tv_desc).getText().toString());
        text.findViewById(AppResources.Ids.system_text_btn_determine).performClick();
        assertFalse(text.isShowing());

        // The image address is loopback port 1, so no picture loads. The test checks only that the
        // picture view is shown and that the cross closes the dialog.
        SystemImageDialog image = new SystemImageDialog(screen, "http://127.0.0.1:1/notice.png");
        image.show();
        assertTrue(image.findViewById(AppResources.Ids.system_image_iv_picture).isShown());
        image.findViewById(AppResources.Ids.system_image_iv_cancel).performClick();
        assertFalse(image.isShowing());
    }

    /**
     * Storage refused at start: the splash shows the permission hint with the storage text; "go to settings" opens
     * the app's settings page.
     */
    @Test
    public void permissionHintAfterRefusal() {
        // Both storage permissions are denied and the splash opens in obtainPermission mode, the
        // same extra BaseActivity sends when a permission is missing.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, SplashActivity.class).putExtra("start_type", "obtainPermission");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // The result is fed by hand, using the permissions the splash actually requested and a
        // denial for each; 3234 is passed as the request code.
        splash.onRequestPermissionsResult(3234, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();

        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        // Expected texts come from the same string resources, so the check holds in whatever
        // locale the test runs.
        assertEquals(app.getString(AppResources.StringRes2.permission_access),
                view(hint, AppResources.Ids.confirm_dialog_tv_title).getText().toString());
        assertEquals(app.getString(AppResources.StringRes2.permission_access_EXTERNAL_STORAGE),
                view(hint, AppResources.Ids.confirm_dialog_tv_content).getText().toString());
        view(hint, AppResources.Ids.confirm_dialog_btn_confirm).performClick();
        idle();
        // Confirm opens the system's details page for this app, addressed by a package: URI built
        // from the package name.
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
