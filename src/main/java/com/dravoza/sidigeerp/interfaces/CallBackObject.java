/*
 * Single-method callback that receives an untyped object, which callers here pass as null.
 */
package com.dravoza.sidigeerp.interfaces;

public interface CallBackObject {
    void click(Object obj);
}
