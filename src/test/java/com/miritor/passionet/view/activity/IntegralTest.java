/*
 * Tests of the integral screens for a freshly made account: the details list, the leaderboard's
 * own score and global tab, and the friend tab. There is no shared setup method, so each test
 * calls setUpApp first. The leaderboard takes the user's IM account through the "user_im_act"
 * extra. Its lists and scores fill in after the screen is built, so every check waits for content
 * instead of reading it at once.
 */
package com.miritor.passionet.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.ShellTestKit.User;
import com.miritor.passionet.commonsdk.util.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.newUser;
import static com.miritor.passionet.ShellTestKit.signUpAndLogIn;
import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.user;
import static com.miritor.passionet.social.SocialTestKit.befriend;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

    /** The integral details list the sign-up's integral. */
    @Test
    public void integralDetailsListSignUp() throws Exception {
        // This class has no @Before, so the app setup is the first step of each test.
        ShellTestKit.setUpApp();
        signUpAndLogIn("Vera");
        IntegralDetailsActivity details = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
        ListView list = details.findViewById(R.id.integral_details_list_view);
        // Row 0 is read only once the adapter holds at least one entry.
        await("details listed", () -> list.getAdapter().getCount() > 0);
        // Builds the first row straight from the adapter with no view to reuse, instead of taking
        // it from the ListView's laid-out children.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.integral_details_item_tv_name);
        // A fresh account's only integral entry comes from its sign-up, so row 0 is expected to be
        // that entry.
        await("sign-up entry", () -> "注册".contentEquals(name.getText()));
    }

    /** The leaderboard shows my integral and, on the global tab, lists the accounts by integral. */
    @Test
    public void leaderboardShowsMyIntegral() throws Exception {
        ShellTestKit.setUpApp();
        signUpAndLogIn("Walt");
        // The leaderboard is told whose board to show through "user_im_act", taken from the IM
        // account the log-in stored; the cast reads that stored value as a String.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralLeaderboardActivity.class)
                .putExtra("user_im_act", (String) LoginPrefs.getValue("imAccId", ""));
        IntegralLeaderboardActivity board = Robolectric.buildActivity(IntegralLeaderboardActivity.class, intent).setup().get();
        TextView mine = board.findViewById(R.id.integral_tv_cur_integral);
        // A fresh account whose only entry is the sign-up is expected to show an integral of
        // exactly 10.
        await("my integral shown", () -> "10".contentEquals(mine.getText()));
        click(board, R.id.integral_lb_btn_category_globe);
        TextView first = board.findViewById(R.id.integral_lb_first_user_tv_score);
        // On the global tab the test only requires that some first-place score appears, since
        // other tests' accounts share the board.
        await("global board shown", () -> first.getText().length() > 0);
    }

    /** The friend tab ranks me among my friends, and no one else. */
    @Test
    public void friendBoardRanksMyFriends() throws Exception {
        ShellTestKit.setUpApp();
        User me = user("Una");
        // Makes Una and Otto friends of each other, so Una's friend board holds exactly these two
        // accounts.
        befriend(newUser("Otto"), me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralLeaderboardActivity.class)
                .putExtra("user_im_act", me.im);
        IntegralLeaderboardActivity board = Robolectric.buildActivity(IntegralLeaderboardActivity.class, intent).setup().get();
        click(board, R.id.integral_lb_btn_category_friend);
        await("friend board shown", () -> text(board, R.id.integral_lb_first_user_tv_name).length() > 0);
        // Compared as sets because which of the two is ranked first depends on their integrals,
        // which may be equal.
        assertEquals(new HashSet<>(Arrays.asList("Una", "Otto")), new HashSet<>(Arrays.asList(
                text(board, R.id.integral_lb_first_user_tv_name), text(board, R.id.integral_lb_second_user_tv_name))));
        // With two people on the board the third slot stays hidden, which shows no account from
        // another test joined it.
        assertEquals(View.GONE, board.findViewById(R.id.integral_lb_third_user_tv_name).getVisibility());
    }
}
