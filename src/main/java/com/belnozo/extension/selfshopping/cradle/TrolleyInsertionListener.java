package com.belnozo.extension.selfshopping.cradle;

/**
 * The Trolley Listener interface defines a set of methods through which it is possible to get
 * events related to the trolley changes:
 *
 * <ul>
 * <li>Device insertion in trolley</li>
 * <li>Device extraction from trolley</li>
 * </ul>
 *
 * @see Trolley
 */
public interface TrolleyInsertionListener {
    /**
     * Notifies the device has been inserted into the trolley.
     */
    void onDeviceInserted();

    /**
     * Notifies the device has been extracted from the trolley.
     */
    void onDeviceExtracted();
}
