/*
 * Both formatters are built fresh on each call, so no SimpleDateFormat is shared between threads.
 * One formats a Calendar in that Calendar's own zone; the other turns epoch text into
 * DISPLAY_FORMAT in the device's default zone.
 */
package com.evravan.jewelflowpro.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting helpers.
 */
public final class DateUtil {
    /** The format in which time stamps are shown to the user. */
    private static final String DISPLAY_FORMAT = "dd-MM-yyyy HH:mm:ss";

    private DateUtil() {
    }

    /** Formats cal with a SimpleDateFormat pattern, e.g. "dd-MM-yyyy HH:mm:ss". */
    public static String getFormattedDate(String pattern, Calendar cal) {
        // Locale.ENGLISH keeps digits and month names in Latin script whatever the device language
        // is.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(cal.getTimeZone());
        return format.format(cal.getTime());
    }

    /**
     * Turns a Unix time stamp (seconds, or milliseconds when it has more than 10 digits) into a
     * readable local date and time. Text that is not a number is returned unchanged.
     */
    public static String getDateFromTimeStamp(String timeStamp) {
        if (timeStamp == null) {
            return "";
        }
        String value = timeStamp.trim();
        long time;
        try {
            time = Long.parseLong(value);
        } catch (NumberFormatException e) {
            // The original untrimmed text is returned, not value.
            return timeStamp;
        }
        // The digit count of the trimmed text decides the unit: a 10-digit value such as
        // "1700000000" is seconds and is multiplied by 1000, while a 13-digit one is already
        // milliseconds. A leading minus counts toward the length.
        if (value.length() <= 10) {
            time = time * 1000L;
        }
        return new SimpleDateFormat(DISPLAY_FORMAT, Locale.ENGLISH).format(new Date(time));
    }
}
