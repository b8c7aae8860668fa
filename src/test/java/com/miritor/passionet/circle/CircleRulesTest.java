/*
 * Drives the circle screens end to end under Robolectric against the local StubServer, checking
 * rules on like and dislike counts, drafts, empty notes, the announcement scope, audit badges and
 * what item actions do on each feed. Each test first sets up accounts and posts through
 * CircleTestSupport's HTTP calls, then opens the circle tab in the app, taps views, and waits
 * until the UI or the server shows the change. The app stays logged in as whichever account
 * newAccount made last, so the order in which accounts are created decides who "me" is on screen.
 * Assertions mix view state with the server's own record, read back through call.
 */
package com.miritor.passionet.circle;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miritor.passionet.circle.request.LinkReq;
import com.miritor.passionet.circle.request.SendNoteReq;
import com.miritor.passionet.circle.storage.DraftStore;
import com.miritor.passionet.circle.view.activity.PostDetailActivity;
import com.miritor.passionet.circle.view.activity.SendNoteActivity;
import com.miritor.passionet.view.fragment.CircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.latestToast;
import static com.miritor.passionet.ShellTestKit.type;
import static com.miritor.passionet.circle.CircleTestSupport.audit;
import static com.miritor.passionet.circle.CircleTestSupport.call;
import static com.miritor.passionet.circle.CircleTestSupport.follower;
import static com.miritor.passionet.circle.CircleTestSupport.followedFeed;
import static com.miritor.passionet.circle.CircleTestSupport.itemAt;
import static com.miritor.passionet.circle.CircleTestSupport.myPosts;
import static com.miritor.passionet.circle.CircleTestSupport.newAccount;
import static com.miritor.passionet.circle.CircleTestSupport.openCircle;
import static com.miritor.passionet.circle.CircleTestSupport.openSendNote;
import static com.miritor.passionet.circle.CircleTestSupport.passed;
import static com.miritor.passionet.circle.CircleTestSupport.publish;
import static com.miritor.passionet.circle.CircleTestSupport.recommendedFeed;
import static com.miritor.passionet.circle.CircleTestSupport.tap;
import static com.miritor.passionet.circle.CircleTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleRulesTest {

    // ------------------------------------------------------------------ likes

    /** A dislike replaces one's like: both counts move, and one leaves the item's likers. */
    @Test
    public void dislikeReplacesLike() throws Exception {
        // The author is made first so that follower, made next, leaves the app logged in as the
        // reader who likes and dislikes.
        CircleTestSupport.Account author = newAccount("作者");
        // Scope "0" is the followers scope, so the post reaches this reader's followed feed only
        // after the follow below.
        long postId = publish(author, "0", "好不好");
        CircleTestSupport.Account me = follower(author);
        RecyclerView followed = followedFeed(openCircle());
        // The like is answered asynchronously; the liker line turns visible and names "读者", the
        // nickname follower gives, only once the answer is bound to the item.
        tap(itemAt(followed, 0).findViewById(R.id.post_item_ll_like));
        TextView likers = itemAt(followed, 0).findViewById(R.id.post_item_tv_liked_detail);
        waitUntil("liked", () -> likers.getVisibility() == View.VISIBLE && likers.getText().toString().contains("读者"));

        // Disliking an item the same account already liked must move the reaction rather than add
        // one: dislikes become 1, likes fall back to 0 and the liker line hides.
        tap(itemAt(followed, 0).findViewById(R.id.post_item_ll_dislike));
        waitUntil("disliked", () -> "1".contentEquals(((TextView) itemAt(followed, 0).findViewById(R.id.post_item_tv_dislike)).getText()));
        assertEquals("0", ((TextView) itemAt(followed, 0).findViewById(R.id.post_item_tv_like)).getText().toString());
        assertEquals(View.GONE, itemAt(followed, 0).findViewById(R.id.post_item_tv_liked_detail).getVisibility());
        // Read as the reader, so the feedback block also carries that account's own reaction in
        // myLike.
        JsonObject feedback = call("GET", "circle/posts/" + postId, me, null).getAsJsonObject().getAsJsonObject("post").getAsJsonObject("feedback");
        assertEquals(0, feedback.get("likes").getAsInt());
        assertEquals(1, feedback.get("dislikes").getAsInt());
        assertEquals(2, feedback.get("myLike").getAsInt());
    }

    // ------------------------------------------------------------------ drafts

    /** A draft keeps the pen name, location, link and pictures, and gives them back in order. */
    @Test
    public void draftKeepsEveryPart() throws Exception {
        // Only gives the app a logged-in account; the draft store is then used directly, without
        // opening the note screen.
        newAccount("作者");
        // The first two strings come back as pen name and location, the float 116.4 as longitude,
        // and the last string as the text.
        SendNoteReq req = new SendNoteReq("无名氏", "北京", 116.4f, 39.9f, "2", "草稿内容");
        req.setLink(new LinkReq("icon", "标题", "http://example.org/a"));
        // Saving and restoring both call back later, and lambdas can only capture effectively
        // final locals, so one-element arrays carry the results out.
        final boolean[] saved = {false};
        DraftStore.saveDraft(req, "话题", Arrays.asList("/sdcard/a.jpg", "/sdcard/b.mp4"), () -> saved[0] = true);
        waitUntil("saved", () -> saved[0]);
        final Object[][] restored = {null};
        // Restore hands back an Object array: index 0 the request, 1 the list of paths, 2 the
        // topic name.
        DraftStore.restoreDraft(values -> restored[0] = values);
        waitUntil("restored", () -> restored[0] != null);

        SendNoteReq back = (SendNoteReq) restored[0][0];
        assertEquals("草稿内容", back.getText());
        assertEquals("无名氏", back.getPenname());
        assertEquals("北京", back.getLocation());
        // Compared with a 0.0001 tolerance because the longitude is a float.
        assertEquals(116.4f, back.getLng(), 0.0001f);
        assertEquals("http://example.org/a", back.getLink().getUrl());
        // A picture path followed by a video path must come back in that same order.
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.mp4"), (List<?>) restored[0][1]);
        assertEquals("话题", restored[0][2]);
    }

    // ------------------------------------------------------------------ publishing

    /** A note with nothing in it is not sent. */
    @Test
    public void emptyNoteIsNotSent() throws Exception {
        // The account is kept only to ask the server at the end whether anything was posted.
        CircleTestSupport.Account me = newAccount("作者");
        SendNoteActivity send = openSendNote(openCircle());
        // A scope is picked but no text or media entered, so publishing must stop at the screen's
        // own check.
        click(send, R.id.tv_send_note_friends);
        tap(send, R.id.tv_send_note_publish);
        // The toast is the app's own string resource and the screen stays open.
        assertEquals(send.getString(R.string.circle_please_input_send_content), latestToast());
        assertFalse(send.isFinishing());
        // Page 0 of my posts is empty on the server, so no publish request got through.
        assertEquals(0, call("GET", "circle/posts/mine?page=0", me, null).getAsJsonArray().size());
    }

    /** While one announcement waits for audit, the announcement scope is refused with the server's reason. */
    @Test
    public void announcementScopeRefusedWhileOneWaits() throws Exception {
        CircleTestSupport.Account me = newAccount("作者");
        SendNoteActivity send = openSendNote(openCircle());
        // With nothing pending yet, the announcement scope can be selected at all.
        tap(send, R.id.tv_send_note_advert);
        waitUntil("announcement scope", () -> send.findViewById(R.id.tv_send_note_advert).isSelected());

        // A scope "9" post is published straight to the server as the same account; it has not
        // been audited, so it is the one waiting.
        publish(me, "9", "第一条公告");
        // Switching to public first makes the next announcement tap a fresh choice that the app
        // has to check again.
        click(send, R.id.tv_send_note_public);
        tap(send, R.id.tv_send_note_advert);
        waitUntil("refused", () -> "你有公告正在审核，暂时不能发布".equals(latestToast()));
        // After the refusal the selection stays on public, the scope held before the tap.
        assertTrue(send.findViewById(R.id.tv_send_note_public).isSelected());
    }

    // ------------------------------------------------------------------ audit states

    /** My posts show their audit state; one still under audit can't be shared yet. */
    @Test
    public void myPostsShowAuditStates() throws Exception {
        // The auditor is made first so that "me" is the last account and the app shows my posts.
        CircleTestSupport.Account auditor = newAccount("审核员");
        CircleTestSupport.Account me = newAccount("作者");
        // Three posts are made: passed, rejected, still pending. My posts list newest first, so
        // position 0 is the pending one, 1 the rejected one and 2 the passed one.
        audit(auditor, publish(me, "2", "通过的"), true);
        audit(auditor, publish(me, "2", "没通过的"), false);
        publish(me, "2", "审核中的");
        CircleFragment circle = openCircle();
        RecyclerView mine = myPosts(circle, 3);
        assertEquals(View.VISIBLE, itemAt(mine, 0).findViewById(R.id.post_item_tv_audit_status).getVisibility());
        assertEquals(View.VISIBLE, itemAt(mine, 1).findViewById(R.id.post_item_tv_audit_status).getVisibility());
        // A passed post shows no badge at all.
        assertEquals(View.GONE, itemAt(mine, 2).findViewById(R.id.post_item_tv_audit_status).getVisibility());
        assertEquals(R.drawable.post_auditing, shadowOf(((android.widget.ImageView) itemAt(mine, 0)
                .findViewById(R.id.post_item_tv_audit_status)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.post_audit_failed, shadowOf(((android.widget.ImageView) itemAt(mine, 1)
                .findViewById(R.id.post_item_tv_audit_status)).getDrawable()).getCreatedFromResId());

        // Forwarding the pending post at position 0 ends in a toast and starts no activity.
        tap(itemAt(mine, 0).findViewById(R.id.post_item_ll_forward));
        assertEquals(circle.getString(R.string.post_forward_not_audit), latestToast());
        assertEquals(null, shadowOf(circle.getActivity()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ list modes

    /** On the followed tab, commenting a public post opens its detail ready to type, not the quick input. */
    @Test
    public void followedTabCommentsPublicPostInDetail() throws Exception {
        CircleTestSupport.Account author = newAccount("作者");
        // passed uses an auditor made outside the app, so the follower made next is the account
        // the app uses.
        long postId = passed(publish(author, "2", "公开的"));
        follower(author);
        CircleFragment circle = openCircle();
        RecyclerView followed = followedFeed(circle);
        // A comment tap on a public post in the followed feed must start the detail screen for
        // that post id with the keyboard flag set.
        tap(itemAt(followed, 0).findViewById(R.id.post_item_ll_comment));
        Intent detail = shadowOf(circle.getActivity()).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(postId, detail.getLongExtra("post_id", -1));
        assertTrue(detail.getBooleanExtra("show_keyboard", false));
        // No fragment was added under the InputPanelDialog tag, so the quick input was not shown.
        assertEquals(null, circle.getActivity().getFragmentManager().findFragmentByTag("InputPanelDialog"));
    }

    /** On the recommended tab an unfollowed author's post offers to follow; tapping it follows the author. */
    @Test
    public void recommendedTabFollowsAuthor() throws Exception {
        // The post is published and passed before the reader exists, so the reader does not follow
        // its author when the feed loads.
        passed(publish(newAccount("作者"), "2", "推荐给你"));
        CircleTestSupport.Account me = newAccount("读者");
        // The recommended page is the one the index opens on, so no swipe is needed.
        RecyclerView recommended = recommendedFeed(openCircle());
        View followButton = itemAt(recommended, 0).findViewById(R.id.post_item_tv_follow);
        assertEquals(View.VISIBLE, followButton.getVisibility());
        tap(followButton);
        // Checked on the server: page 0 of the reader's follows holds exactly one entry. call
        // throws checked exceptions, which a BooleanSupplier cannot, so they are wrapped.
        waitUntil("following", () -> {
            try {
                return call("GET", "circle/follows?page=0", me, null).getAsJsonArray().size() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The same item hides its follow button once the author is followed.
        assertEquals(View.GONE, itemAt(recommended, 0).findViewById(R.id.post_item_tv_follow).getVisibility());
    }
}
