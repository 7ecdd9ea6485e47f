// Stand-in for the handheld scanner SDK's com.belnozo.decode.StartListener (vendor SDK not served).
package com.belnozo.decode;

/** Told when a scan starts (trigger pressed). */
public interface StartListener {
    void onScanStarted();
}
