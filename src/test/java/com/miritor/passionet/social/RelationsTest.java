package com.miritor.passionet.social;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.crypto.DigestUtil;
import com.miritor.passionet.social.SocialTestKit.DeviceContacts;
import com.miritor.passionet.social.SocialTestKit.User;
import com.miritor.passionet.social.api.RelationApi;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.response.GetFriendRes;
import com.miritor.passionet.social.view.activity.BlacklistActivity;
import com.miritor.passionet.social.view.activity.FriendContactsActivity;
import com.miritor.passionet.social.view.activity.SettingRemark_V1Activity;
import com.miritor.passionet.view.activity.CommonSettingActivity;
import com.miritor.passionet.view.activity.MainActivity;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.awaitStarted;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.social.SocialTestKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RelationsTest {

    private User bob;
    private User me;

    @Before
    public void setUp() throws Exception {
        ShellTestKit.setUpApp();
        bob = SocialTestKit.user("Bob");
        me = SocialTestKit.user("Me");
        SocialTestKit.befriend(me, bob);
    }

    /** A friend put on the blacklist from the friend list; the blacklist (main screen -> settings) takes him off again. */
    @Test
    public void blacklistAddAndRemove() throws Exception {
        List<CustomNotification> toBob = SocialTestKit.notificationsTo(bob);
        FriendContactsActivity friends = Robolectric.buildActivity(FriendContactsActivity.class).setup().get();
        RecyclerView list = friends.findViewById(R.id.friend_contacts_recycler_view);
        await("Bob listed", () -> row(list, R.id.item_tv_content_name, "Bob") != null);
        row(list, R.id.item_tv_content_name, "Bob").findViewById(R.id.item_tv_add_blacklist).performClick();
        SocialTestKit.confirm(friends, "addBlacklistConfirmDialog");
        await("Bob told", () -> !toBob.isEmpty());
        assertTrue(FriendsTest.friendsOnServer().isEmpty());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, com.miritor.passionet.R.id.ll_common_setting);
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class,
                awaitStarted(main, CommonSettingActivity.class)).setup().get();
        click(settings, com.miritor.passionet.R.id.common_setting_tv_blacklist);
        BlacklistActivity blacklist = Robolectric.buildActivity(BlacklistActivity.class,
                awaitStarted(settings, BlacklistActivity.class)).setup().get();
        RecyclerView blocked = blacklist.findViewById(R.id.blacklist_recycler_view);
        await("Bob blacklisted", () -> row(blocked, R.id.item_tv_name, "Bob") != null);
        row(blocked, R.id.item_tv_name, "Bob").findViewById(R.id.item_drawer_btn_restore).performClick();
        await("Bob restored", () -> row(blocked, R.id.item_tv_name, "Bob") == null);
        assertEquals(bob.im, FriendsTest.friendsOnServer().get(0).im_act);
    }

    /** Remark and phone notes for a friend, taken from his entry in the phone's contacts (SettingRemark_V1Activity). */
    @Test
    public void remarkWithPhoneNotes() throws Exception {
        DeviceContacts.install("Robert", bob.phone);
        Activity profile = Robolectric.setupActivity(Activity.class);
        SettingRemark_V1Activity.launchByAccount(profile, bob.im, DigestUtil.md5(bob.phone));
        Intent asked = shadowOf(profile).getNextStartedActivity();
        SettingRemark_V1Activity remark = Robolectric.buildActivity(SettingRemark_V1Activity.class, asked).setup().get();
        SocialTestKit.confirm(remark, "logoutConfirmDialog");
        TextView memo = remark.findViewById(R.id.et_card_memo);
        assertEquals("Robert", memo.getText().toString());
        memo.setText("Rob from work");
        SocialTestKit.titleRight(remark);
        await("saved", remark::isFinishing);
        assertEquals(0xa33, shadowOf(remark).getResultCode());
        GetFriendRes card = SocialTestKit.api(RelationApi.class).getFriend(SocialConfig.getInstance().getFriendCard,
                (byte) 0, bob.im).execute().body().data;
        assertEquals("Rob from work", card.getMemo());
        assertEquals(Arrays.asList(bob.phone), Arrays.asList(card.getTels().split(",")));
        FriendInfoModel friend = FriendsTest.friendsOnServer().get(0);
        assertEquals("Rob from work", friend.memo);
    }
}
