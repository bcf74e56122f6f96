/*
 * Turns incoming GCM broadcasts into one system notification. onHandleIntent runs on the
 * IntentService worker thread and passes only regular messages with non-empty extras to
 * handlePush. handlePush picks the message text, and handleContent parses it as JSON. A
 * notification is shown only when the shared data store's client features report push as enabled
 * and the msgID differs from the one last saved through PushUtils. After handling, the wake lock
 * taken by GcmBroadcastReceiver is released.
 */
package com.sollavo.core.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sollavo.core.clients.SollavoDataStore;
import com.sollavo.core.models.ClientFeaturesModel;
import com.bralevio.v2.rc.R;

import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    /**
     * Every push uses this one ID, so a new notification replaces the previous one instead of
     * stacking beside it.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String TAG = GcmIntentService.class.getSimpleName();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        Log.d(TAG, "Message type received: " + messageType);
        if (extras != null && !extras.isEmpty()) {  // has effect of unparcelling Bundle
            // error and deleted messages are ignored;
            // a regular GCM message is shown as a push
            if (!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)
                    && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)
                    && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Only the regular message type gets here, so send-error and deleted notices are
                // never shown.
                handlePush(extras);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void handlePush(Bundle extras) {
        Log.d(TAG, "Received bundle: " + extras);
        // The "message" extra is preferred. "default" is read only when "message" is null or
        // empty, and if both are empty nothing is shown.
        String content = extras.getString("message");

        if (TextUtils.isEmpty(content)) {
            content = extras.getString("default");
        }
        if (!TextUtils.isEmpty(content)) {

            handleContent(content);

        }
    }

    private void handleContent(String content) {
        try {
            // A null client features object, or push turned off, skips the message and only logs
            // it.
            ClientFeaturesModel clientFeatures = SollavoDataStore.getInstance().getClientFeatures();
            if (clientFeatures != null && clientFeatures.isPushEnabled()) {
                Log.d(TAG, "enabled=" + clientFeatures.isPushEnabled());
                try {
                    // Malformed JSON throws a JSONException, which the catch below only logs.
                    // optString returns a fallback for missing keys instead of throwing.
                    JSONObject jsonObject = new JSONObject(content);
                    String msgID = jsonObject.optString("msgID");
                    String topicID = jsonObject.optString("topicID");
                    String shortText = jsonObject.optString("title");
                    String longText = jsonObject.optString("text");

                    String lastMsgID = PushUtils.getLastMessageId(this);
                    // Redelivery guard. If the stored ID is "42" and a push arrives with msgID
                    // "42", it is logged as a repeat and not shown again.
                    if (!lastMsgID.equals(msgID)) {
                        showPushNotification(shortText, longText);
                        // The ID is saved only after showing succeeds. If building or posting the
                        // notification throws, the stored ID stays unchanged and a redelivered
                        // copy is still shown.
                        PushUtils.setLastMessageId(this, msgID);
                    } else {
                        Log.d(TAG, "Message repeat of: " + lastMsgID);
                    }

                } catch (Exception ex) {
                    Log.d(TAG, "EX: " + ex);
                }
            } else {
                Log.d(TAG, "enabled=" + (clientFeatures != null && clientFeatures.isPushEnabled()));
                Log.d(TAG, "User is null");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    public void showPushNotification(String shortText, String longText) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = createPushNotification(shortText, longText);
        // Posting with the fixed ID replaces any notification already shown under it.
        nm.notify(NOTIFICATION_ID, n);
    }

    public Notification createPushNotification(String shortText, String longText) {
        // Create an Intent for the activity you want to start
        Intent resultIntent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        // Tapping opens the app's own launch activity. SINGLE_TOP reuses that activity if it is
        // already on top rather than stacking a copy.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Creates an PendingIntent for the Intent
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // BigTextStyle lets a long text expand past one line, and auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle(shortText)
                .setContentText(longText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(longText))
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);

        return builder.build();
    }
}
