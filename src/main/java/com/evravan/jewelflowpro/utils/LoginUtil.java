/*
 * init creates the single shared instance on first use. isUserNotExpiredWithAction reads the flag
 * through isExpired and, for an expired account, shows a blocking dialog whose button ends the
 * activity. The boolean comes back at once, before the user answers, and callers act on it.
 */
package com.evravan.jewelflowpro.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.R;

/**
 * The account checks made on the screens.
 */
public class LoginUtil {
    private static LoginUtil instance;

    public static synchronized LoginUtil init() {
        if (instance == null) {
            instance = new LoginUtil();
        }
        return instance;
    }

    /**
     * Checks the "user_expired" flag that the server sends with a product or a cart reply ("1",
     * "yes" or "true" = the account has expired). An expired account gets a popup that cannot be
     * dismissed, with popupText (or a standard text when it is empty); its button closes the
     * screen, so an expired account cannot go on ordering from it. from names the screen that asks.
     *
     * @return true when the account has not expired
     */
    public boolean isUserNotExpiredWithAction(Activity activity, String from, String userExpired, String popupText) {
        if (!isExpired(userExpired)) {
            return true;
        }
        JfLogger.logD("LoginUtil", "account expired, seen on " + from);
        // A null or finishing activity gets no popup, but the method still returns false so the
        // caller stops.
        if (activity != null && !activity.isFinishing()) {
            String message = popupText == null || popupText.trim().isEmpty()
                    ? activity.getString(R.string.account_expired_message) : popupText;
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.account_expired_title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.account_expired_close, (dialog, which) -> {
                        dialog.dismiss();
                        // The dialog is dismissed before the activity is finished, so its window
                        // is closed first.
                        activity.finish();
                    })
                    .show();
        }
        return false;
    }

    private static boolean isExpired(String userExpired) {
        if (userExpired == null) {
            return false;
        }
        String value = userExpired.trim();
        // The text is trimmed and the words are compared case-insensitively: " TRUE " and "Yes"
        // count as expired, while "0" and "" do not.
        return value.equals("1") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true");
    }
}
