package com.miritor.passionet.social;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.ShellTestKit.User;
import com.miritor.passionet.social.api.FriendApi;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.request.GetFriendListReq;
import com.miritor.passionet.social.view.activity.AddFriendsActivity;
import com.miritor.passionet.social.view.activity.ApplyVerifyMsgActivity;
import com.miritor.passionet.social.view.activity.FriendContactsActivity;
import com.miritor.passionet.view.activity.PassionetPersonInfoActivity;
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
import static com.miritor.passionet.ShellTestKit.newUser;
import static com.miritor.passionet.ShellTestKit.open;
import static com.miritor.passionet.ShellTestKit.user;
import static com.miritor.passionet.social.SocialTestKit.api;
import static com.miritor.passionet.social.SocialTestKit.row;
import static com.miritor.passionet.social.SocialTestKit.rowShowing;
import static com.miritor.passionet.social.SocialTestKit.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        User bob = newUser("Bob");
        User carol = newUser("Carol");
        User me = user("Me");
        List<CustomNotification> toBob = SocialTestKit.notificationsTo(bob);
        AddFriendsActivity add = ShellTestKit.fromMain(com.miritor.passionet.R.id.ll_add_friends, AddFriendsActivity.class);
        RecyclerView results = add.findViewById(R.id.add_friends_recycler_view);

        search(add, R.id.search_box_view, carol.phone);
        rowShowing(results, R.id.item_user_tv_name, "Carol");
        search(add, R.id.search_box_view, bob.im);
        rowShowing(results, R.id.item_user_tv_name, "Bob").performClick();
        Intent page = awaitStarted(add, PassionetPersonInfoActivity.class);
        assertEquals(bob.im, page.getStringExtra("user_im_act"));

        PassionetPersonInfoActivity person = Robolectric.buildActivity(PassionetPersonInfoActivity.class, page).setup().get();
        View addButton = person.findViewById(com.miritor.passionet.R.id.personal_info_btn_add_friend);
        await("add-friend button", () -> addButton.getVisibility() == View.VISIBLE);
        click(person, com.miritor.passionet.R.id.personal_info_btn_add_friend);
        ApplyVerifyMsgActivity apply = open(person, ApplyVerifyMsgActivity.class);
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
        User bob = newUser("Bob");
        User me = user("Me");
        SocialTestKit.befriend(me, bob);
        FriendContactsActivity friends = Robolectric.buildActivity(FriendContactsActivity.class).setup().get();
        RecyclerView list = friends.findViewById(R.id.friend_contacts_recycler_view);
        rowShowing(list, R.id.item_tv_content_name, "Bob").findViewById(R.id.item_tv_delete).performClick();
        SocialTestKit.confirm(friends, "deleteFriendConfirmDialog");
        await("Bob gone", () -> row(list, R.id.item_tv_content_name, "Bob") == null);
        assertTrue(friendsOnServer().isEmpty());
    }
}
