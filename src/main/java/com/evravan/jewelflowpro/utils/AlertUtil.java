/*
 * init creates one instance the first time and returns it on every later call; each
 * showAlertDialog call builds and shows a new dialog.
 */
package com.evravan.jewelflowpro.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Plain information alerts: a title, a message and an OK button that closes the alert.
 */
public class AlertUtil {
    private static AlertUtil instance;

    public static synchronized AlertUtil init() {
        if (instance == null) {
            instance = new AlertUtil();
        }
        return instance;
    }

    public void showAlertDialog(Context ctx, String title, String message) {
        // ctx has to be able to show a window, such as an Activity; the dialog is shown at once
        // and no handle to it is kept.
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
