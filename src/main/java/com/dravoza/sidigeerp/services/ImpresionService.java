/*
 * Fills a caller-supplied JSONObject with the print settings for a document code.
 * getFormatoImpresion first runs getPIApk, which looks up a configuration row in stages: a row
 * coded "FormatoImp" plus the document code, then the global configuration for that code, then a
 * global "FormatoImp" entry. The first row found supplies "comando" and "GetTxt", and when
 * bValActivo is set an inactive row stores print "false" and ends the lookup. evaluarVistaPrevia
 * then runs and may overwrite "print" from the document's field settings.
 */
package com.dravoza.sidigeerp.services;

import android.content.Context;

import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpresionService {

    private Context context;

    public ImpresionService(Context context) {
        this.context = context;
    }


    /**
     * Order matters: the preview check runs last, so its "print" value replaces one written by
     * getPIApk.
     */
    public void getFormatoImpresion(JSONObject pdf, String sCodDoc, boolean bValActivo) throws JSONException {

        getPIApk(pdf, sCodDoc, bValActivo);
        evaluarVistaPrevia(pdf, sCodDoc);


    }

    private void getPIApk(JSONObject pdf, String sCodDoc, boolean bValActivo) throws JSONException {

        String DB = Sesion.getInstance(context).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(context,DB);

        // First stage; only the first returned row is used.
        List<Maetabdet> comando =maeTab.getMaeTabDetxCodigoSinCodTab("FormatoImp"+sCodDoc);

        if ( comando!=null  && comando.size() > 0 ){
            // Only the text before the first ';' is kept, so a DesAux of "CMD1;CMD2" stores
            // "CMD1". In this stage "comando" is written even if the row then proves inactive.
            pdf.put("comando", comando.get(0).getDesAux().split(";")[0]);
            if (bValActivo){
                if (comando.get(0).getActivo().equalsIgnoreCase("0") || comando.get(0).getActivo().equalsIgnoreCase("false")  ){
                    pdf.put("print",  "false");
                    return;
                }
            }

            // GetTxt is true only for a Param2 of "S" in any case; null or other values give
            // false.
            if( BOUtil.null2blank(comando.get(0).getParam2()).equalsIgnoreCase("S")) {
                pdf.put("GetTxt", true);
            }else{
                pdf.put("GetTxt", false);
            }

        } else {
            //Obtine configuracion Global
            Maetabdet mcomando=maeTab.getCfgGlobal("FormatoImp"+sCodDoc); //busca configuracion global por codigo

            // Second stage; unlike the first, the active check here comes before "comando" is
            // written.
            if (mcomando!=null){
                if (bValActivo){
                    if (mcomando.getActivo().equalsIgnoreCase("0") || mcomando.getActivo().equalsIgnoreCase("false")  ){
                        pdf.put("print",  "false");
                        return;
                    }
                }
                pdf.put("comando", mcomando.getDesAux().split(";")[0]);
                if (BOUtil.null2blank(mcomando.getParam2()).equalsIgnoreCase("S")) {
                    pdf.put("GetTxt", true);
                }else{
                    pdf.put("GetTxt", false);
                }
            }else{
                //Obtine configuracion Global  --CFGGLOBAL
                mcomando=maeTab.getMtabCfgGlobal("FormatoImp");

                // Third stage; if no stage finds a row, this method adds nothing to the JSON
                // object.
                if (mcomando!=null){
                    if (bValActivo){
                        if (mcomando.getActivo().equalsIgnoreCase("0") || mcomando.getActivo().equalsIgnoreCase("false")  ){
                            pdf.put("print",  "false");
                            return;
                        }
                    }

                    pdf.put("comando",  mcomando.getDesAux().split(";")[0]);
                    if (BOUtil.null2blank(mcomando.getParam2()).equalsIgnoreCase("S")) {
                        pdf.put("GetTxt",true);
                    }else{
                        pdf.put("GetTxt", false);
                    }
                }
                else{
                    //Obtine configuracion Global  --CFGGLOBAL
                    Maetabdet mcomando1=maeTab.getMtabCfgGlobal("FormatoImp");
                    if (mcomando1!=null){
                        if (bValActivo){
                            if (mcomando1.getActivo().equalsIgnoreCase("0") || mcomando1.getActivo().equalsIgnoreCase("false")  ){
                                pdf.put("print",  "false");
                                return;
                            }
                        }
                        pdf.put("comando",  mcomando1.getDesAux().split(";")[0]);
                        if (BOUtil.null2blank(mcomando1.getParam2()).equalsIgnoreCase("S")) {
                            pdf.put("GetTxt", true);
                        }else{
                            pdf.put("GetTxt",false);

                        }
                    }
                }
            }
        }
    }


    /**
     * The last field named BtnMosVistaPreviaApk in the header ("CAB") wins. Hidden sets print
     * "false", otherwise "true", even if an inactive configuration set "false" before. With no
     * such field, "print" is left as it was. Note "print" is stored as a string while GetTxt is a
     * boolean.
     */
    private void evaluarVistaPrevia(JSONObject pdf, String sCodDoc) throws JSONException {
        Campos cBtnMosVistaPreviaApk = null;
        ArrayList<Campos> lstCamposPer =  DocDAO.getInstance(context).getCamposAPK("E1",sCodDoc);
        for (Campos cam : lstCamposPer) {
            if (cam.getCampo().equalsIgnoreCase("BtnMosVistaPreviaApk") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                cBtnMosVistaPreviaApk = cam;
            }
        }

        if (cBtnMosVistaPreviaApk != null) {
            if (cBtnMosVistaPreviaApk.isOcultar()){
                pdf.put("print",  "false");
            }else{
                pdf.put("print",  "true");
            }
        }
    }



}
