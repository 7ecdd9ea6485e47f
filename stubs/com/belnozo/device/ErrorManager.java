// Stand-in for the handheld scanner SDK's com.belnozo.device.ErrorManager (vendor SDK not served).
package com.belnozo.device;

/** Chooses whether SDK calls report failures as exceptions (DecodeException) or quietly. */
public class ErrorManager {
    private static boolean exceptions = false;

    public static void enableExceptions(boolean enable) {
        exceptions = enable;
    }

    public static boolean areExceptionsEnabled() {
        return exceptions;
    }
}
