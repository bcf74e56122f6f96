package com.sollavo.core.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the msgID of the last push shown in the app's shared preferences.
 */
public final class PushUtils {

    private static final String PREFS = "push";
    private static final String LAST_MESSAGE_ID = "lastMessageId";
    // Before any push is shown; unlike "", the msgID of a message without one, so that one shows.
    private static final String NO_MESSAGE_ID = "\0";

    private PushUtils() {
    }

    public static String getLastMessageId(Context context) {
        return prefs(context).getString(LAST_MESSAGE_ID, NO_MESSAGE_ID);
    }

    public static void setLastMessageId(Context context, String msgID) {
        // apply updates the in-memory value at once and writes to disk later, so the next read
        // already sees this ID.
        prefs(context).edit().putString(LAST_MESSAGE_ID, msgID).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
