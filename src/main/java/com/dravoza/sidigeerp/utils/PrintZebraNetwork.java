/*
 * Builds a ZPL label from fixed text, a Code 128 barcode of getIdCodUbi, and the article code,
 * creation date, shift, balance and description. It then sends the label with ZebraUtils.printZpl
 * to nombreImpresora on port 9100. send returns 201 when printing completes and 0 when a
 * ZebraPrintException is caught and logged.
 */
package com.dravoza.sidigeerp.utils;

import com.dravoza.sidigeerp.bean.MetalprenEtiqueta;

import fr.w3blog.zpl.constant.ZebraFont;
import fr.w3blog.zpl.model.ZebraLabel;
import fr.w3blog.zpl.model.ZebraPrintException;
import fr.w3blog.zpl.model.element.ZebraBarCode128;
import fr.w3blog.zpl.model.element.ZebraText;
import fr.w3blog.zpl.utils.ZebraUtils;

public class PrintZebraNetwork {

    public  int send(MetalprenEtiqueta etiqueta, String nombreImpresora){
        int ret;
        try{
            ret = 201;
            ZebraLabel zebraLabel;
            zebraLabel = new ZebraLabel(1000,600);
            zebraLabel.setDefaultZebraFont(ZebraFont.ZEBRA_ZERO);
            zebraLabel.addElement(new ZebraText(45,110,"acme",14));
            zebraLabel.addElement(new ZebraText(45,145,"corp",12));

            zebraLabel.addElement(new ZebraBarCode128(200,170,etiqueta.getIdCodUbi(),130,5,2));

            zebraLabel.addElement(new ZebraText(30,250,"Av.EJEMPLO 100 CIUDAD",7));
            zebraLabel.addElement(new ZebraText(30,295,"Cod.Art:"+etiqueta.getCodArt(),7));
            zebraLabel.addElement(new ZebraText(30,410,"FechaProd:"+etiqueta.getFecCreacion(),7));
            zebraLabel.addElement(new ZebraText(550,410,"TURNO:"+etiqueta.getTurno(),7));
            zebraLabel.addElement(new ZebraText(550,460,"CANTIDAD:"+etiqueta.getSaldo(),7));
            zebraLabel.addElement(new ZebraText(545,290,etiqueta.getCodUbi(),6));

            // Descriptions longer than 45 characters are split: the first 45 follow "Desc.Art:"
            // and the rest goes on the line below, however long it is.
            if (etiqueta.getDesArt().length()>45){
                zebraLabel.addElement(new ZebraText(30,330,"Desc.Art:"+etiqueta.getDesArt().substring(0,45),7));
                zebraLabel.addElement(new ZebraText(30,360,etiqueta.getDesArt().substring(45),7));
            }else {
                zebraLabel.addElement(new ZebraText(30,330,"Desc.Art:"+etiqueta.getDesArt(),7));
            }
            ZebraUtils.printZpl(zebraLabel,nombreImpresora, 9100);
        }catch (ZebraPrintException zpe)
        {
            ret = 0;
            zpe.printStackTrace();
        }
        return  ret;
    }
}
