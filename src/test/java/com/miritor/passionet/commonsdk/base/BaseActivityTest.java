package com.miritor.passionet.commonsdk.base;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miritor.passionet.PassionetApplication;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.CommonTestKit.ProbeActivity;
import com.miritor.passionet.commonsdk.CommonTestKit.ProbePresenter;
import com.miritor.passionet.commonsdk.CommonTestKit.ProbeView;
import com.miritor.passionet.commonsdk.fragment.PicturePreviewFragment;
import com.miritor.passionet.commonsdk.model.AlbumInfo;
import com.miritor.passionet.commonsdk.model.AppTheme;
import com.miritor.passionet.commonsdk.model.SecurityCenterModel;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.view.activity.GestureLockActivity;
import com.miritor.passionet.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
    }

    @After
    public void tearDown() {
        ConfigStore.initialized = false;
    }

    /** The presenter reaches the screen while it lives; the loading dialog shows its text and goes away. */
    @Test
    public void presenterAndLoadingDialog() {
        ActivityController<ProbeActivity> c = Robolectric.buildActivity(ProbeActivity.class).setup();
        ProbeActivity a = c.get();
        assertTrue(a.events.contains("initData"));
        ProbePresenter presenter = a.presenter();
        presenter.greet("hi");
        assertTrue(a.events.contains("show hi"));

        a.showProgress(true, "加载中");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载中", text(dialog, AppResources.Ids.dialog_progress_tv_desc));
        a.showProgress(false);
        assertFalse(dialog.isShowing());

        c.pause().stop().destroy();
        presenter.greet("late");
        assertFalse(a.events.contains("show late"));
    }

    public static class ProbeFragment extends BaseFragment<ProbeView, ProbePresenter> implements ProbeView {
        final List<String> events = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected ProbePresenter createPresenter() {
            return new ProbePresenter();
        }

        @Override
        public void show(String text) {
            events.add(text);
        }
    }

    /** A fragment's presenter lives as long as its view; its loading dialog shows the text and goes away. */
    @Test
    public void fragmentPresenterAndLoading() {
        ProbeActivity a = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        ProbeFragment fragment = new ProbeFragment();
        a.getSupportFragmentManager().beginTransaction().add(fragment, "probe").commitNow();
        ProbePresenter presenter = fragment.presenter;
        presenter.greet("hello");
        fragment.showLoadingWithText(true, "同步中");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("同步中", text(dialog, AppResources.Ids.dialog_progress_tv_desc));
        fragment.showLoading(false);
        assertFalse(dialog.isShowing());

        a.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        presenter.greet("gone");
        assertEquals(List.of("hello"), fragment.events);
    }

    /** A fragment finds the views of the layout it shows. */
    @Test
    public void fragmentFindsItsViews() {
        ProbeActivity a = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        PicturePreviewFragment fragment = PicturePreviewFragment.newInstance(new AlbumInfo());
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.findView(AppResources.Ids.picture_preview_photo_view) instanceof PhotoView);
    }

    /** Status bar: see-through with dark icons by default, or the colour a screen asks for; a lost theme file falls back to white. */
    @Test
    public void themingOfBarsAndSkin() {
        ActivityController<ProbeActivity> c = Robolectric.buildActivity(ProbeActivity.class).setup();
        ProbeActivity a = c.get();
        assertEquals(Color.TRANSPARENT, a.getWindow().getStatusBarColor());
        assertTrue((a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        a.setStatusBarColor(Color.RED, false, 0.5f);
        assertEquals(Color.RED, a.getWindow().getStatusBarColor());
        assertEquals(0, a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        AppTheme dark = new AppTheme();
        dark.localPath = "/nowhere/dark.skin";
        ConfigStore.saveAppTheme(a, "dark_theme", dark);
        ConfigStore.saveConfig(a, "apply_app_theme", "dark_theme");
        c.pause().stop().restart();
        assertEquals("white_theme", ConfigStore.loadConfig(a, "apply_app_theme", ""));
    }

    /** Without storage and phone permissions a screen loads nothing and sends the user to obtain them. */
    @Test
    public void missingPermissionsSendToSplash() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<ProbeActivity> c = Robolectric.buildActivity(ProbeActivity.class).setup();
        assertFalse(c.get().events.contains("initData"));
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("obtainPermission", next.getStringExtra("start_type"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        c.pause().stop().restart().start();
        assertTrue(c.get().events.contains("initData"));
    }

    /**
     * The application tracks live screens and the one in front; coming back from the background after the
     * user's lock time opens the gesture lock (with a gesture set), coming back sooner does not.
     */
    @Test
    public void gestureLockAfterBackground() throws Exception {
        PassionetApplication app = (PassionetApplication) RuntimeEnvironment.getApplication();
        LoginPrefs.putValue("imAccId", "lock-user");
        SecurityCenterModel security = new SecurityCenterModel();
        security.gesturePwd = "0147";
        security.needVerificationTime = 60000;
        ConfigStore.saveUserConfig(app, "lock-user", "security_center", security);
        ConfigStore.initialized = true;

        ActivityController<ProbeActivity> c = Robolectric.buildActivity(ProbeActivity.class).setup();
        ProbeActivity a = c.get();
        assertSame(a, app.currentActivity);
        assertTrue(app.activities.contains(a));
        c.pause().stop();
        assertNull(app.currentActivity);
        c.restart().start().resume();
        idle();
        assertNull(lockStarted(a));

        security.needVerificationTime = 0;
        ConfigStore.saveUserConfig(app, "lock-user", "security_center", security);
        c.pause().stop();
        Thread.sleep(5);
        c.restart().start().resume();
        idle();
        Intent lock = lockStarted(a);
        assertEquals(GestureLockActivity.TYPE_UNLOCK, lock.getIntExtra(GestureLockActivity.EXTRA_LOCK_TYPE, 0));

        c.pause().stop().destroy();
        assertFalse(app.activities.contains(a));
    }

    private static Intent lockStarted(ProbeActivity a) {
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            if (i.getComponent() != null && GestureLockActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
