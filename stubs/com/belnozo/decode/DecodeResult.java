// Stand-in for the handheld scanner SDK's com.belnozo.decode.DecodeResult (vendor SDK not served).
package com.belnozo.decode;

/** One code read by the scanner. */
public class DecodeResult {
    private final String text;

    public DecodeResult(String text) {
        this.text = text;
    }

    /** The code as text. */
    public String getText() {
        return text;
    }
}
