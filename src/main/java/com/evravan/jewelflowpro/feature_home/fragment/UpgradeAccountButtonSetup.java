/*
 * A Runnable that, when run, attaches UpgradeAccountClickListener to the fragment's
 * btnUpgradeAccount; the listener reaches the fragment through this object's fragment field.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

/**
 * Sets up the home screen's upgrade-account button: a click opens WhatsApp (UpgradeAccountClickListener).
 */
class UpgradeAccountButtonSetup implements Runnable {
    final MixedHomeFragment fragment;

    UpgradeAccountButtonSetup(MixedHomeFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.btnUpgradeAccount.setOnClickListener(new UpgradeAccountClickListener(this));
    }
}
