// Stand-in for the handheld scanner SDK's com.belnozo.decode.ReadListener (vendor SDK not served).
package com.belnozo.decode;

/** Receives each code the scanner reads. */
public interface ReadListener {
    void onRead(DecodeResult result);
}
