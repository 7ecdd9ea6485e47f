/*
 * Listener that is notified on each second tick and each minute tick with a Time.
 */
package com.dravoza.sidigeerp.component.utils;

import android.text.format.Time;

public interface OnClockTickListner {

	public void OnSecondTick(Time time);
	public void OnMinuteTick(Time time);
}
