/*
 * Copies the cart counters from a server JSON object into the shared SingletonClass session, field
 * by field; a null object changes nothing.
 */
package com.evravan.jewelflowpro.utils;

import org.json.JSONObject;

/**
 * Stores the cart totals that the cart requests return in "cart_total". The object has the keys of
 * the Cart/CartCount reply: "count" (cart lines), "shortlist_count" and "total_weight". Keys that
 * are missing leave the stored value as it was.
 */
public final class CartTotalUtil {
    private CartTotalUtil() {
    }

    public static void setCartTotalData(JSONObject cartTotal) {
        if (cartTotal == null) {
            return;
        }
        SingletonClass session = SingletonClass.getinstance();
        // Counts are read as text and then parsed, so 5 and "5" both give 5, while "5.0" or ""
        // fail to parse and keep the old count.
        session.cartCount = readCount(cartTotal, "count", session.cartCount);
        session.shortlistCount = readCount(cartTotal, "shortlist_count", session.shortlistCount);
        if (cartTotal.has("total_weight")) {
            session.totalWt = cartTotal.optString("total_weight", session.totalWt);
        }
    }

    private static int readCount(JSONObject cartTotal, String key, int current) {
        if (!cartTotal.has(key)) {
            return current;
        }
        try {
            // trim lets " 7 " parse as 7.
            return Integer.parseInt(cartTotal.optString(key).trim());
        } catch (NumberFormatException e) {
            return current;
        }
    }
}
