/*
 * Tests three chat extras by building real server and IM state and then driving the screens. A
 * business card message refers to a card saved through the work-info API. A video message is sent
 * from a small local file, and the preview player is checked against it. A team vote published
 * while another member is offline must pop up when that member opens the team chat. Messages from
 * other accounts are sent with NIMClient.runAs, and a screen opened from a chat is rebuilt from
 * the Intent that awaitStarted returns.
 */
package com.miritor.passionet.social.extras;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.VideoView;

import com.miritor.passionet.Config;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.mvp.model.request.ReqWorkInfo;
import com.miritor.passionet.mvp.model.response.ResWorkInfoModel;
import com.miritor.passionet.network.api.WorkInfoApi;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.redPackage.MoneyKit;
import com.miritor.passionet.social.uikit.activity.BussinessDetailListActivity;
import com.miritor.passionet.social.uikit.dialog.VoteNotificationDialog;
import com.miritor.passionet.social.view.activity.PublishTeamVoteActivity;
import com.miritor.passionet.social.view.activity.VoteDetailActivity;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.business.customchat.CustomChatBuilder;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.data.wight.VideoPreviewActivity;
import com.netease.nim.uikit.extension.CustomBusinessCardAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static com.miritor.passionet.social.redPackage.MoneyKit.await;
import static com.miritor.passionet.social.redPackage.MoneyKit.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat's other extras: a friend's business card opened to its details, a video previewed, a team vote's popup. */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest {

    @Before
    public void setUp() {
        // Every test starts from a freshly set-up app and signs up its own accounts.
        ShellTestKit.setUpApp();
    }

    /** A friend's card in the chat opens the card's details. */
    @Test
    public void businessCardDetails() throws Exception {
        // Alice is only signed up here and logs in later, after Bob's card message has been sent
        // to her.
        String bob = MoneyKit.signUp("Bob");
        String alice = MoneyKit.signUp("Alice");
        MoneyKit.befriend(alice, bob);
        // The card is saved through the app's own work-info API. The first entry of the list is
        // then read back to get the card number and version that the card message must carry.
        WorkInfoApi cards = ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, WorkInfoApi.class);
        cards.saveWorkInfo(Config.getInstance().work, new ReqWorkInfo("", "", "Bob Li", "Acme", "Engineer",
                "010-1234", "bob@example.com", "39.9", "116.4", "Beijing", "1", "intro")).execute();
        // get(0) assumes the card just saved is the first entry of the list.
        ResWorkInfoModel card = cards.getWorkInfoList(Config.getInstance().workList).execute().body().data.get(0);
        IMMessage message = CustomChatBuilder.createBusinessCardMessage(id(alice), SessionTypeEnum.P2P, "", "Bob Li", "Engineer",
                id(bob), card.getCardNo(), card.getVersion(), "Acme", "010-1234", "bob@example.com", "Beijing");
        // The message is sent as Bob without logging in as him. Passing false to sendMessage marks
        // it as a first send rather than a resend.
        NIMClient.runAs(id(bob), () -> NIMClient.getService(MsgService.class).sendMessage(message, false));
        MoneyKit.logIn(alice);
        P2PMessageActivity chat = MoneyKit.openChatFromMain();
        MoneyKit.tapMessage(chat, CustomBusinessCardAttachment.class);
        // The details activity is built from the Intent the chat started, so it runs with the same
        // extras the tap put there.
        BussinessDetailListActivity details = Robolectric.buildActivity(BussinessDetailListActivity.class,
                ShellTestKit.awaitStarted(chat, BussinessDetailListActivity.class)).setup().get();
        TextView company = details.findViewById(R.id.tv_card_company);
        // The company is filled in once the card has loaded, so the test waits for it before
        // reading the name.
        await("card shown", () -> "Acme".contentEquals(company.getText()));
        assertEquals("Bob Li", ((TextView) details.findViewById(R.id.tv_card_name)).getText().toString());
    }

    /** A video received in the chat opens in the preview, which plays it. */
    @Test
    public void videoPreview() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String alice = MoneyKit.signUpAndLogIn("Alice");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // The file only needs to exist and hold some content for the video message to be built
        // from it.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        NIMClient.runAs(id(bob), () -> NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createVideoMessage(id(alice), SessionTypeEnum.P2P, file, 3000, 320, 240, "clip.mp4"), false));
        // Alice was signed up and logged in at the start, so she opens the chat straight from the
        // main screen.
        P2PMessageActivity chat = MoneyKit.openChatFromMain();
        MoneyKit.tapMessage(chat, VideoAttachment.class);
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                ShellTestKit.awaitStarted(chat, VideoPreviewActivity.class)).setup().get();
        StandardGSYVideoPlayer player = preview.findViewById(com.netease.nim.uikit.R.id.detail_player);
        // The test expects the player's first child to be the VideoView that does the playing.
        VideoView video = (VideoView) player.getChildAt(0);
        // The attachment is read back from the chat's message list. Its local path is preferred
        // when set, otherwise its URL, and the player's URL must match whichever one applies.
        VideoAttachment sent = (VideoAttachment) chat.getMessageFragment().getMessageListPanel().getItems().stream()
                .filter(m -> m.getAttachment() instanceof VideoAttachment).findFirst().get().getAttachment();
        assertEquals(sent.getPath() != null ? sent.getPath() : sent.getUrl(), player.getUrl());
        assertEquals(player.getUrl(), shadowOf(video).getVideoURIString());
        // Robolectric's VideoView may not report isPlaying, so reaching the START state in the
        // shadow also counts as playing.
        assertTrue(video.isPlaying() || shadowOf(video).getCurrentVideoState() == org.robolectric.shadows.ShadowVideoView.START);
    }

    /** A vote published in the team pops up when a member opens the team chat; its confirm opens the vote. */
    @Test
    public void voteNotificationInTeamChat() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        MoneyKit.signUpAndLogIn("Alice");
        // Bob is in the team but never logged in before the vote is published, so the vote reaches
        // him only when he logs in later.
        String team = MoneyKit.createTeam("读书会", bob);
        // Bob is offline: the IM server keeps what is sent to him until he logs in.
        PublishTeamVoteActivity publish = Robolectric.buildActivity(PublishTeamVoteActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PublishTeamVoteActivity.class).putExtra("vote_group_id", team)).setup().get();
        ShellTestKit.type(publish, R.id.et_social_team_vote, "周末去哪");
        RecyclerView options = publish.findViewById(R.id.rv_social_team_vote_options);
        // Laying out the options list creates the first two option rows, so they can be filled in
        // below.
        ShellTestKit.layOut(options);
        ((TextView) options.getChildAt(0).findViewById(R.id.et_social_team_vote_option_subtact)).setText("爬山");
        ((TextView) options.getChildAt(1).findViewById(R.id.et_social_team_vote_option_subtact)).setText("看书");
        MoneyKit.tap(publish, R.id.title_bar_tv_right);
        // The vote id comes from the detail screen opened after publishing. The default of -1
        // would make the later equality check fail if the extra were missing.
        long voteId = ShellTestKit.awaitStarted(publish, VoteDetailActivity.class).getLongExtra("vote_id", -1);
        // Pending work is settled before switching accounts, so publishing has finished while
        // Alice is still logged in.
        MoneyKit.settle();

        MoneyKit.logIn(bob);
        // The kept vote notification must be queryable for the team before the chat is opened,
        // because opening the chat is what shows the popup.
        await("kept", () -> UiKitClient.getInstance().getUIKitNotify().queryLatestVoteNotification(team) != null);
        TeamMessageActivity chat = MoneyKit.openChatFromMain(TeamMessageActivity.class, team);
        MoneyKit.settle();
        VoteNotificationDialog dialog = (VoteNotificationDialog) chat.getFragmentManager().findFragmentByTag("VoteNotificationDialog");
        // The popup title is the vote topic typed above with a fixed prefix in front of it.
        assertEquals("群投票周末去哪", ((TextView) dialog.getView().findViewById(R.id.vote_notification_popup_title)).getText().toString());
        MoneyKit.tap(dialog.getView().findViewById(R.id.vote_notification_popup_confirm));
        // Confirming must open the detail screen for the same vote that was published.
        assertEquals(voteId, ShellTestKit.awaitStarted(chat, VoteDetailActivity.class).getLongExtra("vote_id", -1));
        // After confirming, the popup must be gone from the chat.
        assertTrue(chat.getFragmentManager().findFragmentByTag("VoteNotificationDialog") == null);
    }
}
