/*
 * Turns a run of text into a link that opens SecretAgreementActivity when clicked, drawn without
 * an underline and in an optional colour.
 */
package com.miritor.passionet.countdown;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.miritor.passionet.view.activity.SecretAgreementActivity;

/**
 * Link on the agreement text of the register screen: a click opens the agreement screen. The
 * colour string, when given, colours the link.
 */
public class AgreementClickableSpan extends ClickableSpan {

    private final Context context;
    private final String colorString;

    public AgreementClickableSpan(Context context, String colorString) {
        this.context = context;
        this.colorString = colorString;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // An empty or null colour keeps the paint colour that super set; a non-empty string must
        // be a format Color.parseColor accepts, or drawing throws IllegalArgumentException.
        if (!TextUtils.isEmpty(colorString)) {
            ds.setColor(Color.parseColor(colorString));
        }
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // The intent has no FLAG_ACTIVITY_NEW_TASK, so the stored context is expected to be an
        // Activity.
        context.startActivity(new Intent(context, SecretAgreementActivity.class));
    }
}
