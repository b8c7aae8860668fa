package com.miritor.passionet.social;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miritor.passionet.Config;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.ShellTestKit.User;
import com.miritor.passionet.commonsdk.crypto.DigestUtil;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.network.api.WorkInfoApi;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialTestKit.DeviceContacts;
import com.miritor.passionet.social.api.ContactApi;
import com.miritor.passionet.social.api.RelationApi;
import com.miritor.passionet.social.api.UserApi;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.request.ReceiveCardReq;
import com.miritor.passionet.social.request.SetBlacklistReq;
import com.miritor.passionet.social.request.SettingRemark_V1Req;
import com.miritor.passionet.social.request.WorkInfoRemarkModelReq;
import com.miritor.passionet.social.response.GetFriendRes;
import com.miritor.passionet.social.response.SetBlacklistRes;
import com.miritor.passionet.social.uikit.ChatTestKit;
import com.miritor.passionet.social.view.activity.AddressBookActivity;
import com.miritor.passionet.social.view.activity.BlacklistActivity;
import com.miritor.passionet.social.view.activity.FriendContactsActivity;
import com.miritor.passionet.social.view.activity.PersonalInfoActivity;
import com.miritor.passionet.social.view.activity.ReceiveCardPersonActivity;
import com.miritor.passionet.social.view.activity.SettingRemark_V1Activity;
import com.miritor.passionet.social.view.widget.SetUserNotesPhoneItem;
import com.miritor.passionet.view.activity.CommonSettingActivity;
import com.miritor.passionet.view.activity.MainActivity;
import com.miritor.passionet.view.activity.OtherCardSendActivity;
import com.miritor.passionet.view.adapter.OhterBusinessCardAdapter;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.data.NotificationUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.open;
import static com.miritor.passionet.social.SocialTestKit.api;
import static com.miritor.passionet.social.SocialTestKit.row;
import static com.miritor.passionet.social.SocialTestKit.rowShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A friend's relations: blacklist, remark and phone notes, his page, the address book, who got my card. */
@RunWith(RobolectricTestRunner.class)
public class RelationsTest {

    private User bob;
    private User me;

    @Before
    public void setUp() throws Exception {
        ShellTestKit.setUpApp();
        bob = ShellTestKit.newUser("Bob");
        me = ShellTestKit.user("Me");
        SocialTestKit.befriend(me, bob);
    }

    /** A friend put on the blacklist from the friend list; the blacklist (main screen -> settings) takes him off again. */
    @Test
    public void blacklistAddAndRemove() throws Exception {
        List<CustomNotification> toBob = SocialTestKit.notificationsTo(bob);
        FriendContactsActivity friends = Robolectric.buildActivity(FriendContactsActivity.class).setup().get();
        RecyclerView list = friends.findViewById(R.id.friend_contacts_recycler_view);
        rowShowing(list, R.id.item_tv_content_name, "Bob").findViewById(R.id.item_tv_add_blacklist).performClick();
        SocialTestKit.confirm(friends, "addBlacklistConfirmDialog");
        await("Bob told", () -> !toBob.isEmpty());
        assertTrue(FriendsTest.friendsOnServer().isEmpty());

        CommonSettingActivity settings = ShellTestKit.fromMain(com.miritor.passionet.R.id.ll_common_setting, CommonSettingActivity.class);
        click(settings, com.miritor.passionet.R.id.common_setting_tv_blacklist);
        BlacklistActivity blacklist = open(settings, BlacklistActivity.class);
        RecyclerView blocked = blacklist.findViewById(R.id.blacklist_recycler_view);
        rowShowing(blocked, R.id.item_tv_name, "Bob").findViewById(R.id.item_drawer_btn_restore).performClick();
        await("Bob restored", () -> row(blocked, R.id.item_tv_name, "Bob") == null);
        assertEquals(bob.im, FriendsTest.friendsOnServer().get(0).im_act);
    }

