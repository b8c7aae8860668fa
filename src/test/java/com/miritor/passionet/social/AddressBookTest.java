package com.miritor.passionet.social;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.social.SocialTestKit.DeviceContacts;
import com.miritor.passionet.social.SocialTestKit.User;
import com.miritor.passionet.social.view.activity.AddressBookActivity;
import com.miritor.passionet.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.social.SocialTestKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    private User bob;
    private User me;

    @Before
    public void setUp() throws Exception {
        ShellTestKit.setUpApp();
        bob = SocialTestKit.user("Bob");
        me = SocialTestKit.user("Me");
        SocialTestKit.befriend(me, bob);
        String p = bob.phone;
        // as a phone stores them: spaces in the number
        DeviceContacts.install("Bobby", p.substring(0, 3) + " " + p.substring(3, 7) + " " + p.substring(7), "Carol", "138 0000 0001");
    }

    private AddressBookActivity openFromMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, com.miritor.passionet.R.id.ll_passionet_friends);
        return Robolectric.buildActivity(AddressBookActivity.class,
                ShellTestKit.awaitStarted(main, AddressBookActivity.class)).setup().get();
    }

    /** Main screen -> contacts: the friend is matched to his phone contact by number; a non-user is invited by SMS. */
    @Test
    public void contactsMatchedAndInvitedBySms() {
        AddressBookActivity book = openFromMainScreen();
        RecyclerView list = book.findViewById(R.id.address_book_rv_contacts);
        await("contacts listed", () -> row(list, R.id.address_book_item_contact_tv_name, "Carol") != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View bobby = row(list, R.id.address_book_item_contact_tv_name, "Bobby");
        assertTrue(((TextView) bobby.findViewById(R.id.address_book_item_contact_tv_hint)).getText().toString().contains("Bob"));

        row(list, R.id.address_book_item_contact_tv_name, "Carol").findViewById(R.id.address_book_item_contact_iv_link).performClick();
        Intent[] sms = new Intent[1];
        await("SMS composer", () -> (sms[0] = shadowOf(book).getNextStartedActivity()) != null);
        assertEquals("smsto:138 0000 0001", sms[0].getDataString());
        String body = sms[0].getStringExtra("sms_body");
        assertTrue(body, body.contains("inviteCode=" + me.im) && body.contains("mobile=13800000001"));
    }

    /** Deleting a friend who is also a phone contact, both ways at once (ContactDeleteDialog): unfriended and the contact hidden. */
    @Test
    public void deleteFriendAndHideContact() throws Exception {
        AddressBookActivity book = openFromMainScreen();
        RecyclerView list = book.findViewById(R.id.address_book_rv_contacts);
        await("contacts listed", () -> row(list, R.id.address_book_item_contact_tv_name, "Bobby") != null);
        row(list, R.id.address_book_item_contact_tv_name, "Bobby").findViewById(R.id.address_book_item_contact_tv_delete).performClick();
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

        AddressBookActivity again = openFromMainScreen();
        RecyclerView list2 = again.findViewById(R.id.address_book_rv_contacts);
        await("reloaded", () -> row(list2, R.id.address_book_item_contact_tv_name, "Carol") != null);
        assertEquals(1, list2.getAdapter().getItemCount());
    }
}
