/*
 * Drives the invite-friends flow end to end under Robolectric. Screens are opened from the main
 * screen through ShellTestKit, while sign-ups and place counts go straight to the server APIs.
 * signUpInvitedBy registers an invitee with an invite code. That code is either read off the
 * clipboard after the copy dialog or is the logged-in user's IM account. The header helpers read
 * the list's first adapter row, where the place and invitee counts live, and give empty text until
 * the adapter exists so that await can keep polling.
 */
package com.miritor.passionet.social;

import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miritor.passionet.Config;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.ShellTestKit.User;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.mvp.model.request.ReqRegisterUserEntity;
import com.miritor.passionet.network.api.InviteCodeApi;
import com.miritor.passionet.social.api.SmsAddressBookApi;
import com.miritor.passionet.social.view.activity.InviteFriendsActivity;
import com.miritor.passionet.social.view.activity.InviteTransferActivity;
import com.miritor.passionet.stubserver.AccountHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.social.SocialTestKit.api;
import static com.miritor.passionet.social.SocialTestKit.row;
import static com.miritor.passionet.social.SocialTestKit.rowShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * The logged-in account, looked up again by setUp for every test after setUpApp has run.
     */
    private User me;

    @Before
    public void setUp() throws Exception {
        ShellTestKit.setUpApp();
        me = ShellTestKit.user("Me");
    }

    /** Someone signs up with the given invite code (the register screen's referrer). */
    static void signUpInvitedBy(String code, String nick) throws Exception {
        String phone = ShellTestKit.newPhone();
        InviteCodeApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), InviteCodeApi.class);
        // Requests the registration captcha path for the new phone first. registerUser below reads
        // that captcha back through AccountHandler.captchaSentTo, so these two calls must stay in
        // this order.
        api.getInviteConfig(Config.getInstance().registerCaptcha + phone).execute();
        // The invite code goes into the entity's referrer slot. The assertion afterwards confirms
        // that the stub server now holds an account for the phone.
        api.registerUser(Config.getInstance().register, new ReqRegisterUserEntity(nick, phone,
                AccountHandler.captchaSentTo(phone), ShellTestKit.PASSWORD, "device-2", "1", code, "app")).execute();
        assertNotNull(AccountHandler.accountOf(phone));
    }

    private InviteFriendsActivity openFromMainScreen() {
        return ShellTestKit.fromMain(com.miritor.passionet.R.id.ll_invite_friends, InviteFriendsActivity.class);
    }

    private static View header(InviteFriendsActivity invite, int id) {
        ListView list = invite.findViewById(R.id.invite_friends_list_view);
        // Asks the adapter to build position 0, the header, anew rather than reading an on-screen
        // child. Gives null while the list has no adapter yet.
        return list.getAdapter() == null ? null : list.getAdapter().getView(0, null, list).findViewById(id);
    }

    private static String text(InviteFriendsActivity invite, int id) {
        View v = header(invite, id);
        // Returns empty text rather than throwing when the header is missing, so await loops keep
        // polling instead of failing early.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** Main screen -> invite friends: copy the invite code; the one who signs up with it is listed and uses a place. */
    @Test
    public void inviteCodeBringsSomeoneIn() throws Exception {
        InviteFriendsActivity invite = openFromMainScreen();
        // A fresh account is expected to show 10 places. The check uses contains, so it only tests
        // that those digits appear.
        await("places shown", () -> text(invite, R.id.invite_friends_remain_places_number).contains("10"));
        header(invite, R.id.invite_friends_invite_code_layout).performClick();
        ShellTestKit.settle();
        // The dialog is shown through a fragment transaction that is committed later, and it has
        // to be executed before findFragmentByTag can see the dialog.
        invite.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) invite.getFragmentManager().findFragmentByTag("inviteWechatDialog");
        dialog.getDialog().findViewById(R.id.dialog_invite_number_choice_btn_invite).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy reaches the clipboard asynchronously, so the test polls for the code instead of
        // reading it at once.
        await("code copied", () -> clipboard.hasPrimaryClip());
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();

        signUpInvitedBy(code, "Ivy");
        InviteFriendsActivity again = openFromMainScreen();
        // A second screen instance is opened so the header loads again after the sign-up. One
        // invitee moves the places from 10 to the 9 asserted next.
        await("Ivy listed", () -> text(again, R.id.invite_friends_invited_number).contains("1"));
        assertTrue(text(again, R.id.invite_friends_remain_places_number).contains("9"));
        ListView list = again.findViewById(R.id.invite_friends_list_view);
        // Position 1 is the first invitee row, right after the header at position 0.
        assertEquals("Ivy", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_tv_name)).getText().toString());
    }

    /** Giving invite places to someone one invited (InviteTransferActivity, InviteTransferDialog). */
    @Test
    public void transferPlacesToInvitee() throws Exception {
        // The logged-in user's IM account serves as the invite code, so Ivy uses up one of my
        // places: 10 minus 1 leaves the 9 awaited below.
        signUpInvitedBy(me.im, "Ivy");
        InviteFriendsActivity invite = openFromMainScreen();
        await("places shown", () -> text(invite, R.id.invite_friends_remain_places_number).contains("9"));
        header(invite, R.id.invite_friends_remain_places_layout).performClick();
        InviteTransferActivity transfer = ShellTestKit.open(invite, InviteTransferActivity.class);
        RecyclerView targets = transfer.findViewById(R.id.invite_transfer_recycler_view);
        rowShowing(targets, R.id.invite_transfer_item_tv_name, "Ivy");
        ShellTestKit.settle();
        // The row is looked up again after settling instead of reusing the view that rowShowing
        // returned.
        row(targets, R.id.invite_transfer_item_tv_name, "Ivy").performClick();
        ShellTestKit.settle();
        transfer.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) transfer.getFragmentManager().findFragmentByTag("InviteTransferNumberDialog");
        ((TextView) dialog.getDialog().findViewById(R.id.invite_transfer_number_et_input)).setText("4");
        ShellTestKit.settle();
        dialog.getDialog().findViewById(R.id.invite_transfer_number_tv_confirm).performClick();
        // String.valueOf turns a missing toast into the text null, so the poll returns false
        // instead of throwing.
        await("transferred", () -> String.valueOf(ShellTestKit.latestToast()).contains(
                transfer.getString(R.string.invite_transfer_number_success)));
        // Reads the remaining count from the server, not from the screen: 9 - 4 = 5.
        int remain = api(SmsAddressBookApi.class).getRemain(SocialConfig.getInstance().remain, 0).execute().body().data.remain;
        assertEquals(5, remain);
    }
}
