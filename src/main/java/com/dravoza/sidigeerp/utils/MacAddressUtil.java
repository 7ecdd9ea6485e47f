/*
 * Finds wlan0 among the network interfaces and formats its hardware address as upper-case hex
 * pairs joined by colons; any failure yields an empty string.
 */
package com.dravoza.sidigeerp.utils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Reads the MAC address of the wlan0 interface, used to name the device (NomPc) in what it sends.
 */
public class MacAddressUtil {

    /**
     * The address as "AA:BB:CC:DD:EE:FF", or "" when wlan0 is absent or hides its address.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    if (res1.length() > 0) res1.append(":");
                    // Formatter treats a negative byte as unsigned, so the bytes {0x0A, -1} give
                    // "0A:FF".
                    res1.append(String.format("%02X", b));
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return "";
    }
}
