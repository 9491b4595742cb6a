/*
 * A single shared instance from init, holding a text check on raw-material type names.
 */
package com.evravan.jewelflowpro.utils;

import java.util.Locale;

/**
 * Shared rules about the product data.
 */
public class Common {
    private static Common instance;

    public static synchronized Common init() {
        if (instance == null) {
            instance = new Common();
        }
        return instance;
    }

    /**
     * True when a raw-material type is a precious stone or a CZ stone (e.g. "Precious Stone",
     * "Precious", "CZ", "CZ Stone"). Those are graded by colour, clarity and setting like
     * diamonds, while plain "Stone" and the metals are not.
     */
    public boolean isRmPreciousCzStone(String type) {
        if (type == null) {
            return false;
        }
        // Locale.ROOT keeps lower-casing the same on every device language. After trimming, " CZ "
        // matches by equality and "Green CZ" by the " cz" test, while a word that only begins with
        // "cz", such as "czx", fails all four tests.
        String t = type.trim().toLowerCase(Locale.ROOT);
        return t.contains("precious") || t.equals("cz") || t.startsWith("cz ") || t.contains(" cz");
    }
}
