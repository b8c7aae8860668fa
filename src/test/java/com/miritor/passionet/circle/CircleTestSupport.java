/*
 * Supplies the steps the circle tests share: making accounts through ShellTestKit, calling
 * StubServer over HTTP as a given account, building note JSON, and reaching the circle fragment,
 * its feeds, my posts and the note screen inside a Robolectric MainActivity. Server setup such as
 * publish, audit and follow goes straight over HTTP and never touches the UI. UI steps end by
 * waiting through ShellTestKit's clock-driven wait until views are bound. itemAt is how every item
 * view is fetched, laying the list out by hand when needed because Robolectric does not draw.
 * Accounts must be made before openCircle, since the screen loads as the app's current account.
 */
package com.miritor.passionet.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.circle.fragment.CircleIndexChildFragment;
import com.miritor.passionet.circle.fragment.CircleIndexFragment;
import com.miritor.passionet.circle.fragment.CircleMyPostFragment;
import com.miritor.passionet.circle.view.activity.SendNoteActivity;
import com.miritor.passionet.stubserver.StubServer;
import com.miritor.passionet.view.activity.MainActivity;
import com.miritor.passionet.view.fragment.CircleFragment;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Circle tests' steps: accounts, calls to the stand-in server as another account, the circle tab and its lists. */
final class CircleTestSupport {

    /**
     * A ShellTestKit user together with the id that follow paths are built from, taken from the
     * user's im field.
     */
    static final class Account extends ShellTestKit.User {
        final String id;

        Account(ShellTestKit.User u) {
            super(u);
            id = u.im;
        }
    }

    private CircleTestSupport() {
    }

    /** Signs up and logs in a new account through the app; the app stays logged in as it. */
    static Account newAccount(String nick) throws Exception {
        ShellTestKit.setUpApp();
        return new Account(ShellTestKit.user(nick));
    }

    /** A new account (the app logged in as it) that follows the author. */
    static Account follower(Account author) throws Exception {
        // The follow goes over HTTP without the app, so a feed opened afterwards loads with it
        // already in place.
        Account me = newAccount("读者");
        follow(me, author);
        return me;
    }

    /** Calls the stand-in server as the account; answers the envelope's data (a status error fails the test). */
    static JsonElement call(String method, String path, Account as, Object body) throws Exception {
        // A plain HttpURLConnection to StubServer on localhost, outside the app's own network
        // code; a null account sends no Authorization header.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/" + path).openConnection();
        c.setRequestMethod(method);
        if (as != null) c.setRequestProperty("Authorization", "Bearer " + as.token);
        // The body is written with Gson: a JsonObject goes out as its tree, any other object by
        // its fields.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getInputStream throws on an HTTP error status, so such an answer fails the test before
        // the envelope is checked.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        JsonObject envelope = new JsonParser().parse(out.toString("UTF-8")).getAsJsonObject();
        // Any non-zero status fails with the whole envelope as the message; data is returned as
        // found, and may be null when the envelope has none.
        assertEquals(envelope.toString(), 0, envelope.get("status").getAsInt());
        return envelope.get("data");
    }

    /** A note to publish (scope "0" followers, "2" public, "9" announcement), with the attachments. */
    static JsonObject note(String scope, String text, JsonObject... attachments) {
        JsonObject note = new JsonObject();
        note.addProperty("scope", scope);
        note.addProperty("text", text);
        // With no attachments the attach key is left out entirely, not sent as an empty array.
        if (attachments.length > 0) {
            JsonArray attach = new JsonArray();
            for (JsonObject a : attachments) attach.add(a);
            note.add("attach", attach);
        }
        return note;
    }

    /** An attachment (type 1 picture, 3 video) whose file the stand-in server keeps. */
    static JsonObject attachment(int type, int seconds) {
        JsonObject a = new JsonObject();
        a.addProperty("type", type);
        // Each attachment gets a fresh three-byte file kept by StubServer; path and thumb share
        // its URL, and the size is always 640 by 480.
        String url = StubServer.get().storeFile(new byte[]{1, 2, 3});
        a.addProperty("path", url);
        a.addProperty("thumb", url);
        a.addProperty("weight", 640);
        a.addProperty("height", 480);
        a.addProperty("seconds", seconds);
        return a;
    }