    /** Bob put on the blacklist from my other phone: its notice (1004) keeps his chats off the main screen's chat list. */
    @Test
    public void blacklistNoticeHidesChats() throws Exception {
        ResponseBody<SetBlacklistRes> body = api(UserApi.class).setBlacklist(SocialConfig.getInstance().setBlacklist,
                new SetBlacklistReq(bob.im, true)).execute().body();
        assertEquals(body.msg, 0, body.status);
        NIMClient.runAs(bob.im, () -> NotificationUtil.getInstance().sendNotification(1004, me.im, false, false, false));
        ShellTestKit.settle();

        User carol = ShellTestKit.newUser("Carol");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView chats = main.findViewById(com.miritor.passionet.R.id.recycler_view);
        ChatTestKit.sendAs(bob.im, MessageBuilder.createTextMessage(me.im, SessionTypeEnum.P2P, "hi"));
        ChatTestKit.sendAs(carol.im, MessageBuilder.createTextMessage(me.im, SessionTypeEnum.P2P, "hello"));
        ShellTestKit.awaitWithClock("Carol's chat listed", () -> chatListed(chats, carol.im));
        assertFalse(chatListed(chats, bob.im));
    }

    private static boolean chatListed(RecyclerView chats, String account) {
        RecentContactAdapter adapter = (RecentContactAdapter) chats.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (account.equals(adapter.getItem(i).getContactId())) return true;
        }
        return false;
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

