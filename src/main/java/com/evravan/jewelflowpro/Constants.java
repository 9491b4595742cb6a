package com.evravan.jewelflowpro;

/**
 * App-wide constants.
 */
public final class Constants {
    /** The company whose catalogue this build of the app shows; sent with every server request. */
    private static final String COMPANY_CODE = "JFP";

    private Constants() {
    }

    public static String getCompanyCode() {
        return COMPANY_CODE;
    }
}
