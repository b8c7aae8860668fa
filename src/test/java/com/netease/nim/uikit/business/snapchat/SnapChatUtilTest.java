/*
 * Builds secret text messages of a chosen length and checks the countdown SnapChatUtil gives them.
 * It tests length alone first, then a sender time and a picture type written into the remote
 * extension.
 */
package com.netease.nim.uikit.business.snapchat;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** How long an opened secret message stays before it is destroyed. */
@RunWith(RobolectricTestRunner.class)
public class SnapChatUtilTest {

    /**
     * Repeats one CJK character, so the length counts characters rather than bytes; the receiver
     * and session type are fixed.
     */
    private static IMMessage text(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append('字');
        }
        return SnapChatMsgBuilder.createTextMessage(RuntimeEnvironment.getApplication(), "bob", SessionTypeEnum.P2P, sb.toString());
    }

    /** 15 s for up to 80 characters, then a second more for each started 5 characters. */
    @Test
    public void textTimeGrowsWithLength() {
        assertEquals(SnapChatMsgBuilder.DESTROY_TIME_SECONDS, SnapChatUtil.calculateCountdownTime(text(80)));
        // 81 characters are 1 past 80, which is one started block of 5, so 15 + 1 = 16; 93
        // characters are 13 past 80, three started blocks, so 15 + 3 = 18.
        assertEquals(16, SnapChatUtil.calculateCountdownTime(text(81)));
        assertEquals(18, SnapChatUtil.calculateCountdownTime(text(93)));
    }

    /** The time the sender set is the base; a picture keeps it whatever its size. */
    @Test
    public void senderTimeAndPictures() {
        IMMessage longer = text(10);
        // Copied into a new mutable map and set back so the change reaches the message; the
        // builder must already have set an extension, since a null one would throw here.
        Map<String, Object> ext = new HashMap<>(longer.getRemoteExtension());
        ext.put(SnapChatMsgBuilder.DESTROY_TIME, 30);
        longer.setRemoteExtension(ext);
        // 10 characters are well under 80, so the 30 shows the sender's time replacing the 15 s
        // base.
        assertEquals(30, SnapChatUtil.calculateCountdownTime(longer));
        ext.put(SnapChatMsgBuilder.MSG_TYPE, SnapChatMsgType.IMAGE);
        longer.setRemoteExtension(ext);
        assertEquals(30, SnapChatUtil.calculateCountdownTime(longer));
    }
}
