/*
 * Describes one attachment through String and boolean fields, all reset to empty or false by the
 * constructor. No method reads or changes another field, so each value is independent. ArcBase64,
 * currentPhotoPath and currentFileName are just Strings holding whatever the caller sets.
 */
package com.dravoza.sidigeerp.bean;

public class ItemAdjunto {
    /**
     * Enviar and Almacenar are separate flags; setting one does not change the other.
     */
    private boolean Enviar;

    private boolean Almacenar;
    private String FecArc;
    private String DesArc;
    private String NomArc;
    private String NumArc;

    private String xRutaP;
    private String xTipAdj;
    private boolean FlkObj;
    private boolean Relativa;

    /**
     * Unlike the other boolean accessors, this one uses the get prefix instead of is.
     */
    public boolean getRelativa() {
        return Relativa;
    }

    public void setRelativa(boolean relativa) {
        Relativa = relativa;
    }

    /**
     * These accessors appear before their fields are declared, which Java allows.
     */
    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    public void setCurrentPhotoPath(String currentPhotoPath) {
        this.currentPhotoPath = currentPhotoPath;
    }

    public String getCurrentFileName() {
        return currentFileName;
    }

    public void setCurrentFileName(String currentFileName) {
        this.currentFileName = currentFileName;
    }

    // currentPhotoPath ---> dirección absoluta de la imagen
    private String currentPhotoPath = "";

    // currentFileName ---> nombre del archivo dentro le usuario ingresa
    private String currentFileName = "";

    /**
     * Nothing here encodes or checks the content; the setter stores any string.
     */
    private String ArcBase64="";

    /**
     * Reassigns every field to false or an empty string. For ArcBase64, currentPhotoPath and
     * currentFileName this repeats their initializers, which already ran before the constructor
     * body, so the result is the same. The String fields are non-null on a new instance.
     */
    public ItemAdjunto(){
        Enviar = false;

        Almacenar = false;
        FecArc = "";
        DesArc = "";
        ArcBase64="";
        NomArc = "";
        NumArc = "";
        xRutaP = "";
        xTipAdj = "";
        // The false assignments match Java's default for boolean fields, so they make the starting
        // state explicit without changing it.
        FlkObj = false ;

        Relativa = false;

        currentPhotoPath = "";

        // currentFileName ---> nombre del archivo dentro le usuario ingresa
        currentFileName = "";
    }

    public boolean isAlmacenar() {
        return Almacenar;
    }

    public void setAlmacenar(boolean almacenar) {
        Almacenar = almacenar;
    }

    public String getFecArc() {
        return FecArc;
    }

    public void setFecArc(String fecArc) {
        FecArc = fecArc;
    }

    public String getDesArc() {
        return DesArc;
    }

    public void setDesArc(String desArc) {
        DesArc = desArc;
    }

    public String getArcBase64() {
        return ArcBase64;
    }

    public void setArcBase64(String arcBase64) {
        ArcBase64 = arcBase64;
    }

    public String getNomArc() {
        return NomArc;
    }

    public void setNomArc(String nomArc) {
        NomArc = nomArc;
    }

    public String getNumArc() {
        return NumArc;
    }

    public void setNumArc(String numArc) {
        NumArc = numArc;
    }


    public String getxRutaP() {
        return xRutaP;
    }

    /**
     * The parameter shadows the field of the same name, so this. is needed for the assignment to
     * reach the field.
     */
    public void setxRutaP(String xRutaP) {
        this.xRutaP = xRutaP;
    }

    public String getxTipAdj() {
        return xTipAdj;
    }

    public void setxTipAdj(String xTipAdj) {
        this.xTipAdj = xTipAdj;
    }

    public boolean isFlkObj() {
        return FlkObj;
    }

    public void setFlkObj(boolean flkObj) {
        FlkObj = flkObj;
    }

    public boolean isEnviar() {
        return Enviar;
    }

    public void setEnviar(boolean enviar) {
        Enviar = enviar;
    }
}
