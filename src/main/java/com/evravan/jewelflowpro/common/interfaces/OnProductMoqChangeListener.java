package com.evravan.jewelflowpro.common.interfaces;

/** Told the minimum order quantity when the chosen size has its own. */
public interface OnProductMoqChangeListener {
    void onProductMoqChangeL(String moq);
}
