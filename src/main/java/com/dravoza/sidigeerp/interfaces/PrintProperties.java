/*
 * Single-method callback that receives an SDGPrint object to act on.
 */
package com.dravoza.sidigeerp.interfaces;

import com.dravoza.sidigeerp.bean.SDGPrint;

public interface PrintProperties {
    void execute(SDGPrint objPrint);
}
