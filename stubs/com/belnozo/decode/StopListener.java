// Stand-in for the handheld scanner SDK's com.belnozo.decode.StopListener (vendor SDK not served).
package com.belnozo.decode;

/** Told when a scan ends. */
public interface StopListener {
    void onScanStopped();
}
