/*
 * Tests forwarding: a text message from a chat to a recent contact, and a favourite to a team.
 * Each forward screen is built from the Intent the previous screen started. A target row is picked
 * by its shown name and then confirmed, and the result is handed back to the starting screen with
 * receiveResult. That screen sends the message. Delivery is checked by reading the recipient's
 * recent contacts as that account.
 */
package com.miritor.passionet.social.extras;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.social.redPackage.MoneyKit;
import com.miritor.passionet.social.uikit.ChatTestKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.common.collection.CollectionActivity;
import com.netease.nim.uikit.common.collection.model.CollectionMsgType;
import com.netease.nim.uikit.common.forward.ForwardActivity;
import com.netease.nim.uikit.common.forward.ForwardTypeActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.miritor.passionet.social.redPackage.MoneyKit.await;
import static com.miritor.passionet.social.redPackage.MoneyKit.id;
import static org.robolectric.Shadows.shadowOf;

/** Forwarding a chat message to a recent contact, and a favourite to a team. */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
    }

    /** The last message the account has in its chat with contactId, as its recent contacts show it. */
    static String lastMessage(String account, String contactId) {
        // A one-element array lets the lambda passed to runAs hand its result out. If there is no
        // matching contact the method returns null.
        String[] content = new String[1];
        NIMClient.runAs(account, () -> {
            // The blocking query returns the recent contacts at once, so the value is set when
            // runAs returns. If several entries match, the last one wins.
            for (RecentContact recent : NIMClient.getService(MsgService.class).queryRecentContactsBlock()) {
                if (recent.getContactId().equals(contactId)) content[0] = recent.getContent();
            }
        });
        return content[0];
    }

    /** In a forward list (ForwardActivity or ForwardTypeActivity), taps the target named name and confirms. */
    static void pickAndConfirm(Activity screen, int listId, String name) {
        RecyclerView list = screen.findViewById(listId);
        // at[0] stays -1 until a row matches. It keeps its value between polls, so once it is set
        // the loop stops and the wait returns true.
        int[] at = {-1};
        await(name + " listed", () -> {
            // The scan starts at position 1, so row 0 is never a candidate. Rows that are not
            // bound yet are skipped and looked at again on the next poll.
            for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getItemCount() && at[0] < 0; i++) {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                if (row != null && name.contentEquals(((TextView) row.itemView.findViewById(R.id.forward_rv_item_tv_name)).getText())) at[0] = i;
            }
            return at[0] > 0;
        });
        MoneyKit.tap(list.findViewHolderForAdapterPosition(at[0]).itemView);
        // Tapping a target opens a confirmation dialog fragment found by tag, and the forward goes
        // ahead only after its confirm button is tapped.
        DialogFragment confirm = (DialogFragment) screen.getFragmentManager().findFragmentByTag("forwardConfirmDialog");
        MoneyKit.tap(confirm.getDialog().findViewById(com.miritor.passionet.commonsdk.R.id.confirm_dialog_btn_confirm));
    }

    /** A message pressed long in one chat goes, through the forward list of recent chats, to another contact. */
    @Test
    public void forwardMessageToContact() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String carol = MoneyKit.signUp("Carol");
        String alice = MoneyKit.signUpAndLogIn("Alice");
        // Carol writes first so that she appears in Alice's recent chats, which is the list the
        // forward screen offers.
        ChatTestKit.sendAs(id(carol), MessageBuilder.createTextMessage(id(alice), SessionTypeEnum.P2P, "在吗"));
        ChatTestKit.sendAs(id(bob), MessageBuilder.createTextMessage(id(alice), SessionTypeEnum.P2P, "周五聚餐"));
        P2PMessageActivity chat = MoneyKit.openChatFromMain(P2PMessageActivity.class, id(bob));
        // The long press opens a menu dialog, and the test expects its first item to start
        // forwarding.
        MoneyKit.messageView(chat, m -> m.getMsgType() == MsgTypeEnum.text).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent forward = ShellTestKit.awaitStarted(chat, ForwardActivity.class);
        ForwardActivity screen = Robolectric.buildActivity(ForwardActivity.class, forward).setup().get();
        // The row shows Carol's account id, so the name searched for is her id.
        pickAndConfirm(screen, R.id.forward_recycler_view, id(carol));
        // The forward screen runs outside the normal activity stack, so its result is handed back
        // to the chat by hand.
        shadowOf(chat).receiveResult(forward, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The message is forwarded when Carol's recent contact with Alice shows Bob's text.
        await("forwarded", () -> "周五聚餐".equals(lastMessage(id(carol), id(alice))));
    }

    /** A favourite tapped in the list goes, through the team list, to a team chat. */
    @Test
    public void forwardFavouriteToTeam() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String alice = MoneyKit.signUpAndLogIn("Alice");
        // Bob is put in the team here, and his recent contacts are checked for the team at the
        // end.
        String team = MoneyKit.createTeam("读书会", bob);
        CollectionTest.keep(bob, CollectionMsgType.TEXT, "{\"msg\":\"第三章\"}");
        // Alice logs in again before the favourites are opened, so the list is read as her
        // account.
        MoneyKit.logIn(alice);
        RecyclerView list = CollectionTest.favourites(MoneyKit.chatFrom(bob, alice), 1);
        CollectionActivity favourites = (CollectionActivity) list.getContext();
        // Tapping a favourite's row, rather than its content, starts the forward screen.
        MoneyKit.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent forward = ShellTestKit.awaitStarted(favourites, ForwardActivity.class);
        ForwardActivity screen = Robolectric.buildActivity(ForwardActivity.class, forward).setup().get();
        RecyclerView targets = screen.findViewById(R.id.forward_recycler_view);
        await("forward list", () -> targets.findViewHolderForAdapterPosition(0) != null);
        // The team button on the first row switches to picking a team instead of a contact.
        MoneyKit.tap(targets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.forward_rv_item_tv_forward_team));
        Intent pick = ShellTestKit.awaitStarted(screen, ForwardTypeActivity.class);
        ForwardTypeActivity teams = Robolectric.buildActivity(ForwardTypeActivity.class, pick).setup().get();
        pickAndConfirm(teams, R.id.forward_type_recycler_view, "读书会");
        // The team screen's result goes back to the forward screen that started it, and the
        // forward is carried out from there.
        shadowOf(screen).receiveResult(pick, shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
        // The forward arrived when Bob's recent contact for the team shows the favourite's text.
        await("forwarded", () -> "第三章".equals(lastMessage(id(bob), team)));
    }
}
