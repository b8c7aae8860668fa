/*
 * Gathers the steps the team tests share: setting up friends, teams and votes through the app's
 * own APIs, walking from the main screen to a team's info screen, and reading or clicking
 * RecyclerView rows. Set-up helpers change who is logged in, and each states which user it ends
 * with, which later screen walks and API calls rely on. The row helpers wait through
 * ShellTestKit.await and lay the list out on every check through measure, because view holders
 * exist only after layout. rowOf finds a position by a row's text, and clickRow and viewInRow then
 * act on the holder at that position.
 */
package com.miritor.passionet.social.team;

import com.miritor.passionet.ShellTestKit;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit.User;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.SocialTestKit;
import com.miritor.passionet.social.api.PhotoVoteApi;
import com.miritor.passionet.social.request.VoteOptionsReq;
import com.miritor.passionet.social.request.VoteRequest;
import com.miritor.passionet.social.response.VoteRes;
import com.miritor.passionet.social.view.activity.MyTeamsActivity;
import com.miritor.passionet.social.view.activity.TeamInformationActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.layOut;
import static com.miritor.passionet.ShellTestKit.logIn;
import static com.miritor.passionet.ShellTestKit.open;
import static com.miritor.passionet.ShellTestKit.picked;
import static com.miritor.passionet.ShellTestKit.picture;
import static com.miritor.passionet.social.SocialTestKit.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The team tests' steps: teams made through the app's own APIs, the way to the team's screens, their lists. */
final class TeamTestKit {

    private TeamTestKit() {
    }

    /** a asks each of the others to be friends and they accept; ends logged in as a. */
    static void befriend(User a, User... others) throws Exception {
        // Whatever login SocialTestKit.befriend leaves, a is logged in again at the end.
        for (User b : others) SocialTestKit.befriend(a, b);
        logIn(a);
    }

    /** The owner creates a team with the given members (all friends of the owner); ends logged in as the owner. */
    static String team(User owner, String name, User... members) throws Exception {
        // Making friends first meets the rule that members are the owner's friends. It also leaves
        // the owner logged in, so SocialTestKit.team creates the team as the owner.
        befriend(owner, members);
        // Only the members' IM ids are passed, and the owner is not among them.
        String[] ims = new String[members.length];
        for (int i = 0; i < members.length; i++) ims[i] = members[i].im;
        return SocialTestKit.team(name, ims);
    }

    /** The logged-in member launches a vote through the app's vote API; answers its id. */
    static long launchVote(String teamId, String subject, int maxSelect, String endTime, String... options) throws Exception {
        // Each option becomes a request with only its subject set.
        List<VoteOptionsReq> list = new ArrayList<>();
        for (String o : options) {
            VoteOptionsReq req = new VoteOptionsReq();
            req.setSubject(o);
            list.add(req);
        }
        ResponseBody<VoteRes> res = api(PhotoVoteApi.class).vote(SocialConfig.getInstance().launchVote,
                new VoteRequest(0, teamId, subject, list, endTime, maxSelect, false, true)).execute().body();
        // Fails with the server's message unless the status is 0.
        assertEquals(res.msg, 0, res.status);
        // The id comes back as text and is parsed, so "17" gives 17.
        return Long.parseLong(res.data.getVoteId());
    }

    /** The text "yyyy-MM-dd HH:mm:ss" of a time the given minutes from now. */
    static String inMinutes(int minutes) {
        // minutes * 60000L is computed as a long, so 60 gives 3,600,000 ms without int overflow.
        // Locale.US keeps the digits Western, and the default time zone applies.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /** Main screen -> my teams -> the (only) team -> its chat -> the chat's team button: the team info screen. */
    static TeamInformationActivity openTeamInfo() {
        MyTeamsActivity mine = ShellTestKit.fromMain(R.id.ll_my_groups, MyTeamsActivity.class);
        // Row 0 is the first team, so the logged-in user must have exactly the one team for this
        // to reach it.
        clickRow(mine.findViewById(R.id.my_teams_list_view), 0, 0);
        TeamMessageActivity chat = open(mine, TeamMessageActivity.class);
        ViewGroup bar = chat.findViewById(R.id.toolbar);
        // The toolbar's last child is taken as the team button.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        TeamInformationActivity info = open(chat, TeamInformationActivity.class);
        // Waits until the members grid holds more than one cell, after the team's data has loaded.
        await("team info", () -> ((RecyclerView) info.findViewById(R.id.team_info_rv_members)).getAdapter().getItemCount() > 1);
        return info;
    }

    /** The team info's entry (its view id) -> the screen it opens. */
    static <T extends Activity> T fromTeamInfo(int entry, Class<T> type) {
        TeamInformationActivity info = openTeamInfo();
        click(info, entry);
        return open(info, type);
    }

    /** Picks "choose from album" in the action sheet just shown, and answers the picker with a new picture. */
    static void pickFromAlbum(Activity activity) throws Exception {
        // The sheet must already be showing, and the application's shadow returns the latest popup
        // window.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("action sheet", sheet);
        ListView items = sheet.getContentView().findViewById(R.id.bottom_pick_list_view);
        String album = activity.getString(R.string.choice_from_photo_album);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            // Rows are matched by their tag against the album text, not by position, so the
            // sheet's order does not matter.
            if (album.equals(row.getTag())) items.performItemClick(row, i, i);
        }
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("picker opened", picker);
        // The nanoTime in the name keeps repeated picks in one run on distinct files.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked(picture("pick" + System.nanoTime() + ".png")));
    }

