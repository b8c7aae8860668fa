package com.miritor.passionet.view.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.Config;
import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.mvp.model.response.ResWorkInfoModel;
import com.miritor.passionet.network.api.WorkInfoApi;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.RelationApi;
import com.miritor.passionet.social.model.CardInfo;
import com.miritor.passionet.social.model.MyBussinessDetailCard;
import com.miritor.passionet.social.uikit.map.activity.WorkInfoLocationAmapActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.signUpAndLogIn;
import static com.miritor.passionet.ShellTestKit.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkCardTest {

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
    }

    private static WorkInfoApi api() {
        return ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, WorkInfoApi.class);
    }

    private static List<ResWorkInfoModel> myCards() throws Exception {
        return api().getWorkInfoList(Config.getInstance().workList).execute().body().data;
    }

    /** Adding work info from the person screen saves a card, with the place picked on the map, and shows it in the card list. */
    @Test
    public void addWorkInfo() throws Exception {
        signUpAndLogIn("Rose");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkInfoActivity.class)
                .putExtra("work_info_class_type", PersonInfoActivity.class.getSimpleName());
        WorkInfoActivity work = Robolectric.buildActivity(WorkInfoActivity.class, intent).setup().get();
        View form = work.findViewById(R.id.sv_work_info);
        await("empty list shows the form", () -> form.getVisibility() == View.VISIBLE);
        type(work, R.id.et_work_info_name, "Rose");
        type(work, R.id.et_work_info_company, "Acme");
        type(work, R.id.et_work_info_job, "Engineer");
        type(work, R.id.et_work_work_info_business_phone, "010-1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        click(work, R.id.rl_work_info_location);
        WorkInfoLocationAmapActivity picker = ShellTestKit.open(work, WorkInfoLocationAmapActivity.class);
        ShellTestKit.pickSquare(picker);
        click(work, R.id.title_bar_tv_right);
        RecyclerView list = work.findViewById(R.id.rv_work_info_business_card);
        await("card listed", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
        assertEquals("Acme", myCards().get(0).getOrganization());
        MyBussinessDetailCard card = ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer,
                RelationApi.class).getBusinessCard(SocialConfig.getInstance().userCard, myCards().get(0).getCardNo(), 1,
                NimUIKit.getAccount()).execute().body().data;
        assertEquals("39.9087", card.getLat());
        assertEquals("116.3975", card.getLon());
    }

    /** Editing a card saves a new version, which the card history lists. */
    @Test
    public void editWorkInfoKeepsHistory() throws Exception {
        signUpAndLogIn("Sam");
        ResWorkInfoModel card = ShellTestKit.workCard("Old Co");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditWorkInfoActivity.class)
                .putExtra(EditWorkInfoActivity.WORK_EDIT_INFO_KEY, card).putExtra(EditWorkInfoActivity.WORK_EDIT_TYPE_KEY, 1);
        EditWorkInfoActivity edit = Robolectric.buildActivity(EditWorkInfoActivity.class, intent).setup().get();
        TextView company = edit.findViewById(R.id.et_work_info_company);
        await("card loaded", () -> "Old Co".equals(company.getText().toString()));
        type(edit, R.id.et_work_info_company, "New Co");
        click(edit, R.id.title_bar_tv_right);
        await("saved", () -> {
            try {
                return "New Co".equals(myCards().get(0).getOrganization());
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(2, myCards().get(0).getVersion());

        FirstActivity host = Robolectric.buildActivity(FirstActivity.class).setup().get();
        HistoryCardActivity.start(host, card.getCardNo(), 2, "");
        HistoryCardActivity history = ShellTestKit.open(host, HistoryCardActivity.class);
        RecyclerView versions = history.findViewById(R.id.rv_history_card);
        await("history listed", () -> versions.getAdapter() != null && versions.getAdapter().getItemCount() >= 2);
    }

    /** Another person's card (from the chat) is shown for saving into my notes about them. */
    @Test
    public void otherCardShown() throws Exception {
        signUpAndLogIn("Ugo");
        ResWorkInfoModel card = ShellTestKit.workCard("Other Co");
        CardInfo info = new Gson().fromJson("{\"cardNo\":" + card.getCardNo() + ",\"version\":1,\"name\":\"Rose\","
                + "\"organization\":\"Other Co\",\"position\":\"Engineer\",\"phone\":\"010-1234\"}", CardInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherCardSendActivity.class)
                .putExtra("CARDINFO", info).putExtra("user_im_act", "friend");
        OtherCardSendActivity other = Robolectric.buildActivity(OtherCardSendActivity.class, intent).setup().get();
        RecyclerView list = other.findViewById(R.id.rv_my_business_card);
        await("card shown", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        TextView company = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_with_company_company_name);
        assertEquals("Other Co", company.getText().toString());
    }

    /** Another person's card without a number yet shows as the incomplete-card row, with no helper count. */
    @Test
    public void otherIncompleteCardShown() throws Exception {
        signUpAndLogIn("Vera");
        CardInfo info = new Gson().fromJson("{\"cardNo\":0,\"version\":1,\"name\":\"Rose\",\"position\":\"Engineer\"}", CardInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherCardSendActivity.class)
                .putExtra("CARDINFO", info).putExtra("user_im_act", "friend");
        OtherCardSendActivity other = Robolectric.buildActivity(OtherCardSendActivity.class, intent).setup().get();
        RecyclerView list = other.findViewById(R.id.rv_my_business_card);
        await("card shown", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Rose", ((TextView) row.findViewById(R.id.tv_without_company_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.rl_without_company_person_num).getVisibility());
    }
}
