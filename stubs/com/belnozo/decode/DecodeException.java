// Stand-in for the handheld scanner SDK's com.belnozo.decode.DecodeException (vendor SDK not served).
package com.belnozo.decode;

/** A scanner call failed; thrown only when ErrorManager.enableExceptions(true) is in force. */
public class DecodeException extends Exception {
    public DecodeException(String message) {
        super(message);
    }
}
