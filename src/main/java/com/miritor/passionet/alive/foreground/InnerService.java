/*
 * A bound service whose onBind returns a new LocalBinder on each call; a bound client calls
 * getService on that binder to reach this running service object.
 */
package com.miritor.passionet.alive.foreground;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class InnerService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {

        public InnerService getService() {
            return InnerService.this;
        }
    }
}
