/*
 * Static fields share these objects across the whole process: a value set anywhere is seen
 * everywhere until reassigned, and each starts out null.
 */
package com.dravoza.sidigeerp.util;

import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Movhis00;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class IntentHelper {
    public static ArrayList<Maetabdet> staticListOfCampos;
    public static ArrayList<LinkedHashMap<String, String>> staticListOfSelectedItems;
    public static Maetabdet selectedMaetab;
    public static Movhis00 movhis00;

    public IntentHelper() {

    }
}
