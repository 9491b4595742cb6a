/*
 * Keeps a shared name-to-colour map that setColors fills from JSON and the get methods read, with
 * grey standing in for any unknown name. getColorFromRgbStr turns colour text into an int, and
 * channel clamps each component into the range 0 to 255.
 */
package com.evravan.jewelflowpro.utils.jflib;

import android.graphics.Color;

import com.evravan.jewelflowpro.utils.JfLogger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * The app's theme colours by name (the "colors" object of res/raw/app_settings.json, loaded by
 * JewelFlowApp). Values are "#RRGGBB", "#AARRGGBB" or "rgb(r, g, b)" / "rgba(r, g, b, a)" text.
 */
public final class JfColors {
    private static final String TAG = "JfColors";
    /** Shown for a colour name that the theme does not define. */
    private static final int MISSING_COLOR = Color.DKGRAY;
    /**
     * The map is shared by all callers, and setColors and get synchronise on the class so that a
     * read never sees a half-replaced theme.
     */
    private static final HashMap<String, Integer> colors = new HashMap<>();

    private JfColors() {
    }

    /** Replaces the theme with the colours of a {"name": "colour text", ...} object. */
    public static synchronized void setColors(JSONObject json) {
        // Clearing first means names from an earlier theme are gone. Values that are not colours
        // are stored as the grey.
        colors.clear();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            colors.put(key, getColorFromRgbStr(json.optString(key)));
        }
    }

    /** The theme colour called key. */
    public static synchronized int get(String key) {
        Integer color = colors.get(key);
        if (color == null) {
            JfLogger.logD(TAG, "no theme colour " + key);
            return MISSING_COLOR;
        }
        return color;
    }

    /** The theme colour called key with its opacity set to alpha (0 = clear, 1 = opaque). */
    public static int get(String key, float alpha) {
        int color = get(key);
        // Alpha is clamped to the range 0 to 1 and scaled, so 0.5 gives Math.round(127.5), which
        // is 128, and 2 gives 255.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Parses colour text: "rgb(255, 0, 0)", "rgba(255, 0, 0, 0.5)", "255,0,0" or "#FF0000". Text that
     * is not a colour gives the missing-colour grey.
     */
    public static int getColorFromRgbStr(String rgb) {
        if (rgb == null) {
            return MISSING_COLOR;
        }
        String text = rgb.trim();
        try {
            if (text.startsWith("#")) {
                // Color.parseColor throws IllegalArgumentException on bad hex, which the catch
                // below turns into grey.
                return Color.parseColor(text);
            }
            String lower = text.toLowerCase(Locale.ROOT);
            int open = lower.indexOf('(');
            if (open >= 0) {
                // "rgba(255, 0, 0, 0.5)" is cut down to "255, 0, 0, 0.5". A missing ")" does not
                // stop the parse.
                lower = lower.substring(open + 1, lower.endsWith(")") ? lower.length() - 1 : lower.length());
            }
            String[] parts = lower.split(",");
            if (parts.length < 3) {
                return MISSING_COLOR;
            }
            int r = channel(parts[0]);
            int g = channel(parts[1]);
            int b = channel(parts[2]);
            int a = 255;
            if (parts.length > 3) {
                float alpha = Float.parseFloat(parts[3].trim());
                // An alpha of 1 or less is read as a fraction, so 0.5 becomes 128. A larger alpha
                // is taken as a 0 to 255 value, so 128 stays 128 and 300 becomes 255.
                a = alpha <= 1f ? Math.round(alpha * 255) : Math.min(255, Math.round(alpha));
            }
            return Color.argb(a, r, g, b);
        } catch (IllegalArgumentException e) {
            JfLogger.logD(TAG, "not a colour: " + rgb);
            return MISSING_COLOR;
        }
    }

    private static int channel(String value) {
        // Components are rounded and clamped: "12.6" becomes 13, "300" becomes 255 and "-5"
        // becomes 0.
        return Math.max(0, Math.min(255, Math.round(Float.parseFloat(value.trim()))));
    }
}
