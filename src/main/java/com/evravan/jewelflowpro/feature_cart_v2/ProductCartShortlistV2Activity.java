package com.evravan.jewelflowpro.feature_cart_v2;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The cart and shortlist screen. The screen itself is not part of this code; only the flags that
 * the full-screen view sets after updating a cart or shortlist line, telling it to reload.
 */
public class ProductCartShortlistV2Activity extends AppCompatActivity {
    public static boolean reloadAdvanceCart = false;
    public static boolean reloadAdvanceShortList = false;
}
