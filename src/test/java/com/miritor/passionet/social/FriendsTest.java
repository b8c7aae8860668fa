/*
 * Runs the friend features end to end against the stub server: searching for people and sending a
 * friend request, the SMS invite for an unknown number, and the friend list with deletion. newUser
 * creates accounts for other people, while user and logIn choose who the app runs as. Screens are
 * built from the intents recorded when the previous screen started them. friendsOnServer asks the
 * server directly, so a deletion can be checked outside the screens.
 */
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
import com.miritor.passionet.social.view.activity.NotificationActivity;
import com.miritor.passionet.view.activity.PassionetPersonInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.awaitStarted;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.logIn;
import static com.miritor.passionet.ShellTestKit.newUser;
import static com.miritor.passionet.ShellTestKit.open;
import static com.miritor.passionet.ShellTestKit.text;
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

    /**
     * Fetches the current user's friend list straight from the API with a default request, without
     * going through any screen.
     */
    static List<FriendInfoModel> friendsOnServer() throws Exception {
        return api(FriendApi.class).getFriends(SocialConfig.getInstance().getFriendList, new GetFriendListReq().toMap())
                .execute().body().data;
    }

    /**
     * Main screen -> add friends: find people by account id and by phone, open one, send a request with a message;
     * Bob, logged out meanwhile, finds it among his notifications at his next log-in.
     */
    @Test
    public void searchAndSendRequest() throws Exception {
        // Bob and Carol exist before Me becomes the user the app acts as.
        User bob = newUser("Bob");
        User carol = newUser("Carol");
        user("Me");
        // Opened by tapping the add-friends entry on the main screen.
        AddFriendsActivity add = ShellTestKit.fromMain(com.miritor.passionet.R.id.ll_add_friends, AddFriendsActivity.class);
        RecyclerView results = add.findViewById(R.id.add_friends_recycler_view);

        // Carol is found by her phone number, then Bob by his account id.
        search(add, R.id.search_box_view, carol.phone);
        rowShowing(results, R.id.item_user_tv_name, "Carol");
        search(add, R.id.search_box_view, bob.im);
        rowShowing(results, R.id.item_user_tv_name, "Bob").performClick();
        Intent page = awaitStarted(add, PassionetPersonInfoActivity.class);
        // The person page is told whose profile to show through the user_im_act extra.
        assertEquals(bob.im, page.getStringExtra("user_im_act"));

        PassionetPersonInfoActivity person = Robolectric.buildActivity(PassionetPersonInfoActivity.class, page).setup().get();
        View addButton = person.findViewById(com.miritor.passionet.R.id.personal_info_btn_add_friend);
        // The add button shows only after the page has loaded the person, so the test waits for it
        // before clicking.
        await("add-friend button", () -> addButton.getVisibility() == View.VISIBLE);
        click(person, com.miritor.passionet.R.id.personal_info_btn_add_friend);
        ApplyVerifyMsgActivity apply = open(person, ApplyVerifyMsgActivity.class);
        ((TextView) apply.findViewById(R.id.apply_verify_edit_box)).setText("I am Me from work");
        SocialTestKit.titleRight(apply);
        // The screen finishes once the request has been sent.
        await("screen closes", apply::isFinishing);

        // Logs in as Bob; the request and its message must be waiting among his notifications.
        logIn(bob);
        RecyclerView notes = Robolectric.buildActivity(NotificationActivity.class).setup().get().findViewById(R.id.rv_notification);
        assertEquals("I am Me from work", text(rowShowing(notes, R.id.tv_notification_name, "Me"), R.id.tv_notification_describe));
    }

    /** Searching a number that is nobody's account offers the invite row, which opens the SMS invite to that number. */
    @Test
    public void searchUnknownNumberOffersSmsInvite() throws Exception {
        user("Me");
        // A fresh number that no account uses, so the search finds nobody.
        String phone = ShellTestKit.newPhone();
        AddFriendsActivity add = ShellTestKit.fromMain(com.miritor.passionet.R.id.ll_add_friends, AddFriendsActivity.class);
        search(add, R.id.search_box_view, phone);
        // The invite row is found by its formatted description, which contains the number.
        rowShowing(add.findViewById(R.id.add_friends_recycler_view), R.id.add_friend_item_tv_contact_invite_desc,
                add.getString(R.string.add_friends_item_contacts_invite_desc, phone))
                .findViewById(R.id.add_friends_item_ll_contacts_invite_layout).performClick();
        // A one-element array lets the lambda store the started intent for the check below.
        Intent[] sms = new Intent[1];
        await("SMS composer", () -> (sms[0] = ShellTestKit.nextStarted(add)) != null);
        // The composer intent's data is the smsto URI for that number.
        assertEquals("smsto:" + phone, sms[0].getDataString());
    }

    /** The friend list shows friends; deleting one there removes the friendship on the server. */
    @Test
    public void friendListAndDelete() throws Exception {
        User bob = newUser("Bob");
        User me = user("Me");
        // Makes Bob Me's only friend, so the server list must be empty after he is deleted.
        SocialTestKit.befriend(me, bob);
        FriendContactsActivity friends = Robolectric.buildActivity(FriendContactsActivity.class).setup().get();
        RecyclerView list = friends.findViewById(R.id.friend_contacts_recycler_view);
        rowShowing(list, R.id.item_tv_content_name, "Bob").findViewById(R.id.item_tv_delete).performClick();
        // Deletion waits for confirmation in the dialog tagged deleteFriendConfirmDialog.
        SocialTestKit.confirm(friends, "deleteFriendConfirmDialog");
        // Removal is asynchronous, so the test waits until no row shows Bob.
        await("Bob gone", () -> row(list, R.id.item_tv_content_name, "Bob") == null);
        assertTrue(friendsOnServer().isEmpty());
    }
}
