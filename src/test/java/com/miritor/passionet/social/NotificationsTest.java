package com.miritor.passionet.social;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.ShellTestKit.User;
import com.miritor.passionet.social.data.NotificationManager;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.view.activity.NotificationActivity;
import com.miritor.passionet.social.view.activity.VerifyFriendsActivity;
import com.netease.nim.uikit.data.NotificationUtil;
import com.netease.nimlib.sdk.NIMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

import java.time.Duration;

import java.util.List;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.awaitStarted;
import static com.miritor.passionet.social.SocialTestKit.row;
import static com.miritor.passionet.social.SocialTestKit.rowShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
    }

    /** A friend request arrives as a notification; it is agreed with a remark and a relation, then deleted from the list. */
    @Test
    public void requestListedAgreedAndDeleted() throws Exception {
        User bob = ShellTestKit.newUser("Bob");
        User me = ShellTestKit.user("Me");
        SocialTestKit.request(bob, me, "我是Bobby");
        NotificationActivity notes = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = notes.findViewById(R.id.rv_notification);
        assertEquals("我是Bobby", ((TextView) rowShowing(list, R.id.tv_notification_name, "Bob")
                .findViewById(R.id.tv_notification_describe)).getText().toString());

        row(list, R.id.tv_notification_name, "Bob").findViewById(R.id.btn_notification_agree).performClick();
        Intent asked = awaitStarted(notes, VerifyFriendsActivity.class);
        VerifyFriendsActivity verify = Robolectric.buildActivity(VerifyFriendsActivity.class, asked).setup().get();
        assertEquals("Bobby", text(verify, R.id.tv_verify_memo));
        RecyclerView relations = verify.findViewById(R.id.rv_relation);
        rowShowing(relations, R.id.add_friends_classmate, "同事").findViewById(R.id.add_friends_classmate).performClick();
        SocialTestKit.titleRight(verify);
        shadowOf(notes).receiveResult(asked, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        rowShowing(list, R.id.btn_notification_agree, "已同意");
        List<FriendInfoModel> friends = FriendsTest.friendsOnServer();
        assertEquals(1, friends.size());
        assertEquals(bob.im, friends.get(0).im_act);
        assertEquals("Bobby", friends.get(0).memo);
        assertEquals("1", friends.get(0).relation);

        row(list, R.id.tv_notification_name, "Bob").findViewById(R.id.social_tv_notification_delete).performClick();
        ShellTestKit.settle();
        assertTrue(NotificationManager.getInstance().getAllNotifications().isEmpty());
        assertEquals(null, row(list, R.id.tv_notification_name, "Bob"));
    }

    /** A secret-chat request wakes the screen past the keyguard, and the keyguard comes back after the wake. */
    @Test
    public void secretChatRequestRestoresKeyguard() throws Exception {
        User bob = ShellTestKit.newUser("Bob");
        User me = ShellTestKit.user("Me");
        NIMClient.runAs(bob.im, () -> NotificationUtil.getInstance().sendNotification(3000, me.im, false, false, false));
        ShellTestKit.idle();
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(keyguard.newKeyguardLock("test"));
        assertFalse(lock.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(lock.isEnabled());
    }
}