    /** Puts the note under a topic. */
    static JsonObject topic(JsonObject note, String name) {
        JsonObject topic = new JsonObject();
        topic.addProperty("name", name);
        // Any topics already on the note are replaced by this single one; the note is changed in
        // place and returned so calls can be chained.
        JsonArray topics = new JsonArray();
        topics.add(topic);
        note.add("topics", topics);
        return note;
    }

    /** Publishes a post as the account; answers its id. */
    static long publish(Account as, String scope, String text) throws Exception {
        return publish(as, note(scope, text));
    }

    static long publish(Account as, JsonObject note) throws Exception {
        // The publish answer is not read; the id comes from reading my posts back, whose first
        // entry is the newest.
        call("POST", "circle/post", as, note);
        return latestPost(as).get("id").getAsLong();
    }

    /** The account's newest post, as the server keeps it. */
    static JsonObject latestPost(Account a) throws Exception {
        // Throws when the account has no posts, since element 0 of an empty array is asked for.
        return call("GET", "circle/posts/mine?page=0", a, null).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** An auditor passes (or rejects) the post. */
    static void audit(Account auditor, long postId, boolean pass) throws Exception {
        JsonObject result = new JsonObject();
        result.addProperty("postId", postId);
        result.addProperty("pass", pass);
        call("PUT", "circle/audit/result", auditor, result);
    }

    /** An auditor (a new account; the app stays as it is) passes the post; answers its id. */
    static long passed(long postId) throws Exception {
        // The auditor is used for this one audit and then dropped.
        audit(new Account(ShellTestKit.newUser("审核员")), postId, true);
        return postId;
    }

    static void follow(Account who, Account whom) throws Exception {
        // A POST with no body; the path carries the followed account's id.
        call("POST", "circle/follows/" + whom.id, who, null);
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        // Delegates to ShellTestKit.awaitWithClock; what names the condition being waited on.
        ShellTestKit.awaitWithClock(what, condition);
    }

    /** Opens the main screen and its circle tab; answers the circle fragment once its pages are loaded. */
    static CircleFragment openCircle() {
        // Each call builds a fresh MainActivity, so views fetched from an earlier openCircle
        // belong to another activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The circle tab exists only after the click, so the fragment is searched for again on
        // every poll.
        ShellTestKit.click(main, com.miritor.passionet.R.id.ll_circle);
        final CircleFragment[] circle = {null};
        waitUntil("circle pages", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof CircleFragment) circle[0] = (CircleFragment) f;
            }
            // Both the index fragment and its view must exist, since showTab and feed read the
            // index's view and child fragments.
            return circle[0] != null && circle[0].getTabFragment(CircleIndexFragment.class) != null
                    && circle[0].getTabFragment(CircleIndexFragment.class).getView() != null;
        });
        return circle[0];
    }

    /**
     * Swipes the index to the page (0 followed, 1 recommended, 2 local); answers its list. (A tap on the
     * tab scrolls smoothly, which never ends without drawing, so the page would not count as reached.)
     */
    static RecyclerView showTab(CircleFragment circle, int tab) {
        CircleIndexFragment index = circle.getTabFragment(CircleIndexFragment.class);
        ((ViewPager) index.getView().findViewById(R.id.circle_circle_viewpager)).setCurrentItem(tab, false);
        // Lets the chosen page build its view before feed reads it.
        idle();
        return feed(circle, tab).getView().findViewById(R.id.recycle_result);
    }

    /** The index's followed page, once it lists a post. */
    static RecyclerView followedFeed(CircleFragment circle) {
        RecyclerView followed = showTab(circle, 0);
        // Waits for a bound holder at position 0 as well as a non-zero count, since the adapter
        // can report items before any holder exists.
        waitUntil("followed feed", () -> count(followed) > 0 && itemAt(followed, 0) != null);
        return followed;
    }

    /** The index's recommended page (the one it opens on), once it lists a post. */
    static RecyclerView recommendedFeed(CircleFragment circle) {
        // Read without showTab because this page is already the current one.
        RecyclerView recommended = feed(circle, 1).getView().findViewById(R.id.recycle_result);
        waitUntil("recommended feed", () -> count(recommended) > 0 && itemAt(recommended, 0) != null);
        return recommended;
    }

    /** The circle menu's "my posts" entry: its list, once it lists count posts. */
    static RecyclerView myPosts(CircleFragment circle, int count) {
        tapMenu(circle, R.id.lineTie);
        RecyclerView mine = circle.getTabFragment(CircleMyPostFragment.class).getView().findViewById(R.id.recycle_result);
        // Needs exactly count items with the last one bound; since position count - 1 is looked
        // up, count should be at least 1.
        waitUntil("my posts", () -> count(mine) == count && itemAt(mine, count - 1) != null);
        return mine;
    }

    /** The circle menu's "add" entry: the note screen, once it has restored the draft. */
    static SendNoteActivity openSendNote(CircleFragment circle) {
        tapMenu(circle, R.id.lineAdd);
        // Robolectric does not start activities on its own; startedFrom builds the note screen
        // from the intent the circle activity recorded.
        SendNoteActivity send = startedFrom(circle.getActivity(), SendNoteActivity.class);
        waitUntil("draft restored", () -> ((GridView) send.findViewById(R.id.gv_send_note_add)).getAdapter() != null);
        return send;
    }

    static void tap(View view) {
        ShellTestKit.tap(view);
    }

    static void tap(Activity activity, int id) {
        ShellTestKit.tap(activity, id);
    }

    /** Taps an entry of the circle's bottom menu (lineCircle, lineTie, lineAdd, lineDing, lineMe). */
    static void tapMenu(CircleFragment circle, int id) {
        // performClick calls the click listener directly, without a touch event.
        circle.getView().findViewById(id).performClick();
        waitUntil("menu switched", () -> true);
    }

    /** Builds and shows the activity that the given one started last, which must be of that class. */
    static <A extends Activity> A startedFrom(Activity from, Class<A> type) {
        // getNextStartedActivity takes the recorded intent off the queue, so asking again for the
        // same start gives null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the started intent, so the new activity sees its extras; setup takes it
        // through create and resume and makes it visible.
        A started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    /** Hands a result to the activity for the request it made with that intent. */
    static void answer(Activity to, Intent request, int resultCode, Intent data) {
        // Delivers the result as if the activity launched by request had finished with resultCode
        // and data.
        shadowOf(to).receiveResult(request, resultCode, data);
        idle();
    }

    /** The index's child page for the feed type (0 followed, 1 recommended, 2 local). */
    static CircleIndexChildFragment feed(CircleFragment circle, int type) {
        for (Fragment f : circle.getTabFragment(CircleIndexFragment.class).getChildFragmentManager().getFragments()) {
            // Pages are told apart by their post_type argument, not by their place in the pager.
            if (f instanceof CircleIndexChildFragment && f.getArguments().getInt("post_type") == type) {
                return (CircleIndexChildFragment) f;
            }
        }
        // Also reached when the pager has not created that page yet.
        throw new AssertionError("no feed page " + type);
    }

    /** The item view at the adapter position, laid out on a phone-sized screen when the list needs it; or null. */
    static View itemAt(RecyclerView list, int position) {
        // A holder is trusted only when no layout or adapter change is pending; otherwise its
        // position could be stale.
        RecyclerView.ViewHolder holder = list.isLayoutRequested() || list.hasPendingAdapterUpdates()
                ? null : list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // Robolectric never draws, so the list is laid out by hand, then the main looper runs
            // 50 ms of clock so posted binds can finish.
            ShellTestKit.layOut(list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            holder = list.findViewHolderForAdapterPosition(position);
        }
        // Null rather than an exception when no holder exists at the position, so waitUntil
        // conditions can keep polling.
        return holder == null ? null : holder.itemView;
    }

    /** The text of the post at the position of the list, or null. */
    static String content(RecyclerView list, int position) {
        View item = itemAt(list, position);
        return item == null ? null : text(item, R.id.post_item_tv_content);
    }

    static int count(RecyclerView list) {
        // Zero before an adapter is attached, so waits can start before the list is filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
