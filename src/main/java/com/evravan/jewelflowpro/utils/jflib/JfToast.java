/*
 * Shows a toast through the application context, and does nothing for a null context.
 */
package com.evravan.jewelflowpro.utils.jflib;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast at once. A null context (a fragment already detached when a server answer
 * arrives) shows nothing.
 */
public final class JfToast {
    private JfToast() {
    }

    public static void makeText(Context ctx, String msg, int duration) {
        if (ctx == null) {
            return;
        }
        // The application context keeps the toast from depending on the context it was given,
        // which may belong to a screen that is closing.
        Toast.makeText(ctx.getApplicationContext(), msg, duration).show();
    }
}
