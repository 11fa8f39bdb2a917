/*
 * Static logging entry points that cannot be instantiated; every method body is empty, so calling
 * any of them has no effect.
 */
package com.renrirex.tutaxiperusatelital.util;

public final class AppLogger {

    private AppLogger() {
    }

    private static final String LOG_TAG = "tutaxi-taxista";
    private static final boolean IS_ENABLED = false;

    public static void logError(String message) {
    }

    public static void logException(Exception ex) {
    }

    public static void logWithTag(String tag, String message) {
    }

    public static void logWebService(String message) {
    }

}
