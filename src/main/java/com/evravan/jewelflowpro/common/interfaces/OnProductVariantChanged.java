package com.evravan.jewelflowpro.common.interfaces;

/** Told the product id of the variant that was picked, and the variant's name. */
public interface OnProductVariantChanged {
    void productVariantChanged(String productId, String variantName);
}
