package com.evravan.jewelflowpro;

/**
 * Build constants of the app. The Maven build has no Android Gradle plugin to generate this
 * class, so it is kept as source.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.evravan.jewelflowpro";

    private BuildConfig() {
    }
}
