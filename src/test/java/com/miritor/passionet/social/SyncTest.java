/*
 * Checks the friend sync end to end under Robolectric. Server-side friendships and blacklists are
 * set up by calling the social API as particular users. FriendSyncManager.startSync then runs, and
 * the test reads FriendManager's cached lists to see what the sync stored. A second case opens
 * ApplyVerifyMsgActivity for add-friend requests that the server turns down, and checks the toast
 * and that the form stays. Every test relies on setUp having set up the app and the four users
 * first.
 */
package com.miritor.passionet.social;

import android.app.Activity;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.ShellTestKit.User;
import com.miritor.passionet.social.api.FriendApi;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.data.FriendSyncManager;
import com.miritor.passionet.social.model.BeBlacklistModel;
import com.miritor.passionet.social.model.BlacklistModel;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.request.DeleteFriendReq;
import com.miritor.passionet.social.request.SetBlacklistReq;
import com.miritor.passionet.social.view.activity.ApplyVerifyMsgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.social.SocialTestKit.api;
import static com.miritor.passionet.social.SocialTestKit.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * All four are reassigned in setUp before each test, so no user carries over from one test to
     * the next through these fields.
     */
    private User bob;
    private User carol;
    private User dave;
    private User me;

    @Before
    public void setUp() throws Exception {
        // The app is set up before any user is created or fetched, so the user calls below run
        // against it.
        ShellTestKit.setUpApp();
        bob = ShellTestKit.newUser("Bob");
        carol = ShellTestKit.newUser("Carol");
        dave = ShellTestKit.newUser("Dave");
        me = ShellTestKit.user("Me");
    }

    /**
     * Sends setBlacklist as owner, naming target's im. on=true adds the entry and on=false removes
     * it, as the two uses in loginSyncThenMerge show. The call is executed before the helper
     * returns, so the server state is in place for the next step.
     */
    private static void blacklist(User owner, User target, boolean on) throws Exception {
        as(owner, () -> api(FriendApi.class).setBlacklist(SocialConfig.getInstance().setBlacklist,
                new SetBlacklistReq(target.im, on)).execute());
    }

    /**
     * Maps each model to its im_act and keeps the input order, so the assertions compare ordered
     * lists; an empty input gives an empty list. Anything that is neither a FriendInfoModel nor a
     * BlacklistModel falls to the BeBlacklistModel cast, so any other type throws
     * ClassCastException there.
     */
    private static List<String> ims(List<? extends Object> models) {
        List<String> out = new ArrayList<>();
        for (Object m : models) {
            out.add(m instanceof FriendInfoModel ? ((FriendInfoModel) m).im_act
                    : m instanceof BlacklistModel ? ((BlacklistModel) m).im_act : ((BeBlacklistModel) m).im_act);
        }
        return out;
    }

    /** The log-in sync fills the local database; a later sync replaces friends and blacklist each by its own kind. */
    @Test
    public void loginSyncThenMerge() throws Exception {
        SocialTestKit.befriend(me, bob);
        SocialTestKit.befriend(me, carol);
        // Carol is both a friend and on my blacklist. The first sync is expected to list her only
        // as blacklisted, so the friend cache holds Bob alone.
        blacklist(me, carol, true);
        blacklist(dave, me, true);
        // done[0] records that the callback ran and done[1] records its ok flag. An array is used
        // because the lambda can only capture an effectively final local.
        boolean[] done = new boolean[2];
        FriendSyncManager.getInstance().startSync(ok -> {
            done[0] = true;
            done[1] = ok;
        });
        await("synced", () -> done[0]);
        assertEquals(true, done[1]);
        FriendManager friends = FriendManager.getInstance();
        assertEquals(List.of(bob.im), ims(friends.getCachedFriends()));
        assertEquals(List.of(carol.im), ims(friends.getCachedBlacklist()));
        // Dave blacklisted me rather than the reverse, so he shows up only in the be-blacklist
        // cache.
        assertEquals(List.of(dave.im), ims(friends.getCachedBeBlacklist()));

        // Bob drops me; I take Carol off my blacklist, so she is a friend again
        as(bob, () -> api(FriendApi.class).deleteFriend(SocialConfig.getInstance().deleteFriend, new DeleteFriendReq(me.im)).execute());
        blacklist(me, carol, false);
        // No listener is passed this time. The end of the sync is found instead by polling the
        // caches until both the friend change and the blacklist change are visible, since either
        // could land first.
        FriendSyncManager.getInstance().startSync(null);
        await("merged", () -> ims(friends.getCachedFriends()).equals(List.of(carol.im))
                && friends.getCachedBlacklist().isEmpty());
        // Dave's entry was not touched between the syncs, so it must survive the second one
        // unchanged.
        assertEquals(List.of(dave.im), ims(friends.getCachedBeBlacklist()));
    }

    /** Requests the server refuses (already a friend; the other side blacklisted me) show its reason and keep the form open. */
    @Test
    public void refusedRequestsKeepTheForm() throws Exception {
        SocialTestKit.befriend(me, bob);
        blacklist(carol, me, true);
        // Each pair is a target im and the toast text expected for it: Bob is already a friend,
        // and Carol has blacklisted me. The two texts differ, so a toast left over from the first
        // case cannot satisfy the second case's wait.
        String[][] cases = {{bob.im, "对方已经是你的好友"}, {carol.im, "对方拒绝了你的好友申请"}};
        for (String[] c : cases) {
            // A fresh bare Activity serves as the launcher for each case, and the form it starts
            // is obtained with ShellTestKit.open.
            Activity page = Robolectric.setupActivity(Activity.class);
            ApplyVerifyMsgActivity.startForAddFriend(page, c[0], null);
            ApplyVerifyMsgActivity apply = ShellTestKit.open(page, ApplyVerifyMsgActivity.class);
            SocialTestKit.titleRight(apply);
            // The awaited toast must equal the expected reason exactly, not merely be any toast.
            await(c[1], () -> c[1].equals(String.valueOf(ShellTestKit.latestToast())));
            // isFinishing being false shows that the refusal did not finish the form.
            assertFalse(apply.isFinishing());
        }
    }
}