    /** The company phone typed on a friend's remark screen is saved as his work info's phone, beside my phone notes. */
    @Test
    public void remarkKeepsCompanyPhone() throws Exception {
        Activity profile = Robolectric.setupActivity(Activity.class);
        SettingRemark_V1Activity.launchByAccount(profile, bob.im, DigestUtil.md5(bob.phone));
        SettingRemark_V1Activity remark = Robolectric.buildActivity(SettingRemark_V1Activity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        ViewGroup phoneNotes = remark.findViewById(R.id.rl_setting_memo_phone);
        await("remark loaded", () -> phoneNotes.getChildCount() > 0);
        ShellTestKit.settle();
        ((SetUserNotesPhoneItem) phoneNotes.getChildAt(0)).setContent("13800000009");
        ((TextView) remark.findViewById(R.id.et_setting_memo_company_phone)).setText("010-66668888");
        SocialTestKit.titleRight(remark);
        await("saved", remark::isFinishing);
        GetFriendRes card = api(RelationApi.class).getFriend(SocialConfig.getInstance().getFriendCard,
                (byte) 0, bob.im).execute().body().data;
        assertEquals("13800000009", card.getTels());
        assertEquals("010-66668888", new Gson().fromJson(card.getWorkdata(), WorkInfoRemarkModelReq.class).getPhone());
    }

    /** The friend and a non-user in the phone's contacts, then main screen -> contacts. */
    private AddressBookActivity openAddressBook() {
        String p = bob.phone;
        // as a phone stores them: spaces in the number
        DeviceContacts.install("Bobby", p.substring(0, 3) + " " + p.substring(3, 7) + " " + p.substring(7), "Carol", "138 0000 0001");
        return ShellTestKit.fromMain(com.miritor.passionet.R.id.ll_passionet_friends, AddressBookActivity.class);
    }

    /** Main screen -> contacts: a friend's friend is listed, by name, as someone I may know. */
    @Test
    public void maybeKnowListedByName() throws Exception {
        SocialTestKit.befriend(bob, ShellTestKit.newUser("Dan"));
        rowShowing(openAddressBook().findViewById(R.id.address_book_rv_contacts), R.id.address_book_item_contact_tv_name, "Dan");
    }

    /** Main screen -> contacts: the friend is matched to his phone contact by number; a non-user is invited by SMS. */
    @Test
    public void contactsMatchedAndInvitedBySms() {
        AddressBookActivity book = openAddressBook();
        RecyclerView list = book.findViewById(R.id.address_book_rv_contacts);
        rowShowing(list, R.id.address_book_item_contact_tv_name, "Carol");
        assertEquals(2, list.getAdapter().getItemCount());
        View bobby = row(list, R.id.address_book_item_contact_tv_name, "Bobby");
        assertTrue(text(bobby, R.id.address_book_item_contact_tv_hint).contains("Bob"));

        row(list, R.id.address_book_item_contact_tv_name, "Carol").findViewById(R.id.address_book_item_contact_iv_link).performClick();
        Intent[] sms = new Intent[1];
        await("SMS composer", () -> (sms[0] = shadowOf(book).getNextStartedActivity()) != null);
        assertEquals("smsto:138 0000 0001", sms[0].getDataString());
        String body = sms[0].getStringExtra("sms_body");
        assertTrue(body, body.contains("inviteCode=" + me.im) && body.contains("mobile=13800000001"));
    }

    /** Main screen -> contacts: two categories picked in quick succession, before the first one's list is shown; the last one's list stays. */
    @Test
    public void categoriesPickedInQuickSuccession() throws Exception {
        SettingRemark_V1Req colleague = new SettingRemark_V1Req();
        colleague.setActDst(bob.im);
        colleague.setRelation("1");
        api(ContactApi.class).updateRemark(SocialConfig.getInstance().setRemake_v1, colleague).execute();
        AddressBookActivity book = openAddressBook();
        RecyclerView list = book.findViewById(R.id.address_book_rv_contacts);
        rowShowing(list, R.id.address_book_item_contact_tv_name, "Carol");
        RecyclerView categories = book.findViewById(R.id.address_book_rv_category);
        View colleagues = rowShowing(categories, R.id.address_book_category_tv_name, "同事");
        View all = rowShowing(categories, R.id.address_book_category_tv_name, book.getString(R.string.address_book_category_all));
        colleagues.performClick();
        awaitBackgroundWork();
        all.performClick();
        awaitBackgroundWork();
        ShellTestKit.settle();
        assertEquals(2, list.getAdapter().getItemCount());
        rowShowing(list, R.id.address_book_item_contact_tv_name, "Carol");
    }

    /** Waits, with the main looper held, until the app's background tasks started so far are done. */
    private static void awaitBackgroundWork() throws InterruptedException {
        TaskExecutor tasks = TaskExecutor.getInstance();
        long end = System.currentTimeMillis() + 15000;
        do {
            Thread.sleep(50);
            assertTrue("background work done", System.currentTimeMillis() < end);
        } while (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty());
    }

    /** Deleting a friend who is also a phone contact, both ways at once (ContactDeleteDialog): unfriended and the contact hidden. */
    @Test
    public void deleteFriendAndHideContact() throws Exception {
        AddressBookActivity book = openAddressBook();
        RecyclerView list = book.findViewById(R.id.address_book_rv_contacts);
        rowShowing(list, R.id.address_book_item_contact_tv_name, "Bobby").findViewById(R.id.address_book_item_contact_tv_delete).performClick();
        ShellTestKit.settle();
        book.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment dialog = (android.app.DialogFragment) book.getFragmentManager().findFragmentByTag("contactDeleteDialog");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.dialog_contact_delete_tv_category_passionet).performClick();
        dialog.getDialog().findViewById(R.id.dialog_contact_delete_tv_category_contact).performClick();
        dialog.getDialog().findViewById(R.id.dialog_contact_delete_btn_delete).performClick();
        await("Bobby gone", () -> row(list, R.id.address_book_item_contact_tv_name, "Bobby") == null
                && row(list, R.id.address_book_item_contact_tv_name, "Carol") != null);
        assertTrue(FriendsTest.friendsOnServer().isEmpty());

        AddressBookActivity again = openAddressBook();
        RecyclerView list2 = again.findViewById(R.id.address_book_rv_contacts);
        rowShowing(list2, R.id.address_book_item_contact_tv_name, "Carol");
        assertEquals(1, list2.getAdapter().getItemCount());
    }

