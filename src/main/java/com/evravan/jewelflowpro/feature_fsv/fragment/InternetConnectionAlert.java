/*
 * Wraps the no-connection alert in a Runnable so it can be handed to a caller and run later. The
 * activity and strings are read only when run executes.
 */
package com.evravan.jewelflowpro.feature_fsv.fragment;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.AlertUtil;

/**
 * Shows the internet-connection alert on the fragment's activity, using its two string resources.
 */
class InternetConnectionAlert implements Runnable {
    final FullScreenFragment fragment;

    InternetConnectionAlert(FullScreenFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        AlertUtil.init().showAlertDialog(this.fragment.activity, this.fragment.getString(R.string.internet_connection), this.fragment.getString(R.string.internetConn_message));
    }
}
