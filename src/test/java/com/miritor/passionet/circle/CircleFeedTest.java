package com.miritor.passionet.circle;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.GridView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.storage.PostConverter;
import com.miritor.passionet.commonsdk.dbtable.PostTable;
import com.miritor.passionet.stubserver.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.litepal.LitePal;
import org.litepal.LitePalDB;
import com.miritor.passionet.view.fragment.CircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.miritor.passionet.circle.CircleTestSupport.audit;
import static com.miritor.passionet.circle.CircleTestSupport.count;
import static com.miritor.passionet.circle.CircleTestSupport.feed;
import static com.miritor.passionet.circle.CircleTestSupport.follow;
import static com.miritor.passionet.circle.CircleTestSupport.itemAt;
import static com.miritor.passionet.circle.CircleTestSupport.newAccount;
import static com.miritor.passionet.circle.CircleTestSupport.openCircle;
import static com.miritor.passionet.circle.CircleTestSupport.publish;
import static com.miritor.passionet.circle.CircleTestSupport.showTab;
import static com.miritor.passionet.circle.CircleTestSupport.tap;
import static com.miritor.passionet.circle.CircleTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest {

    /** The circle tab's index shows the recommended, followed and local feeds, each from the server. */
    @Test
    public void indexTabsShowTheirFeeds() throws Exception {
        CircleTestSupport.Account author = newAccount("作者");
        CircleTestSupport.Account auditor = newAccount("审核员");
        long open = publish(author, "2", "公开的动态");
        audit(auditor, open, true);
        JsonObject located = new JsonObject();
        located.addProperty("scope", "2");
        located.addProperty("text", "同城的动态");
        located.addProperty("location", "北京");
        audit(auditor, publish(author, located), true);
        publish(author, "0", "写给关注者");
        CircleTestSupport.Account me = newAccount("读者");
        follow(me, author);

        CircleFragment circle = openCircle();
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
        for (int i = 1; i <= 12; i++) publish(author, "0", "动态" + i);
        CircleTestSupport.Account me = newAccount("读者");
        follow(me, author);

        CircleFragment circle = openCircle();
        RecyclerView followed = showTab(circle, 0);
        waitUntil("first page", () -> count(followed) == 10);
        assertEquals("动态12", content(followed, 0));

        publish(author, "0", "新动态");
        SmartRefreshLayout refresh = feed(circle, 0).getView().findViewById(R.id.refreshLayout);
        pull(refresh, 1);
        waitUntil("refreshed page", () -> "新动态".equals(content(followed, 0)));

        followed.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(refresh, -1);
        waitUntil("next page", () -> count(followed) == 13);
        assertEquals("动态1", content(followed, 12));
    }

    /** Items show their pictures, video and link; the recommended feed keeps them (with topics and one's likes) for the next visit. */
    @Test
    public void itemsShowAttachmentsAndComeBackFromTheCache() throws Exception {
        CircleTestSupport.Account author = newAccount("作者");
        CircleTestSupport.Account auditor = newAccount("审核员");
        JsonObject pictures = new JsonObject();
        pictures.addProperty("scope", "2");
        pictures.addProperty("text", "三张图");
        JsonArray attach = new JsonArray();
        for (int i = 0; i < 3; i++) attach.add(attachment(1, 0));
        pictures.add("attach", attach);
        JsonObject link = new JsonObject();
        link.addProperty("title", "示例网页");
        link.addProperty("url", "http://example.org/page");
        pictures.add("link", link);
        JsonArray topics = new JsonArray();
        JsonObject topic = new JsonObject();
        topic.addProperty("name", "旅行");
        topics.add(topic);
        pictures.add("topics", topics);
        long picturesId = publish(author, pictures);
        audit(auditor, picturesId, true);
        JsonObject video = new JsonObject();
        video.addProperty("scope", "2");
        video.addProperty("text", "一段视频");
        JsonArray clip = new JsonArray();
        clip.add(attachment(3, 75));
        video.add("attach", clip);
        audit(auditor, publish(author, video), true);
        newAccount("读者");

        RecyclerView list = feed(openCircle(), 1).getView().findViewById(R.id.recycle_result);
        waitUntil("recommended feed", () -> count(list) > 1);
        assertItems(list);
        tap(itemAt(list, 1).findViewById(R.id.post_item_ll_like));
        waitUntil("liked", () -> itemAt(list, 1).findViewById(R.id.post_item_iv_like).isSelected());

        RecyclerView cached = feed(openCircle(), 1).getView().findViewById(R.id.recycle_result);
        waitUntil("cached feed", () -> count(cached) > 1);
        assertItems(cached);
        assertTrue(itemAt(cached, 1).findViewById(R.id.post_item_iv_like).isSelected());
        assertEquals("1", ((TextView) itemAt(cached, 1).findViewById(R.id.post_item_tv_like)).getText().toString());
        LitePal.use(LitePalDB.fromDefault(CircleManager.getInstance().getProvider().getAccount()));
        Post post = PostConverter.toPost(LitePal.where("tag_id=?", String.valueOf(picturesId)).find(PostTable.class).get(0));
        assertEquals("旅行", post.topic.get(0).name);
    }

    private static void assertItems(RecyclerView list) {
        View video = itemAt(list, 0);
        assertEquals("01:15", ((TextView) video.findViewById(R.id.attachment_thumb_single_tv_video_duration)).getText().toString());
        View pictures = itemAt(list, 1);
        assertEquals("三张图", content(list, 1));
        waitUntil("picture grid", () -> ((GridView) pictures.findViewById(R.id.attachment_thumb_three_columns_grid_view)).getAdapter() != null);
        assertEquals(3, ((GridView) pictures.findViewById(R.id.attachment_thumb_three_columns_grid_view)).getAdapter().getCount());
        assertEquals("示例网页", ((TextView) pictures.findViewById(R.id.post_item_tv_link_title)).getText().toString());
    }

    static JsonObject attachment(int type, int seconds) {
        JsonObject a = new JsonObject();
        a.addProperty("type", type);
        String url = StubServer.get().storeFile(new byte[]{1, 2, 3});
        a.addProperty("path", url);
        a.addProperty("thumb", url);
        a.addProperty("weight", 640);
        a.addProperty("height", 480);
        a.addProperty("seconds", seconds);
        return a;
    }

    /** A finger drag over a third of the view's height from its middle: down (direction 1) or up (-1). */
    static void pull(View view, int direction) {
        long t = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        int dy = direction * view.getHeight() / 3;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 50, y + dy * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    static String content(RecyclerView list, int position) {
        View item = itemAt(list, position);
        return item == null ? null : ((TextView) item.findViewById(R.id.post_item_tv_content)).getText().toString();
    }
}
