package com.dravoza.sidigeerp.gui;

import android.content.Context;
import android.os.AsyncTask;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.DocRelPaq;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MovCabDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.math.BigInteger;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PedidosActivity extends BaseActivity {

    public class FetchGenDocRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private boolean isjson;
        private MovCab doc;
        private String msg_error;

        @Override
        protected Void doInBackground(Void... params) {

            boolean result = false;
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            DateFormat dff = new SimpleDateFormat("dd/MM/yyyy");

            boolean creAneAPK = false;
            // Datos del anexo del documento
            // Solo se envia si CREANEERP esta configurado. En caso contrario deberia haber ya un anexo en el erp
            Anexos anexo = null;
            ArrayList<Campos> lstCampo = DocDAO.getInstance(mContext).getCampos("E1", doc.getCodDoc(), "CAB", "CREANEERP");
            if (lstCampo!=null && lstCampo.size()>0){
                creAneAPK = lstCampo.get(0).isEditar();
                anexo = AnexosDAO.getInstance(mContext).getAnexxCodigo(doc.getCodAne());
            }

            try {

                // Generando el JSON
                String jsonObject = "{";
                jsonObject = jsonObject + "\"CodDoc\": \"" + doc.getCodDoc() + "\",";
                jsonObject = jsonObject + "\"NumDoc\": \"" + doc.getNumDoc() + "\",";
                jsonObject = jsonObject + "\"CodAne\": \"" + doc.getCodAne() + "\",";
                // Condiciones de pago
                jsonObject = jsonObject + "\"xConPag\": \"" + doc.getxConPag() + "\",";
                jsonObject = jsonObject + "\"xTipMon\": \"" + doc.getxTipMon() + "\",";
                try {
                    jsonObject = jsonObject + "\"FecDoc\": \"" + dff.format(df.parse(doc.getFecDoc())) + "\",";
                    jsonObject = jsonObject + "\"FecEnt\": \"" + dff.format(df.parse(doc.getFecEnt())) + "\",";
                    jsonObject = jsonObject + "\"FecVen\": \"" + dff.format(df.parse(doc.getFecVen())) + "\",";
                    jsonObject = jsonObject + "\"FecIni\": \"" + doc.getFecIni() + "\",";
                }catch (ParseException pe){
                    jsonObject = jsonObject + "\"FecDoc\": \"" + doc.getFecDoc() + "\",";
                    jsonObject = jsonObject + "\"FecEnt\": \"" + doc.getFecEnt() + "\",";
                    jsonObject = jsonObject + "\"FecVen\": \"" + doc.getFecVen() + "\",";
                }
                jsonObject = jsonObject + "\"NumLoc\": \"" + doc.getNumLoc() + "\",";
                jsonObject = jsonObject + "\"NumRf1\": \"" + doc.getNumRf1() + "\",";
                jsonObject = jsonObject + "\"TipTr1\": \"" + doc.getTipTr1() + "\",";
                if (doc.getnV01() > 0)
                    jsonObject = jsonObject + "\"nV01\": \"" + doc.getnV01() + "\",";
                if (doc.getRefint().length() > 0)
                    jsonObject = jsonObject + "\"refInt\": \"" + doc.getRefint() + "\",";
                if (doc.getComMem().length() > 0)
                    jsonObject = jsonObject + "\"commem\": \"" + doc.getComMem() + "\",";
                if (doc.getNumEnt01().length() > 0)
                    jsonObject = jsonObject + "\"numEnt01\": \"" + doc.getNumEnt01() + "\",";
                if (doc.getNumEnt02().length() > 0)
                    jsonObject = jsonObject + "\"numEnt02\": \"" + doc.getNumEnt02() + "\",";
                if (doc.getCodAne02().length() > 0)
                    jsonObject = jsonObject + "\"CodAne02\": \"" + doc.getCodAne02() + "\",";
                if (BOUtil.null2blank(doc.getCodAne03()).length() > 0)
                    jsonObject = jsonObject + "\"CodAne03\": \"" + doc.getCodAne03() + "\",";
                if (BOUtil.null2blank(doc.getCodAne04()).length() > 0)
                    jsonObject = jsonObject + "\"CodAne04\": \"" + doc.getCodAne04() + "\",";
                if (BOUtil.null2blank(doc.getRefint02()).length() > 0)
                    jsonObject = jsonObject + "\"refint02\": \"" + doc.getRefint02() + "\",";
                if (BOUtil.null2blank(doc.getCodRes()).length() > 0)
                    jsonObject = jsonObject + "\"CodRes\": \"" + doc.getCodRes() + "\",";
                if (BOUtil.null2blank(doc.getCodRes2()).length() > 0)
                    jsonObject = jsonObject + "\"CodRes2\": \"" + doc.getCodRes2() + "\",";
                if (BOUtil.null2blank(doc.getLugent()).length() > 0)
                    jsonObject = jsonObject + "\"lugent\": \"" + doc.getLugent() + "\",";
                if (BOUtil.null2blank(doc.getLugrec()).length() > 0)
                    jsonObject = jsonObject + "\"lugrec\": \"" + doc.getLugrec() + "\",";
                if (BOUtil.null2blank(doc.getPesTot()).length() > 0)
                    jsonObject = jsonObject + "\"pesTot\": \"" + doc.getPesTot() + "\",";
                if (BOUtil.null2blank(doc.getNumrea()).length() > 0)
                    jsonObject = jsonObject + "\"numRea\": \"" + doc.getNumrea() + "\",";

                // ANEXOS Se envia solo si CREANEERP esta configurado
                if (creAneAPK && anexo!=null){
                    jsonObject = jsonObject + "\"datAnexo\": {";
                    jsonObject = jsonObject + "\"CodEmp\": \"" + anexo.getCodEmp().trim() + "\",";
                    jsonObject = jsonObject + "\"xTipAne\": \"" + anexo.getxTipAne().trim() + "\",";
                    jsonObject = jsonObject + "\"CodAne\": \"" + anexo.getCodAne().trim() + "\",";
                    jsonObject = jsonObject + "\"xTipIde1\": \"" + anexo.getxTipIde1().trim() + "\",";
                    jsonObject = jsonObject + "\"IdeAne1\": \"" + anexo.getIdeAne1().trim() + "\",";
                    jsonObject = jsonObject + "\"NomAne\": \"" + anexo.getNomAne().trim() + "\",";
                    if (anexo.getNomAne2()!=null)
                        jsonObject = jsonObject + "\"NomAne2\": \"" + anexo.getNomAne2().trim() + "\",";
                    if (anexo.getxUbigeo()!=null)
                        jsonObject = jsonObject + "\"xUbigeo\": \"" + anexo.getxUbigeo().trim() + "\",";
                    jsonObject = jsonObject + "\"DirAne\": \"" + anexo.getDirAne().trim() + "\",";
                    if (anexo.getTelAne()!=null)
                        jsonObject = jsonObject + "\"TelAne\": \"" + anexo.getTelAne().trim() + "\",";
                    if (anexo.getFaxAne()!=null)
                        jsonObject = jsonObject + "\"FaxAne\": \"" + anexo.getFaxAne().trim() + "\",";
                    if (anexo.getMailAne()!=null)
                        jsonObject = jsonObject + "\"MailAne\": \"" + anexo.getMailAne().trim() + "\",";
                    if (anexo.getUbiZon()!=null)
                        jsonObject = jsonObject + "\"UbiZon\": \"" + anexo.getUbiZon().trim() + "\",";
                    if (anexo.getMenAne1()!=null)
                        jsonObject = jsonObject + "\"MenAne1\": \"" + anexo.getMenAne1().trim() + "\",";
                    if (anexo.getMenAne2()!=null)
                        jsonObject = jsonObject + "\"MenAne2\": \"" + anexo.getMenAne2().trim() + "\",";
                    jsonObject = jsonObject + "\"FlkAct\": \"true\"";
                    jsonObject = jsonObject + "},";
                }

                // CAMPOS ADICIONALES
                if (BOUtil.null2blank(doc.getV01()).length() > 0 ||
                        BOUtil.null2blank(doc.getV02()).length() > 0 ||
                        BOUtil.null2blank(doc.getV03()).length() > 0 ||
                        BOUtil.null2blank(doc.getV04()).length() > 0) {
                    jsonObject = jsonObject + "\"lstCamposAdi\": {";
                    jsonObject = jsonObject + "\"V01\": \"" + BOUtil.null2blank(doc.getV01()) + "\",";
                    jsonObject = jsonObject + "\"V02\": \"" + BOUtil.null2blank(doc.getV02()) + "\",";
                    jsonObject = jsonObject + "\"V03\": \"" + BOUtil.null2blank(doc.getV03()) + "\",";
                    jsonObject = jsonObject + "\"V04\": \"" + BOUtil.null2blank(doc.getV04()) + "\"";
                    jsonObject = jsonObject + "},";
                }

                // Detalle
                int i = 0;
                jsonObject = jsonObject + "\"lstDetalle\": [";
                for( MovDet item: doc.getLstDetalle()) {
                    jsonObject = jsonObject + "{";
                    jsonObject = jsonObject + "\"NumIte\": \"" + formatItem(item.getNumIte()) + "\",";
                    if (item.getNumIte1()>0)
                        jsonObject = jsonObject + "\"NumIte1\": \"" + formatItem(item.getNumIte1()) + "\",";
                    jsonObject = jsonObject + "\"CodSubAlm\": \"" + item.getCodSubAlm() + "\",";
                    jsonObject = jsonObject + "\"CodArt\": \"" + item.getCodArt() + "\",";
                    jsonObject = jsonObject + "\"DesArt1\": \"" + item.getDesArt1() + "\",";
                    jsonObject = jsonObject + "\"CanTot\": \"" + item.getCanTot() + "\",";
                    jsonObject = jsonObject + "\"PreVta\": \"" + item.getPreVta() + "\",";
                    jsonObject = jsonObject + "\"FecFin\": \"" + item.getFecFin() + "\",";
                    jsonObject = jsonObject + "\"CodDocRef1\": \"" + item.getCodDocRef1() + "\",";
                    jsonObject = jsonObject + "\"NumDocRef1\": \"" + item.getNumDocRef1() + "\",";
                    jsonObject = jsonObject + "\"IngSal\": \"" + item.getIngSal() + "\",";
                    jsonObject = jsonObject + "\"Imp001\": \"" + item.getImp001() + "\",";
                    jsonObject = jsonObject + "\"Imp002\": \"" + item.getImp002() + "\",";
                    jsonObject = jsonObject + "\"TipDoc_P\": \"" + item.getTipDoc_P() + "\",";
                    jsonObject = jsonObject + "\"Num_P\": \"" + item.getNum_P() + "\",";
                    if (item.getNumIte_P()>0)
                        jsonObject = jsonObject + "\"NumIte_P\": \"" + formatItem(item.getNumIte_P()) + "\",";
                    jsonObject = jsonObject + "\"TipDesAdq\": \"1\",";
                    jsonObject = jsonObject + "\"TotArt\": \"" + item.getTotArt() + "\",";
                    jsonObject = jsonObject + "\"TotImp1\": \"" + item.getTotImp1() + "\",";
                    jsonObject = jsonObject + "\"TotImp2\": \"" + item.getTotImp2() + "\",";
                    jsonObject = jsonObject + "\"V01\": \"" + item.getV01() + "\",";
                    jsonObject = jsonObject + "\"VarArt1\": \"" + item.getVarArt1() + "\",";
                    jsonObject = jsonObject + "\"VarArt2\": \"" + item.getVarArt2() + "\"";

                    int j = 0;
                    if (BOUtil.null2blank(item.getCanTot01()).length()>0){
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"CanTot1\": \"" + item.getCanTot01() + "\"";
                    }
                    if (BOUtil.null2blank(item.getCanRea()).length()>0){
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"CanRea\": \"" + item.getCanRea() + "\"";
                    }
                    if (BOUtil.null2blank(item.getCanEst()).length()>0){
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"CanEst\": \"" + item.getCanEst() + "\"";
                    }
                    if (BOUtil.null2blank(item.getPeso()).length()>0){
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"Peso\": \"" + item.getPeso() + "\"";
                    }
                    if (BOUtil.null2blank(item.getAncho()).length()>0){
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"Ancho\": \"" + item.getAncho() + "\"";
                    }
                    if (BOUtil.null2blank(item.getLargo()).length()>0){
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"Largo\": \"" + item.getLargo() + "\"";
                    }
                    if (BOUtil.null2blank(item.getProfundi()).length()>0){
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"Profundi\": \"" + item.getProfundi() + "\"";
                    }

                    if (item.getLstDocRelPaq().size()>0) {
                        j = 0;
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"lstDocRelPaq\": [";
                        for(DocRelPaq docrel: item.getLstDocRelPaq()){
                            jsonObject = jsonObject + "{";
                            jsonObject = jsonObject + "\"Paquete\": {";
                            jsonObject = jsonObject + "\"IdPaq\": \"" + docrel.getPaquete().getIdPaq() + "\",";
                            jsonObject = jsonObject + "\"xTipUni\": \"" + docrel.getPaquete().getxTipUni() + "\",";
                            jsonObject = jsonObject + "\"Saldo\": \"" + docrel.getPaquete().getSaldo() + "\",";
                            jsonObject = jsonObject + "\"xTipUniCon\": \"" + docrel.getPaquete().getxTipUniCon() + "\",";
                            jsonObject = jsonObject + "\"SaldoCon\": \"" + docrel.getPaquete().getSaldoCon() + "\"";
                            jsonObject = jsonObject + "}";
                            jsonObject = jsonObject + "}";

                            j++;
                            if (j<item.getLstDocRelPaq().size()){
                                jsonObject = jsonObject + ",";
                            }
                        }
                        jsonObject = jsonObject + "]";
                    }

                    if (item.getLstMovPaq().size()>0){
                        j = 0;
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"lstMovPaq\": [";
                        for(MovPaq movPaq: item.getLstMovPaq()) {
                            jsonObject = jsonObject + "{";
                            jsonObject = jsonObject + "\"IdPaq\": \"" + movPaq.getIdPaq() + "\",";
                            jsonObject = jsonObject + "\"IdMov\": \"" + movPaq.getIdMov() + "\",";
                            jsonObject = jsonObject + "\"CodEmp\": \"" + movPaq.getCodEmp() + "\",";
                            if (movPaq.getIdUbi() != null && movPaq.getIdUbi().compareTo(BigInteger.ZERO) > 0) {
                                jsonObject = jsonObject + "\"IdUbi\": \"" + movPaq.getIdUbi() + "\",";
                            }
                            jsonObject = jsonObject + "\"xTipUni\": \"" + movPaq.getxTipUni() + "\",";
                            jsonObject = jsonObject + "\"CanTot\": \"" + movPaq.getCanTot() + "\",";
                            jsonObject = jsonObject + "\"xTipUniCon\": \"" + movPaq.getxTipUniCon() + "\",";
                            jsonObject = jsonObject + "\"CanTotCon\": \"" + movPaq.getCanTotCon() + "\",";
                            jsonObject = jsonObject + "\"Paquete\": {";
                            jsonObject = jsonObject + "\"IdPaq\": \"" + movPaq.getPaquete().getIdPaq() + "\",";
                            if (movPaq.getIdUbi() != null && movPaq.getIdUbi().compareTo(BigInteger.ZERO) > 0) {
                                jsonObject = jsonObject + "\"IdUbi\": \"" + movPaq.getIdUbi() + "\",";
                            }
                            jsonObject = jsonObject + "\"xTipUni\": \"" + movPaq.getPaquete().getxTipUni() + "\",";
                            jsonObject = jsonObject + "\"Saldo\": \"" + movPaq.getPaquete().getSaldo() + "\",";
                            jsonObject = jsonObject + "\"xTipUniCon\": \"" + movPaq.getPaquete().getxTipUniCon() + "\",";
                            jsonObject = jsonObject + "\"SaldoCon\": \"" + movPaq.getPaquete().getSaldoCon() + "\"";
                            jsonObject = jsonObject + "}";
                            jsonObject = jsonObject + "}";

                            j++;
                            if (j<item.getLstMovPaq().size()){
                                jsonObject = jsonObject + ",";
                            }
                        }
                        jsonObject = jsonObject + "]";
                    }

                    jsonObject = jsonObject + "}";

                    i++;
                    if (i<doc.getLstDetalle().size()){
                        jsonObject = jsonObject + ",";
                    }
                }
                jsonObject = jsonObject + "]";
                jsonObject = jsonObject + "}";

                // UTILIZANDO REST FULL
                String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generardocumento";
                // Usuario
                SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();

                // Consumiento servicio REST
                HttpClient sh = new HttpClient(mContext,
                        Servidor.getInstance(usuario.getCodSrvRel()),
                        usuario.getCodUsu(),
                        Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
                isjson = sh.generarDocumento(REST_url_DOC, jsonObject, creAneAPK);

                // RESPUESTA
                if (result) {
                    try {
                        // Marcando el registro como Enviado
                        MovCabDAO.getInstance(mContext).setFlkEnv(doc.getCodDoc(), doc.getNumDoc());
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }

                } else {
                    msg_error = sh.getRpta();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

    }
}
