package com.miritor.passionet.view.activity;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.Config;
import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.mvp.model.request.ReqWorkInfo;
import com.miritor.passionet.mvp.model.response.ResWorkInfoModel;
import com.miritor.passionet.network.api.WorkInfoApi;
import com.miritor.passionet.social.model.CardInfo;
import com.google.gson.Gson;
import com.miritor.passionet.stubserver.StubServer;
import com.netease.nim.uikit.api.model.businesscard.BusinessCardProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.signUpAndLogIn;
import static com.miritor.passionet.ShellTestKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

    private static void addCard(String company) throws Exception {
        api().saveWorkInfo(Config.getInstance().work, new ReqWorkInfo("", "", "Rose", company, "Engineer",
                "010-1234", "rose@example.com", "39.9", "116.4", "Beijing", "1", "intro")).execute();
    }

    private static void clickItem(RecyclerView list, int position, int viewId) {
        await("item shown", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position
                && list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adding work info from the person screen saves a card and shows it in the card list. */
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
        click(work, R.id.title_bar_tv_right);
        RecyclerView list = work.findViewById(R.id.rv_work_info_business_card);
        await("card listed", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
        assertEquals("Acme", myCards().get(0).getOrganization());
    }

    /** Editing a card saves a new version, which the card history lists. */
    @Test
    public void editWorkInfoKeepsHistory() throws Exception {
        signUpAndLogIn("Sam");
        addCard("Old Co");
        ResWorkInfoModel card = myCards().get(0);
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
        HistoryCardActivity history = Robolectric.buildActivity(HistoryCardActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView versions = history.findViewById(R.id.rv_history_card);
        await("history listed", () -> versions.getAdapter() != null && versions.getAdapter().getItemCount() >= 2);
    }

    /** Sending one of my cards hands it to the chat's callback after the confirmation. */
    @Test
    public void sendBusinessCard() throws Exception {
        signUpAndLogIn("Tina");
        addCard("Send Co");
        long cardNo = myCards().get(0).getCardNo();
        AtomicLong sent = new AtomicLong();
        BusinessCardProvider.Callback callback = (account, id, status, operationName, senderName, time, source,
                                                  remoteName, tel, userUUID) -> sent.set(id);
        // the chat screen asks for a card
        FirstActivity chat = Robolectric.buildActivity(FirstActivity.class).setup().get();
        BusinessCardSendActivity.start(chat, callback, "friend", "chat");
        BusinessCardSendActivity send = Robolectric.buildActivity(BusinessCardSendActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        clickItem(send.findViewById(R.id.rv_my_business_card), 0, R.id.ll_with_company_item);
        DialogFragment confirm = (DialogFragment) send.getFragmentManager().findFragmentByTag("forwardConfirmDialog");
        confirm.getDialog().findViewById(R.id.confirm_dialog_btn_confirm).performClick();
        assertEquals(cardNo, sent.get());
        assertTrue(send.isFinishing());
    }

    /** Another person's card (from the chat) is shown for saving into my notes about them. */
    @Test
    public void otherCardShown() throws Exception {
        signUpAndLogIn("Ugo");
        addCard("Other Co");
        ResWorkInfoModel card = myCards().get(0);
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
}
