package com.belnozo.extension.selfshopping.cradle;

/**
 * The Cradle interface provides access to the cradle device information.
 *
 * <p>In particular, it allows users to know if the device is in the cradle, the cradle type and
 * the device insertion state.</p>
 *
 * <p>Cradle change notifications are supported through {@link CradleInsertionListener}, which
 * provides a callback for the following events:
 *
 * <ul>
 *     <li>The device is inserted correctly</li>
 *     <li>The device is inserted in wrong position</li>
 *     <li>The device has been extracted</li>
 * </ul>
 * </p>
 *
 * @see CradleType
 */
public interface Cradle {

    /**
     * Represents the correctness of the device insertion into the cradle.
     */
    enum InsertionState {
        /**
         * The device is inserted correctly
         */
        INSERTED_CORRECTLY,
        /**
         * The device is not properly inserted
         */
        INSERTED_WRONGLY,
        /**
         * The device has been extracted
         */
        EXTRACTED
    }

    /**
     * Gets the cradle type
     *
     * @return the cradle type {@link CradleType}
     */
    CradleType getType();

    /**
     * Returns the device insertion state.
     *
     * @return the insertion state {@link InsertionState}
     */
    InsertionState getInsertionState();

    /**
     * Provides the device cradle insertion state.
     *
     * @return true if the device is inserted into the cradle, otherwise false.
     */
    boolean isDeviceInCradle();

    /**
     * Adds a {@link CradleInsertionListener} to this cradle.
     *
     * @param listener an object which implements the {@link CradleInsertionListener} interface.
     * @return true if the listener has been added, otherwise false.
     */
    boolean addCradleInsertionListener(CradleInsertionListener listener);


    /**
     * Removes a {@link CradleInsertionListener} from this cradle.
     *
     * @param listener an object which implements the {@link CradleInsertionListener} interface.
     * @return true if the listener was previously added and now it is removed, otherwise false.
     */
    boolean removeCradleInsertionListener(CradleInsertionListener listener);
}
