/*
 * Robolectric tests of GcmIntentService, driven end to end: receive() sends the GCM broadcast,
 * lets GcmBroadcastReceiver start the service, runs that service's handling by hand and reports
 * whether notification id 1 changed. Each test first grants the sender permission and enables push
 * in the SollavoDataStore singleton, and tests then override that where needed.
 */
package com.sollavo.core.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.sollavo.core.clients.SollavoDataStore;
import com.sollavo.core.models.ClientFeaturesModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager posted = shadowOf(app.getSystemService(NotificationManager.class));

    @Before
    public void pushOn() {
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");  // as GCM, the sender
        // The singleton outlives each test, so push is reset to enabled here and
        // nothingIsShownUnlessFeaturesEnablePush can turn it off.
        SollavoDataStore.getInstance().setClientFeatures(new ClientFeaturesModel(true));
    }

    /** Sends the GCM broadcast, runs the service that it starts and returns what that posted. */
    private Notification receive(String type, String... extras) {
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        if (type != null) gcm.putExtra("message_type", type);
        for (int i = 0; i < extras.length; i += 2) gcm.putExtra(extras[i], extras[i + 1]);
        // Every post uses id 1, so the old object is kept and compared by identity; if a message
        // is skipped, the same object remains and receive() returns null.
        Notification before = posted.getNotification(1);
        app.sendBroadcast(gcm);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver must hold a wake lock before the service runs, and handling must release it
        // even when nothing is shown.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Intent started = shadowOf(app).getNextStartedService();
        // onHandleIntent is called directly with the started intent so that handling finishes
        // before the checks that follow.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        return posted.getNotification(1) == before ? null : posted.getNotification(1);
    }

    private Notification push(String json) {
        // The json argument is spliced in after the text field: "" yields a message with no msgID,
        // while ",\"msgID\":\"1\"" adds one.
        return receive("gcm", "message", "{\"title\":\"Hi\",\"text\":\"News\"" + json + "}");
    }

    @Test
    public void gcmMessageIsShownAndOpensTheApp() {
        Notification n = push(",\"msgID\":\"1\"");
        assertEquals("Hi", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("News", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("News", n.extras.getString(Notification.EXTRA_BIG_TEXT));
        assertEquals("android.app.Activity",
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void nothingIsShownUnlessFeaturesEnablePush() {
        SollavoDataStore.getInstance().setClientFeatures(null);
        assertNull(push(",\"msgID\":\"1\""));
        SollavoDataStore.getInstance().setClientFeatures(new ClientFeaturesModel(false));
        assertNull(push(",\"msgID\":\"2\""));
    }

    @Test
    public void repeatsOfTheLastMessageAreNotShown() {
        // The first message lacks a msgID and is shown, and the same message sent again is not;
        // after msgID 1 and 2, posted.size() stays 1 because every post replaces id 1.
        assertNotNull(push(""));
        assertNull(push(""));
        assertNotNull(push(",\"msgID\":\"1\""));
        assertNull(push(",\"msgID\":\"1\""));
        assertNotNull(push(",\"msgID\":\"2\""));
        assertEquals(1, posted.size());
    }

    @Test
    public void defaultIsShownWhenMessageIsEmptyAndBadPayloadsAreSkipped() {
        // An empty message falls back to the "default" extra, while an empty default or a non-JSON
        // message shows nothing; the final push checks that those failures do not block later
        // messages.
        Notification n = receive("gcm", "message", "", "default", "{\"title\":\"Default\"}");
        assertEquals("Default", n.extras.getString(Notification.EXTRA_TITLE));
        assertNull(receive("gcm", "message", "", "default", ""));
        assertNull(receive("gcm", "message", "not json"));
        assertNotNull(push(",\"msgID\":\"2\""));
    }

    @Test
    public void errorsDeletionsAndEmptyIntentsAreNotShown() {
        assertNull(receive("send_error", "message", "{\"msgID\":\"1\"}"));
        assertNull(receive("deleted_messages", "message", "{\"msgID\":\"2\"}"));
        // A null type leaves the "message_type" extra unset.
        assertNull(receive(null));
    }
}
