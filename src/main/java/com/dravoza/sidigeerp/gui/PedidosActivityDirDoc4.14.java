package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.local.DocumentoJson;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivityDirDoc4 extends BaseActivity{

	private boolean modoLocal;
	private String sMODE;
	public Button btn_imp_om_ns;
	public Button btn_imp_como_doc;
	public Button btn_imp_doc;

	private Articulos articulo;
	private CfgDoc00 cfgDoc00;
	private List<BeanCampoDoc4> lstCampos;
	private Spinner v01;
	List<Maetabdet> array_v01;
	private Button leer_qr;
	private Anexos aResponsable;
    private String param1;
    private Anexos aCodAne;
    private Articulos articuloComodin;
    private String NUMDOC_FUERA_LINEA;
    private boolean EDICION_FUERA_LINEA;

	public class getFormRest extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private String jsonStr;
		private boolean isjson;
		private Context mContext;
		private Anexos edtCodAne;
		private Anexos edtCodRes;
		private String sCodArt;
		private String sCodSubAlm;
        private String sTipCam = "";
        private MovCab cabWS = null;
        public MovCab cabecera_pedido= new MovCab();
        private ArrayList<MovDet> data_movdet = new ArrayList<>();

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The dialog is dismissed before any form filling. Every later step touches views, so
			// the dialog must not stay up over an exception thrown below.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			//// si es modo local, se carga desde la memoria local
			if (modoLocal){
				isjson = true;
				leer_qr.setVisibility(View.GONE);
				btn_imp_doc.setVisibility(View.GONE);
				btn_imp_om_ns.setVisibility(View.GONE);
				btn_imp_como_doc.setVisibility(View.GONE);
			}

			// Runs only when the fetch succeeded or the screen is in local mode, because local
			// mode forces isjson to true just above. Any other case falls through to the error
			// alert branch at the end.
			if (isjson == true) {
                if(sMODE.equals("EDIT")){


                    // An offline edit only sets the title and asks DocumentoJson for the stored
                    // document by type and number. None of the field-filling loops below run on
                    // this path, and the result of getByNumDoc is not used here.
                    if (EDICION_FUERA_LINEA){
                        setTitle(" Edicion [ " + cabecera_pedido.getCodDoc()+ " - "+NUMDOC_FUERA_LINEA+" ]");

                        String DB=Sesion.getInstance(mContext).getDB();
                        DocumentoJson docJson=new DocumentoJson(mContext,DB);
                        docJson.getByNumDoc(cabecera_pedido.getCodDoc(),NUMDOC_FUERA_LINEA);
                    }else{
                        setTitle(" Edicion [ " + cabecera_pedido.getCodDoc()+ " - "+cabecera_pedido.getNumDoc()+" ]");
                        // Each BeanCampoDoc4 is matched by its field name, case-insensitively, and
                        // by its CabDet section ("CAB" for header, "DET" for detail). A field with
                        // the same name in the other section is left untouched.
                        for (BeanCampoDoc4 o : lstCampos) {
                            if (o.getCampo().getCampo().equalsIgnoreCase("XTIPMON") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                // A null currency type falls back to MN, the same as any value
                                // other than "ME". This keeps exactly one of the two options
                                // checked.
                                if(cabecera_pedido.getxTipMon()!=null){
                                    if (cabecera_pedido.getxTipMon().equalsIgnoreCase("ME")) {
                                        o.getME().setChecked(true);
                                        o.getMN().setChecked(false);
                                    } else {
                                        o.getME().setChecked(false);
                                        o.getMN().setChecked(true);
                                    }
                                }else{
                                    o.getME().setChecked(false);
                                    o.getMN().setChecked(true);
                                }
                            }

                            if (o.getCampo().getCampo().equalsIgnoreCase("CODDOC") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(cabecera_pedido.getCodDoc());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(cabecera_pedido.getNumDoc());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("FECDOC") && o.getCampo().getCabDet().equalsIgnoreCase("CAB") && cabecera_pedido.getFecDoc()!=null) {
                                // Only the part before the first space is shown, so a value such
                                // as "2020-01-31 00:00:00" displays as "2020-01-31". The null
                                // check guards the split call.
                                o.getEdtCodigo().setText(cabecera_pedido.getFecDoc().split(" ")[0]);
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("FECENT") && o.getCampo().getCabDet().equalsIgnoreCase("CAB") && cabecera_pedido.getFecEnt()!=null) {
                                o.getEdtCodigo().setText(cabecera_pedido.getFecEnt().split(" ")[0]);
                            }
                            // FECREA, FECINI and FECFIN also skip empty strings, so an existing
                            // field is not overwritten with blank text when the header has no
                            // date.
                            if (o.getCampo().getCampo().equalsIgnoreCase("FECREA") && o.getCampo().getCabDet().equalsIgnoreCase("CAB") && (cabecera_pedido.getFecRea()!=null && BOUtil.null2blank(cabecera_pedido.getFecRea()).length()>0)) {
                                o.getEdtCodigo().setText(cabecera_pedido.getFecRea().split(" ")[0]);
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("NUMREA") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(BOUtil.null2blank(cabecera_pedido.getNumrea()));
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("SERREA") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(BOUtil.null2blank(cabecera_pedido.getSerRea()));
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("REFINT") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(BOUtil.null2blank(cabecera_pedido.getRefint()));
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("REFINT02") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(BOUtil.null2blank(cabecera_pedido.getRefint02()));
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("FECINI") && o.getCampo().getCabDet().equalsIgnoreCase("CAB") && (cabecera_pedido.getFecIni()!=null && BOUtil.null2blank(cabecera_pedido.getFecIni()).length()>0)) {
                                o.getEdtCodigo().setText(cabecera_pedido.getFecIni().split(" ")[0]);
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("FECFIN") && o.getCampo().getCabDet().equalsIgnoreCase("CAB") && (cabecera_pedido.getFecFin()!=null && BOUtil.null2blank(cabecera_pedido.getFecFin()).length()>0)) {
                                o.getEdtCodigo().setText(cabecera_pedido.getFecFin().split(" ")[0]);
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("CODANE") && o.getCampo().getCabDet().equalsIgnoreCase("CAB") && edtCodAne != null) {
                                o.getEdtCodigo().setText(BOUtil.null2blank(edtCodAne.getCodAne()));
                                o.getEdtDescripcion().setText(BOUtil.null2blank(edtCodAne.getNomAne()));
                            }
                            // This branch is gated on edtCodRes being non-null, but it reads
                            // aResponsable. The two must be set together, or this line throws.
                            if (o.getCampo().getCampo().equalsIgnoreCase("CODRES") && o.getCampo().getCabDet().equalsIgnoreCase("CAB") && edtCodRes != null) {
                                o.getEdtCodigo().setText(BOUtil.null2blank(aResponsable.getCodAne()));
                                o.getEdtDescripcion().setText(BOUtil.null2blank(aResponsable.getNomAne()));
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("DIRANE") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(cabecera_pedido.getDirAne());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("COMMEM") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(cabecera_pedido.getComMem());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("TIPCAM") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(sTipCam);
                            }
                            // The spinner position is the index of the matching code within the
                            // "MOV-" + document type list. This only holds while the spinner was
                            // filled from the same getItemComboV3 list, in the same order. If no
                            // code matches, the selection is left as it is.
                            if (o.getCampo().getCampo().equalsIgnoreCase("XTIPMOV") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                int contador = 0;
                                String DB=Sesion.getInstance(PedidosActivityDirDoc4.this).getDB();
                                MaetabdetDAO maeTab=new MaetabdetDAO(PedidosActivityDirDoc4.this,DB);
                                List<Maetabdet> lstData=new ArrayList<>();
                                String sTabla="MOV-"+cfgDoc00.getxTipDoc();
                                lstData=maeTab.getItemComboV3(sTabla);
                                for (Maetabdet dxcon: lstData){
                                    if (BOUtil.null2blank(dxcon.getCodIte())!= null && BOUtil.null2blank(dxcon.getCodIte()).equalsIgnoreCase(BOUtil.null2blank(cabecera_pedido.getxTipMov()))){
                                        o.getSpn().setSelection(contador);
                                        break;
                                    }
                                    contador++;
                                }
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("LUGENT") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(BOUtil.null2blank(cabecera_pedido.getLugent()));
                            }
                        }

                        // The v01 spinner takes its value from the first detail line only, matched
                        // by its position in array_v01.
                        int contador = 0;
                        if ( data_movdet.size()>0 ){
                            String sV01=data_movdet.get(0).getV01();
                            for (Maetabdet dxcon: array_v01){
                                if (BOUtil.null2blank(dxcon.getCodIte())!= null && BOUtil.null2blank(dxcon.getCodIte()).equalsIgnoreCase(BOUtil.null2blank(sV01))){
                                    v01.setSelection(contador);
                                    break;
                                }
                                contador++;
                            }
                        }


                        System.out.println("MOVDET->>>"+data_movdet.size());
                        if ( data_movdet.size()>0 ){
                            // By default the first detail line drives the detail fields. The block
                            // below may replace it when a wildcard article is in use.
                            articulo=data_movdet.get(0).getArtOrigen();

                            MovDet itemPrincipal=data_movdet.get(0); // tomar por default el primer item.
                            if (articuloComodin!=null) {
                                boolean existeTabPro = false;
                                boolean existeTabSer = false;
                                // The E1 field configuration is read for this document type.
                                // TABPRO and TABSER hold ";"-separated sub-warehouse codes, and
                                // CODART_APK holds codes that are compared against them. For
                                // example, TABPRO "A;B" with CODART_APK "B" sets existeTabPro.
                                Campos oCodArt_Apk = DocDAO.getInstance(mContext).getCampo("E1", param1, "DET", "CODART_APK");
                                Campos oTabPro = DocDAO.getInstance(mContext).getCampo("E1", param1, "CAB", "TABPRO");
                                Campos oTabSer = DocDAO.getInstance(mContext).getCampo("E1", param1, "CAB", "TABSER");

                                // The guard tests oTabPro for null but dereferences oCodArt_Apk
                                // without a check, so the CODART_APK field must exist whenever a
                                // wildcard article is set.
                                if (oTabPro!=null && BOUtil.null2blank(oCodArt_Apk.getParam1()).length()>0){
                                    for (String s1:oTabPro.getValor().split(";")){
                                        for (String s0: oCodArt_Apk.getValor().split(";")){
                                            if (s1.equalsIgnoreCase(s0)){
                                                existeTabPro=true;
                                            }
                                        }
                                    }
                                }
                                if (oTabSer!=null && BOUtil.null2blank(oCodArt_Apk.getParam1()).length()>0){
                                    for (String s1:oTabSer.getValor().split(";")){
                                        for (String s0: oCodArt_Apk.getValor().split(";")){
                                            if (s1.equalsIgnoreCase(s0)){
                                                existeTabSer=true;
                                            }
                                        }
                                    }
                                }

                                // The lists are crossed on purpose. A TABPRO match selects the
                                // detail line whose sub-warehouse is in TABSER, and a TABSER match
                                // selects one in TABPRO. The break only leaves the inner loop, so
                                // the last matching line wins. When both flags are set, the TABSER
                                // pass runs second and overrides the first.
                                if (existeTabPro){
                                    for (MovDet movDet: data_movdet){
                                        for (String s1:oTabSer.getValor().split(";")){
                                            if (s1.equalsIgnoreCase(movDet.getCodSubAlm())){
                                                itemPrincipal=movDet;
                                                articulo=movDet.getArtOrigen();
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (existeTabSer){
                                    for (MovDet movDet: data_movdet){
                                        for (String s1:oTabPro.getValor().split(";")){
                                            if (s1.equalsIgnoreCase(movDet.getCodSubAlm())){
                                                itemPrincipal=movDet;
                                                articulo=movDet.getArtOrigen();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Debug trace of the chosen detail line, written to standard output.
                            System.out.println("########### CodArt: "+itemPrincipal.getCodArt());
                            System.out.println("########### CodSubAlm: "+itemPrincipal.getCodSubAlm());
                            System.out.println("########### DesArt: "+itemPrincipal.getDesArt1());
                            System.out.println("########### DesArt: "+itemPrincipal.getDesArt());

                            for (BeanCampoDoc4 o : lstCampos) {
                                if (o.getCampo().getCampo().equalsIgnoreCase("CODSUBALM") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(BOUtil.null2blank(itemPrincipal.getCodSubAlm()));
                                    o.getEdtDescripcion().setText(BOUtil.null2blank(itemPrincipal.getCodSubAlm()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("CODART") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(BOUtil.null2blank(itemPrincipal.getCodArt()));
                                    o.getEdtDescripcion().setText(BOUtil.null2blank(itemPrincipal.getDesArt()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("CODART_APK") && o.getCampo().getCabDet().equalsIgnoreCase("DET") && articuloComodin!=null) {
                                    o.getEdtCodigo().setText(BOUtil.null2blank(articuloComodin.getCodArt()));
                                    o.getEdtDescripcion().setText(BOUtil.null2blank(articuloComodin.getDesArt()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("DESART") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(BOUtil.null2blank(itemPrincipal.getDesArt()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("PREVTA") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(""+BOUtil.null2blank(itemPrincipal.getPreVta()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("IMP001") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(""+BOUtil.null2blank(itemPrincipal.getImp001()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("IMP002") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(""+BOUtil.null2blank(itemPrincipal.getImp002()));
                                }
                                // TOTIMP1 and TOTDOC are header fields, but here they are filled
                                // from the selected detail line. TOTDOC shows that line's article
                                // total, not a sum over all lines.
                                if (o.getCampo().getCampo().equalsIgnoreCase("TOTIMP1") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    o.getEdtCodigo().setText(""+BOUtil.null2blank(itemPrincipal.getTotImp1()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("TOTART") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(""+BOUtil.null2blank(itemPrincipal.getTotArt()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("TOTDOC") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    o.getEdtCodigo().setText(""+BOUtil.null2blank(itemPrincipal.getTotArt()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("CENCOS") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    o.getEdtCodigo().setText(cabecera_pedido.getCencos());
                                    o.getEdtDescripcion().setText(cabecera_pedido.getCencos());
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("CENCOS2") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    o.getEdtCodigo().setText(cabecera_pedido.getCencos2());
                                    o.getEdtDescripcion().setText(cabecera_pedido.getCencos2());
                                }
                                // This repeats the XTIPMOV selection from the header loop. Keep
                                // the two in step if the lookup list or the matching rule changes.
                                if (o.getCampo().getCampo().equalsIgnoreCase("XTIPMOV") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    // Selecciona en el combo el tipo de movimiento de la cabecera
                                    String DB=Sesion.getInstance(PedidosActivityDirDoc4.this).getDB();
                                    MaetabdetDAO maeTab=new MaetabdetDAO(PedidosActivityDirDoc4.this,DB);
                                    List<Maetabdet> lstData=new ArrayList<>();
                                    String sTabla="MOV-"+cfgDoc00.getxTipDoc();
                                    lstData=maeTab.getItemComboV3(sTabla);
                                    int z=0;
                                    for (Maetabdet m:lstData){
                                        String val01 = BOUtil.null2blank(m.getCodIte());
                                        if (val01.equalsIgnoreCase(cabecera_pedido.getxTipMov())) {
                                            o.getSpn().setSelection(z);
                                            break;
                                        }
                                        z++;
                                    }
                                }
                            }
                        }
                        // Existing photos are loaded only for online edits, after all fields are
                        // filled.
                        editaFotos();
                    }
                }else{

                    // The counterpart and responsible fields are filled only when aResponsable
                    // exists, yet CODANE reads aCodAne. Both must be loaded before this task
                    // finishes.
                    if (aResponsable != null) {
                        for (BeanCampoDoc4 o : lstCampos) {
                            if (o.getCampo() != null){
                                if (o.getCampo().getCampo().equalsIgnoreCase("CODANE") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    o.getEdtCodigo().setText(aCodAne.getCodAne());
                                    o.getEdtDescripcion().setText(aCodAne.getNomAne());
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("CODRES") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    o.getEdtCodigo().setText(aResponsable.getCodAne());
                                    o.getEdtDescripcion().setText(aResponsable.getNomAne());
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("PREVTA") && o.getCampo().getCabDet().equalsIgnoreCase("DET") && articulo != null) {
                                    o.getEdtCodigo().setText("" + BOUtil.null2blank(articulo.getPreVta()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("IMP001") && o.getCampo().getCabDet().equalsIgnoreCase("DET") && articulo != null) {
                                    o.getEdtCodigo().setText("" + BOUtil.null2blank(articulo.getImp01()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("IMP002") && o.getCampo().getCabDet().equalsIgnoreCase("DET") && articulo != null) {
                                    o.getEdtCodigo().setText("" + BOUtil.null2blank(articulo.getImp02()));
                                }
                            }
                        }
                    }

                    // This alias is unused. The loop below reads the field articulo directly.
                    Articulos articulos = articulo;
                    for (BeanCampoDoc4 o : lstCampos) {
                        if (o.getCampo().getCampo().equalsIgnoreCase("CODART") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                            o.getEdtCodigo().setText(sCodArt);
                            // The code is written into the description first as a placeholder,
                            // then replaced by the article's name when an article was found.
                            o.getEdtDescripcion().setText(sCodArt);
                            if (articulo != null) {
                                o.getEdtDescripcion().setText(articulo.getDesArt());
                            }
                        }
                        if (o.getCampo().getCampo().equalsIgnoreCase("CODSUBALM") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                            o.getEdtCodigo().setText(sCodSubAlm);
                            o.getEdtDescripcion().setText(sCodSubAlm);
                        }
                        if (o.getCampo().getCampo().equalsIgnoreCase("TIPCAM") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                            o.getEdtCodigo().setText(sTipCam);
                        }
                    }
                    // These run after the guarded fill above and overwrite IMP001 and IMP002
                    // without null2blank. A null tax value would show as the text "null" here.
                    if (articulo != null) {
                        for (BeanCampoDoc4 o : lstCampos) {
                            if (o.getCampo().getCampo().equalsIgnoreCase("IMP001") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                o.getEdtCodigo().setText("" + articulo.getImp01());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("IMP002") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                o.getEdtCodigo().setText("" + articulo.getImp02());
                            }
                        }
                    }

                    // The totals come from the web service header when it returned one. Otherwise
                    // the four totals are reset to "0.00", so a new document never shows leftover
                    // amounts. PREVTA shows the subtotal and TOTART shows the document total.
                    if (cabWS != null) {
                        for (BeanCampoDoc4 o : lstCampos) {
                            if (o.getCampo().getCampo().equalsIgnoreCase("PREVTA") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                o.getEdtCodigo().setText("" + cabWS.getSubTot());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("TOTIMP1") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText("" + cabWS.getTotImp1());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("TOTART") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                o.getEdtCodigo().setText("" + cabWS.getTotDoc());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("TOTDOC") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText("" + cabWS.getTotDoc());
                            }
                        }
                    }else{
                        for (BeanCampoDoc4 o : lstCampos) {
                            if (o.getCampo().getCampo().equalsIgnoreCase("PREVTA") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                o.getEdtCodigo().setText("0.00");
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("TOTIMP1") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText("0.00");
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("TOTART") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                o.getEdtCodigo().setText("0.00");
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("TOTDOC") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText("0.00");
                            }
                        }
                    }
                }

                // The recipe lines are drawn and then recalculated for every successful load,
                // whether new or edit. Calculating needs the drawn rows, so this order must stay.
                drawItemReceta(data_movdet);
                calcularItemsReceta();
			} else {
                // An empty response closes the screen with a not-found message. Otherwise the body
                // is read as a JSON object with Estado and Mensaje. If parsing fails or a key is
                // missing, the raw text is shown as the error instead.
                if (BOUtil.null2blank(jsonStr).length()==0){
                    BOUtil.alertViewFinish(mContext,"Validar","No se encontro informaci\u00f3n en el tablero.");
                }else{
                    try {
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertViewFinish(mContext,json.getString("Estado"),json.getString("Mensaje"));
                    } catch (JSONException | NullPointerException e) {
                        BOUtil.alertViewFinish(mContext,"Error",jsonStr);
                    }
                }
			}
		}
    }

}
