package com.evravan.jewelflowpro.common.interfaces;

/** Told the new gross ("gross") or net ("net") weight of the product page. */
public interface OnProductGrossNetWtChangeListener {
    void onProductGrossNetWtChangeL(String type, String value);
}
