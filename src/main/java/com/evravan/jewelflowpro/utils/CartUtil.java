/*
 * Static helpers that change the given id list in place; the caller chooses which session list to
 * pass.
 */
package com.evravan.jewelflowpro.utils;

import java.util.ArrayList;

/**
 * Keeps the in-memory lists of product ids that are in the cart or the wishlist
 * (SingletonClass.in_cart_id_list_* and in_wishList_id_list_*).
 */
public final class CartUtil {
    private CartUtil() {
    }

    /** Adds id to the list once; a list that was never made (null) is left alone. */
    public static void addItemInCartWishList(ArrayList<String> ids, String id) {
        if (ids != null && id != null && !ids.contains(id)) {
            ids.add(id);
        }
    }

    /** Removes every occurrence of id from the list. */
    public static void removeItemFromInCartWishList(ArrayList<String> ids, String id) {
        if (ids != null && id != null) {
            // id is a String, so this is remove(Object), which deletes by value and not by index;
            // the loop repeats until no copy is left.
            while (ids.remove(id)) {
                // remove returns true while a copy was found
            }
        }
    }
}
