package com.miritor.passionet.view.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.util.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.signUpAndLogIn;

@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

    /** The integral details list the sign-up's integral. */
    @Test
    public void integralDetailsListSignUp() throws Exception {
        ShellTestKit.setUpApp();
        signUpAndLogIn("Vera");
        IntegralDetailsActivity details = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
        ListView list = details.findViewById(R.id.integral_details_list_view);
        await("details listed", () -> list.getAdapter().getCount() > 0);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.integral_details_item_tv_name);
        await("sign-up entry", () -> "注册".contentEquals(name.getText()));
    }

    /** The leaderboard shows my integral and, on the global tab, lists the accounts by integral. */
    @Test
    public void leaderboardShowsMyIntegral() throws Exception {
        ShellTestKit.setUpApp();
        signUpAndLogIn("Walt");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralLeaderboardActivity.class)
                .putExtra("user_im_act", (String) LoginPrefs.getValue("imAccId", ""));
        IntegralLeaderboardActivity board = Robolectric.buildActivity(IntegralLeaderboardActivity.class, intent).setup().get();
        TextView mine = board.findViewById(R.id.integral_tv_cur_integral);
        await("my integral shown", () -> "10".contentEquals(mine.getText()));
        click(board, R.id.integral_lb_btn_category_globe);
        TextView first = board.findViewById(R.id.integral_lb_first_user_tv_score);
        await("global board shown", () -> first.getText().length() > 0);
    }
}
