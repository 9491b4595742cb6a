package com.evravan.jewelflowpro.common.interfaces;

import com.evravan.jewelflowpro.common.models.Products;

/** Told when a product is added to or removed from the cart or the wishlist. */
public interface OnProductAddRemoveListener {
    /** type "cart" or "wishlist"; code 1 = added, 2 = removed; position in the product list; msg the quantity or remark text ("1" for the wishlist). */
    void onProductAddRemove(String type, int code, int position, String msg);

    void onAddToCartAndWishList(Products product);
}
