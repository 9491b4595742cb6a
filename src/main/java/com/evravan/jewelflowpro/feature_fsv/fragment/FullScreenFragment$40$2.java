package com.evravan.jewelflowpro.feature_fsv.fragment;

import com.evravan.jewelflowpro.utils.jflib.JfAlerts;

import org.json.JSONArray;

/**
 * The primary button sends the captured array to the outer fragment's addToCart as JSON. The
 * secondary button does nothing.
 */
class FullScreenFragment$40$2 implements JfAlerts.OnButtonClickListener {
    final FullScreenFragment$40 outer;
    final JSONArray outerArr;

    FullScreenFragment$40$2(FullScreenFragment$40 outer, JSONArray outerArr) {
        this.outer = outer;
        this.outerArr = outerArr;
    }

    public void onPrimaryButtonClick() {
        this.outer.fragment.addToCart(this.outerArr.toString());
    }

    public void onSecondaryButtonClick() {
    }
}
