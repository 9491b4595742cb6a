package com.evravan.jewelflowpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values that outlive the app process: the signed-in user's id.
 */
public final class PrefManager {
    private static final String PREF_NAME = "jewelflowpro_prefs";
    private static final String KEY_USER_ID = "user_id";

    private PrefManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The signed-in user's id, or "" when nobody is signed in. */
    public static String getUserId(Context context) {
        return prefs(context).getString(KEY_USER_ID, "");
    }

    /** Stores the signed-in user's id; "" signs the user out. */
    public static void setUserId(Context context, String userId) {
        prefs(context).edit().putString(KEY_USER_ID, userId == null ? "" : userId).apply();
    }
}
