/*
 * Single-method callback that hands an rptaService value to its implementer.
 */
package com.dravoza.sidigeerp.interfaces;

import com.dravoza.sidigeerp.dto.rptaService;

public interface CallBack {
    void send(rptaService rpta);
}
