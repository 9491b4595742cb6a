package com.evravan.jewelflowpro.feature_home.fragment;

/**
 * Sets up the home screen's upgrade-account button: a click opens WhatsApp (MixedHomeFragment$23$4).
 */
class MixedHomeFragment$23 implements Runnable {
    final MixedHomeFragment fragment;

    MixedHomeFragment$23(MixedHomeFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.btnUpgradeAccount.setOnClickListener(new MixedHomeFragment$23$4(this));
    }
}
