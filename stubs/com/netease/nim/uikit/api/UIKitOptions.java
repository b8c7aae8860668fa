// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.api.UIKitOptions (settings the app gives NimUIKit.init).
package com.netease.nim.uikit.api;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.media.record.RecordType;

public class UIKitOptions {

    /** Folder for the kit's cached pictures, audio and logs. */
    public String appCacheDir;

    /** Format of recorded voice messages. */
    public RecordType audioRecordType = RecordType.AAC;

    /** Longest voice message, in seconds. */
    public int audioRecordMaxTime = 120;

    /** Bubble of received messages. */
    public int messageLeftBackground = R.drawable.chat_message_left_bg;

    /** Bubble of sent messages. */
    public int messageRightBackground = R.drawable.chat_message_right_bg;
}
