/*
 * Forwards a deep link into the app: it builds the package's launch intent, copies the incoming
 * data URI and extras onto it, tags it with start_type, starts it and always finishes itself.
 */
package com.miritor.passionet.social.linkedme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity LinkedME opens for a deep link: it starts the app's launcher screen marked as a
 * deep-link start (start_type "LinkedME"), passing the link data on, and closes.
 */
public class MiddleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the package has no launcher activity; then nothing is started, but the
        // activity still finishes.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.setData(getIntent().getData());
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            intent.putExtra("start_type", "LinkedME");
            startActivity(intent);
        }
        finish();
    }
}
