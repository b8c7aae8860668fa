// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.emoji.MoonUtil: sets a message text on a view (the kit's emoji pictures are not shipped, so emoji codes stay text).
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

public class MoonUtil {

    /** Puts the text on the view as spannable text, so link spans can be added to it afterwards. */
    public static void identifyFaceExpression(Context context, TextView textView, String value, int align) {
        // The context and align arguments are unused here, while the kit uses align to place the
        // emoji images it draws.
        textView.setText(new SpannableString(value == null ? "" : value), TextView.BufferType.SPANNABLE);
    }
}
