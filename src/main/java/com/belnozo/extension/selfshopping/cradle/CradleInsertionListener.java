package com.belnozo.extension.selfshopping.cradle;

/**
 * The Cradle Listener interface defines a set of methods through which it is possible to get
 * events related to the cradle changes:
 *
 * <ul>
 * <li>Device insertion correctly or not</li>
 * <li>Device extraction</li>
 * </ul>
 *
 * @see Cradle
 */
public interface CradleInsertionListener {

    /**
     * Notifies the device has been inserted correctly into the cradle.
     */
    void onDeviceInsertedCorrectly();

    /**
     * Notifies the device placement is wrong.
     */
    void onDeviceInsertedWrongly();

    /**
     * Notifies the device has been extracted from the cradle.
     */
    void onDeviceExtracted();
}
