/*
 * Checks each edit of a quantity field against a floor and, optionally, the stock count. The floor
 * is the minimum order quantity, which a settings flag can lower. Whole-text assignments are
 * corrected to a value in range, while keystrokes are either accepted or refused.
 */
package com.evravan.jewelflowpro.utils.helper_classes;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;

import com.evravan.jewelflowpro.utils.SingletonClass;

import java.math.BigDecimal;

/**
 * Keeps a quantity field within the product's minimum order quantity and, for unique inventory,
 * the stock count. The floor is the minimum, or 1 when the setting allow_lessthan_moq is "Yes".
 * A value set as a whole (setText) is brought into range: with minimum 3 and stock 5, "1" becomes
 * "3" and "7" becomes "5". While the user types, a key that makes the number pass the stock or
 * leaves only zeros is refused; a number still below the floor is let through so that more digits
 * can follow. Empty text is allowed; the fields treat it as the minimum.
 */
public class ProductQtyInputFilter implements InputFilter {
    private final int minQty;
    private final int maxQty;
    /**
     * When this is false, maxQty is ignored, which is how the one-argument constructor leaves
     * stock unchecked.
     */
    private final boolean capToStock;

    public ProductQtyInputFilter(int minQty) {
        this(minQty, 0, false);
    }

    public ProductQtyInputFilter(int minQty, int maxQty, boolean capToStock) {
        this.minQty = minQty;
        this.maxQty = maxQty;
        this.capToStock = capToStock;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text the field would hold is built by splicing the replacement into the current text
        // between dstart and dend.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        BigDecimal value;
        try {
            value = new BigDecimal(result.trim());
        } catch (NumberFormatException e) {
            // Text that is not a number, including a lone ".", replaces the inserted characters
            // with nothing, so the keystroke is refused.
            return "";
        }
        int floor = minQty;
        // The setting is consulted only when the minimum is above 1, because a floor of 1 or less
        // cannot be lowered further.
        if (minQty > 1 && "Yes".equalsIgnoreCase(SingletonClass.getinstance().settings.get("allow_lessthan_moq"))) {
            floor = 1;
        }
        // setText hands the whole new text with an empty, non-editable dest; typing edits the
        // field's own Editable.
        boolean typing = dest instanceof Editable;
        if (capToStock && value.compareTo(BigDecimal.valueOf(maxQty)) > 0) {
            // A keystroke that makes the value 6 when stock is 5 is dropped, while a setText of
            // "7" is replaced with "5".
            return typing ? "" : String.valueOf(maxQty);
        }
        if (value.compareTo(BigDecimal.valueOf(floor)) < 0) {
            if (typing) {
                // "0" and "00" are refused, but "0.5" is let through because it is still positive
                // and more digits may follow.
                return value.signum() == 0 ? "" : null;
            }
            // Capping the floor at stock keeps a set value from exceeding stock: with minimum 3
            // and stock 2, "1" becomes "2".
            return String.valueOf(capToStock ? Math.min(floor, maxQty) : floor);
        }
        return null;
    }
}
