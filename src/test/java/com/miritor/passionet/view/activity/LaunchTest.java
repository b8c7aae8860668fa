/*
 * Follows the app's entry path: checks that the manifest's launcher activity is SplashActivity,
 * that the splash opens FirstActivity after its delay, and that the start-login button then shows
 * the log-in pager with its account field. The test does not use the shared app setup; it starts
 * the stub server and grants the permissions it needs itself.
 */
package com.miritor.passionet.view.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.miritor.passionet.R;
import com.miritor.passionet.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.miritor.passionet.ShellTestKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The launcher opens the splash, which after its delay opens the first (log-in) screen. */
    @Test
    public void launcherShowsFirstScreen() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage, phone-state and contacts permissions before the splash is built, so the
        // splash runs with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS);
        // Resolving the launcher intent within this package checks what the manifest declares, not
        // just that SplashActivity can be built.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock forward three seconds, so the splash's delayed start of
        // the next screen runs. A splash delay longer than that would leave next null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());

        // FirstActivity is built from the intent the splash sent, so it sees the same extras it
        // would get in the app.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_start_login).getVisibility());
        first.findViewById(R.id.btn_start_login).performClick();
        // Lets the work queued by the click run before the pager's visibility is read.
        idle();
        assertEquals(View.VISIBLE, first.findViewById(R.id.vp_login_register).getVisibility());
        assertTrue(first.findViewById(R.id.et_login_account) != null);
    }
}
