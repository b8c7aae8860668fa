/*
 * Tests the circle index's feeds, its background poll for new posts and its search, against the
 * stub server. Posts are published and, where they must be public, passed through
 * CircleTestSupport, before the circle is opened as a later-created reader account. Feeds are read
 * through their RecyclerViews and driven by synthetic touch drags from pull. The new-post check
 * runs CircleNewMessageJob directly through poll, with the last query date pre-set in LoginPrefs.
 * The cache test reopens the circle and reads the post back from the account's LitePal database.
 */
package com.miritor.passionet.circle;

import android.app.job.JobParameters;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.fragment.CircleIndexFragment;
import com.miritor.passionet.circle.storage.PostConverter;
import com.miritor.passionet.circle.view.activity.CircleIndexSearchActivity;
import com.miritor.passionet.circle.view.activity.PostDetailActivity;
import com.miritor.passionet.circle.view.activity.ReportActivity;
import com.miritor.passionet.commonsdk.dbtable.PostTable;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.jobscheduler.job.CircleNewMessageJob;
import com.miritor.passionet.view.fragment.CircleFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.LitePalDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.idle;
import static com.miritor.passionet.circle.CircleTestSupport.attachment;
import static com.miritor.passionet.circle.CircleTestSupport.call;
import static com.miritor.passionet.circle.CircleTestSupport.content;
import static com.miritor.passionet.circle.CircleTestSupport.count;
import static com.miritor.passionet.circle.CircleTestSupport.feed;
import static com.miritor.passionet.circle.CircleTestSupport.followedFeed;
import static com.miritor.passionet.circle.CircleTestSupport.follower;
import static com.miritor.passionet.circle.CircleTestSupport.itemAt;
import static com.miritor.passionet.circle.CircleTestSupport.latestPost;
import static com.miritor.passionet.circle.CircleTestSupport.newAccount;
import static com.miritor.passionet.circle.CircleTestSupport.note;
import static com.miritor.passionet.circle.CircleTestSupport.openCircle;
import static com.miritor.passionet.circle.CircleTestSupport.passed;
import static com.miritor.passionet.circle.CircleTestSupport.publish;
import static com.miritor.passionet.circle.CircleTestSupport.showTab;
import static com.miritor.passionet.circle.CircleTestSupport.startedFrom;
import static com.miritor.passionet.circle.CircleTestSupport.tap;
import static com.miritor.passionet.circle.CircleTestSupport.topic;
import static com.miritor.passionet.circle.CircleTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle's index: its feeds, new posts found in the background, its search. */
@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest {

    /** The circle tab's index shows the recommended, followed and local feeds, each from the server. */
    @Test
    public void indexTabsShowTheirFeeds() throws Exception {
        CircleTestSupport.Account author = newAccount("作者");
        // passed returns the id of the published post once it has been made public. The post with
        // a location is published later, so it is listed first in the recommended feed.
        passed(publish(author, "2", "公开的动态"));
        JsonObject located = note("2", "同城的动态");
        located.addProperty("location", "北京");
        passed(publish(author, located));
        // The note published with "0" is not passed, and it is expected only in the followed feed.
        publish(author, "0", "写给关注者");
        follower(author);

        CircleFragment circle = openCircle();
        // Feed index 1 is the recommended list, index 0 the followed one and index 2 the local
        // one, which shows only the located post.
        RecyclerView recommended = feed(circle, 1).getView().findViewById(R.id.recycle_result);
        waitUntil("recommended feed", () -> count(recommended) > 1);
        assertEquals("同城的动态", content(recommended, 0));
        assertEquals("公开的动态", content(recommended, 1));
        RecyclerView followed = showTab(circle, 0);
        waitUntil("followed feed", () -> count(followed) > 0);
        assertEquals("写给关注者", content(followed, 0));
        RecyclerView local = showTab(circle, 2);
        waitUntil("local feed", () -> count(local) > 0);
        assertEquals("同城的动态", content(local, 0));
    }

    /** The followed feed: pulling down brings the newest page again, scrolling to its end loads the next page. */
    @Test
    public void followedFeedRefreshesAndLoadsMore() throws Exception {
        CircleTestSupport.Account author = newAccount("作者");
        // There are twelve posts and a first page of ten, so the newest, "动态12", comes first and
        // "动态1" to "动态3" are left for the next page.
        for (int i = 1; i <= 12; i++) publish(author, "0", "动态" + i);
        follower(author);

        CircleFragment circle = openCircle();
        RecyclerView followed = showTab(circle, 0);
        waitUntil("first page", () -> count(followed) == 10);
        assertEquals("动态12", content(followed, 0));

        publish(author, "0", "新动态");
        SmartRefreshLayout refresh = feed(circle, 0).getView().findViewById(R.id.refreshLayout);
        // Direction 1 drags downward, the pull-to-refresh gesture. The refreshed first page then
        // starts with the post published after the first load.
        pull(refresh, 1);
        waitUntil("refreshed page", () -> "新动态".equals(content(followed, 0)));

        // Scrolling to the tenth item and idling puts the list at its end, so the upward drag
        // loads more instead of refreshing.
        followed.scrollToPosition(9);
        idle();
        pull(refresh, -1);
        // The refreshed page holds "新动态" and "动态12" to "动态4", which is ten items, and the next
        // page adds "动态3" to "动态1". That makes 13 items, with "动态1" at index 12.
        waitUntil("next page", () -> count(followed) == 13);
        assertEquals("动态1", content(followed, 12));
    }

    /** Items show their pictures, video and link; the recommended feed keeps them (with topics and one's likes) for the next visit. */
    @Test
    public void itemsShowAttachmentsAndComeBackFromTheCache() throws Exception {
        CircleTestSupport.Account author = newAccount("作者");
        // Three attachments of the same kind make the three-picture post, and a topic and a link
        // are added to it.
        JsonObject pictures = topic(note("2", "三张图", attachment(1, 0), attachment(1, 0), attachment(1, 0)), "旅行");
        JsonObject link = new JsonObject();
        link.addProperty("title", "示例网页");
        link.addProperty("url", "http://example.org/page");
        pictures.add("link", link);
        long picturesId = passed(publish(author, pictures));
        // The video post is published last, so it is item 0 and the pictures post is item 1. Its
        // 75 is expected to show as "01:15", that is 1 minute and 15 seconds.
        passed(publish(author, note("2", "一段视频", attachment(3, 75))));
        newAccount("读者");

        RecyclerView list = feed(openCircle(), 1).getView().findViewById(R.id.recycle_result);
        waitUntil("recommended feed", () -> count(list) > 1);
        assertItems(list);
        // Liking the pictures post as the reader is what the cached feed must remember.
        tap(itemAt(list, 1).findViewById(R.id.post_item_ll_like));
        waitUntil("liked", () -> itemAt(list, 1).findViewById(R.id.post_item_iv_like).isSelected());

        // Opening the circle again shows a list that must carry the same attachments, plus the
        // like state and a like count of "1".
        RecyclerView cached = feed(openCircle(), 1).getView().findViewById(R.id.recycle_result);
        waitUntil("cached feed", () -> count(cached) > 1);
        assertItems(cached);
        assertTrue(itemAt(cached, 1).findViewById(R.id.post_item_iv_like).isSelected());
        assertEquals("1", ((TextView) itemAt(cached, 1).findViewById(R.id.post_item_tv_like)).getText().toString());
        // The account's own LitePal database is selected before querying. The post is found by
        // tag_id and converted back to check that its topic survived storage.
        LitePal.use(LitePalDB.fromDefault(CircleManager.getInstance().getProvider().getAccount()));
        Post post = PostConverter.toPost(LitePal.where("tag_id=?", String.valueOf(picturesId)).find(PostTable.class).get(0));
        assertEquals("旅行", post.topic.get(0).name);
    }

    private static void assertItems(RecyclerView list) {
        View video = itemAt(list, 0);
        assertEquals("01:15", text(video, R.id.attachment_thumb_single_tv_video_duration));
        View pictures = itemAt(list, 1);
        assertEquals("三张图", content(list, 1));
        // The grid's adapter is set after the item is bound, so it is awaited before its count of
        // three is checked.
        waitUntil("picture grid", () -> ((GridView) pictures.findViewById(R.id.attachment_thumb_three_columns_grid_view)).getAdapter() != null);
        assertEquals(3, ((GridView) pictures.findViewById(R.id.attachment_thumb_three_columns_grid_view)).getAdapter().getCount());
        assertEquals("示例网页", text(pictures, R.id.post_item_tv_link_title));
    }

    /** A finger drag over a third of the view's height from its middle: down (direction 1) or up (-1). */
    static void pull(View view, int direction) {
        // All events share one down time. Moves follow 10 ms apart and the release comes at 60 ms.
        long t = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        // For a view 300 px high: y = 150 and dy = ±100, the moves go to 150 ± 25, 50, 75 and 100,
        // and the release happens at 150 ± 100. A view of height 0 gives no movement at all.
        int dy = direction * view.getHeight() / 3;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 50, y + dy * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /**
     * The background poll finds a new post of someone followed: the followed tab gets its dot, and opening the tab
     * shows the post. A post from the second of the last poll is not new.
     */
    @Test
    public void polledNewPostsLightTheFollowedTab() throws Exception {
        CircleTestSupport.Account author = newAccount("作者");
        publish(author, "0", "旧的动态");
        follower(author);
        CircleFragment circle = openCircle();
        RecyclerView followed = followedFeed(circle);
        // Another tab is shown so that the followed tab is not open when the poll runs, since
        // opening it hides the dot.
        showTab(circle, 1);
        View dot = ((TabLayout) circle.getTabFragment(CircleIndexFragment.class).getView().findViewById(R.id.circle_index_tab_layout))
                .getTabAt(0).getCustomView().findViewById(R.id.fab_circle_dot);
        assertEquals(View.GONE, dot.getVisibility());

        // The last query date is set to the second of the author's latest post, so the first poll
        // must treat that post as not new and leave the dot hidden.
        LoginPrefs.putValue("circle_float_is_new_query_date", DateTimeUtils.formatDateTime(latestPost(author).get("timestamp").getAsLong()));
        CircleNewMessageJob first = poll();
        // The job's own finish flag is awaited, then the looper is idled, so a wrongly shown dot
        // would be visible before the check.
        waitUntil("polled", () -> shadowOf(first).getIsJobFinished());
        idle();
        assertEquals(View.GONE, dot.getVisibility());

        // The new post must fall in a later second than the stored query date, or it would count
        // as old too.
        Thread.sleep(1000);     // a later second than the poll's
        publish(author, "0", "新的动态");
        // This poll is not awaited directly; the dot becoming visible shows that it finished.
        poll();
        waitUntil("dot on the followed tab", () -> dot.getVisibility() == View.VISIBLE);

        showTab(circle, 0);
        waitUntil("new post shown", () -> "新的动态".equals(content(followed, 0)));
        // Showing the followed tab loads the new post and also clears the dot.
        assertEquals(View.GONE, dot.getVisibility());
    }

    /** Runs the background poll for new posts once. */
    private static CircleNewMessageJob poll() {
        // The service is created through Robolectric and its onStartJob is called directly. The
        // parameters carry only the job's JOB_ID, with every other argument null or false.
        CircleNewMessageJob job = Robolectric.setupService(CircleNewMessageJob.class);
        job.onStartJob(new JobParameters(null, null, CircleNewMessageJob.JOB_ID, null, null, null, 0,
                false, false, false, null, null, null));
        return job;
    }

    /** The index's search finds public posts by their text; a found post is reported with a reason from its detail. */
    @Test
    public void searchFindsPostAndReportsIt() throws Exception {
        // The nanoTime suffix makes the text unique, so exactly one result is expected even with
        // other tests' posts on the server.
        String text = "寻找猫咪的主人" + System.nanoTime();
        long postId = passed(publish(newAccount("作者"), "2", text));
        CircleTestSupport.Account me = newAccount("读者");

        CircleFragment circle = openCircle();
        tap(circle.getTabFragment(CircleIndexFragment.class).getView().findViewById(R.id.circle_index_img_search));
        CircleIndexSearchActivity search = startedFrom(circle.getActivity(), CircleIndexSearchActivity.class);
        EditText box = search.findViewById(R.id.search_input_box);
        // Only part of the text is searched, dropping its first two characters, so the search has
        // to match on a part of the text rather than the whole of it.
        box.setText(text.substring(2));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recycle_result);
        waitUntil("results", () -> count(results) == 1 && itemAt(results, 0) != null);
        assertEquals(text, content(results, 0));

        tap(itemAt(results, 0));
        PostDetailActivity detail = startedFrom(search, PostDetailActivity.class);
        // The detail is treated as loaded once its comment list holds two items, and only then is
        // its menu opened.
        waitUntil("detail", () -> count(detail.findViewById(R.id.post_detail_rv_comment)) == 2);
        tap(detail, R.id.title_bar_iv_right);
        // The more menu is a popup window, taken as the latest one shown by the application.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu's first action is the one expected to open the report screen.
        itemAt(menu.getContentView().findViewById(R.id.detail_more_rv_action), 0).performClick();
        ReportActivity report = startedFrom(detail, ReportActivity.class);
        RecyclerView reasons = report.findViewById(R.id.report_type_recycler_view);
        waitUntil("reasons", () -> count(reasons) > 1 && itemAt(reasons, 0) != null);
        itemAt(reasons, 0).performClick();
        tap(report, R.id.report_btn_submit);
        // Submitting finishes the report screen. The server's report flag on the post, read as the
        // reader, then confirms that the report was recorded.
        waitUntil("reported", report::isFinishing);
        assertTrue(call("GET", "circle/posts/" + postId, me, null).getAsJsonObject().getAsJsonObject("post").get("report").getAsBoolean());
    }
}