    /** Confirms the transfer dialog the transfer screen shows. */
    static void confirmTransfer(Activity transfer) {
        // The dialog is looked up by its tag only after await has seen it added.
        await("confirm dialog", () -> transfer.getFragmentManager().findFragmentByTag("transferConfirmDialog") != null);
        android.app.DialogFragment dialog = (android.app.DialogFragment) transfer.getFragmentManager().findFragmentByTag("transferConfirmDialog");
        // A shown dialog's buttons live in its window's decor view. Without a dialog, the
        // fragment's own view is searched.
        View root = dialog.getDialog() != null ? dialog.getDialog().getWindow().getDecorView() : dialog.getView();
        root.findViewById(R.id.team_transfer_confirm_btn_confirm).performClick();
    }

    /** Clicks the view with the id inside the list row at the position, once the list shows it. */
    static void clickRow(RecyclerView list, int position, int id) {
        // Waits until the adapter exists, holds more than position items and has bound a holder
        // there after a fresh layout. For example, position 4 needs at least 5 items.
        await("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position
                && measure(list) && list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 clicks the whole row.
        View target = id == 0 ? row : row.findViewById(id);
        assertNotNull("view in row " + position, target);
        target.performClick();
        await("after click", () -> true);
    }

    /** Types into the edit text of the list row at the position. */
    static void typeInRow(RecyclerView list, int position, String text) {
        // Unlike clickRow, this waits only for a bound holder and does not check the item count
        // first.
        await("row " + position, () -> measure(list) && list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        List<View> edits = new ArrayList<>();
        collect(row, android.widget.EditText.class, edits);
        ((TextView) edits.get(0)).setText(text);
    }

    /** The view with the id in the list row at the position (after the list lays out). */
    static View viewInRow(RecyclerView list, int position, int id) {
        await("row " + position, () -> measure(list) && list.findViewHolderForAdapterPosition(position) != null);
        // Answers null when the row has no view with that id.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Runs an API call and answers the server's status (0 for success). */
    static int status(retrofit2.Call<? extends ResponseBody<?>> call) throws Exception {
        // Runs the call synchronously and answers the body's status field.
        return call.execute().body().status;
    }

    /** All texts shown in the list row at the position (after the list lays out). */
    static List<String> texts(RecyclerView list, int position) {
        // Does not wait: if the row is not bound after this layout, the list comes back empty.
        measure(list);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        List<View> views = new ArrayList<>();
        if (h != null) collect(h.itemView, TextView.class, views);
        List<String> out = new ArrayList<>();
        // Only visible text views count, so hidden labels are left out.
        for (View v : views) if (v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        return out;
    }

    /**
     * Walks depth-first, parent before children, and adds v itself when it matches.
     */
    private static void collect(View v, Class<?> type, List<View> into) {
        if (type.isInstance(v)) into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, into);
        }
    }

    /** The position of the list row whose text view with the id shows the text. */
    static int rowOf(RecyclerView list, int id, String text) {
        // A one-element array, so the lambda can record the position.
        int[] found = {-1};
        await("row showing " + text, () -> {
            measure(list);
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                View v = h == null ? null : h.itemView.findViewById(id);
                // contentEquals compares the shown CharSequence with the text whatever its
                // concrete type.
                if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Stays -1 only if await returns without a match.
        return found[0];
    }

    /**
     * Lays the list out and always answers true, so it can sit in && chains of await conditions
     * and lay out afresh on each check.
     */
    private static boolean measure(RecyclerView list) {
        layOut(list);
        return true;
    }
}
