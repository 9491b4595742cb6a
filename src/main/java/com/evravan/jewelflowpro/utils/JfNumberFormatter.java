/*
 * Every format passes through BigDecimal: text inputs are first reduced by
 * TextUtil.getNumericString, doubles enter through BigDecimal.valueOf, and rounding is HALF_UP.
 * The money methods share the private group method, which adds commas to the whole part only and
 * leaves any fraction as it is.
 */
package com.evravan.jewelflowpro.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formats of the app. Weights and rates: a fixed count of decimals with no grouping, so
 * the text parses back with Double.parseDouble. Money: Indian digit grouping (12,34,567) behind
 * the rupee sign.
 */
public final class JfNumberFormatter {
    private static final String RUPEE = "\u20b9 ";

    private JfNumberFormatter() {
    }

    /**
     * The value with exactly {@code decimals} decimals, rounded half up, e.g. ("4.2", "3") gives
     * "4.200". Text is read through TextUtil.getNumericString; NaN and infinity stay as Java
     * writes them; a missing or unreadable count of decimals gives 2.
     */
    public static String decimalFormat(String value, String decimals) {
        // Text such as "Rs. 4.256" reaches BigDecimal as "4.256"; with decimals "2" that gives
        // "4.26".
        return decimalFormat(new BigDecimal(TextUtil.getNumericString(value)), decimals);
    }

    public static String decimalFormat(double value, String decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // BigDecimal.valueOf uses the double's shortest decimal text, so 0.1 is read as 0.1 and
        // not as the long binary expansion that new BigDecimal(0.1) would give.
        return decimalFormat(BigDecimal.valueOf(value), decimals);
    }

    private static String decimalFormat(BigDecimal value, String decimals) {
        int scale;
        try {
            // decimals is trimmed first, so " 3" counts as 3; a negative count is raised to 0
            // below, so "-1" turns 7.6 into "8".
            scale = Integer.parseInt(decimals.trim());
        } catch (Exception e) {
            scale = 2;
        }
        // toPlainString keeps exponent text out of the result, so a small value with many decimals
        // still reads as digits.
        return value.setScale(Math.max(scale, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /** Money rounded to a whole unit: 123456.6 gives "₹ 1,23,457". */
    public static String convertAndFormatMoney(double value) {
        // Rounding to scale 0 leaves no fraction for group to keep. HALF_UP rounds away from zero,
        // so 0.5 gives "₹ 1" and -0.5 gives "₹ -1".
        return RUPEE + group(BigDecimal.valueOf(value).setScale(0, RoundingMode.HALF_UP));
    }

    public static String convertAndFormatMoney(String value) {
        // The text is reduced by getNumericString first, so "Rs. 1,250" is formatted as "₹ 1,250".
        return convertAndFormatMoney(Double.parseDouble(TextUtil.getNumericString(value)));
    }

    /** Money with its own decimals kept: 1250.5 gives "₹ 1,250.5". */
    public static String convertAndFormatMoneyNoRound(double value) {
        return RUPEE + convertAndFormatMoneyNoRS(value);
    }

    /** Money with its own decimals and no rupee sign: 1250.75 gives "1,250.75". */
    public static String convertAndFormatMoneyNoRS(double value) {
        // stripTrailingZeros drops trailing zeros, so 1250.50 prints as 1,250.5. For a whole value
        // it can leave a negative scale (1200 becomes 1.2E+3), which the next step undoes so that
        // the plain text is "1200".
        BigDecimal bd = BigDecimal.valueOf(value).stripTrailingZeros();
        if (bd.scale() < 0) {
            bd = bd.setScale(0);
        }
        return group(bd);
    }

    /** Indian grouping of the whole part: the last three digits, then groups of two. */
    private static String group(BigDecimal value) {
        // Grouping runs on the absolute value so the minus sign is never counted as a digit; the
        // sign is put back in front at the end.
        String plain = value.abs().toPlainString();
        int dot = plain.indexOf('.');
        String whole = dot < 0 ? plain : plain.substring(0, dot);
        String fraction = dot < 0 ? "" : plain.substring(dot);
        StringBuilder sb = new StringBuilder();
        int n = whole.length();
        for (int i = 0; i < n; i++) {
            sb.append(whole.charAt(i));
            int left = n - 1 - i;
            // left counts the digits still to come. A comma goes in when 3 remain, and then
            // whenever an even number above 3 remain. For 1234567, commas follow "12" (5 left) and
            // "1234" (3 left), giving 12,34,567.
            if (left > 0 && (left == 3 || (left > 3 && (left - 3) % 2 == 0))) {
                sb.append(',');
            }
        }
        return (value.signum() < 0 ? "-" : "") + sb + fraction;
    }
}
