/*
 * Drives the circle's post-audit screens as the app's current account, against the stub server's
 * CircleHandler, which grants audit and VIP rights. Each test publishes posts through
 * CircleTestSupport, then reaches the audit flow from the "me" tab. The path runs from the scope
 * screen to the audit screen, and auditPublicUntil rejects every handed-out post until the wanted
 * one appears. Results are checked either on the server, through call, or through the views and
 * toasts the screens show.
 */
package com.miritor.passionet.circle;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miritor.passionet.circle.fragment.CircleMeFragment;
import com.miritor.passionet.circle.view.activity.PostAuditActivity;
import com.miritor.passionet.circle.view.activity.PostAuditScopeActivity;
import com.miritor.passionet.circle.view.activity.PostAuditVIPActivity;
import com.miritor.passionet.stubserver.CircleHandler;
import com.miritor.passionet.view.fragment.CircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.miritor.passionet.ShellTestKit.latestToast;
import static com.miritor.passionet.circle.CircleTestSupport.call;
import static com.miritor.passionet.circle.CircleTestSupport.newAccount;
import static com.miritor.passionet.circle.CircleTestSupport.note;
import static com.miritor.passionet.circle.CircleTestSupport.openCircle;
import static com.miritor.passionet.circle.CircleTestSupport.publish;
import static com.miritor.passionet.circle.CircleTestSupport.startedFrom;
import static com.miritor.passionet.circle.CircleTestSupport.tap;
import static com.miritor.passionet.circle.CircleTestSupport.tapMenu;
import static com.miritor.passionet.circle.CircleTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CircleAuditTest {

    /** From the "me" tab an account granted the audit right picks the public scope and passes the post waiting there; it then shows publicly. */
    @Test
    public void auditorPassesPublicPost() throws Exception {
        CircleTestSupport.Account author = newAccount("作者");
        // The note gets a topics array with one topic object, so the audited post carries a topic.
        JsonObject note = note("2", "请审核我");
        JsonArray topics = new JsonArray();
        JsonObject topic = new JsonObject();
        topic.addProperty("name", "生活");
        topics.add(topic);
        note.add("topics", topics);
        long postId = publish(author, note);
        // The auditor account is created after the author, and the tests rely on the circle then
        // opening as that later account. Only it is granted the audit right.
        CircleHandler.grantAudit(newAccount("审核员").id);

        CircleFragment circle = openCircle();
        tapMenu(circle, R.id.lineMe);
        CircleMeFragment me = circle.getTabFragment(CircleMeFragment.class);
        // Waiting for the header name makes sure the "me" tab has loaded its account info before
        // its entries are tapped.
        waitUntil("me info", () -> ((TextView) me.getView().findViewById(R.id.head_name)).getText().length() > 0);
        // The skipped texts are not checked here, so a throwaway list is passed.
        PostAuditActivity audit = auditPublicUntil(circle, me, "请审核我", new ArrayList<>());
        tap(audit, R.id.post_audit_btn_pass);
        // The post is read back as its author. An auditStatus of 2 is what this test waits for as
        // passed. The checked exception from call is wrapped because the condition lambda cannot
        // throw it.
        waitUntil("passed", () -> {
            try {
                return call("GET", "circle/posts/" + postId, author, null).getAsJsonObject().getAsJsonObject("post").get("auditStatus").getAsInt() == 2;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * A new account may not audit and has no VIP entry; once granted both, it chooses local posts as its
     * source, and only posts with a location are handed to it.
     */
    @Test
    public void vipAuditorChoosesSource() throws Exception {
        CircleTestSupport.Account author = newAccount("作者");
        publish(author, "2", "没有位置");
        JsonObject near = note("2", "同城的动态");
        near.addProperty("location", "北京");
        publish(author, near);
        CircleTestSupport.Account me = newAccount("审核员");
        CircleFragment circle = openCircle();
        tapMenu(circle, R.id.lineMe);
        CircleMeFragment meTab = circle.getTabFragment(CircleMeFragment.class);
        waitUntil("me info", () -> ((TextView) meTab.getView().findViewById(R.id.head_name)).getText().length() > 0);
        // Before any grant the VIP entry is hidden.
        assertEquals(View.GONE, meTab.getView().findViewById(R.id.line_super_vip).getVisibility());
        tap(meTab.getView().findViewById(R.id.line_approval));
        // Without the audit right the scope screen still opens, but its public scope is not
        // selected.
        assertFalse(startedFrom(circle.getActivity(), PostAuditScopeActivity.class).findViewById(R.id.audit_scope_iv_public).isSelected());

        CircleHandler.grantVip(me.id);
        CircleHandler.grantAudit(me.id);
        // Switching to another tab and back makes the "me" tab fetch its info again, so the new
        // grants become visible.
        tapMenu(circle, R.id.lineCircle);
        tapMenu(circle, R.id.lineMe);
        waitUntil("VIP entry", () -> meTab.getView().findViewById(R.id.line_super_vip).getVisibility() == View.VISIBLE);
        tap(meTab.getView().findViewById(R.id.line_super_vip));
        PostAuditVIPActivity vip = startedFrom(circle.getActivity(), PostAuditVIPActivity.class);
        tap(vip, R.id.post_audit_from_one);
        // The success toast is the only sign in the UI that the local source was accepted.
        waitUntil("source chosen", () -> "成功".equals(latestToast()));

        List<String> skipped = new ArrayList<>();
        auditPublicUntil(circle, meTab, "同城的动态", skipped);
        // Once the local source is chosen, the post without a location must never be handed out,
        // not even as one that was rejected on the way.
        assertFalse(skipped.contains("没有位置"));
    }

    /**
     * From the "me" tab, audits the public scope, rejecting the posts handed out before the one with the text
     * (older posts of other tests waiting there), whose texts go to skipped; answers the audit screen at that post.
     */
    private static PostAuditActivity auditPublicUntil(CircleFragment circle, CircleMeFragment me, String text,
                                                      List<String> skipped) {
        tap(me.getView().findViewById(R.id.line_approval));
        PostAuditScopeActivity scopes = startedFrom(circle.getActivity(), PostAuditScopeActivity.class);
        tap(scopes, R.id.audit_scope_iv_public);
        PostAuditActivity audit = startedFrom(scopes, PostAuditActivity.class);
        // The post's text is read from the content view inside the audit screen's embedded post
        // detail.
        TextView content = audit.findViewById(R.id.post_audit_post_detail).findViewById(R.id.post_item_tv_content);
        waitUntil("post to audit", () -> content.getText().length() > 0);
        // Posts left waiting by other tests in the public scope are rejected one by one until the
        // wanted text shows. If that text never arrives, the loop depends on waitUntil to stop it.
        while (!text.contentEquals(content.getText())) {
            skipped.add(content.getText().toString());
            // The text is cleared before rejecting, so the following wait sees a non-empty text
            // only once the next post has been filled in. Without this the old text would satisfy
            // the wait at once.
            content.setText(null);
            tap(audit, R.id.post_audit_btn_fail);
            waitUntil("next post", () -> content.getText().length() > 0);
        }
        return audit;
    }
}
