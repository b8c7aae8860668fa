/*
 * Plays an incoming video call through the app under Robolectric. Users are created, MainActivity
 * is set up, and Zed places a call to Yan's IM account. The test polls until the app starts
 * AvChatActivity, then checks the intent's extras. It builds the screen from that intent and reads
 * its name and the notification count. A second call, from Amy, must start nothing, and the
 * hang-up button must finish the screen.
 */
package com.netease.nim.uikit.business.avchat;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.view.activity.MainActivity;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /**
     * Runs call2 inside NIMClient.runAs so the call goes out as the from account; the two trailing
     * arguments are passed as null.
     */
    private static void call(String from, String to) {
        NIMClient.runAs(from, () -> AVChatManager.getInstance().call2(to, AVChatType.VIDEO, null, null));
    }

    /**
     * A call to the logged-in account opens the call screen for the caller, with the calling notification up; a
     * second call while in it is turned away.
     */
    @Test
    public void incomingCallOpensCallScreen() throws Exception {
        ShellTestKit.setUpApp();
        String zed = ShellTestKit.newUser("Zed").im;
        String amy = ShellTestKit.newUser("Amy").im;
        String me = ShellTestKit.user("Yan").im;
        // The main activity is set up before any call is placed, so the app is running when the
        // call arrives.
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        call(zed, me);
        Intent[] started = new Intent[1];
        // Each poll consumes the next recorded start intent and keeps it in the one-element array,
        // because a lambda may only capture effectively final locals. Intents for other activities
        // are dropped along the way.
        await("call screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(AvChatActivity.class.getName()));
        assertEquals(zed, started[0].getStringExtra(AvChatActivity.KEY_ACCOUNT));
        assertTrue(started[0].getBooleanExtra(AvChatActivity.KEY_IN_CALLING, false));
        // Robolectric only records startActivity, so the screen is built here from the captured
        // intent.
        AvChatActivity screen = Robolectric.buildActivity(AvChatActivity.class, started[0]).setup().get();
        assertEquals(zed, text(screen, R.id.avchat_name));
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notices).getAllNotifications().size());

        call(amy, me);
        // settle() runs before the check, so a second call screen would already be recorded if one
        // had been started.
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        screen.findViewById(R.id.avchat_hang_up).performClick();
        assertTrue(screen.isFinishing());
    }
}
