// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.api.model.session.SessionCustomization (what a kind of chat screen adds: actions, stickers, title-bar buttons).
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {

    /** Extra buttons of the "more" panel, after the kit's own. */
    public ArrayList<BaseAction> actions;

    /** Whether the input bar offers stickers. */
    public boolean withSticker;

    /** Buttons on the right of the chat's title bar. */
    public ArrayList<OptionsButton> buttons;

    /** Results the chat screen receives that no action asked for. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** The attachment a picked sticker is sent as; null sends nothing. */
    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }

    public abstract static class OptionsButton implements Serializable {

        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
