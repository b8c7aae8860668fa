/*
 * Exercises the circle's "ding" tab, with its fans, follows and reminders pages, against the stub
 * server. Accounts and follow links are set up through CircleTestSupport. The UI is then driven by
 * switching ViewPager pages and locating each page's fragment among the DingFragment's child
 * fragments. Follow changes made in the UI are confirmed by reading the server's follow list as
 * the same account. The reminder test sends a like as one account, then logs in as another and
 * relies on the IM server holding the message until that login.
 */
package com.miritor.passionet.circle;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.circle.fragment.DingFragment;
import com.miritor.passionet.circle.fragment.ding_fragment.RemindFragment;
import com.miritor.passionet.circle.view.activity.PostDetailActivity;
import com.miritor.passionet.view.fragment.CircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.miritor.passionet.circle.CircleTestSupport.call;
import static com.miritor.passionet.circle.CircleTestSupport.count;
import static com.miritor.passionet.circle.CircleTestSupport.follow;
import static com.miritor.passionet.circle.CircleTestSupport.itemAt;
import static com.miritor.passionet.circle.CircleTestSupport.newAccount;
import static com.miritor.passionet.circle.CircleTestSupport.openCircle;
import static com.miritor.passionet.circle.CircleTestSupport.publish;
import static com.miritor.passionet.circle.CircleTestSupport.showTab;
import static com.miritor.passionet.circle.CircleTestSupport.startedFrom;
import static com.miritor.passionet.circle.CircleTestSupport.tap;
import static com.miritor.passionet.circle.CircleTestSupport.tapMenu;
import static com.miritor.passionet.circle.CircleTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CircleDingTest {

    /** The ding tab lists my fans and whom I follow (with their latest post); a follow is cancelled and made again there. */
    @Test
    public void fansAndFollowsWithUnfollowAndFollow() throws Exception {
        // The author's post is published before the follows, so it is the latest post shown on the
        // follows page.
        CircleTestSupport.Account author = newAccount("作者");
        publish(author, "0", "最新的动态");
        CircleTestSupport.Account fan = newAccount("粉丝");
        CircleTestSupport.Account me = newAccount("读者");
        follow(fan, me);
        follow(me, author);

        CircleFragment circle = openCircle();
        tapMenu(circle, R.id.lineDing);
        DingFragment ding = circle.getTabFragment(DingFragment.class);
        ViewPager pages = ding.getView().findViewById(R.id.vp_ding_fragment);
        // Switching pages without animation moves the pager at once. Page 1 is where the
        // FansFragment's list is taken from.
        pages.setCurrentItem(1, false);
        // The fragment is found by type among the child fragments, so this relies on the pager
        // having already created it.
        RecyclerView fans = ding.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.miritor.passionet.circle.fragment.ding_fragment.FansFragment).findFirst().get()
                .getView().findViewById(R.id.rv_fans_my);
        // Both conditions are needed: one adapter item, and a laid-out view for it, which itemAt
        // can return as null until the layout pass.
        waitUntil("fans", () -> count(fans) == 1 && itemAt(fans, 0) != null);
        assertEquals("粉丝", ((TextView) itemAt(fans, 0).findViewById(R.id.tv_note_fans_name)).getText().toString());

        // Page 2 holds the FollowFragment's list.
        pages.setCurrentItem(2, false);
        RecyclerView follows = ding.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.miritor.passionet.circle.fragment.ding_fragment.FollowFragment).findFirst().get()
                .getView().findViewById(R.id.rv_my_fowlow);
        waitUntil("follows", () -> count(follows) == 1 && itemAt(follows, 0) != null);
        assertEquals("作者", ((TextView) itemAt(follows, 0).findViewById(R.id.tv_note_follow_name)).getText().toString());
        assertEquals("最新的动态", ((TextView) itemAt(follows, 0).findViewById(R.id.tv_follow_tip)).getText().toString());

        // The same follow button toggles: after unfollowing, its text becomes "关注", and the row
        // stays in the list so it can be tapped again.
        tap(itemAt(follows, 0).findViewById(R.id.tv_follow));
        waitUntil("unfollowed", () -> "关注".contentEquals(((TextView) itemAt(follows, 0).findViewById(R.id.tv_follow)).getText()));
        // The server is read as me to confirm that the unfollow left no follows on the first page.
        assertEquals(0, call("GET", "circle/follows?page=0", me, null).getAsJsonArray().size());
        tap(itemAt(follows, 0).findViewById(R.id.tv_follow));
        waitUntil("followed again", () -> "取消关注".contentEquals(((TextView) itemAt(follows, 0).findViewById(R.id.tv_follow)).getText()));
        assertEquals(1, call("GET", "circle/follows?page=0", me, null).getAsJsonArray().size());
    }

    /**
     * Another account likes my post from its feed; the reminder its app sends me over IM is listed on my
     * reminders page when I come back; tapping it opens the post.
     */
    @Test
    public void likeReminderOpensThePost() throws Exception {
        CircleTestSupport.Account me = newAccount("作者");
        long postId = publish(me, "0", "我的动态");
        CircleTestSupport.Account liker = newAccount("点赞的人");
        // The liker follows me, so my post appears in the liker's followed feed.
        follow(liker, me);
        // I am offline: the IM server keeps what is sent to me until I log in.
        RecyclerView followed = showTab(openCircle(), 0);
        waitUntil("followed feed", () -> count(followed) == 1 && itemAt(followed, 0) != null);
        tap(itemAt(followed, 0).findViewById(R.id.post_item_ll_like));
        // Settling lets the like request and the IM message it sends finish before the account is
        // switched.
        ShellTestKit.settle();

        ShellTestKit.logIn(me);
        CircleFragment circle = openCircle();
        tapMenu(circle, R.id.lineDing);
        DingFragment ding = circle.getTabFragment(DingFragment.class);
        RecyclerView reminders = ding.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RemindFragment).findFirst().get().getView().findViewById(R.id.rv_my_remind);
        // The reminders page is the one taken from the RemindFragment, with no page switch. The
        // same one-item, laid-out wait applies here.
        waitUntil("reminder", () -> count(reminders) == 1 && itemAt(reminders, 0) != null);
        assertEquals("点赞的人", ((TextView) itemAt(reminders, 0).findViewById(R.id.tv_note_remind_name)).getText().toString());
        assertEquals("赞", ((TextView) itemAt(reminders, 0).findViewById(R.id.tv_note_remind_tip)).getText().toString());
        tap(itemAt(reminders, 0).findViewById(R.id.iv_note_remind_item));
        PostDetailActivity detail = startedFrom(circle.getActivity(), PostDetailActivity.class);
        // With -1 as the default, a missing post_id extra fails the assertion rather than matching
        // by chance.
        assertEquals(postId, detail.getIntent().getLongExtra("post_id", -1));
    }
}
