/*
 * Lets a confirmation alert send a prepared cart array later. The JSON text is produced from the
 * same array object only when the primary button is pressed.
 */
package com.evravan.jewelflowpro.feature_fsv.fragment;

import com.evravan.jewelflowpro.utils.jflib.JfAlerts;

import org.json.JSONArray;

/**
 * The primary button sends the captured array to addToCart as a JSON string. The secondary button
 * does nothing.
 */
class AddToCartContinueListener implements JfAlerts.OnButtonClickListener {
    final FullScreenFragment fragment;
    final JSONArray items;

    AddToCartContinueListener(FullScreenFragment fragment, JSONArray items) {
        this.fragment = fragment;
        this.items = items;
    }

    public void onPrimaryButtonClick() {
        this.fragment.addToCart(this.items.toString());
    }

    public void onSecondaryButtonClick() {
    }
}
