/*
 * Exercises the circle's personal screens under Robolectric. Each test first builds its own
 * accounts, posts, comments and likes on the server through CircleTestSupport, and only then opens
 * the circle fragment, so every screen loads data the test already knows. The steps run in the
 * same order each time: set up state with server calls, open the circle, tap through to a tab or
 * activity, wait for the asynchronous load, then compare the shown text or the server's answer. As
 * the publish tests show, scope "0" is the followers-only scope and "2" the public one.
 */
package com.miritor.passionet.circle;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miritor.passionet.circle.fragment.CircleMeFragment;
import com.miritor.passionet.circle.view.activity.CirclePersonInfoActivity;
import com.miritor.passionet.circle.view.activity.MyCommentActivity;
import com.miritor.passionet.circle.view.activity.MyPraiseActivity;
import com.miritor.passionet.view.activity.PassionetPersonInfoActivity;
import com.miritor.passionet.view.fragment.CircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.circle.CircleTestSupport.content;
import static com.miritor.passionet.circle.CircleTestSupport.audit;
import static com.miritor.passionet.circle.CircleTestSupport.call;
import static com.miritor.passionet.circle.CircleTestSupport.count;
import static com.miritor.passionet.circle.CircleTestSupport.follower;
import static com.miritor.passionet.circle.CircleTestSupport.passed;
import static com.miritor.passionet.circle.CircleTestSupport.recommendedFeed;
import static com.miritor.passionet.circle.CircleTestSupport.itemAt;
import static com.miritor.passionet.circle.CircleTestSupport.myPosts;
import static com.miritor.passionet.circle.CircleTestSupport.newAccount;
import static com.miritor.passionet.circle.CircleTestSupport.openCircle;
import static com.miritor.passionet.circle.CircleTestSupport.publish;
import static com.miritor.passionet.circle.CircleTestSupport.startedFrom;
import static com.miritor.passionet.circle.CircleTestSupport.tap;
import static com.miritor.passionet.circle.CircleTestSupport.tapMenu;
import static com.miritor.passionet.circle.CircleTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleMeTest {

    /** The "my posts" tab lists the account's own posts, those still under audit included. */
    @Test
    public void myPostsTabListsOwnPosts() throws Exception {
        // Both posts go out before the circle opens, so the first load of "my posts" already holds
        // them; the second, public one has not been through audit.
        CircleTestSupport.Account me = newAccount("作者");
        publish(me, "0", "写给关注者");
        publish(me, "2", "等待审核");
        CircleFragment circle = openCircle();
        // The 2 passed to myPosts matches the two posts just published. The newer post comes
        // first, so the public one still under audit sits at row 0 and shows the audit-status
        // label, and the followers-only post is row 1.
        RecyclerView mine = myPosts(circle, 2);
        assertEquals("等待审核", content(mine, 0));
        assertEquals(android.view.View.VISIBLE, itemAt(mine, 0).findViewById(R.id.post_item_tv_audit_status).getVisibility());
        assertEquals("写给关注者", content(mine, 1));
    }

    /** The "me" tab counts my comments and likes and opens the lists of them. */
    @Test
    public void meTabOpensMyCommentsAndPraises() throws Exception {
        CircleTestSupport.Account author = newAccount("作者");
        long postId = publish(author, "0", "大家好");
        // The comment and like below are sent straight to the server as me, not through the UI, so
        // the me tab can only learn of them by loading.
        CircleTestSupport.Account me = follower(author);
        JsonObject comment = new JsonObject();
        comment.addProperty("postId", postId);
        comment.addProperty("text", "你好呀");
        call("POST", "circle/posts/comment", me, comment);
        JsonObject like = new JsonObject();
        like.addProperty("postId", postId);
        like.addProperty("liked", true);
        call("PUT", "circle/posts/like", me, like);

        CircleFragment circle = openCircle();
        // The me tab's fragment is fetched only after this tap selects it.
        tapMenu(circle, R.id.lineMe);
        CircleMeFragment meTab = circle.getTabFragment(CircleMeFragment.class);
        TextView comments = meTab.getView().findViewById(R.id.comment_num);
        // The counts arrive asynchronously. The like count is checked without a wait of its own,
        // so it is expected to be filled in by the time the comment count shows "1".
        waitUntil("counts", () -> "1".contentEquals(comments.getText()));
        assertEquals("1", text(meTab.getView(), R.id.zan_num));

        tap(meTab.getView().findViewById(R.id.line_comment));
        // startedFrom yields the MyCommentActivity that the tap asked the circle's activity to
        // start.
        MyCommentActivity myComments = startedFrom(circle.getActivity(), MyCommentActivity.class);
        RecyclerView commentList = myComments.findViewById(R.id.rv_my_comment);
        // Both the count and a non-null row are awaited, because itemAt can give null before the
        // row is laid out.
        waitUntil("my comments", () -> count(commentList) == 1 && itemAt(commentList, 0) != null);
        // Each row shows the reader's own comment as its title and the post it was made on as its
        // content.
        assertEquals("你好呀", ((TextView) itemAt(commentList, 0).findViewById(R.id.tv_my_comment_title)).getText().toString());
        assertEquals("大家好", ((TextView) itemAt(commentList, 0).findViewById(R.id.tv_my_comment_content)).getText().toString());

        tap(meTab.getView().findViewById(R.id.line_zan));
        MyPraiseActivity praises = startedFrom(circle.getActivity(), MyPraiseActivity.class);
        RecyclerView praiseList = praises.findViewById(R.id.rv_my_praise);
        waitUntil("my praises", () -> count(praiseList) == 1 && itemAt(praiseList, 0) != null);
        assertEquals("大家好", ((TextView) itemAt(praiseList, 0).findViewById(R.id.tv_my_praise_content)).getText().toString());
    }

    /**
     * A post's avatar opens its author's page (the app's person page, on its circle tab); the circle's own
     * person page shows the author's posts and follows the author.
     */
    @Test
    public void personPageShowsPostsAndFollows() throws Exception {
        CircleTestSupport.Account author = newAccount("作者");
        // passed is applied to the public post's id before any reader opens the circle, and the
        // recommended feed below is expected to hold this post at row 0.
        passed(publish(author, "2", "大家都能看"));
        CircleTestSupport.Account me = newAccount("读者");
        CircleFragment circle = openCircle();
        RecyclerView recommended = recommendedFeed(circle);
        tap(itemAt(recommended, 0).findViewById(R.id.post_item_iv_user_avatar));
        // The avatar opens the app-wide person page, not the circle's own; the author's id travels
        // under the "user_im_act" extra.
        Intent page = shadowOf(circle.getActivity()).getNextStartedActivity();
        assertEquals(PassionetPersonInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(author.id, page.getStringExtra("user_im_act"));

        // The circle's person page is opened directly through its static start, with the author's
        // id.
        CirclePersonInfoActivity.start(circle.getActivity(), author.id);
        CirclePersonInfoActivity person = startedFrom(circle.getActivity(), CirclePersonInfoActivity.class);
        TextView nickname = person.findViewById(R.id.nickname);
        waitUntil("person page", () -> "作者".contentEquals(nickname.getText()));
        RecyclerView posts = person.findViewById(R.id.recycle_result);
        waitUntil("posts", () -> count(posts) == 1 && itemAt(posts, 0) != null);
        assertEquals("大家都能看", content(posts, 0));
        TextView follow = person.findViewById(R.id.title_bar_view).findViewById(R.id.title_bar_tv_right);
        // Before the tap, the title bar's right text reads the not-yet-following string.
        assertEquals(person.getString(R.string.circle_person_info_right_title_false), follow.getText().toString());
        tap(follow);
        // Following is confirmed on the server: the reader's GET of the author's info must report
        // follower as true. call throws checked exceptions, which the condition lambda can't, so
        // they are rethrown unchecked.
        waitUntil("following", () -> {
            try {
                return call("GET", "circle/personal/info?accId=" + author.id, me, null).getAsJsonObject().get("follower").getAsBoolean();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
