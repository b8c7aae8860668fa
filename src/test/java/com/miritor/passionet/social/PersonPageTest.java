package com.miritor.passionet.social;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.Config;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.mvp.model.request.ReqWorkInfo;
import com.miritor.passionet.network.api.WorkInfoApi;
import com.miritor.passionet.social.SocialTestKit.User;
import com.miritor.passionet.social.api.ContactApi;
import com.miritor.passionet.social.request.ReceiveCardReq;
import com.miritor.passionet.social.request.SettingRemark_V1Req;
import com.miritor.passionet.social.view.activity.PersonalInfoActivity;
import com.miritor.passionet.social.view.activity.ReceiveCardPersonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.social.SocialTestKit.api;
import static com.miritor.passionet.social.SocialTestKit.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonPageTest {

    private User bob;
    private User me;

    @Before
    public void setUp() throws Exception {
        ShellTestKit.setUpApp();
        bob = SocialTestKit.user("Bob");
        me = SocialTestKit.user("Me");
    }

    /** A friend's page shows my remark for him, his nickname and the phone numbers I noted. */
    @Test
    public void friendPage() throws Exception {
        SocialTestKit.befriend(me, bob);
        SettingRemark_V1Req remark = new SettingRemark_V1Req();
        remark.setActDst(bob.im);
        remark.setAlias("Bobby");
        remark.setTels("13800000002,13800000003");
        api(ContactApi.class).updateRemark(SocialConfig.getInstance().setRemake_v1, remark).execute();

        Activity from = Robolectric.setupActivity(Activity.class);
        PersonalInfoActivity.startByImAct(from, bob.im);
        PersonalInfoActivity page = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.personal_info_tv_name);
        await("profile loaded", () -> "Bobby".contentEquals(name.getText()));
        assertEquals("Bob", ((TextView) page.findViewById(R.id.personal_info_tv_nickname)).getText().toString());
        assertEquals(2, ((android.view.ViewGroup) page.findViewById(R.id.personal_info_ll_phone_add)).getChildCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.personal_info_btn_send_msg).getVisibility());
    }

    /** Who received my business card. */
    @Test
    public void receivedCards() throws Exception {
        WorkInfoApi cards = ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, WorkInfoApi.class);
        cards.saveWorkInfo(Config.getInstance().work, new ReqWorkInfo("", "", "Me", "Acme", "Engineer",
                "010-1234", "me@example.com", "39.9", "116.4", "Beijing", "1", "intro")).execute();
        long cardNo = cards.getWorkInfoList(Config.getInstance().workList).execute().body().data.get(0).getCardNo();
        SocialTestKit.as(bob, () -> api(ContactApi.class).receiveCard(SocialConfig.getInstance().reciveCard,
                new ReceiveCardReq(me.im, cardNo, 1)).execute());

        Activity workInfo = Robolectric.setupActivity(Activity.class);
        ReceiveCardPersonActivity.start(workInfo, cardNo);
        ReceiveCardPersonActivity receivers = Robolectric.buildActivity(ReceiveCardPersonActivity.class,
                shadowOf(workInfo).getNextStartedActivity()).setup().get();
        RecyclerView list = receivers.findViewById(R.id.rv_receive_card);
        await("Bob listed", () -> row(list, R.id.tv_receive_card_name, "Bob") != null);
    }
}
