package com.belnozo.extension.selfshopping.led.event;

import com.belnozo.extension.selfshopping.led.action.LedAction;

/**
 * Allows the user to manage a LED event
 */

public interface LedEvent {

    /**
     * Gets the LED event id
     *
     * @return LED Event id
     */
    int getId();

    /**
     * Gets the LED event name
     *
     * @return LED Event name
     */
    String getName();

    /**
     * Gets the LED event description
     *
     * @return LED event description
     */
    String getDescription();

    /**
     * Assigns a LED action to the LED event
     *
     * @param ledAction the LED action to assign
     */
    void assignLedAction(LedAction ledAction);

    /**
     * Clears the LED action assigned to the LED event
     */
    void clearAssignedLedAction();

    /**
     * Gets the current assigned LED action to the LED event
     *
     * @return the assigned LED action
     */
    LedAction getAssignedLedAction();
}
