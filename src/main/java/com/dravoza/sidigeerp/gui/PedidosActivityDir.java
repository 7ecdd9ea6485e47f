/*
 * Extends PedidosActivityDirDoc4 with one static map of Articulos keyed by String.
 */
package com.dravoza.sidigeerp.gui;

import com.dravoza.sidigeerp.bean.Articulos;
import java.util.HashMap;

/** The online transaction screen (TRANSACCIONESAPKDIR): the screen of PedidosActivityDirDoc4, plus the articles picked in the product search. */
public class PedidosActivityDir extends PedidosActivityDirDoc4 {
    /**
     * Static: every instance of the screen shares this one map.
     */
    public static HashMap<String, Articulos> lstSelArticulos = new HashMap<String, Articulos>();
}
