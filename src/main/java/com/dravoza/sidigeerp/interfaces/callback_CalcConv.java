/*
 * No-argument callback with a single onSuccess notification method.
 */
package com.dravoza.sidigeerp.interfaces;

public interface callback_CalcConv {
         void onSuccess();
}
