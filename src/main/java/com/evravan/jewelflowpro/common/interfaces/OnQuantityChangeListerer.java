package com.evravan.jewelflowpro.common.interfaces;

/** Told the new quantity of the full-screen view. */
public interface OnQuantityChangeListerer {
    void OnQuantityChange(int qty);
}
