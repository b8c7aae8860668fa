/*
 * Checks that network changes reach an open activity through NetStateReceiver. The test sets the
 * shadow ConnectivityManager's active network, then sends either the system connectivity broadcast
 * or the receiver's own status broadcast. It reads both the receiver's static state and the events
 * ProbeActivity recorded, and shows that a destroyed activity is no longer told.
 */
package com.miritor.passionet.commonsdk.netListener;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.CommonTestKit.ProbeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static com.miritor.passionet.ShellTestKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetStateTest {

    /**
     * Builds a Wi-Fi NetworkInfo whose detailed state and coarse state both follow the flag.
     */
    private static NetworkInfo info(boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** The app's receiver tells every open screen when the network goes and comes back; a closed screen hears no more. */
    @Test
    public void screensHearNetworkChanges() {
        ShellTestKit.setUpApp();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ActivityController<ProbeActivity> c = Robolectric.buildActivity(ProbeActivity.class).setup();
        ProbeActivity screen = c.get();
        // Drops any events recorded while the screen was being set up, so the list holds only what
        // this test triggers.
        screen.events.clear();

        // The active network is changed before the broadcast, so the receiver reads the new state
        // when it runs.
        shadowOf(cm).setActiveNetworkInfo(info(false));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(NetStateReceiver.isConnected());
        assertEquals(List.of("disconnected"), screen.events);

        shadowOf(cm).setActiveNetworkInfo(info(true));
        // The app's own status broadcast leads to the same handling as the system action.
        NetStateReceiver.sendStatusBroadcast(app);
        idle();
        assertTrue(NetStateReceiver.isConnected());
        // The connected type comes from the Wi-Fi NetworkInfo set just above.
        assertEquals(NetStateInfo.NetworkType.WIFI, NetStateReceiver.getNetInfo().type);
        assertEquals(List.of("disconnected", "connected WIFI"), screen.events);

        // After destroy, a further disconnect must not add a third event, so the list stays at
        // two.
        c.pause().stop().destroy();
        shadowOf(cm).setActiveNetworkInfo(info(false));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(2, screen.events.size());
    }
}
