/*
 * Holds the chosen title, message, buttons and listener until show, which turns them into one
 * AlertDialog. Every setter returns the same instance so the calls can be chained, and every value
 * must be set before show because the dialog reads the fields only then. The setters that take a
 * show flag store null when the flag is false, which leaves that part out of the dialog.
 */
package com.evravan.jewelflowpro.utils.jflib;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.R;

/**
 * A confirmation dialog built step by step: JfAlerts.with(activity).setTitle(...).setMessage(...)
 * .setPrimaryButton(...).setShowCancelBtn(...).setCancelable(...).setOnButtonClickListener(...)
 * .show(). The primary button reports onPrimaryButtonClick, the cancel button
 * onSecondaryButtonClick; either closes the dialog.
 */
public class JfAlerts {
    /**
     * Both callbacks run after a button is tapped. Closing the dialog by back press or by tapping
     * outside, which setCancelable allows by default, calls neither.
     */
    public interface OnButtonClickListener {
        void onPrimaryButtonClick();

        void onSecondaryButtonClick();
    }

    private final Activity activity;
    private String title;
    private String message;
    private String primaryButtonText;
    private boolean showCancelBtn;
    /**
     * The default is true, so the dialog can be dismissed without a button unless
     * setCancelable(false) is called.
     */
    private boolean cancelable = true;
    private OnButtonClickListener listener;

    private JfAlerts(Activity activity) {
        this.activity = activity;
    }

    public static JfAlerts with(Activity activity) {
        return new JfAlerts(activity);
    }

    /** The title is shown only when show is true. */
    public JfAlerts setTitle(boolean show, String title) {
        this.title = show ? title : null;
        return this;
    }

    public JfAlerts setMessage(boolean show, String message) {
        this.message = show ? message : null;
        return this;
    }

    public JfAlerts setPrimaryButton(boolean show, String text) {
        this.primaryButtonText = show ? text : null;
        return this;
    }

    public JfAlerts setShowCancelBtn(boolean show) {
        this.showCancelBtn = show;
        return this;
    }

    public JfAlerts setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public JfAlerts setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        // A null title or message leaves that area out of the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        // With no primary text, and setShowCancelBtn never called, the dialog has no buttons and
        // can be closed only by cancelling it.
        if (primaryButtonText != null) {
            builder.setPositiveButton(primaryButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // AlertDialog dismisses itself after a button click, so the only work here is
                    // reporting to the listener, which may be absent.
                    if (listener != null) {
                        listener.onPrimaryButtonClick();
                    }
                }
            });
        }
        if (showCancelBtn) {
            // The cancel label comes from the app's string resources, so callers can set its
            // visibility but not its text.
            builder.setNegativeButton(R.string.jf_alert_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onSecondaryButtonClick();
                    }
                }
            });
        }
        builder.show();
    }
}
