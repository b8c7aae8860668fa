package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.extension.common_message.CommonAudioAttachment;
import com.netease.nim.uikit.extension.common_message.CommonPicAttachment;
import com.netease.nim.uikit.extension.common_message.CommonTextAttachment;
import com.netease.nim.uikit.extension.common_message.CommonVideoAttachment;
import com.netease.nim.uikit.extension.secret_message.CommonPicAttachment1;
import com.netease.nim.uikit.extension.secret_message.CustomPicChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Each custom message type comes out of the parser as what was sent (the wire form is toJson(true)). */
@RunWith(RobolectricTestRunner.class)
public class CustomAttachParserTest {

    @Before
    public void sender() {
        NimUIKit.setAccount("alice");
    }

    @SuppressWarnings("unchecked")
    private static <T extends MsgAttachment> T trip(T sent) {
        MsgAttachment got = new CustomAttachParser().parse(sent.toJson(true));
        assertEquals(sent.getClass(), got.getClass());
        return (T) got;
    }

    @Test
    public void stickerAndSecretMessage() {
        assertEquals("heart", trip(new StickerAttachment("bqmm", "heart")).getChartlet());
        SnapChatAttachment snap = new SnapChatAttachment();
        snap.setUrl("http://files/1");
        snap.setSize(12);
        SnapChatAttachment back = trip(snap);
        assertEquals("http://files/1", back.getUrl());
        assertEquals(12, back.getSize());
    }

    @Test
    public void linkAndLocation() {
        CustomLinkAttachment link = new CustomLinkAttachment();
        link.setTitle("春季集市");
        link.setUrl("http://fair.example/");
        link.setImageUrl("http://fair.example/a.png");
        CustomLinkAttachment l = trip(link);
        assertEquals("春季集市", l.getTitle());
        assertEquals("http://fair.example/", l.getUrl());
        assertEquals("http://fair.example/a.png", l.getImageUrl());
        CustomLocationAttachment place = new CustomLocationAttachment();
        place.setTitle("天安门广场");
        place.setLat(39.9087);
        place.setLon(116.3975);
        CustomLocationAttachment p = trip(place);
        assertEquals("天安门广场", p.getTitle());
        assertEquals(116.3975, p.getLon(), 1e-9);
    }

    @Test
    public void cards() {
        CustomBusinessCardAttachment business = new CustomBusinessCardAttachment();
        business.setWork_cardno(42);
        business.setWork_company("Acme");
        business.setWork_hlversion(3);
        CustomBusinessCardAttachment b = trip(business);
        assertEquals(42, b.getWork_cardno());
        assertEquals("Acme", b.getWork_company());
        assertEquals(3, b.getWork_hlversion());
        CustomSimpleCardAttachment simple = new CustomSimpleCardAttachment();
        simple.setWork_cardno(7);
        simple.setWork_name("Sue");
        assertEquals("Sue", trip(simple).getWork_name());
        CustomContactCardAttachment contact = new CustomContactCardAttachment();
        contact.setAccout("u1001");
        contact.setNickName("Xia");
        CustomContactCardAttachment c = trip(contact);
        assertEquals("u1001", c.getAccout());
        assertEquals("Xia", c.getNickName());
        CustomRecommendContactAttachment team = new CustomRecommendContactAttachment();
        team.setGroupId("100001");
        team.setGroupOwner("Dan");
        assertEquals("100001", trip(team).getGroupId());
    }

    @Test
    public void topicVoteAndTeamNotices() {
        CustomTopicAttachment topic = new CustomTopicAttachment();
        topic.setTipic_id("9");
        topic.setTipic_name("Weekend");
        assertEquals("Weekend", trip(topic).getTipic_name());
        CustomVoteAttachment vote = new CustomVoteAttachment("alice");
        vote.setVoteId("v1");
        vote.setTitle("Lunch?");
        CustomVoteAttachment v = trip(vote);
        assertEquals("v1", v.getVoteId());
        assertEquals("Lunch?", v.getTitle());
        CustomTeamNotifyAttachment notice = new CustomTeamNotifyAttachment("alice");
        notice.setTitle("Meeting");
        notice.setContent("at nine");
        assertEquals("at nine", trip(notice).getContent());
        TeamAlbumNotifyAttachment album = new TeamAlbumNotifyAttachment();
        album.setUrl("http://files/2");
        album.setDesc("trip photos");
        assertEquals("trip photos", trip(album).getDesc());
    }

