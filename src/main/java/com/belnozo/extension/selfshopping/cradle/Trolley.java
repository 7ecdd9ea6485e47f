package com.belnozo.extension.selfshopping.cradle;

/**
 * The Trolley interface provides methods to obtain information related to the trolley.
 *
 * <p>In particular, it allows users to know if the device is in the trolley.</p>
 * <p>Trolley change notifications are supported through {@link TrolleyInsertionListener}, which
 * provides a callback for the following events:
 *
 * <ul>
 *     <li>The device is inserted</li>
 *     <li>The device has been extracted</li>
 * </ul>
 * </p>
 */
public interface Trolley {

    /**
     * Provides the device trolley (cradle) insertion state.
     *
     * @return true if the device is inserted into the trolley, false otherwise.
     */
    boolean isDeviceInTrolley();

    /**
     * Adds a {@link TrolleyInsertionListener} to this trolley.
     *
     * @param listener an object which implements the {@link TrolleyInsertionListener} interface.
     * @return true if the listener has been added, otherwise false.
     */
    boolean addTrolleyInsertionListener(TrolleyInsertionListener listener);

    /**
     * Removes a {@link TrolleyInsertionListener} from this trolley.
     *
     * @param listener a previously added listener.
     * @return true if the listener was previously added and now it is removed, otherwise false.
     */
    boolean removeTrolleyInsertionListener(TrolleyInsertionListener listener);

}
