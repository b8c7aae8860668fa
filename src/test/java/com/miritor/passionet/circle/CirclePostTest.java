package com.miritor.passionet.circle;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miritor.passionet.circle.view.activity.CircleAlbumPreviewActivity;
import com.miritor.passionet.circle.view.activity.CommentDetailActivity;
import com.miritor.passionet.circle.view.activity.LikeDetailActivity;
import com.miritor.passionet.circle.view.activity.PostDetailActivity;
import com.miritor.passionet.view.fragment.CircleFragment;
import com.netease.nim.uikit.extension.CustomTopicAttachment;
import com.netease.nim.uikit.common.forward.ForwardActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.type;
import static com.miritor.passionet.circle.CircleTestSupport.attachment;
import static com.miritor.passionet.circle.CircleTestSupport.answer;
import static com.miritor.passionet.circle.CircleTestSupport.call;
import static com.miritor.passionet.circle.CircleTestSupport.count;
import static com.miritor.passionet.circle.CircleTestSupport.followedFeed;
import static com.miritor.passionet.circle.CircleTestSupport.follower;
import static com.miritor.passionet.circle.CircleTestSupport.note;
import static com.miritor.passionet.circle.CircleTestSupport.itemAt;
import static com.miritor.passionet.circle.CircleTestSupport.myPosts;
import static com.miritor.passionet.circle.CircleTestSupport.newAccount;
import static com.miritor.passionet.circle.CircleTestSupport.openCircle;
import static com.miritor.passionet.circle.CircleTestSupport.publish;
import static com.miritor.passionet.circle.CircleTestSupport.startedFrom;
import static com.miritor.passionet.circle.CircleTestSupport.tap;
import static com.miritor.passionet.circle.CircleTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CirclePostTest {

    private CircleTestSupport.Account author;
    private CircleTestSupport.Account me;
    private long postId;

    private CircleFragment circle;

    /** An author's post to followers, and a reader who follows the author, on the followed tab. */
    private RecyclerView followedPost(String text, JsonObject... attachments) throws Exception {
        author = newAccount("作者");
        postId = publish(author, note("0", text, attachments));
        me = follower(author);
        return followedFeed(circle = openCircle());
    }

    /** The post's detail lists its comments; a comment is sent there, and a reply from the comment's own page. */
    @Test
    public void detailTakesCommentsAndReplies() throws Exception {
        RecyclerView followed = followedPost("周末聚餐");
        tap(itemAt(followed, 0));
        PostDetailActivity detail = startedFrom(circle.getActivity(), PostDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.post_detail_rv_comment);
        waitUntil("detail", () -> count(comments) == 2);

        type(detail, R.id.comment_input_panel_et_text, "算我一个");
        tap(detail, R.id.comment_input_panel_iv_send);
        waitUntil("comment shown", () -> count(comments) == 2 && itemAt(comments, 1).findViewById(R.id.comment_item_tv_content) != null
                && "算我一个".contentEquals(((TextView) itemAt(comments, 1).findViewById(R.id.comment_item_tv_content)).getText()));
        JsonObject comment = call("GET", "circle/posts/" + postId, author, null).getAsJsonObject()
                .getAsJsonArray("comment").get(0).getAsJsonObject();
        assertEquals("算我一个", comment.get("content").getAsString());

        tap(itemAt(comments, 1));
        CommentDetailActivity replies = startedFrom(detail, CommentDetailActivity.class);
        type(replies, R.id.comment_input_panel_et_text, "几点见");
        tap(replies, R.id.comment_input_panel_iv_send);
        long commentId = comment.get("id").getAsLong();
        waitUntil("reply stored", () -> {
            try {
                return call("GET", "circle/comments/" + commentId, author, null).getAsJsonObject().getAsJsonArray("children").size() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Pulling the detail down shows the post as it is now: a comment made meanwhile is listed and counted. */
    @Test
    public void refreshedDetailShowsThePostAsItIsNow() throws Exception {
        tap(itemAt(followedPost("周末聚餐"), 0));
        PostDetailActivity detail = startedFrom(circle.getActivity(), PostDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.post_detail_rv_comment);
        waitUntil("detail", () -> count(comments) == 2);
        JsonObject comment = new JsonObject();
        comment.addProperty("postId", postId);
        comment.addProperty("text", "我先到");
        call("POST", "circle/posts/comment", author, comment);
        CircleFeedTest.pull(detail.findViewById(R.id.post_detail_refresh_layout), 1);
        waitUntil("comment listed", () -> itemAt(comments, 1).findViewById(R.id.comment_item_tv_content) != null
                && "我先到".contentEquals(((TextView) itemAt(comments, 1).findViewById(R.id.comment_item_tv_content)).getText()));
        assertEquals("1", text(itemAt(comments, 0), R.id.post_item_tv_comment));
    }

    /** Once the keyboard is put away (as the back key does), commenting the post in its detail shows it again. */
    @Test
    public void detailCommentShowsKeyboardAgain() throws Exception {
        tap(itemAt(followedPost("周末聚餐"), 0));
        PostDetailActivity detail = startedFrom(circle.getActivity(), PostDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.post_detail_rv_comment);
        waitUntil("detail", () -> count(comments) == 2);
        InputMethodManager keyboard = (InputMethodManager) detail.getSystemService(Context.INPUT_METHOD_SERVICE);
        tap(itemAt(comments, 0).findViewById(R.id.post_item_ll_comment));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        keyboard.hideSoftInputFromWindow(detail.findViewById(R.id.comment_input_panel_et_text).getWindowToken(), 0);
        tap(itemAt(comments, 0).findViewById(R.id.post_item_ll_comment));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
    }

    /** Commenting from the feed opens the input dialog; the sent comment shows under the item. */
    @Test
    public void feedCommentDialogSendsComment() throws Exception {
        RecyclerView followed = followedPost("今天天气很好");
        tap(itemAt(followed, 0).findViewById(R.id.post_item_ll_comment));
        DialogFragment input = (DialogFragment) circle.getActivity().getFragmentManager().findFragmentByTag("InputPanelDialog");
        ((TextView) input.getDialog().findViewById(R.id.comment_input_panel_et_text)).setText("是啊");
        tap(input.getDialog().findViewById(R.id.comment_input_panel_iv_send));
        waitUntil("comment count", () -> "1".contentEquals(((TextView) itemAt(followed, 0).findViewById(R.id.post_item_tv_comment)).getText()));
        assertEquals("是啊", call("GET", "circle/posts/" + postId, author, null).getAsJsonObject()
                .getAsJsonArray("comment").get(0).getAsJsonObject().get("content").getAsString());
    }

    /** A like is sent from the feed; tapping it again lists the likers, where the like can be taken back. */
    @Test
    public void likeAndLikeDetails() throws Exception {
        RecyclerView followed = followedPost("求点赞");
        tap(itemAt(followed, 0).findViewById(R.id.post_item_ll_like));
        waitUntil("like stored", () -> likes() == 1);

        tap(itemAt(followed, 0).findViewById(R.id.post_item_ll_like));
        Intent request = shadowOf(circle.getActivity()).peekNextStartedActivity();
        LikeDetailActivity likers = startedFrom(circle.getActivity(), LikeDetailActivity.class);
        RecyclerView users = likers.findViewById(R.id.like_detail_recycler_view);
        waitUntil("likers", () -> count(users) == 1);
        assertEquals("读者", ((TextView) itemAt(users, 0).findViewById(R.id.like_detail_item_tv_name)).getText().toString());

        tap(likers, R.id.like_detail_tv_cancel_like);
        waitUntil("like taken back", likers::isFinishing);
        assertEquals(0, likes());
        answer(circle.getActivity(), request, shadowOf(likers).getResultCode(), shadowOf(likers).getResultIntent());
        assertEquals("0", ((TextView) itemAt(followed, 0).findViewById(R.id.post_item_tv_like)).getText().toString());
    }

    private int likes() {
        try {
            return call("GET", "circle/posts/" + postId, author, null).getAsJsonObject().getAsJsonObject("post")
                    .getAsJsonObject("feedback").get("likes").getAsInt();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The author deletes a post from its detail's menu; "my posts" drops it. */
    @Test
    public void authorDeletesPostFromDetailMenu() throws Exception {
        author = newAccount("作者");
        postId = publish(author, "0", "发错了");
        RecyclerView mine = myPosts(circle = openCircle(), 1);
        tap(itemAt(mine, 0));
        Intent request = shadowOf(circle.getActivity()).peekNextStartedActivity();
        PostDetailActivity detail = startedFrom(circle.getActivity(), PostDetailActivity.class);
        waitUntil("detail", () -> count(detail.findViewById(R.id.post_detail_rv_comment)) == 2);
        tap(detail, R.id.title_bar_iv_right);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView actions = menu.getContentView().findViewById(R.id.detail_more_rv_action);
        itemAt(actions, 0).performClick();
        waitUntil("deleted", detail::isFinishing);
        assertEquals(0, call("GET", "circle/posts/mine?page=0", author, null).getAsJsonArray().size());
        answer(circle.getActivity(), request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals(null, itemAt(mine, 0).findViewById(R.id.post_item_tv_content));
    }

    /** The menu on an author's post shields the author: the choice is stored and the author's posts leave the feed. */
    @Test
    public void postMenuShieldsItsAuthor() throws Exception {
        RecyclerView followed = followedPost("别看我");
        tap(itemAt(followed, 0).findViewById(R.id.post_item_iv_unfollow));
        DialogFragment menu = (DialogFragment) circle.getActivity().getFragmentManager().findFragmentByTag("postRightDialog");
        waitUntil("rights", () -> ((android.widget.ListView) menu.getView().findViewById(R.id.listview_right)).getAdapter() != null);
        tap(menu.getView().findViewById(R.id.line_turn_on));
        tap(menu.getView().findViewById(R.id.confirm_dialog_btn_confirm));
        waitUntil("feed emptied", () -> followed.getAdapter().getItemCount() == 1 && itemAt(followed, 0).findViewById(R.id.post_item_tv_content) == null);
        assertTrue(call("GET", "circle/unfollow/" + author.id, me, null).getAsJsonArray().get(1).getAsJsonObject().get("shielding").getAsBoolean());
    }

    /** Sharing a post to a chat carries the post; once forwarded, the post's forward count goes up. */
    @Test
    public void shareForwardsPostToChat() throws Exception {
        RecyclerView followed = followedPost("分享给朋友");
        tap(itemAt(followed, 0).findViewById(R.id.post_item_ll_forward));
        Intent share = shadowOf(circle.getActivity()).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), share.getComponent().getClassName());
        IMMessage message = (IMMessage) share.getSerializableExtra("immessage");
        assertEquals(String.valueOf(postId), ((CustomTopicAttachment) message.getAttachment()).getTipic_id());

        Intent forwarded = new Intent().putExtra("postId", postId).putExtra("position", share.getIntExtra("position", -1));
        answer(circle.getActivity(), share, Activity.RESULT_OK, forwarded);
        waitUntil("forward counted", () -> "1".contentEquals(((TextView) itemAt(followed, 0).findViewById(R.id.post_item_tv_forward)).getText()));
        assertEquals(1, call("GET", "circle/posts/" + postId, author, null).getAsJsonObject().getAsJsonObject("post")
                .getAsJsonObject("feedback").get("forwards").getAsInt());
    }

    /** Tapping a post's picture opens the album preview at that picture. */
    @Test
    public void pictureOpensAlbumPreview() throws Exception {
        RecyclerView followed = followedPost("看图", attachment(1, 0));
        View picture = itemAt(followed, 0).findViewById(R.id.attachment_thumb_single_iv_thumb);
        tap(picture);
        CircleAlbumPreviewActivity preview = startedFrom(circle.getActivity(), CircleAlbumPreviewActivity.class);
        assertEquals("1/1", text(preview, R.id.circle_album_preview_tv_position));
        assertEquals(1, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.circle_album_preview_viewpager)).getAdapter().getCount());
    }

    /** Tapping a post's video opens the preview, which plays it. */
    @Test
    public void videoOpensPlayingPreview() throws Exception {
        JsonObject clip = attachment(3, 30);
        RecyclerView followed = followedPost("看视频", clip);
        tap(itemAt(followed, 0).findViewById(R.id.attachment_thumb_single_iv_thumb));
        startedFrom(circle.getActivity(), CircleAlbumPreviewActivity.class);
        waitUntil("playing", () -> GSYVideoManager.current != null);
        assertEquals(clip.get("path").getAsString(), GSYVideoManager.current.getUrl());
    }
}
