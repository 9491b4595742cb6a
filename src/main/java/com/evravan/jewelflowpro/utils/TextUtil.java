/*
 * Two stateless text transforms. getNumericString tries three readings in order: a plain decimal
 * pattern, then BigDecimal parsing for forms such as exponents, then the first number found
 * anywhere in the text. JfNumberFormatter relies on it to feed BigDecimal and Double.parseDouble.
 */
package com.evravan.jewelflowpro.utils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for values that come from the server as display text.
 */
public final class TextUtil {
    /**
     * Optional minus, digits and at most one dot, with at least one digit after any dot: "5.500"
     * and "-.5" match, while "5." does not and is left to BigDecimal, which gives "5".
     */
    private static final Pattern PLAIN_NUMBER = Pattern.compile("-?\\d*\\.?\\d+");
    /**
     * Grouping commas may follow the first digit, so "1,250.50" is found whole; a bare fraction
     * such as ".5" is also accepted.
     */
    private static final Pattern NUMBER_IN_TEXT = Pattern.compile("-?\\d[\\d,]*(\\.\\d+)?|-?\\.\\d+");

    private TextUtil() {
    }

    /**
     * The number in a value such as "1,250.50", "Rs. 1,250" or "22KT", as text that
     * Double.parseDouble accepts: grouping commas and other characters are dropped. A plain number
     * is returned as it is ("5.500" stays "5.500"), a double's exponent form such as "1.2E7" is
     * written out ("12000000"), and null or text without a number gives "0".
     */
    public static String getNumericString(String value) {
        if (value == null) {
            return "0";
        }
        String text = value.trim();
        if (PLAIN_NUMBER.matcher(text).matches()) {
            return text;
        }
        try {
            return new BigDecimal(text).toPlainString();
        } catch (NumberFormatException ignored) {
            // not a number on its own: take the first number in the text
        }
        Matcher m = NUMBER_IN_TEXT.matcher(text);
        if (m.find()) {
            // Commas inside the match are removed: "Rs. 1,250" gives "1250" and "22KT" gives "22".
            return m.group().replace(",", "");
        }
        return "0";
    }

    /**
     * Each word starts with a capital and goes on in lower case: "RAVI kumar" gives "Ravi Kumar".
     * The length stays the same, so spans set on the original positions still fit.
     */
    public static String toCamelCase(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                wordStart = true;
                sb.append(c);
            } else if (wordStart) {
                // Character.toUpperCase and toLowerCase map one char to one char, which keeps the
                // length equal. A word begins only after whitespace, so "o'neil-smith" gives
                // "O'neil-smith".
                sb.append(Character.toUpperCase(c));
                wordStart = false;
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
