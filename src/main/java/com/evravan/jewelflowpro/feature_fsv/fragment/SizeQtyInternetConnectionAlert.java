/*
 * Wraps the no-connection alert in a Runnable that the size/quantity click listener posts with
 * runOnUiThread. It reaches the activity and the strings through outer.fragment when run executes.
 */
package com.evravan.jewelflowpro.feature_fsv.fragment;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.AlertUtil;

/**
 * Shows the internet-connection alert on the outer fragment's activity, using its two string
 * resources.
 */
class SizeQtyInternetConnectionAlert implements Runnable {
    final SizeQtyAddToCartClickListener outer;

    SizeQtyInternetConnectionAlert(SizeQtyAddToCartClickListener outer) {
        this.outer = outer;
    }

    public void run() {
        AlertUtil.init().showAlertDialog(this.outer.fragment.activity, this.outer.fragment.getString(R.string.internet_connection), this.outer.fragment.getString(R.string.internetConn_message));
    }
}
