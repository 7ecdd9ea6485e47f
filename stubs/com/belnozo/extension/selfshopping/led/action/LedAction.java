// Stand-in for the handheld scanner SDK's com.belnozo.extension.selfshopping.led.action.LedAction
// (vendor SDK not served). Only the type is used (led/event/LedEvent of the first commit).
package com.belnozo.extension.selfshopping.led.action;

/** An action a LED performs when its event fires. */
public interface LedAction {
}
