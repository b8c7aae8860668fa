/*
 * Shared helpers for the social tests, in three groups. Server setup goes through the app's own
 * Retrofit APIs, UI steps act on lists, dialogs and search boxes, and a content provider serves
 * the device address book. Server helpers act as other users by swapping the stored token in
 * LoginPrefs for the length of one blocking call. List helpers lay a RecyclerView out and search
 * its attached children by a text view's content, with rowShowing polling until a row appears.
 * DeviceContacts keeps its rows in a static list that each install replaces.
 */
package com.miritor.passionet.social;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.ShellTestKit.User;
import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.social.api.AcceptFriendApi;
import com.miritor.passionet.social.api.JoinApi;
import com.miritor.passionet.social.api.TeamCreateApi;
import com.miritor.passionet.social.request.AcceptFriendReq;
import com.miritor.passionet.social.request.AddFriendReq;
import com.miritor.passionet.social.request.CreateTeamsReq;
import com.miritor.passionet.social.response.CreateTeamRes;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the social tests share: acting as another account, friendships, teams, lists and dialogs, the device's contacts. */
public final class SocialTestKit {

    private SocialTestKit() {
    }

    /** Runs server calls with another account's session (blocking calls only). */
    public static <T> T as(User u, Callable<T> action) throws Exception {
        // The current token is saved first. The finally block puts it back even if the action
        // throws, so a failing step does not leave the test running as u.
        String mine = (String) LoginPrefs.getValue("token", "");
        LoginPrefs.putValue("token", u.token);
        try {
            // Only work done inside call sees u's token; anything still running after it returns
            // uses the restored token, hence blocking calls only.
            return action.call();
        } finally {
            LoginPrefs.putValue("token", mine);
        }
    }

