package com.sollavo.core.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM broadcast and hands it on to GcmIntentService, holding a wake lock until the
 * service has handled it.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Retargets the received intent itself, so the service gets the GCM extras; the service
        // must release the wake lock.
        startWakefulService(context, intent.setClass(context, GcmIntentService.class));
    }
}
