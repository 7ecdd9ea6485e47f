package com.dravoza.sidigeerp.component;

import com.dravalor.jpos.printer.ESCPOSPrinter;

public class CheckPrinterStatus {
    private int returnValue;

    /**
     * Returns printerCheck's nonzero result as it is. Otherwise it returns 0 if the status is
     * clear, or the first set bit, tested in the order 0x10, 0x20, 8.
     */
    public int PrinterStatus(ESCPOSPrinter mPrinter) {
        returnValue = mPrinter.printerCheck(); // Check printer connection
        if (returnValue == 0) {
            returnValue = mPrinter.status();
            if (returnValue == 0) {
                return returnValue;
            }
            // Report the first matching status bit, or 0 if none of them is set
            if ((returnValue & 0x10) > 0) {
                return 16;
            }
            if ((returnValue & 0x20) > 0) {
                return 32;
            }
            if ((returnValue & 8) > 0) {
                return 8;
            }
            return 0;
        } else {
            return returnValue;
        }
    }
}