    /** A friend's page shows my remark for him, his nickname and the phone numbers I noted. */
    @Test
    public void friendPage() throws Exception {
        SettingRemark_V1Req remark = new SettingRemark_V1Req();
        remark.setActDst(bob.im);
        remark.setAlias("Bobby");
        remark.setTels("13800000002,13800000003");
        api(ContactApi.class).updateRemark(SocialConfig.getInstance().setRemake_v1, remark).execute();

        Activity from = Robolectric.setupActivity(Activity.class);
        PersonalInfoActivity.startByImAct(from, bob.im);
        PersonalInfoActivity page = open(from, PersonalInfoActivity.class);
        TextView name = page.findViewById(R.id.personal_info_tv_name);
        await("profile loaded", () -> "Bobby".contentEquals(name.getText()));
        assertEquals("Bob", text(page, R.id.personal_info_tv_nickname));
        assertEquals(2, ((android.view.ViewGroup) page.findViewById(R.id.personal_info_ll_phone_add)).getChildCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.personal_info_btn_send_msg).getVisibility());
    }

    /** The card a friend handed me shows on the card page of his remark screen (OtherCardSendActivity). */
    @Test
    public void friendsHandedCard() throws Exception {
        assertEquals(OhterBusinessCardAdapter.TYPE_WITH_COMPANY, handedCardRowType(false));
    }

    /** A card the friend stopped after handing it shows there as the stopped-card row. */
    @Test
    public void friendsStoppedCard() throws Exception {
        assertEquals(OhterBusinessCardAdapter.TYPE_ABANDON_CARD, handedCardRowType(true));
    }

    /** Bob hands me his "Acme" card (and stops it when asked); answers the type of its row on my OtherCardSendActivity. */
    private int handedCardRowType(boolean stop) throws Exception {
        long cardNo = SocialTestKit.as(bob, () -> ShellTestKit.workCard("Acme").getCardNo());
        api(ContactApi.class).receiveCard(SocialConfig.getInstance().reciveCard, new ReceiveCardReq(bob.im, cardNo, 1)).execute();
        if (stop) SocialTestKit.as(bob, () -> ApiClient.createService(Config.getInstance().getBaseUrl(),
                Config.getInstance().bearer, WorkInfoApi.class).finishWork(Config.getInstance().userCardStop + cardNo).execute());
        Activity profile = Robolectric.setupActivity(Activity.class);
        SettingRemark_V1Activity.launchByAccount(profile, bob.im, DigestUtil.md5(bob.phone));
        SettingRemark_V1Activity remark = Robolectric.buildActivity(SettingRemark_V1Activity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        await("new card marked", () -> remark.findViewById(R.id.iv_new_card).getVisibility() == View.VISIBLE);
        click(remark, R.id.rl_setting_memo_company_card);
        OtherCardSendActivity cards = Robolectric.buildActivity(OtherCardSendActivity.class,
                shadowOf(remark).getNextStartedActivity()).setup().get();
        RecyclerView list = cards.findViewById(com.miritor.passionet.R.id.rv_my_business_card);
        return list.getChildViewHolder(rowShowing(list, com.miritor.passionet.R.id.tv_with_company_company_name, "Acme")).getItemViewType();
    }

    /** Who received my business card. */
    @Test
    public void receivedCards() throws Exception {
        long cardNo = ShellTestKit.workCard("Acme").getCardNo();
        SocialTestKit.as(bob, () -> api(ContactApi.class).receiveCard(SocialConfig.getInstance().reciveCard,
                new ReceiveCardReq(me.im, cardNo, 1)).execute());

        Activity workInfo = Robolectric.setupActivity(Activity.class);
        ReceiveCardPersonActivity.start(workInfo, cardNo);
        ReceiveCardPersonActivity receivers = open(workInfo, ReceiveCardPersonActivity.class);
        RecyclerView list = receivers.findViewById(R.id.rv_receive_card);
        rowShowing(list, R.id.tv_receive_card_name, "Bob");
    }
}
