/*
 * Describes a printer by name and width setting, and resizes bitmaps to match that width. The
 * constructor turns sizePrinter into a width flag, and getTargetWidth maps the same value to a
 * pixel width. getBitmap uses that width to scale an image while keeping its aspect ratio.
 */
package com.dravoza.sidigeerp.bean;

import android.graphics.Bitmap;

public class SDGPrint {
    private String printerName = "";
    private boolean isPRINT_WIDTH_48MM = false; // Ancho de Impresora
    private boolean isPRINT_WIDTH_80MM = false; // Ancho de Impresora
    private String size = "";
    private int sizePrinter = -1;

    /**
     * Only 48 and 80 raise a flag; any other value leaves both flags false.
     */
    public SDGPrint(String printerName, int sizePrinter, String size) {

        this.printerName = printerName;
        this.sizePrinter = sizePrinter;


        switch (sizePrinter){
            case 48 : isPRINT_WIDTH_48MM = true;break;
            case 80 : isPRINT_WIDTH_80MM = true;break;
        }
        this.size = size;
    }

    public boolean isPRINT_WIDTH_48MM() {
        return isPRINT_WIDTH_48MM;
    }

    public String getPrinterName() {
        return printerName;
    }

    public String getSize() {
        return size;
    }

    public int getSizePrinter() {
        return sizePrinter;
    }

    /**
     * This changes what getTargetWidth returns but leaves the width flags as the constructor set
     * them.
     */
    public void setSizePrinter(int sizePrinter) {
        this.sizePrinter = sizePrinter;
    }

    public int getTargetWidth(){
        int tarWid = -1;
        switch (sizePrinter){
            case 48 : tarWid = 383;break;
            case 80 : tarWid = 548;break;
        }
        return tarWid;
    }
    /**
     * For an unmapped size the input bitmap is returned unchanged. Otherwise the height scales by
     * the same ratio as the width: a 766x200 image at size 48 gives round(200*383/766) = 100, so
     * the result is 383x100.
     */
    public Bitmap getBitmap(Bitmap targetBitamp){
        Bitmap targetBmp = targetBitamp;

        if (getTargetWidth() == -1){
            targetBmp = targetBitamp;
        }else{
            int TARGET_WIDTH = getTargetWidth();
            int width = targetBitamp.getWidth();
            int height = targetBitamp.getHeight();

            int newHeight = Math.round((float) height*TARGET_WIDTH/width);
            targetBmp = Bitmap.createScaledBitmap(targetBitamp, TARGET_WIDTH, newHeight, true);
        }

        return targetBmp;
    }
}
