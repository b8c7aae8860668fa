// Stand-in for the project's UI kit class com.netease.nim.uikit.data.utils.LongClickableSpan: a clickable span that also takes long presses (MyLinkMovementMethod delivers them).
package com.netease.nim.uikit.data.utils;

import android.text.style.ClickableSpan;
import android.view.View;

public abstract class LongClickableSpan extends ClickableSpan {

    public abstract void onLongClick(View view);
}
