package com.miritor.passionet.social.uikit;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.storage.StoragePaths;
import com.miritor.passionet.social.SocialTestKit;
import com.miritor.passionet.social.uikit.activity.FileDownloadActivity;
import com.miritor.passionet.social.uikit.map.activity.NavigationAmapActivity;
import com.miritor.passionet.social.uikit.map.activity.WorkInfoLocationAmapActivity;
import com.miritor.passionet.social.view.activity.ConatctActivity;
import com.miritor.passionet.stubserver.UiKitHandler;
import com.miritor.passionet.view.activity.BusinessCardSendActivity;
import com.miritor.passionet.view.activity.MainActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.snapchat.SnapChatMsgBuilder;
import com.netease.nim.uikit.data.wight.VideoPreviewActivity;
import com.netease.nim.uikit.extension.CustomBusinessCardAttachment;
import com.netease.nim.uikit.extension.CustomContactCardAttachment;
import com.netease.nim.uikit.extension.CustomLinkAttachment;
import com.netease.nim.uikit.extension.CustomLocationAttachment;
import com.netease.nim.uikit.extension.SnapChatAttachment;
import com.netease.nim.uikit.extension.StickerAttachment;
import com.netease.nimlib.core.LocalServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.social.uikit.ChatTestKit.first;
import static com.miritor.passionet.social.uikit.ChatTestKit.inbox;
import static com.miritor.passionet.social.uikit.ChatTestKit.lastRow;
import static com.miritor.passionet.social.uikit.ChatTestKit.sendAs;
import static com.miritor.passionet.social.uikit.ChatTestKit.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** A message from a contact shows in the chat list; tapping it opens the chat, where text goes both ways. */
    @Test
    public void recentContactOpensP2PChatWithText() throws Exception {
        String me = ChatTestKit.logIn("Ann");
        String bob = ChatTestKit.other("Bob");
        BaseMessageActivity chat = ChatTestKit.chatWith(me, bob);
        assertTrue(chat instanceof P2PMessageActivity);
        assertEquals("hi", text(lastRow(chat, 1), R.id.nim_message_item_text_body));
        List<IMMessage> bobs = inbox(bob);
        ChatTestKit.typeAndSend(chat, "hello Bob");
        assertEquals("hello Bob", first(bobs).getContent());
        assertEquals("hello Bob", text(lastRow(chat, 2), R.id.nim_message_item_text_body));
    }

    /** A team the app's server set up shows in the chat list; its chat sends to the other members and shows theirs. */
    @Test
    public void teamChat() throws Exception {
        String me = ChatTestKit.logIn("Cat");
        String dan = ChatTestKit.other("Dan");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String tid = LocalServer.get().createTeam(dan, null, "Book club", null, Collections.singletonList(me)).getId();
        BaseMessageActivity chat = ChatTestKit.openFromRecents(main);
        assertTrue(chat instanceof TeamMessageActivity);
        List<IMMessage> dans = inbox(dan);
        ChatTestKit.typeAndSend(chat, "hello club");
        IMMessage got = first(dans);
        assertEquals(tid, got.getSessionId());
        assertEquals("hello club", got.getContent());
        sendAs(dan, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "welcome"));
        View row = lastRow(chat, 3);
        assertEquals("welcome", text(row, R.id.nim_message_item_text_body));
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_item_nickname).getVisibility());
    }

    /** A sticker from the input bar's sticker panel reaches the contact as the sticker, and shows as its picture. */
    @Test
    public void sticker() throws Exception {
        String me = ChatTestKit.logIn("Eve");
        String fay = ChatTestKit.other("Fay");
        BaseMessageActivity chat = ChatTestKit.chatWith(me, fay);
        List<IMMessage> fays = inbox(fay);
        chat.findViewById(R.id.emoji_button).performClick();
        ViewGroup stickers = chat.findViewById(R.id.chat_stickers_layout);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        stickers.getChildAt(0).performClick();
        IMMessage got = first(fays);
        assertEquals(MsgTypeEnum.custom, got.getMsgType());
        StickerAttachment sticker = (StickerAttachment) got.getAttachment();
        assertTrue(sticker.getChartlet().length() > 0);
        ImageView image = lastRow(chat, 2).findViewById(R.id.message_item_sticker_image);
        await("sticker picture", () -> image.getDrawable() instanceof GifDrawable);
    }

    /** A web link typed in the input bar is offered as a card with the page's title; a tap sends the card. */
    @Test
    public void linkWithParsedTitle() throws Exception {
        String me = ChatTestKit.logIn("Gil");
        String hal = ChatTestKit.other("Hal");
        String page = ChatTestKit.webPage("<html><head><title>春季集市</title></head><body>Come along</body></html>");
        BaseMessageActivity chat = ChatTestKit.chatWith(me, hal);
        List<IMMessage> hals = inbox(hal);
        ((TextView) chat.findViewById(R.id.editTextMessage)).setText(page);
        await("link card offered", () -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && "春季集市".equals(text(p.getContentView(), R.id.uikit_message_popup_link_title));
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.uikit_message_popup_link).performClick();
        CustomLinkAttachment link = (CustomLinkAttachment) first(hals).getAttachment();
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
        String me = ChatTestKit.logIn("Ida");
        String jon = ChatTestKit.other("Jon");
        BaseMessageActivity chat = ChatTestKit.chatWith(me, jon);
        List<IMMessage> jons = inbox(jon);
        List<CustomNotification> receipts = new CopyOnWriteArrayList<>();
        NIMClient.runAs(jon, () -> NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(receipts::add, true));
        ((CheckBox) chat.findViewById(R.id.chat_snap_chat_switch)).setChecked(true);
        ChatTestKit.typeAndSend(chat, "for your eyes only");
        IMMessage mine = first(jons);
        assertTrue(mine.getAttachment() instanceof SnapChatAttachment);

        sendAs(jon, SnapChatMsgBuilder.createTextMessage(chat, me, SessionTypeEnum.P2P, "burn this"));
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
        payload.put("im_act", jon);
        CustomNotification receipt = new CustomNotification();
        receipt.setSessionId(me);
        receipt.setSessionType(SessionTypeEnum.P2P);
        receipt.setPushPayload(payload);
        NIMClient.runAs(jon, () -> NIMClient.getService(MsgService.class).sendCustomNotification(receipt));
        await("my copy destroyed", () -> stored(mine.getUuid()).isEmpty());
    }

    private static List<IMMessage> stored(String uuid) {
        return NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Collections.singletonList(uuid));
    }

    /** A picture picked from the album through the picture action reaches the contact, whose copy can be fetched. */
    @Test
    public void picture() throws Exception {
        String me = ChatTestKit.logIn("Kim");
        String lee = ChatTestKit.other("Lee");
        BaseMessageActivity chat = ChatTestKit.chatWith(me, lee);
        List<IMMessage> lees = inbox(lee);
        File photo = new File(chat.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ChatTestKit.tapAction(chat, R.string.input_panel_photo);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = sheet.getContentView().findViewById(R.id.bottom_pick_list_view);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(photo.getPath()));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseResult.EXTRA_RESULT_SELECTION_PATH, paths));
        ImageAttachment image = (ImageAttachment) first(lees).getAttachment();
        try (InputStream in = new URL(image.getUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
        assertTrue(lastRow(chat, 2).findViewById(R.id.chat_message_item_thumb_image) != null);
    }

    /** A file picked in the file browser reaches the contact; a received one is downloaded from its screen and then marked downloaded. */
    @Test
    public void fileBrowserAndDownload() throws Exception {
        String me = ChatTestKit.logIn("Max");
        String ned = ChatTestKit.other("Ned");
        BaseMessageActivity chat = ChatTestKit.chatWith(me, ned);
        List<IMMessage> neds = inbox(ned);
        File report = ChatTestKit.deviceFile("report.txt", "quarterly numbers");
        ChatTestKit.pickInFileBrowser(chat, report);
        FileAttachment sent = (FileAttachment) first(neds).getAttachment();
        assertEquals("report.txt", sent.getDisplayName());
        assertEquals("report.txt", text(lastRow(chat, 2), R.id.message_item_file_name_label));

        File notes = ChatTestKit.deviceFile("notes.txt", "meeting at nine");
        sendAs(ned, MessageBuilder.createFileMessage(me, SessionTypeEnum.P2P, notes, "notes.txt"));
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

    /** A video picked in the file browser goes out as a video message; a received one opens the video screen. */
    @Test
    public void video() throws Exception {
        String me = ChatTestKit.logIn("Oli");
        String pam = ChatTestKit.other("Pam");
        BaseMessageActivity chat = ChatTestKit.chatWith(me, pam);
        List<IMMessage> pams = inbox(pam);
        File clip = ChatTestKit.deviceFile("clip.mp4", "not really a movie");
        ChatTestKit.pickInFileBrowser(chat, clip);
        VideoAttachment video = (VideoAttachment) first(pams).getAttachment();
        try (InputStream in = new URL(video.getUrl()).openStream()) {
            assertEquals("not really a movie", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        sendAs(pam, MessageBuilder.createVideoMessage(me, SessionTypeEnum.P2P, clip, 1000, 320, 240, null));
        lastRow(chat, 3).findViewById(R.id.message_item_content).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A place found in the location picker goes out as a location message; a received one opens the map. */
    @Test
    public void location() throws Exception {
        String me = ChatTestKit.logIn("Quin");
        String ray = ChatTestKit.other("Ray");
        BaseMessageActivity chat = ChatTestKit.chatWith(me, ray);
        List<IMMessage> rays = inbox(ray);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ChatTestKit.tapAction(chat, R.string.chat_input_panel_location);
        WorkInfoLocationAmapActivity picker = Robolectric.buildActivity(WorkInfoLocationAmapActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ((TextView) picker.findViewById(R.id.et_search_location)).setText("天安门");
        // the map service's search answer
        PoiSearch.Query query = new PoiSearch.Query("天安门", "", null);
        query.setPageSize(30);
        query.setPageNum(0);
        PoiItem square = new PoiItem("B000A60DA1", new LatLonPoint(39.9087, 116.3975), "天安门广场", "东长安街");
        square.setProvinceName("北京市");
        square.setCityName("北京市");
        square.setAdName("东城区");
        picker.onPoiSearched(PoiResult.createPagedResult(query, null, null, null, 30, 1,
                new ArrayList<>(Collections.singletonList(square))), 1000);
        ListView places = picker.findViewById(R.id.rv_poi_location);
        places.getAdapter().getView(0, null, places).findViewById(R.id.mLoactionAddress_item_layout).performClick();
        assertTrue(picker.isFinishing());
        CustomLocationAttachment place = (CustomLocationAttachment) first(rays).getAttachment();
        assertEquals("天安门广场", place.getTitle());
        assertEquals(39.9087, place.getLat(), 1e-6);

        sendAs(ray, MessageBuilder.createCustomMessage(me, SessionTypeEnum.P2P, place));
        View row = lastRow(chat, 3);
        assertEquals("天安门广场", text(row, R.id.uikit_message_item_location_title));
        row.findViewById(R.id.uikit_message_item).performClick();
        assertEquals(NavigationAmapActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** One of my work cards, chosen from the card screen, reaches the contact as a business card and is noted as handed out. */
    @Test
    public void businessCard() throws Exception {
        String me = ChatTestKit.logIn("Sue");
        String tom = ChatTestKit.other("Tom");
        long cardNo = ChatTestKit.workCard("Acme");
        BaseMessageActivity chat = ChatTestKit.chatWith(me, tom);
        List<IMMessage> toms = inbox(tom);
        ChatTestKit.tapAction(chat, R.string.business_card);
        BusinessCardSendActivity cards = Robolectric.buildActivity(BusinessCardSendActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView list = cards.findViewById(R.id.rv_my_business_card);
        await("my cards", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        ChatTestKit.tapRow(list, R.id.tv_with_company_company_name, "Acme", R.id.ll_with_company_item);
        DialogFragment confirm = (DialogFragment) cards.getFragmentManager().findFragmentByTag("forwardConfirmDialog");
        confirm.getDialog().findViewById(R.id.confirm_dialog_btn_confirm).performClick();
        CustomBusinessCardAttachment card = (CustomBusinessCardAttachment) first(toms).getAttachment();
        assertEquals(cardNo, card.getWork_cardno());
        assertEquals("Acme", card.getWork_company());
        assertEquals("Acme", text(lastRow(chat, 2), R.id.tv_with_company_company_name));
        await("card handed out", () -> UiKitHandler.cardsHandedOut(me).contains(cardNo + "/1"));
    }

    /** A friend chosen from the contacts screen goes out as a contact card, shown with the friend's name. */
    @Test
    public void contactCard() throws Exception {
        ShellTestKit.setUpApp();
        SocialTestKit.User xia = SocialTestKit.user("Xia");
        SocialTestKit.User me = SocialTestKit.user("Wes");
        SocialTestKit.befriend(xia, me);
        await("IM log-in", () -> NIMClient.getStatus() == StatusCode.LOGINED);
        BaseMessageActivity chat = ChatTestKit.chatWith(me.im, xia.im);
        List<IMMessage> xias = inbox(xia.im);
        ChatTestKit.tapAction(chat, R.string.input_panel_card);
        ConatctActivity contacts = Robolectric.buildActivity(ConatctActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ChatTestKit.tapRow(contacts.findViewById(R.id.friend_contacts_recycler_view),
                R.id.item_tv_content_name, "Xia", R.id.item_ll_content_layout);
        DialogFragment confirm = (DialogFragment) contacts.getFragmentManager().findFragmentByTag("forwardConfirmDialog");
        confirm.getDialog().findViewById(R.id.confirm_dialog_btn_confirm).performClick();
        assertTrue(contacts.isFinishing());
        CustomContactCardAttachment card = (CustomContactCardAttachment) first(xias).getAttachment();
        assertEquals(xia.im, card.getAccout());
        assertEquals("Xia", card.getNickName());
        assertEquals("Xia", text(lastRow(chat, 2), R.id.uikit_message_item_card_name));
    }
}
