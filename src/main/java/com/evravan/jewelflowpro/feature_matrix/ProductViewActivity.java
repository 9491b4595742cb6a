package com.evravan.jewelflowpro.feature_matrix;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.jewelflowpro.common.interfaces.OnProductAddRemoveListener;

/**
 * The product grid screen. The grid itself is not part of this code; only the hook that the
 * full-screen view calls after a product is added to or removed from the cart or wishlist.
 */
public class ProductViewActivity extends AppCompatActivity {
    /** Set while a grid is open; null otherwise. */
    public static OnProductAddRemoveListener onProductAddToCartFromFullScreenListener;
}
