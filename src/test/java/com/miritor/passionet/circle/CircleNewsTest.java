package com.miritor.passionet.circle;

import android.app.job.JobParameters;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miritor.passionet.circle.fragment.CircleIndexFragment;
import com.miritor.passionet.jobscheduler.job.CircleNewMessageJob;
import com.miritor.passionet.view.fragment.CircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.miritor.passionet.circle.CircleFeedTest.content;
import static com.miritor.passionet.circle.CircleTestSupport.count;
import static com.miritor.passionet.circle.CircleTestSupport.follow;
import static com.miritor.passionet.circle.CircleTestSupport.itemAt;
import static com.miritor.passionet.circle.CircleTestSupport.newAccount;
import static com.miritor.passionet.circle.CircleTestSupport.openCircle;
import static com.miritor.passionet.circle.CircleTestSupport.publish;
import static com.miritor.passionet.circle.CircleTestSupport.showTab;
import static com.miritor.passionet.circle.CircleTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CircleNewsTest {

    /** The background poll finds a new post of someone followed: the followed tab gets its dot, and opening the tab shows the post. */
    @Test
    public void polledNewPostsLightTheFollowedTab() throws Exception {
        CircleTestSupport.Account author = newAccount("作者");
        publish(author, "0", "旧的动态");
        CircleTestSupport.Account me = newAccount("读者");
        follow(me, author);
        CircleFragment circle = openCircle();
        RecyclerView followed = showTab(circle, 0);
        waitUntil("followed feed", () -> count(followed) == 1 && itemAt(followed, 0) != null);
        showTab(circle, 1);
        View dot = ((TabLayout) circle.getTabFragment(CircleIndexFragment.class).getView().findViewById(R.id.circle_index_tab_layout))
                .getTabAt(0).getCustomView().findViewById(R.id.fab_circle_dot);
        assertEquals(View.GONE, dot.getVisibility());

        publish(author, "0", "新的动态");
        CircleNewMessageJob job = Robolectric.setupService(CircleNewMessageJob.class);
        job.onStartJob(new JobParameters(null, null, CircleNewMessageJob.JOB_ID, null, null, null, 0,
                false, false, false, null, null, null));
        waitUntil("dot on the followed tab", () -> dot.getVisibility() == View.VISIBLE);

        showTab(circle, 0);
        waitUntil("new post shown", () -> "新的动态".equals(content(followed, 0)));
        assertEquals(View.GONE, dot.getVisibility());
    }
}
