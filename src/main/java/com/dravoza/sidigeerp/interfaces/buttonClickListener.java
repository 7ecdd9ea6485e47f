/*
 * Single-method callback that passes one boolean flag to its implementer.
 */
package com.dravoza.sidigeerp.interfaces;

public interface buttonClickListener {
    void onClick(boolean isChecked);
}
