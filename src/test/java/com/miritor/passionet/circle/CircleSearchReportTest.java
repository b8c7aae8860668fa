package com.miritor.passionet.circle;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.miritor.passionet.circle.fragment.CircleIndexFragment;
import com.miritor.passionet.circle.view.activity.CircleIndexSearchActivity;
import com.miritor.passionet.circle.view.activity.PostDetailActivity;
import com.miritor.passionet.circle.view.activity.ReportActivity;
import com.miritor.passionet.view.fragment.CircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.miritor.passionet.circle.CircleFeedTest.content;
import static com.miritor.passionet.circle.CircleTestSupport.audit;
import static com.miritor.passionet.circle.CircleTestSupport.call;
import static com.miritor.passionet.circle.CircleTestSupport.count;
import static com.miritor.passionet.circle.CircleTestSupport.itemAt;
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
public class CircleSearchReportTest {

    /** The index's search finds public posts by their text; a found post is reported with a reason from its detail. */
    @Test
    public void searchFindsPostAndReportsIt() throws Exception {
        CircleTestSupport.Account author = newAccount("作者");
        CircleTestSupport.Account auditor = newAccount("审核员");
        String text = "寻找猫咪的主人" + System.nanoTime();
        long postId = publish(author, "2", text);
        audit(auditor, postId, true);
        CircleTestSupport.Account me = newAccount("读者");

        CircleFragment circle = openCircle();
        tap(circle.getTabFragment(CircleIndexFragment.class).getView().findViewById(R.id.circle_index_img_search));
        CircleIndexSearchActivity search = startedFrom(circle.getActivity(), CircleIndexSearchActivity.class);
        EditText box = search.findViewById(R.id.search_input_box);
        box.setText(text.substring(2));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recycle_result);
        waitUntil("results", () -> count(results) == 1 && itemAt(results, 0) != null);
        assertEquals(text, content(results, 0));

        tap(itemAt(results, 0));
        PostDetailActivity detail = startedFrom(search, PostDetailActivity.class);
        waitUntil("detail", () -> count(detail.findViewById(R.id.post_detail_rv_comment)) == 2);
        tap(detail, R.id.title_bar_iv_right);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        itemAt(menu.getContentView().findViewById(R.id.detail_more_rv_action), 0).performClick();
        ReportActivity report = startedFrom(detail, ReportActivity.class);
        RecyclerView reasons = report.findViewById(R.id.report_type_recycler_view);
        waitUntil("reasons", () -> count(reasons) > 1 && itemAt(reasons, 0) != null);
        itemAt(reasons, 0).performClick();
        tap(report, R.id.report_btn_submit);
        waitUntil("reported", report::isFinishing);
        assertTrue(call("GET", "circle/posts/" + postId, me, null).getAsJsonObject().getAsJsonObject("post").get("report").getAsBoolean());
    }
}
