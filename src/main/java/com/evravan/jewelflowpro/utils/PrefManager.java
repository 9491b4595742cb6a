/*
 * Reads and writes one private SharedPreferences file through the application context, so any
 * Context reaches the same preferences. setUser writes with apply, which updates memory at once
 * and saves to disk in the background. restoreUser copies the stored values into the fields of a
 * SingletonClass session.
 */
package com.evravan.jewelflowpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values that outlive the app process: the signed-in user's id and details.
 */
public final class PrefManager {
    private static final String PREF_NAME = "jewelflowpro_prefs";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_FULL_NAME = "user_full_name";
    private static final String KEY_COMPANY_NAME = "company_name";
    private static final String KEY_CITY = "user_city";
    private static final String KEY_MOBILE = "user_mobile";

    private PrefManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The signed-in user's id, or "" when nobody is signed in. */
    public static String getUserId(Context context) {
        return prefs(context).getString(KEY_USER_ID, "");
    }

    /** Stores the signed-in user's id and details (name, company, city, mobile); an id of "" signs the user out. */
    public static void setUser(Context context, String userId, String fullName, String companyName, String city, String mobile) {
        // putString with null removes that key from SharedPreferences, so a null fullName is later
        // read back as "" by restoreUser; only the id is turned into "" before it is stored.
        prefs(context).edit().putString(KEY_USER_ID, userId == null ? "" : userId).putString(KEY_FULL_NAME, fullName)
                .putString(KEY_COMPANY_NAME, companyName).putString(KEY_CITY, city).putString(KEY_MOBILE, mobile).apply();
    }

    /** Puts the stored user and details into the session; without a user the session is a guest's (loginFlag "0"). */
    public static void restoreUser(Context context, SingletonClass session) {
        SharedPreferences prefs = prefs(context);
        session.userId = prefs.getString(KEY_USER_ID, "");
        // loginFlag is derived from the id and not stored: any non-empty id makes the session "1",
        // which is the value UpgradeAccountClickListener checks before adding contact details.
        session.loginFlag = session.userId.isEmpty() ? "0" : "1";
        session.userFullName = prefs.getString(KEY_FULL_NAME, "");
        session.company_name = prefs.getString(KEY_COMPANY_NAME, "");
        session.userCity = prefs.getString(KEY_CITY, "");
        session.userMobile = prefs.getString(KEY_MOBILE, "");
    }
}
