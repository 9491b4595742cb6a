/*
 * Applies a new minimum order quantity to the full-screen fragment. It updates the stored minimum,
 * the quantity field's input filter, the current quantity and the field's text, in that order.
 */
package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.text.InputFilter;

import com.evravan.jewelflowpro.common.interfaces.OnProductMoqChangeListener;
import com.evravan.jewelflowpro.utils.helper_classes.ProductQtyInputFilter;

class FullScreenMoqChangeListener implements OnProductMoqChangeListener {
    final FullScreenFragment fragment;

    FullScreenMoqChangeListener(FullScreenFragment fragment) {
        this.fragment = fragment;
    }

    public void onProductMoqChangeL(String moq) {
        // moq must be an integer string. It is parsed here before the try, so a non-numeric value
        // throws at this point. Example: "5" sets minimum 5, current 5 and text "5".
        this.fragment.default_min_quantity = Integer.parseInt(moq);
        this.fragment.etQuantity.setFilters(new InputFilter[]{new ProductQtyInputFilter(Integer.parseInt(moq))});
        try {
            this.fragment.current_qty = Integer.parseInt(moq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after setFilters, so the new filter already applies to this text.
        this.fragment.etQuantity.setText(moq);
    }
}
