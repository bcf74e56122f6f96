package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging, which no registry serves: only what the
 * push module calls. A received GCM intent names its type in its "message_type" extra.
 */
public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    public static GoogleCloudMessaging getInstance(Context context) {
        // New each call; Play services shares one.
        return new GoogleCloudMessaging();
    }

    public String getMessageType(Intent intent) {
        return intent.getStringExtra("message_type");
    }
}