    /** Common (encrypted) messages travel with text and file addresses encrypted by the sender's key, and are read back. */
    @Test
    public void commonMessages() {
        CommonTextAttachment text = new CommonTextAttachment("alice");
        text.setHLText("见面再说");
        text.setISEncrypt(1);
        text.setHLversion("1");
        assertFalse(text.toJson(true).contains("见面再说"));
        assertEquals("见面再说", trip(text).getHLText());
        CommonPicAttachment pic = new CommonPicAttachment("alice");
        pic.setUrl("http://files/3");
        pic.setHLthumpUrl("http://files/3t");
        pic.setWidth(640);
        pic.setISEncrypt(1);
        assertFalse(pic.toJson(true).contains("http://files/3"));
        CommonPicAttachment p = trip(pic);
        assertEquals("http://files/3", p.getUrl());
        assertEquals(640, p.getWidth());
        CommonVideoAttachment video = new CommonVideoAttachment("alice");
        video.setUrl("http://files/4");
        video.setHeight(240);
        video.setISEncrypt(1);
        CommonVideoAttachment v = trip(video);
        assertEquals("http://files/4", v.getUrl());
        assertEquals(240, v.getHeight());
        CommonAudioAttachment audio = new CommonAudioAttachment("alice");
        audio.setUrl("http://files/5");
        audio.setISEncrypt(1);
        audio.setHLduration(3000);
        audio.setSpeechtext("你好");
        CommonAudioAttachment a = trip(audio);
        assertEquals("http://files/5", a.getUrl());
        assertEquals(3000, a.getHLduration());
        assertEquals("你好", a.getSpeechtext());
    }

    /** A picture sent as CommonPicAttachment1 (type 25) is encrypted with the common picture key, so it reads back as a common picture. */
    @Test
    public void secretPictureReadAsCommonPicture() {
        CommonPicAttachment1 pic = new CommonPicAttachment1("alice");
        pic.setUrl("http://files/8");
        pic.setHLthumpUrl("http://files/8t");
        pic.setISEncrypt(1);
        String json = pic.toJson(true);
        assertFalse(json.contains("http://files/8"));
        CommonPicAttachment p = (CommonPicAttachment) new CustomAttachParser().parse(json);
        assertEquals("http://files/8", p.getUrl());
        assertEquals("http://files/8t", p.getHLthumpUrl());
    }

    /** Encrypted messages keep their text and file addresses out of the log, sent and read back. */
    @Test
    public void encryptedMessagesNotLogged() {
        CommonTextAttachment text = new CommonTextAttachment("alice");
        text.setHLText("见面再说");
        text.setISEncrypt(1);
        trip(text).getHLText();
        CommonPicAttachment pic = new CommonPicAttachment("alice");
        pic.setUrl("http://files/3");
        pic.setHLthumpUrl("http://files/3t");
        pic.setISEncrypt(1);
        trip(pic);
        CommonAudioAttachment audio = new CommonAudioAttachment("alice");
        audio.setUrl("http://files/5");
        audio.setISEncrypt(1);
        trip(audio);
        CommonPicAttachment1 secret = new CommonPicAttachment1("alice");
        secret.setUrl("http://files/7");
        secret.setHLthumpUrl("http://files/7t");
        secret.setISEncrypt(1);
        new CommonPicAttachment1(JSON.parseObject(secret.toJson(true)).getJSONObject("data"), "alice");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("见面再说") || item.msg.contains("http://files/"));
        }
    }

    /** Common messages with encryption off travel with their text and file addresses in the clear and are read back. */
    @Test
    public void plainCommonMessages() {
        CommonTextAttachment text = new CommonTextAttachment("alice");
        text.setHLText("见面再说");
        assertEquals("见面再说", trip(text).getHLText());
        CommonPicAttachment pic = new CommonPicAttachment("alice");
        pic.setUrl("http://files/3");
        pic.setHLthumpUrl("http://files/3t");
        CommonPicAttachment p = trip(pic);
        assertEquals("http://files/3", p.getUrl());
        assertEquals("http://files/3t", p.getHLthumpUrl());
        CommonVideoAttachment video = new CommonVideoAttachment("alice");
        video.setUrl("http://files/4");
        video.setHLcoverUrl("http://files/4c");
        CommonVideoAttachment v = trip(video);
        assertEquals("http://files/4", v.getUrl());
        assertEquals("http://files/4c", v.getHLcoverUrl());
        CommonAudioAttachment audio = new CommonAudioAttachment("alice");
        audio.setUrl("http://files/5");
        assertEquals("http://files/5", trip(audio).getUrl());
    }

    /** Secret chat text travels as written off the secret chat screen, encrypted on it; an own picture reads back whole. */
    @Test
    public void secretChatMessages() {
        CustomTextChatAttachment text = new CustomTextChatAttachment("alice");
        text.setHLText("今晚见");
        NotificationState.getInstance().setNotificationStateNum(0);
        assertEquals("今晚见", trip(text).getHLText());
        NotificationState.getInstance().setNotificationStateNum(2);
        try {
            assertFalse(text.toJson(true).contains("今晚见"));
            assertEquals("今晚见", trip(text).getHLText());
        } finally {
            NotificationState.getInstance().setNotificationStateNum(0);
        }
        CustomPicChatAttachment pic = new CustomPicChatAttachment("alice");
        pic.setUrl("http://files/6");
        pic.setHLthumpUrl("http://files/6t");
        assertFalse(pic.toJson(true).contains("http://files/6"));
        CustomPicChatAttachment p = trip(pic);
        assertEquals("http://files/6", p.getUrl());
        assertEquals("http://files/6t", p.getHLthumpUrl());
    }

    /** An unknown type still parses (as the default attachment); text that is not JSON gives nothing. */
    @Test
    public void unknownAndBroken() {
        assertTrue(new CustomAttachParser().parse("{\"type\":99,\"data\":{}}") instanceof DefaultCustomAttachment);
        assertNull(new CustomAttachParser().parse("not json"));
    }
}
