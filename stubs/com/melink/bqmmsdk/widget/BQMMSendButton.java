// Stand-in for the BQMM sticker SDK's com.melink.bqmmsdk.widget.BQMMSendButton: the input bar's send button (a plain Button here).
package com.melink.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BQMMSendButton extends Button {

    public BQMMSendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
