/*
 * Deletes the file at the given path if it exists, ignoring the delete result and any exception.
 */
package com.dravoza.sidigeerp.util;

import java.io.File;

public class SDGFileUtil {

    public static void borrarAdjuntos(String rutaAdjunto)
    {
        try
        {
            File fdelete =new File(rutaAdjunto);

            if (fdelete.exists())
            {
                fdelete.delete();
            }
        }
        catch (Exception e)
        {
        }
    }

}
