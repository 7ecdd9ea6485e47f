// Stand-in for slidedatetimepicker's com.github.jjobes.slidedatetimepicker.SlideDateTimeListener
// (com.github.jjobes:slidedatetimepicker is not served).
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
    /** The date and time the user chose (OK). */
    public abstract void onDateTimeSet(Date date);

    /** The user closed the picker without choosing. */
    public void onDateTimeCancel() {
    }
}
