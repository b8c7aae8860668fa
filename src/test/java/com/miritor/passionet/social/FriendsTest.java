package com.miritor.passionet.social;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialTestKit.User;
import com.miritor.passionet.social.api.FriendApi;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.request.GetFriendListReq;
import com.miritor.passionet.social.view.activity.AddFriendsActivity;
import com.miritor.passionet.social.view.activity.ApplyVerifyMsgActivity;
import com.miritor.passionet.social.view.activity.ConatctActivity;
import com.miritor.passionet.social.view.activity.FriendContactsActivity;
import com.miritor.passionet.view.activity.MainActivity;
import com.miritor.passionet.view.activity.PassionetPersonInfoActivity;
import com.netease.nim.uikit.api.model.businesscard.ContactCardProvider;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.awaitStarted;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.social.SocialTestKit.api;
import static com.miritor.passionet.social.SocialTestKit.row;
import static com.miritor.passionet.social.SocialTestKit.search;
import static com.miritor.passionet.social.SocialTestKit.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
    }

    static List<FriendInfoModel> friendsOnServer() throws Exception {
        return api(FriendApi.class).getFriends(SocialConfig.getInstance().getFriendList, new GetFriendListReq().toMap())
                .execute().body().data;
    }

    /** Main screen -> add friends: find people by account id and by phone, open one, send a request with a message. */
    @Test
    public void searchAndSendRequest() throws Exception {
        User bob = user("Bob");
        User carol = user("Carol");
        User me = user("Me");
        List<CustomNotification> toBob = SocialTestKit.notificationsTo(bob);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, com.miritor.passionet.R.id.ll_add_friends);
        AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class, awaitStarted(main, AddFriendsActivity.class)).setup().get();
        RecyclerView results = add.findViewById(R.id.add_friends_recycler_view);

        search(add, R.id.search_box_view, carol.phone);
        await("Carol found by phone", () -> row(results, R.id.item_user_tv_name, "Carol") != null);
        search(add, R.id.search_box_view, bob.im);
        await("Bob found by id", () -> row(results, R.id.item_user_tv_name, "Bob") != null);
        row(results, R.id.item_user_tv_name, "Bob").performClick();
        Intent page = awaitStarted(add, PassionetPersonInfoActivity.class);
        assertEquals(bob.im, page.getStringExtra("user_im_act"));

        PassionetPersonInfoActivity person = Robolectric.buildActivity(PassionetPersonInfoActivity.class, page).setup().get();
        View addButton = person.findViewById(com.miritor.passionet.R.id.personal_info_btn_add_friend);
        await("add-friend button", () -> addButton.getVisibility() == View.VISIBLE);
        click(person, com.miritor.passionet.R.id.personal_info_btn_add_friend);
        ApplyVerifyMsgActivity apply = Robolectric.buildActivity(ApplyVerifyMsgActivity.class,
                awaitStarted(person, ApplyVerifyMsgActivity.class)).setup().get();
        ((TextView) apply.findViewById(R.id.apply_verify_edit_box)).setText("I am Me from work");
        SocialTestKit.titleRight(apply);
        await("request reaches Bob", () -> !toBob.isEmpty());
        assertEquals(me.im, toBob.get(0).getFromAccount());
        assertTrue(toBob.get(0).getContent(), toBob.get(0).getContent().contains("I am Me from work"));
        await("screen closes", apply::isFinishing);
    }

    /** The friend list shows friends; deleting one there removes the friendship on the server. */
    @Test
    public void friendListAndDelete() throws Exception {
        User bob = user("Bob");
        User me = user("Me");
        SocialTestKit.befriend(me, bob);
        FriendContactsActivity friends = Robolectric.buildActivity(FriendContactsActivity.class).setup().get();
        RecyclerView list = friends.findViewById(R.id.friend_contacts_recycler_view);
        await("Bob listed", () -> row(list, R.id.item_tv_content_name, "Bob") != null);
        row(list, R.id.item_tv_content_name, "Bob").findViewById(R.id.item_tv_delete).performClick();
        SocialTestKit.confirm(friends, "deleteFriendConfirmDialog");
        await("Bob gone", () -> row(list, R.id.item_tv_content_name, "Bob") == null);
        assertTrue(friendsOnServer().isEmpty());
    }

    /** Sending a contact card from a chat: the contact picker lists friends and hands the chosen one back. */
    @Test
    public void contactPickerSendsCard() throws Exception {
        User bob = user("Bob");
        User me = user("Me");
        SocialTestKit.befriend(me, bob);
        String[] sent = new String[1];
        Activity chat = Robolectric.setupActivity(Activity.class);
        ConatctActivity.startForCardSend(chat, new ContactCardProvider.Callback() {
            @Override
            public void onSuccess(String account, String avatar, String nick, String photo) {
                sent[0] = account + "/" + nick;
            }
        });
        ConatctActivity picker = Robolectric.buildActivity(ConatctActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView list = picker.findViewById(R.id.friend_contacts_recycler_view);
        await("Bob listed", () -> row(list, R.id.item_tv_content_name, "Bob") != null);
        row(list, R.id.item_tv_content_name, "Bob").findViewById(R.id.item_ll_content_layout).performClick();
        SocialTestKit.confirm(picker, "forwardConfirmDialog");
        assertEquals(bob.im + "/Bob", sent[0]);
        assertTrue(picker.isFinishing());
    }
}
