package com.evravan.jewelflowpro.feature_fsv.fragment;

import com.evravan.jewelflowpro.utils.jflib.JfAlerts;

import org.json.JSONArray;

/**
 * The primary button sends the captured array to addToCart as a JSON string. The secondary button
 * does nothing.
 */
class FullScreenFragment$24 implements JfAlerts.OnButtonClickListener {
    final FullScreenFragment fragment;
    final JSONArray outerArr;

    FullScreenFragment$24(FullScreenFragment fragment, JSONArray outerArr) {
        this.fragment = fragment;
        this.outerArr = outerArr;
    }

    public void onPrimaryButtonClick() {
        this.fragment.addToCart(this.outerArr.toString());
    }

    public void onSecondaryButtonClick() {
    }
}
