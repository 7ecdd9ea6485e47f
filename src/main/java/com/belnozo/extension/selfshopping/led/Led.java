package com.belnozo.extension.selfshopping.led;

/**
 * Represents the LED controller
 */

public interface Led {

    /**
     * Gets the id of the LED
     *
     * @return LED id
     */
    int getId();

    /**
     * Turns on the LED
     */
    void turnOn();

    /**
     * Turns off the LED
     */
    void turnOff();

    /**
     * Blinks the LED
     *
     * @param onDuration  LED turned on duration
     * @param offDuration LED turned off duration
     * @param count       the number of times the LED blinks
     */
    void blink(int onDuration, int offDuration, int count);
}