    /** The app's Retrofit service for a social API, with the session's token. */
    public static <T> T api(Class<T> type) {
        // Builds a new service on every call, on the social base URL with the bearer taken from
        // SocialConfig.
        return ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, type);
    }

    /** from asks to — with msg — through the app's friend API. */
    public static void request(User from, User to, String msg) throws Exception {
        ResponseBody<String> body = as(from, () -> api(JoinApi.class)
                .addFriend(SocialConfig.getInstance().addFriend, new AddFriendReq(to.im, msg)).execute().body());
        // Status 0 is required, and the server's msg becomes the failure message.
        assertEquals(body.msg, 0, body.status);
    }

    /** Makes a and b friends through the app's friend API, each with its own session: a asks, b agrees. */
    public static void befriend(User a, User b) throws Exception {
        request(a, b, "hi");
        // Runs under b's session after request has sent a's request. The request object names b
        // first, then a.
        ResponseBody<Object> body = as(b, () -> api(AcceptFriendApi.class).acceptFriend(SocialConfig.getInstance().ackFriendRequest,
                new AcceptFriendReq(1, b.im, a.im, true, null, null)).execute().body());
        assertEquals(body.msg, 0, body.status);
    }

    /** The logged-in account makes a team with the given IM accounts through the app's team API; answers its id. */
    public static String team(String name, String... members) throws Exception {
        // The team is created by the logged-in account with the given members. The team id is read
        // from the response data only after status 0 has been checked.
        ResponseBody<CreateTeamRes> res = api(TeamCreateApi.class).createTeam(SocialConfig.getInstance().createTeams,
                new CreateTeamsReq(0, name, Arrays.asList(members), 1, 1, "hi", "0", 0, 0, 1, 1, 1, 1, 1)).execute().body();
        assertEquals(res.msg, 0, res.status);
        return res.data.getTeamid();
    }

    /** The IM custom notifications that reach another account from now on. */
    public static List<CustomNotification> notificationsTo(User u) {
        List<CustomNotification> got = new ArrayList<>();
        // The observer is registered while acting as u. The list fills asynchronously and is
        // returned live for callers to poll.
        NIMClient.runAs(u.im, () -> NIMClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(got::add, true));
        return got;
    }

    /** Types into a SearchBoxView and presses the keyboard's search key. */
    public static void search(Activity a, int boxId, String text) {
        // The input lives inside the search box view, so it is found through the box id first.
        TextView input = a.findViewById(boxId).findViewById(AppResources.Ids.search_input_box);
        input.setText(text);
        // Fires the editor action the keyboard's search key would send, then settles so the search
        // result is applied.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShellTestKit.settle();
    }

    /** Taps the right-hand text of the screen's title bar. */
    public static void titleRight(Activity a) {
        ShellTestKit.tap(a, AppResources.Ids.title_bar_tv_right);
    }

    /** Taps the confirm button of the ConfirmDialog shown under the tag. */
    public static void confirm(Activity a, String tag) {
        // Settling first lets the dialog's show transaction get queued, and executing it makes the
        // dialog findable by tag.
        ShellTestKit.settle();
        a.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        // Fails with the tag as its message when no dialog was shown under it.
        assertNotNull(tag, dialog);
        dialog.getDialog().findViewById(AppResources.Ids.confirm_dialog_btn_confirm).performClick();
        ShellTestKit.settle();
    }

    /** The row of the list whose text view textId shows text (the list is laid out on a tall screen first), or null. */
    public static View row(RecyclerView list, int textId, String text) {
        // Only attached children are searched, so the list is laid out first; rows that fall
        // outside the laid-out area cannot be found.
        ShellTestKit.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            // Hidden text views are skipped. contentEquals needs the whole text to match, so a
            // search for Bob does not match Bobby, and the first matching child is returned.
            if (t != null && t.getVisibility() == View.VISIBLE && text.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The row of the list whose text view textId shows text, once the list shows it. */
    public static View rowShowing(RecyclerView list, int textId, String text) {
        // A one-element array lets the polling lambda keep the row it found.
        View[] found = {null};
        // Fails through await's timeout if the text never shows.
        ShellTestKit.await(text + " listed", () -> (found[0] = row(list, textId, text)) != null);
        return found[0];
    }

    /** The device's address book: phone rows as the contacts provider gives them. */
    public static final class DeviceContacts extends ContentProvider {
        /**
         * Shared by all installs and all provider instances. Each row follows the COLUMNS order.
         */
        static final List<Object[]> ROWS = new ArrayList<>();
        /**
         * Index 6 is the sort key, which query uses to order rows.
         */
        static final String[] COLUMNS = {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.TYPE, Phone.LABEL, Phone.NUMBER,
                Phone.NORMALIZED_NUMBER, Phone.SORT_KEY_PRIMARY, Phone.RAW_CONTACT_ID, Phone._ID};

        /** Puts one contact per name/number pair on the device and grants the app the right to read them. */
        public static void install(String... nameNumberPairs) {
            // Earlier contacts are dropped, so each call defines the whole address book.
            ROWS.clear();
            // Arguments come in name/number pairs, and an odd count throws when the last name has
            // no number.
            for (int i = 0; i < nameNumberPairs.length; i += 2) {
                // Ids count from 1 per pair: the pair at index 0 gets 1, the one at index 2 gets
                // 2.
                long id = i / 2 + 1;
                String number = nameNumberPairs[i + 1];
                // The number column keeps the number as given. The normalized column strips
                // non-digits and prefixes +86, so 138 0000 0001 becomes +8613800000001. The name
                // doubles as the sort key.
                ROWS.add(new Object[]{id, nameNumberPairs[i], Phone.TYPE_MOBILE, null, number,
                        "+86" + number.replaceAll("\\D", ""), nameNumberPairs[i], id, id});
            }
            // Registers the provider under the contacts authority so the app's contact queries
            // reach it.
            Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection and sort order are ignored, so every query returns all rows
            // with all columns.
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            // A copy is sorted so that ROWS keeps install order. Sorting by name puts Bobby before
            // Carol.
            List<Object[]> rows = new ArrayList<>(ROWS);
            rows.sort((a, b) -> ((String) a[6]).compareTo((String) b[6]));
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are accepted and dropped: insert returns no URI, and delete and update report
            // zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
