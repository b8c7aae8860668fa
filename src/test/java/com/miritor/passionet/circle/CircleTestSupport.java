package com.miritor.passionet.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.circle.fragment.CircleIndexChildFragment;
import com.miritor.passionet.circle.fragment.CircleIndexFragment;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.social.SocialManager;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Circle tests' steps: accounts, calls to the stand-in server as another account, the circle tab, waiting. */
final class CircleTestSupport {

    static final class Account {
        String phone;
        String id;
        String token;
        String nick;
    }

    private CircleTestSupport() {
    }

    /** Signs up and logs in a new account through the app; the app stays logged in as it. */
    static Account newAccount(String nick) throws Exception {
        ShellTestKit.setUpApp();
        Account a = new Account();
        a.phone = ShellTestKit.newPhone();
        a.id = ShellTestKit.signUp(a.phone, nick);
        useInApp(a);
        a.token = (String) LoginPrefs.getValue("token", "");
        a.nick = nick;
        return a;
    }

    /** Logs the app in as this account, with the step the log-in screen adds (the social data of the account). */
    static void useInApp(Account a) {
        ShellTestKit.logIn(a.phone, ShellTestKit.PASSWORD);
        SocialManager.getInstance().login(a.id, null);
    }

    /** Calls the stand-in server as the account; answers the envelope's data (a status error fails the test). */
    static JsonElement call(String method, String path, Account as, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/" + path).openConnection();
        c.setRequestMethod(method);
        if (as != null) c.setRequestProperty("Authorization", "Bearer " + as.token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        JsonObject envelope = new JsonParser().parse(out.toString("UTF-8")).getAsJsonObject();
        assertEquals(envelope.toString(), 0, envelope.get("status").getAsInt());
        return envelope.get("data");
    }

    /** Publishes a post as the account (scope "0" followers, "2" public, "9" announcement); answers its id. */
    static long publish(Account as, String scope, String text) throws Exception {
        JsonObject note = new JsonObject();
        note.addProperty("scope", scope);
        note.addProperty("text", text);
        return publish(as, note);
    }

    static long publish(Account as, JsonObject note) throws Exception {
        call("POST", "circle/post", as, note);
        return call("GET", "circle/posts/mine?page=0", as, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong();
    }

    /** An auditor passes (or rejects) the post. */
    static void audit(Account auditor, long postId, boolean pass) throws Exception {
        JsonObject result = new JsonObject();
        result.addProperty("postId", postId);
        result.addProperty("pass", pass);
        call("PUT", "circle/audit/result", auditor, result);
    }

    static void follow(Account who, Account whom) throws Exception {
        call("POST", "circle/follows/" + whom.id, who, null);
    }

    /** Runs the main looper (its clock moving on) until the condition holds; network answers arrive on it. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Opens the main screen and its circle tab; answers the circle fragment once its pages are loaded. */
    static CircleFragment openCircle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShellTestKit.click(main, com.miritor.passionet.R.id.ll_circle);
        final CircleFragment[] circle = {null};
        waitUntil("circle pages", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof CircleFragment) circle[0] = (CircleFragment) f;
            }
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
        shadowOf(Looper.getMainLooper()).idle();
        return feed(circle, tab).getView().findViewById(R.id.recycle_result);
    }

    /** Clicks a view guarded against double taps (ViewClickDebouncer): first lets the guard's interval pass. */
    static void tap(View view) {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps an entry of the circle's bottom menu (lineCircle, lineTie, lineAdd, lineDing, lineMe). */
    static void tapMenu(CircleFragment circle, int id) {
        circle.getView().findViewById(id).performClick();
        waitUntil("menu switched", () -> true);
    }

    /** Builds and shows the activity that the given one started last, which must be of that class. */
    static <A extends Activity> A startedFrom(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        A started = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** Hands a result to the activity for the request it made with that intent. */
    static void answer(Activity to, Intent request, int resultCode, Intent data) {
        shadowOf(to).receiveResult(request, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The index's child page for the feed type (0 followed, 1 recommended, 2 local). */
    static CircleIndexChildFragment feed(CircleFragment circle, int type) {
        for (Fragment f : circle.getTabFragment(CircleIndexFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof CircleIndexChildFragment && f.getArguments().getInt("post_type") == type) {
                return (CircleIndexChildFragment) f;
            }
        }
        throw new AssertionError("no feed page " + type);
    }

    /** The item view at the adapter position, laid out on a phone-sized screen when the list needs it; or null. */
    static View itemAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.isLayoutRequested() || list.hasPendingAdapterUpdates()
                ? null : list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder == null ? null : holder.itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
