/*
 * Keeps the outer click listener and the built array so that a Continue tap in the duplicate alert
 * can send the array later. It reaches the fragment through outer.fragment, and the JSON text is
 * produced from the array at click time.
 */
package com.evravan.jewelflowpro.feature_fsv.fragment;

import com.evravan.jewelflowpro.utils.jflib.JfAlerts;

import org.json.JSONArray;

/**
 * The primary button sends the captured array to the outer fragment's addToCart as JSON. The
 * secondary button does nothing.
 */
class SizeQtyAddToCartContinueListener implements JfAlerts.OnButtonClickListener {
    final SizeQtyAddToCartClickListener outer;
    final JSONArray items;

    SizeQtyAddToCartContinueListener(SizeQtyAddToCartClickListener outer, JSONArray items) {
        this.outer = outer;
        this.items = items;
    }

    public void onPrimaryButtonClick() {
        this.outer.fragment.addToCart(this.items.toString());
    }

    public void onSecondaryButtonClick() {
    }
}
