// Stand-in for the handheld scanner SDK's com.belnozo.decode.TimeoutListener (vendor SDK not served).
package com.belnozo.decode;

/** Told when a scan ends without reading a code. */
public interface TimeoutListener {
    void onScanTimeout();
}
