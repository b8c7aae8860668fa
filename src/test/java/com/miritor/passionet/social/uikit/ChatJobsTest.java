package com.miritor.passionet.social.uikit;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.ShellTestKit.User;
import com.miritor.passionet.commonsdk.storage.StoragePaths;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.SocialTestKit;
import com.miritor.passionet.social.api.FriendApi;
import com.miritor.passionet.social.request.GetFriendListReq;
import com.miritor.passionet.social.uikit.activity.FileDownloadActivity;
import com.miritor.passionet.social.uikit.map.activity.NavigationAmapActivity;
import com.miritor.passionet.social.uikit.map.activity.WorkInfoLocationAmapActivity;
import com.miritor.passionet.social.view.activity.ConatctActivity;
import com.miritor.passionet.stubserver.UiKitHandler;
import com.miritor.passionet.view.activity.BusinessCardSendActivity;
import com.miritor.passionet.view.activity.MainActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.snapchat.SnapChatMsgBuilder;
import com.netease.nim.uikit.data.wight.VideoPreviewActivity;
import com.netease.nim.uikit.extension.CustomBusinessCardAttachment;
import com.netease.nim.uikit.extension.CustomContactCardAttachment;
import com.netease.nim.uikit.extension.CustomLinkAttachment;
import com.netease.nim.uikit.extension.CustomLocationAttachment;
import com.netease.nim.uikit.extension.SnapChatAttachment;
import com.netease.nim.uikit.extension.StickerAttachment;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.core.LocalServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.newUser;
import static com.miritor.passionet.ShellTestKit.setUpApp;
import static com.miritor.passionet.ShellTestKit.user;
import static com.miritor.passionet.social.SocialTestKit.rowShowing;
import static com.miritor.passionet.social.uikit.ChatTestKit.first;
import static com.miritor.passionet.social.uikit.ChatTestKit.inbox;
import static com.miritor.passionet.social.uikit.ChatTestKit.lastRow;
import static com.miritor.passionet.social.uikit.ChatTestKit.sendAs;
import static com.miritor.passionet.ShellTestKit.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private User me;
    private User peer;
    private List<IMMessage> peerInbox;

    @Before
    public void setUp() throws Exception {
        setUpApp();
        peer = newUser("Xia");
        me = user("Wes");
    }

    /** The chat with the peer, opened from the main screen's list once the peer wrote; the peer's inbox kept from then on. */
    private BaseMessageActivity openChat() {
        BaseMessageActivity chat = ChatTestKit.chatWith(me.im, peer.im);
        peerInbox = inbox(peer.im);
        return chat;
    }

    /** A message from a contact shows in the chat list; tapping it opens the chat, where text goes both ways. */
    @Test
    public void recentContactOpensP2PChatWithText() throws Exception {
        BaseMessageActivity chat = openChat();
        assertEquals("hi", text(lastRow(chat, 1), R.id.nim_message_item_text_body));
        ChatTestKit.typeAndSend(chat, "hello Bob");
        assertEquals("hello Bob", first(peerInbox).getContent());
        assertEquals("hello Bob", text(lastRow(chat, 2), R.id.nim_message_item_text_body));
    }

    /** A team the app's server set up shows in the chat list; its chat sends to the other members and shows theirs. */
    @Test
    public void teamChat() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String tid = LocalServer.get().createTeam(peer.im, null, "Book club", null, Collections.singletonList(me.im)).getId();
        BaseMessageActivity chat = ChatTestKit.openChat(main, TeamMessageActivity.class, tid);
        peerInbox = inbox(peer.im);
        ChatTestKit.typeAndSend(chat, "hello club");
        IMMessage got = first(peerInbox);
        assertEquals(tid, got.getSessionId());
        assertEquals("hello club", got.getContent());
        sendAs(peer.im, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "welcome"));
        View row = lastRow(chat, 3);
        assertEquals("welcome", text(row, R.id.nim_message_item_text_body));
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_item_nickname).getVisibility());
    }

    /** A sticker from the input bar's sticker panel reaches the contact as the sticker, and shows as its picture. */
    @Test
    public void sticker() throws Exception {
        BaseMessageActivity chat = openChat();
        chat.findViewById(R.id.emoji_button).performClick();
        ViewGroup stickers = chat.findViewById(R.id.chat_stickers_layout);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        stickers.getChildAt(0).performClick();
        IMMessage got = first(peerInbox);
        assertEquals(MsgTypeEnum.custom, got.getMsgType());
        StickerAttachment sticker = (StickerAttachment) got.getAttachment();
        assertTrue(sticker.getChartlet().length() > 0);
        ImageView image = lastRow(chat, 2).findViewById(R.id.message_item_sticker_image);
        await("sticker picture", () -> image.getDrawable() instanceof GifDrawable);
    }

    /** A web link typed in the input bar is offered as a card with the page's title; a tap sends the card. */
    @Test
    public void linkWithParsedTitle() throws Exception {
        String page = ChatTestKit.webPage("<html><head><title>春季集市</title></head><body>Come along</body></html>");
        BaseMessageActivity chat = openChat();
        ((TextView) chat.findViewById(R.id.editTextMessage)).setText(page);
        await("link card offered", () -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && "春季集市".equals(text(p.getContentView(), R.id.uikit_message_popup_link_title));
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.uikit_message_popup_link).performClick();
        CustomLinkAttachment link = (CustomLinkAttachment) first(peerInbox).getAttachment();
        assertEquals("春季集市", link.getTitle());
        assertEquals(page, link.getUrl());
        assertEquals("春季集市", text(lastRow(chat, 2), R.id.uikit_message_item_link_title));
    }

    /**
     * A secret message goes out with the switch on; one received shows only when opened, is destroyed when its
     * time is up, and the read receipt makes the sender's copy go too.
     */
    @Test
    public void secretMessageDestroyedAfterReading() throws Exception {
        BaseMessageActivity chat = openChat();
        List<CustomNotification> receipts = new CopyOnWriteArrayList<>();
        NIMClient.runAs(peer.im, () -> NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(receipts::add, true));
        ((CheckBox) chat.findViewById(R.id.chat_snap_chat_switch)).setChecked(true);
        ChatTestKit.typeAndSend(chat, "for your eyes only");
        IMMessage mine = first(peerInbox);
        assertTrue(mine.getAttachment() instanceof SnapChatAttachment);

        sendAs(peer.im, SnapChatMsgBuilder.createTextMessage(chat, me.im, SessionTypeEnum.P2P, "burn this"));
        View row = lastRow(chat, 3);
        String uuid = ChatTestKit.shown(chat).get(2).getUuid();
        assertNotEquals("burn this", text(row, R.id.uikit_message_item_burn_read_tv_body));
        row.findViewById(R.id.message_item_content).performClick();
        PopupWindow viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("burn this", text(viewer.getContentView(), R.id.snap_chat_text_audio_tv_textmsg));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(viewer.isShowing());
        assertEquals(2, ChatTestKit.shown(chat).size());
        assertTrue(stored(uuid).isEmpty());

        // my receipt reached Jon; his app answers the same way for my message
        await("read receipt", () -> !receipts.isEmpty());
        assertEquals(uuid, receipts.get(0).getPushPayload().get("messageId"));
        Map<String, Object> payload = new HashMap<>(receipts.get(0).getPushPayload());
        payload.put("messageId", mine.getUuid());
        payload.put("im_act", peer.im);
        CustomNotification receipt = new CustomNotification();
        receipt.setSessionId(me.im);
        receipt.setSessionType(SessionTypeEnum.P2P);
        receipt.setPushPayload(payload);
        NIMClient.runAs(peer.im, () -> NIMClient.getService(MsgService.class).sendCustomNotification(receipt));
        await("my copy destroyed", () -> stored(mine.getUuid()).isEmpty());
    }

    private static List<IMMessage> stored(String uuid) {
        return NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Collections.singletonList(uuid));
    }

    /** A picture picked from the album through the picture action reaches the contact, whose copy can be fetched. */
    @Test
    public void picture() throws Exception {
        BaseMessageActivity chat = openChat();
        File photo = new File(chat.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ChatTestKit.tapAction(chat, R.string.input_panel_photo);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = sheet.getContentView().findViewById(R.id.bottom_pick_list_view);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, ShellTestKit.picked(photo.getPath()));
        ImageAttachment image = (ImageAttachment) first(peerInbox).getAttachment();
        try (InputStream in = new URL(image.getUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
        assertTrue(lastRow(chat, 2).findViewById(R.id.chat_message_item_thumb_image) != null);
    }

    /** A file picked in the file browser reaches the contact; a received one is downloaded from its screen and then marked downloaded. */
    @Test
    public void fileBrowserAndDownload() throws Exception {
        BaseMessageActivity chat = openChat();
        File report = ChatTestKit.deviceFile("report.txt", "quarterly numbers");
        ChatTestKit.pickInFileBrowser(chat, report);
        FileAttachment sent = (FileAttachment) first(peerInbox).getAttachment();
        assertEquals("report.txt", sent.getDisplayName());
        assertEquals("report.txt", text(lastRow(chat, 2), R.id.message_item_file_name_label));

        File notes = ChatTestKit.deviceFile("notes.txt", "meeting at nine");
        sendAs(peer.im, MessageBuilder.createFileMessage(me.im, SessionTypeEnum.P2P, notes, "notes.txt"));
        View row = lastRow(chat, 3);
        assertEquals(chat.getString(R.string.file_transfer_state_undownload), text(row, R.id.tv_file_download_lable));
        row.findViewById(R.id.message_item_content).performClick();
        ShadowActivity.IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
        FileDownloadActivity download = Robolectric.buildActivity(FileDownloadActivity.class, open.intent).setup().get();
        assertEquals("notes.txt", text(download.getWindow().getDecorView(), R.id.file_name));
        download.findViewById(R.id.download_btn).performClick();
        await("downloaded", () -> text(download.getWindow().getDecorView(), R.id.download_btn).equals("用其他应用程序打开"));
        assertEquals("meeting at nine", new String(Files.readAllBytes(new File(StoragePaths.getFilesDir(), "notes.txt").toPath()), StandardCharsets.UTF_8));
        download.onBackPressed();
        shadowOf(chat).receiveResult(open.intent, shadowOf(download).getResultCode(), shadowOf(download).getResultIntent());
        assertEquals(chat.getString(R.string.file_transfer_state_downloaded), text(lastRow(chat, 3), R.id.tv_file_download_lable));
    }

    /** A received file the server no longer holds: its download screen leaves the progress bar and offers to try opening it. */
    @Test
    public void fileDownloadFails() throws Exception {
        BaseMessageActivity chat = openChat();
        IMMessage gone = MessageBuilder.createFileMessage(me.im, SessionTypeEnum.P2P, ChatTestKit.deviceFile("old.txt", "old"), "old.txt");
        ((FileAttachment) gone.getAttachment()).setUrl("http://127.0.0.1:18080/files/gone");
        sendAs(peer.im, gone);
        lastRow(chat, 2).findViewById(R.id.message_item_content).performClick();
        FileDownloadActivity download = Robolectric.buildActivity(FileDownloadActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        download.findViewById(R.id.download_btn).performClick();
        await("failed", () -> text(download.getWindow().getDecorView(), R.id.download_btn).equals("文件有误,尝试打开"));
    }

    /** A video picked in the file browser goes out as a video message; a received one opens the video screen. */
    @Test
    public void video() throws Exception {
        BaseMessageActivity chat = openChat();
        File clip = ChatTestKit.deviceFile("clip.mp4", "not really a movie");
        ChatTestKit.pickInFileBrowser(chat, clip);
        VideoAttachment video = (VideoAttachment) first(peerInbox).getAttachment();
        try (InputStream in = new URL(video.getUrl()).openStream()) {
            assertEquals("not really a movie", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        sendAs(peer.im, MessageBuilder.createVideoMessage(me.im, SessionTypeEnum.P2P, clip, 1000, 320, 240, null));
        lastRow(chat, 3).findViewById(R.id.message_item_content).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A place found in the location picker goes out as a location message; a received one opens the map. */
    @Test
    public void location() throws Exception {
        BaseMessageActivity chat = openChat();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ChatTestKit.tapAction(chat, R.string.chat_input_panel_location);
        WorkInfoLocationAmapActivity picker = ShellTestKit.open(chat, WorkInfoLocationAmapActivity.class);
        // no destination here, so no navigation to one
        assertEquals(View.GONE, picker.findViewById(com.miritor.passionet.social.R.id.btn_nav_location).getVisibility());
        ShellTestKit.pickSquare(picker);
        assertTrue(picker.isFinishing());
        CustomLocationAttachment place = (CustomLocationAttachment) first(peerInbox).getAttachment();
        assertEquals("天安门广场", place.getTitle());
        assertEquals(39.9087, place.getLat(), 1e-6);

        sendAs(peer.im, MessageBuilder.createCustomMessage(me.im, SessionTypeEnum.P2P, place));
        View row = lastRow(chat, 3);
        assertEquals("天安门广场", text(row, R.id.uikit_message_item_location_title));
        row.findViewById(R.id.uikit_message_item).performClick();
        assertEquals(NavigationAmapActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** A saved address opened in the picker offers navigation to it; Tencent Maps is asked for that place. */
    @Test
    public void navigateToSavedAddress() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ComponentName tencentMaps = new ComponentName("com.tencent.map", "com.tencent.map.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(tencentMaps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                tencentMaps, new IntentFilter(Intent.ACTION_VIEW) {{
                    addCategory(Intent.CATEGORY_DEFAULT);
                    addDataScheme("qqmap");
                }});
        Activity remark = Robolectric.setupActivity(Activity.class);
        // as the remark and work card screens ask: the longitude, then the latitude
        NimUIKitImpl.getLocationProvider().requestLocation(remark, (lon, lat, address, title, extra) -> {
        }, "SettingRemark_V1Activity", "116.3975", "39.9087");
        WorkInfoLocationAmapActivity picker = ShellTestKit.open(remark, WorkInfoLocationAmapActivity.class);
        picker.findViewById(com.miritor.passionet.social.R.id.btn_nav_location).performClick();
        RecyclerView maps = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.miritor.passionet.commonsdk.R.id.rv_pic_item);
        ShellTestKit.layOut(maps);
        maps.findViewHolderForAdapterPosition(2).itemView.performClick();
        String asked = shadowOf(picker).getNextStartedActivity().getDataString();
        assertTrue(asked, asked.endsWith("tocoord=39.9087,116.3975"));
    }

    /** One of my work cards, chosen from the card screen, reaches the contact as a business card and is noted as handed out. */
    @Test
    public void businessCard() throws Exception {
        long cardNo = ShellTestKit.workCard("Acme").getCardNo();
        BaseMessageActivity chat = openChat();
        ChatTestKit.tapAction(chat, R.string.business_card);
        BusinessCardSendActivity cards = ShellTestKit.open(chat, BusinessCardSendActivity.class);
        RecyclerView list = cards.findViewById(R.id.rv_my_business_card);
        await("my cards", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        rowShowing(list, R.id.tv_with_company_company_name, "Acme").findViewById(R.id.ll_with_company_item).performClick();
        SocialTestKit.confirm(cards, "forwardConfirmDialog");
        assertTrue(cards.isFinishing());
        CustomBusinessCardAttachment card = (CustomBusinessCardAttachment) first(peerInbox).getAttachment();
        assertEquals(cardNo, card.getWork_cardno());
        assertEquals("Acme", card.getWork_company());
        assertEquals("Acme", text(lastRow(chat, 2), R.id.tv_with_company_company_name));
        await("card handed out", () -> UiKitHandler.cardsHandedOut(me.im).contains(cardNo + "/1"));
    }

    /** A friend chosen from the contacts screen goes out as a contact card, shown with the friend's name. */
    @Test
    public void contactCard() throws Exception {
        SocialTestKit.befriend(peer, me);
        BaseMessageActivity chat = openChat();
        ChatTestKit.tapAction(chat, R.string.input_panel_card);
        ConatctActivity contacts = ShellTestKit.open(chat, ConatctActivity.class);
        rowShowing(contacts.findViewById(R.id.friend_contacts_recycler_view), R.id.item_tv_content_name, "Xia")
                .findViewById(R.id.item_ll_content_layout).performClick();
        SocialTestKit.confirm(contacts, "forwardConfirmDialog");
        assertTrue(contacts.isFinishing());
        CustomContactCardAttachment card = (CustomContactCardAttachment) first(peerInbox).getAttachment();
        assertEquals(peer.im, card.getAccout());
        assertEquals("Xia", card.getNickName());
        assertEquals("Xia", text(lastRow(chat, 2), R.id.uikit_message_item_card_name));
    }

    /** The delete button of a row on that contacts screen, once confirmed, ends the friendship and drops the row. */
    @Test
    public void contactDeletedFromCardScreen() throws Exception {
        SocialTestKit.befriend(peer, me);
        BaseMessageActivity chat = openChat();
        ChatTestKit.tapAction(chat, R.string.input_panel_card);
        ConatctActivity contacts = ShellTestKit.open(chat, ConatctActivity.class);
        RecyclerView list = contacts.findViewById(R.id.friend_contacts_recycler_view);
        rowShowing(list, R.id.item_tv_content_name, "Xia").findViewById(R.id.item_tv_delete).performClick();
        SocialTestKit.confirm(contacts, "deleteFriendConfirmDialog");
        await("Xia gone", () -> SocialTestKit.row(list, R.id.item_tv_content_name, "Xia") == null);
        assertTrue(SocialTestKit.api(FriendApi.class).getFriends(SocialConfig.getInstance().getFriendList,
                new GetFriendListReq().toMap()).execute().body().data.isEmpty());
        assertFalse(contacts.isFinishing());
    }
}
