package com.dravoza.sidigeerp.gui;

import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class PedidosActivityDirDoc4 extends BaseActivity {
    private boolean modoLocal;
    private LinearLayout tab_datos_gen;
    private List<BeanCampoDoc4> lstCampos;
    private String sFilOrdArbPad,sFiltro_Sel_CenCos;
    private String param1;
    private String param2;
    private String param3;
    private CfgDoc00 cfgDoc00;

    /*
     * Builds the form row for one document field: sets the label, binds the input
     * widgets, wires their handlers and fills the option spinners.
     * Returns the next field index, or -1 when the field has no template.
     */
    private int agregarCampo(final int _indexOfCampo, final Campos cam){
        // Without a layout template the field is skipped entirely: nothing is added to lstCampos
        // or to the form, and the caller gets -1 instead of the next index.
        LinearLayout template =  getTemplate(cam);
        if(template==null){
            return -1;
        }
        int mCount = template.getChildCount();
        final BeanCampoDoc4 beanDet = new BeanCampoDoc4();
        beanDet.setCampo(cam);
        String revi = "";
        // Admins see the field's web index next to the label, for example " [12] ", so a row on
        // screen can be matched to its configuration entry.
        if(UsuarioDAO.getInstance(this).isAdmin(this)) {
            revi = " [" + cam.getIndexWeb() + "] ";
        }

        for (int i = 0; i < mCount; ++i) {
            View mChild = template.getChildAt(i);
            // Separators are decided on the first child: that child gets the label, and the method
            // returns at once, so a separator never gets a BeanCampoDoc4 in lstCampos.
            if(cam.getCampo().startsWith("SEPARADOR")){
                if(mChild instanceof TextView){
                    if(UsuarioDAO.getInstance(this).isAdmin(this)) {
                        ((TextView) mChild).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drawable_settings_apk, 0);
                        ((TextView) mChild).setOnClickListener(view -> {
                            editarCampo(cam);
                        });
                    }
                    ((TextView) mChild).setText(cam.getEtique() + revi);
                }
                // A separator row is shown only when it is editable, visible and not hidden;
                // otherwise it is left out of the layout altogether rather than added as GONE.
                if(cam.isEditar() && cam.isVisual() && !cam.isOcultar()) {
                    tab_datos_gen.addView(template);
                }
                // The index still advances for a separator, so the numbering of later fields
                // counts separators too.
                return _indexOfCampo+1;
            }else if(mChild instanceof  TextView){
                // For admins the label becomes a settings shortcut that opens the field's
                // configuration.
                if(UsuarioDAO.getInstance(this).isAdmin(this)) {
                    ((TextView) mChild).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drawable_settings_apk, 0);
                    ((TextView) mChild).setOnClickListener(view -> {
                        editarCampo(cam);
                    });
                }
                // A configured label always wins; the fixed texts below are only fallbacks, keyed
                // on both the field name and whether it belongs to the header (CAB) or detail
                // (DET).
                if(BOUtil.null2blank(cam.getEtique()).length()>0){
                    ((TextView) mChild).setText(cam.getEtique() + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CANTOT") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Cantidad : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CENCOS") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Cencos : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CENCOS2") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Cencos2 : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CODANE") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Anexo : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CODDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Documento : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("NUMDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Numero : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CODRES") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Respon : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CODSUBALM") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Almacen : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CODART_APK") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Articulo Apk : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CODART") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Articulo : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("DESART") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Detalle : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("DIRANE") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Dirección : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("FECDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Fec. Doc. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("FECREA") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Fec. Rea. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("FECINI") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Fec. Ini. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("FECFIN") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Fec. Fin. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("IMP001") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Imp001 : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("IMP002") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Imp002 : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("PREVTA") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Prevta : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("REFINT") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Ref. Int : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("REFINT02") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Ref. Int 2 : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("SERREA") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Serie Real : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("NUMREA") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Num. Real : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("TIPCAM") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Tip. Cam. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("TOTDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Tot. Doc. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("TOTART") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Totart : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("XTIPMON") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Tip. Mon. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("XTIPMOV") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Tipo Mov. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("V05") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Grupo CC. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("V06") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Var. 06 : " + revi);
                }else{
                    // Fields with no label and no fallback text keep the template's own label;
                    // only the field name is printed.
                    System.out.println("****");
                    System.out.println(cam.getCampo());
                    System.out.println("****");
                }
            }else if(mChild instanceof RelativeLayout){
                RelativeLayout rl = (RelativeLayout) mChild;
                // Every branch below follows the same pattern: when the field is not editable, the
                // "_enabled" view is hidden and the "_disabled" view is shown in its place.
                if (cam.getCampo().equalsIgnoreCase("CANTOT") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    if(!cam.isEditar()){
                        View cantot_enabled = rl.findViewById(R.id.cantot_enabled);
                        View cantot_disabled = rl.findViewById(R.id.cantot_disabled);
                        cantot_enabled.setVisibility(View.GONE);
                        cantot_disabled.setVisibility(View.VISIBLE);
                    }
                    EditText cantot = (EditText) rl.findViewById(R.id.cantot);
                    // The quantity starts at 1, so a new line is never saved with a blank quantity
                    // unless the user clears it.
                    cantot.setText("1");
                    // The bean keeps a reference to the widget that holds the value, so later
                    // reads of this field go through the bean.
                    beanDet.setEdtCodigo(cantot);

                    if(!cam.isEditar()) {
                        // Clearing the input type and both focus flags makes the box read-only; it
                        // still shows its text but cannot open a keyboard.
                        cantot.setInputType(InputType.TYPE_NULL);
                        cantot.setFocusableInTouchMode(false);
                        cantot.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("CENCOS") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.cencos_enabled);
                        View view02 = rl.findViewById(R.id.cencos_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText cencos = (EditText) rl.findViewById(R.id.cencos);
                    EditText desCenCos = (EditText) rl.findViewById(R.id.desCenCos);
                    beanDet.setEdtCodigo(cencos);
                    beanDet.setEdtDescripcion(desCenCos);
                    Button BsqCenCos = (Button) rl.findViewById(R.id.BsqCenCos);
                    // The search button gets a handler only when the field is editable, so a
                    // read-only field cannot be changed through the picker.
                    if(cam.isEditar()){
                        BsqCenCos.setOnClickListener(view ->
                        {
                            Intent iCenCosApk = new Intent(this, CencosActivity.class);
                            // The session option code is set before the picker starts, so the
                            // picker opens under the "Centro de Costo" option.
                            Sesion.getInstance(this).setCodOpc("Centro de Costo");
                            iCenCosApk.putExtra("MODO_LOCAL",modoLocal);
                            iCenCosApk.putExtra("OPCION_PARAM1",param1);
                            iCenCosApk.putExtra("OPCION_PARAM2",param2);
                            iCenCosApk.putExtra("OPCION_PARAM3",param3);
                            iCenCosApk.putExtra("CAMPO_ORIGEN","CENCOS");
                            // CENCOS passes the activity-wide filter fields, while CENCOS2 below
                            // builds its filters from its own param1.
                            iCenCosApk.putExtra("FILTRO_SEL",sFiltro_Sel_CenCos);
                            iCenCosApk.putExtra("FILORDARBPAD", sFilOrdArbPad);
                            // Request code 10021 tells the result handler that the picked value
                            // belongs to CENCOS, not CENCOS2.
                            startActivityForResult(iCenCosApk, 10021);
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("CENCOS2") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.cencos2_enabled);
                        View view02 = rl.findViewById(R.id.cencos2_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText cencos2 = (EditText) rl.findViewById(R.id.cencos2);
                    EditText desCenCos2 = (EditText) rl.findViewById(R.id.desCenCos2);
                    beanDet.setEdtCodigo(cencos2);
                    beanDet.setEdtDescripcion(desCenCos2);
                    Button BsqCenCos2 = (Button) rl.findViewById(R.id.BsqCenCos2);
                    if(cam.isEditar()){
                        BsqCenCos2.setOnClickListener(view ->
                        {
                            // param1 holds "<tree order filter>|<selection filter>"
                            String sFilOrdArbPad_event = "";
                            String sFiltro_Sel_CenCos_event = "";
                            // For example, param1 "A|B" gives tree filter "A" and selection filter
                            // "B". If there is no "|", both filters stay empty and the picker
                            // opens unfiltered.
                            if(cam.getParam1().length()>0){
                                int iPosIni = cam.getParam1().indexOf("|");
                                if( iPosIni > -1){
                                    sFiltro_Sel_CenCos_event = cam.getParam1().substring(iPosIni + 1);
                                    sFilOrdArbPad_event = cam.getParam1().substring(0, iPosIni);
                                }
                            }
                            Intent iCenCosApk = new Intent(this, CencosActivity.class);
                            Sesion.getInstance(this).setCodOpc("Centro de Costo");
                            iCenCosApk.putExtra("MODO_LOCAL",modoLocal);
                            iCenCosApk.putExtra("OPCION_PARAM1",param1);
                            iCenCosApk.putExtra("OPCION_PARAM2",param2);
                            iCenCosApk.putExtra("OPCION_PARAM3",param3);
                            iCenCosApk.putExtra("CAMPO_ORIGEN","CENCOS2");
                            iCenCosApk.putExtra("FILTRO_SEL", sFiltro_Sel_CenCos_event);
                            iCenCosApk.putExtra("FILORDARBPAD", sFilOrdArbPad_event);
                            // Request code 10022 routes the result to CENCOS2.
                            startActivityForResult(iCenCosApk, 10022);
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("CODANE") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.codAne_enabled);
                        View view02 = rl.findViewById(R.id.codAne_disabled);
                        View view01_aux = rl.findViewById(R.id.codAne_aux_enabled);
                        View view02_aux = rl.findViewById(R.id.codAne_aux_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                        view01_aux.setVisibility(View.GONE);
                        view02_aux.setVisibility(View.VISIBLE);
                    }
                    EditText codAne = (EditText) rl.findViewById(R.id.codAne);
                    EditText nomAne = (EditText) rl.findViewById(R.id.nomAne);
                    beanDet.setEdtCodigo(codAne);
                    beanDet.setEdtDescripcion(nomAne);
                    Button btb = (Button) rl.findViewById(R.id.BsqCodAne);
                    if(cam.isEditar()){
                        // The field index is captured here so the search result can be written
                        // back to this row.
                        final int final_indexOfCampo = _indexOfCampo;
                        btb.setOnClickListener(view -> {
                            // Only the text before the first comma of the field value is passed as
                            // the search filter. A null value becomes "", and splitting "" yields
                            // a single empty filter.
                            _busquedaAnexo(final_indexOfCampo,
                                        BOUtil.null2blank(cam.getValor()).split(",")[0]);

                        });
                    }

                }else if (cam.getCampo().equalsIgnoreCase("CODART_APK") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.codArt_apk_enabled);
                        View view02 = rl.findViewById(R.id.codArt_apk_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText codArt = (EditText) rl.findViewById(R.id.codArt_apk);
                    EditText desArt = (EditText) rl.findViewById(R.id.desArt_apk);
                    beanDet.setEdtCodigo(codArt);
                    beanDet.setEdtDescripcion(desArt);
                    Button BsqCodArt = (Button) rl.findViewById(R.id.BsqCodArt_apk);
                    if(cam.isEditar()){
                        BsqCodArt.setOnClickListener(view -> buscarProductoOnlineApk());
                    }
                }else if (cam.getCampo().equalsIgnoreCase("CODART") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.codArt_enabled);
                        View view02 = rl.findViewById(R.id.codArt_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText codArt = (EditText) rl.findViewById(R.id.codArt);
                    EditText desArt = (EditText) rl.findViewById(R.id.desArt);
                    beanDet.setEdtCodigo(codArt);
                    beanDet.setEdtDescripcion(desArt);
                    Button BsqCodArt = (Button) rl.findViewById(R.id.BsqCodArt);
                    if(cam.isEditar()){
                        BsqCodArt.setOnClickListener(view -> buscarProductoOnline());
                    }
                }else if (cam.getCampo().equalsIgnoreCase("CODDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.codDoc_enabled);
                        View view02 = rl.findViewById(R.id.codDoc_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText codDoc = (EditText) rl.findViewById(R.id.codDoc);
                    beanDet.setEdtCodigo(codDoc);
                    if(!cam.isEditar()) {
                        codDoc.setInputType(InputType.TYPE_NULL);
                        codDoc.setFocusableInTouchMode(false);
                        codDoc.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("NUMDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.numDoc_enabled);
                        View view02 = rl.findViewById(R.id.numDoc_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText numDoc = (EditText) rl.findViewById(R.id.numDoc);
                    beanDet.setEdtCodigo(numDoc);
                    if(!cam.isEditar()) {
                        numDoc.setInputType(InputType.TYPE_NULL);
                        numDoc.setFocusableInTouchMode(false);
                        numDoc.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("COMMEM") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.commem_enabled);
                        View view02 = rl.findViewById(R.id.commem_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }

                    EditText commem = (EditText) rl.findViewById(R.id.commem);
                    beanDet.setEdtCodigo(commem);

                    if(!cam.isEditar()) {
                        commem.setInputType(InputType.TYPE_NULL);
                        commem.setFocusableInTouchMode(false);
                        commem.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("CODRES") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.codRes_enabled);
                        View view02 = rl.findViewById(R.id.codRes_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText codRes = (EditText) rl.findViewById(R.id.codRes);
                    EditText nomRes = (EditText) rl.findViewById(R.id.nomRes);
                    beanDet.setEdtCodigo(codRes);
                    beanDet.setEdtDescripcion(nomRes);
                    Button btbCodRes = (Button) rl.findViewById(R.id.BsqCodRes);
                    if(cam.isEditar()){
                        final int final_indexOfCampo = _indexOfCampo;
                        btbCodRes.setOnClickListener(view -> {
                            // The responsible-person search reuses the annex search with an empty
                            // filter; the captured index is what tells the two fields apart.
                            _busquedaAnexo(final_indexOfCampo, "");
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("CODSUBALM") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.codSubAlm_enabled);
                        View view02 = rl.findViewById(R.id.codSubAlm_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText codSubAlm = (EditText) rl.findViewById(R.id.codSubAlm);
                    EditText nomSubAlm = (EditText) rl.findViewById(R.id.nomSubAlm);
                    beanDet.setEdtCodigo(codSubAlm);
                    beanDet.setEdtDescripcion(nomSubAlm);
                    Button BsqCodSubAlm = (Button) rl.findViewById(R.id.BsqCodSubAlm);
                    if(cam.isEditar()){
                        BsqCodSubAlm.setOnClickListener(view ->
                        {
                            _busquedaAlmacen();
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("DESART") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.desArt_enabled);
                        View view02 = rl.findViewById(R.id.desArt_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText _desArt = (EditText) rl.findViewById(R.id.desArt);
                    beanDet.setEdtCodigo(_desArt);

                    if(!cam.isEditar()) {
                        _desArt.setInputType(InputType.TYPE_NULL);
                        _desArt.setFocusableInTouchMode(false);
                        _desArt.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("DIRANE") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.dirAne_enabled);
                        View view02 = rl.findViewById(R.id.dirAne_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText dirAne = (EditText) rl.findViewById(R.id.dirAne);
                    beanDet.setEdtCodigo(dirAne);

                    if(!cam.isEditar()) {
                        dirAne.setInputType(InputType.TYPE_NULL);
                        dirAne.setFocusableInTouchMode(false);
                        dirAne.setFocusable(false);

                    }

                }else if (cam.getCampo().equalsIgnoreCase("FECDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.fecDoc_enabled);
                        View view02 = rl.findViewById(R.id.fecDoc_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    // Date fields start at today's date, formatted as dd/MM/yyyy with the device's
                    // default time zone and locale, so the date is never blank when the form
                    // opens.
                    final Calendar d = new GregorianCalendar();
                    EditText fecDoc = (EditText) rl.findViewById(R.id.fecDoc);
                    fecDoc.setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));
                    beanDet.setEdtCodigo(fecDoc);
                    Button btnFecDoc = (Button) rl.findViewById(R.id.btnFecDoc);
                    if(cam.isEditar()) {
                        final int final_indexOfCampo = _indexOfCampo;
                        btnFecDoc.setOnClickListener(view -> {
                            // The time of the click is stored in BOUtil.mLastBsq before the picker
                            // opens.
                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                            frmDateSelect(final_indexOfCampo);
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("FECENT") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.fecEnt_enabled);
                        View view02 = rl.findViewById(R.id.fecEnt_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    // FECENT reuses the same date picker as the other date fields, with its own
                    // index.
                    final Calendar d = new GregorianCalendar();
                    EditText fecRea = (EditText) rl.findViewById(R.id.fecEnt);
                    fecRea.setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));
                    beanDet.setEdtCodigo(fecRea);
                    Button btnfecRea = (Button) rl.findViewById(R.id.btnFecEnt);
                    if(cam.isEditar()) {
                        final int final_indexOfCampo = _indexOfCampo;
                        btnfecRea.setOnClickListener(view -> {
                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                            frmDateSelect(final_indexOfCampo);
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("FECREA") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.fecRea_enabled);
                        View view02 = rl.findViewById(R.id.fecRea_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final Calendar d = new GregorianCalendar();
                    EditText fecRea = (EditText) rl.findViewById(R.id.fecRea);
                    fecRea.setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));
                    beanDet.setEdtCodigo(fecRea);
                    Button btnfecRea = (Button) rl.findViewById(R.id.btnFecRea);
                    if(cam.isEditar()) {
                        final int final_indexOfCampo = _indexOfCampo;
                        btnfecRea.setOnClickListener(view -> {
                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                            frmDateSelect(final_indexOfCampo);
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("FECINI") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.fecIni_enabled);
                        View view02 = rl.findViewById(R.id.fecIni_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final Calendar d = new GregorianCalendar();
                    EditText fecIni = (EditText) rl.findViewById(R.id.fecIni);
                    fecIni.setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));
                    beanDet.setEdtCodigo(fecIni);
                    Button btnFecIni = (Button) rl.findViewById(R.id.btnFecIni);
                    if(cam.isEditar()) {
                        final int final_indexOfCampo = _indexOfCampo;
                        btnFecIni.setOnClickListener(view -> {
                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                            frmDateSelect(final_indexOfCampo);
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("FECFIN") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.fecFin_enabled);
                        View view02 = rl.findViewById(R.id.fecFin_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final Calendar d = new GregorianCalendar();
                    EditText fecFin = (EditText) rl.findViewById(R.id.fecFin);
                    fecFin.setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));
                    beanDet.setEdtCodigo(fecFin);
                    Button btnFecFin = (Button) rl.findViewById(R.id.btnFecFin);
                    if(cam.isEditar()) {
                        final int final_indexOfCampo = _indexOfCampo;
                        // Only this date branch checks that the button exists before wiring it.
                        if(btnFecFin!=null) {
                            btnFecFin.setOnClickListener(view -> {
                                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                                frmDateSelect(final_indexOfCampo);
                            });
                        }
                    }
                }else if (cam.getCampo().equalsIgnoreCase("IMP001") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.imp001_enabled);
                        View view02 = rl.findViewById(R.id.imp001_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final EditText imp001 = (EditText) rl.findViewById(R.id.imp001);
                    // Leaving the amount box with non-blank text starts an amount recalculation;
                    // blank text is ignored. The listener is attached whether or not the field is
                    // editable.
                    imp001.setOnFocusChangeListener((v, hasFocus) -> {
                        if (!hasFocus) {
                            if(imp001.getText().toString().trim().length()>0) {
                                new getCalcularMontos(this,false).execute();
                            }
                        }
                    });

                    beanDet.setEdtCodigo(imp001);

                    if(!cam.isEditar()) {
                        imp001.setInputType(InputType.TYPE_NULL);
                        imp001.setFocusableInTouchMode(false);
                        imp001.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("IMP002") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.imp002_enabled);
                        View view02 = rl.findViewById(R.id.imp002_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final EditText imp002 = (EditText) rl.findViewById(R.id.imp002);
                    // Same recalculation trigger as IMP001, so changing either amount refreshes
                    // the totals.
                    imp002.setOnFocusChangeListener((v, hasFocus) -> {
                        if (!hasFocus) {
                            if(imp002.getText().toString().trim().length()>0) {
                                new getCalcularMontos(this,false).execute();
                            }
                        }
                    });
                    beanDet.setEdtCodigo(imp002);

                    if(!cam.isEditar()) {
                        imp002.setInputType(InputType.TYPE_NULL);
                        imp002.setFocusableInTouchMode(false);
                        imp002.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("NUMREA") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.numRea_enabled);
                        View view02 = rl.findViewById(R.id.numRea_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText numRea = (EditText) rl.findViewById(R.id.numRea);
                    beanDet.setEdtCodigo(numRea);
                    if(!cam.isEditar()) {
                        numRea.setInputType(InputType.TYPE_NULL);
                        numRea.setFocusableInTouchMode(false);
                        numRea.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("PREVTA") && cam.getCabDet().equalsIgnoreCase("DET") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.prevta_enabled);
                        View view02 = rl.findViewById(R.id.prevta_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText prevta = (EditText) rl.findViewById(R.id.prevta);

                    beanDet.setEdtCodigo(prevta);
                    Button btnPrevta = (Button) rl.findViewById(R.id.btnPrevta);
                    if(cam.isEditar()) {
                        // The price button is shown and wired only when the field is editable;
                        // otherwise it is hidden below together with the read-only box.
                        btnPrevta.setVisibility(View.VISIBLE);
                        btnPrevta.setOnClickListener(view -> {
                            procesarPreVta();
                        });
                    }
                    if(!cam.isEditar()) {
                        btnPrevta.setVisibility(View.GONE);
                        prevta.setInputType(InputType.TYPE_NULL);
                        prevta.setFocusableInTouchMode(false);
                        prevta.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("REFINT") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.refInt_enabled);
                        View view02 = rl.findViewById(R.id.refInt_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText refInt = (EditText) rl.findViewById(R.id.refInt);
                    beanDet.setEdtCodigo(refInt);

                    if(!cam.isEditar()) {
                        refInt.setInputType(InputType.TYPE_NULL);
                        refInt.setFocusableInTouchMode(false);
                        refInt.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("REFINT02") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.refInt02_enabled);
                        View view02 = rl.findViewById(R.id.refInt02_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText refInt02 = (EditText) rl.findViewById(R.id.refInt02);
                    beanDet.setEdtCodigo(refInt02);

                    if(!cam.isEditar()) {
                        refInt02.setInputType(InputType.TYPE_NULL);
                        refInt02.setFocusableInTouchMode(false);
                        refInt02.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("SERREA") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.serRea_enabled);
                        View view02 = rl.findViewById(R.id.serRea_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText serRea = (EditText) rl.findViewById(R.id.serRea);
                    beanDet.setEdtCodigo(serRea);

                    if(!cam.isEditar()) {
                        serRea.setInputType(InputType.TYPE_NULL);
                        serRea.setFocusableInTouchMode(false);
                        serRea.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("TIPCAM") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.tipCam_enabled);
                        View view02 = rl.findViewById(R.id.tipCam_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText tipCam = (EditText) rl.findViewById(R.id.tipCam);
                    beanDet.setEdtCodigo(tipCam);

                    if(!cam.isEditar()) {
                        tipCam.setInputType(InputType.TYPE_NULL);
                        tipCam.setFocusableInTouchMode(false);
                        tipCam.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("TOTART") && cam.getCabDet().equalsIgnoreCase("DET") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.totart_enabled);
                        View view02 = rl.findViewById(R.id.totart_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText totart = (EditText) rl.findViewById(R.id.totart);
                    // Leaving the line total with non-blank text also triggers the amount
                    // recalculation.
                    totart.setOnFocusChangeListener((v, hasFocus) -> {
                        if (!hasFocus) {
                            if(totart.getText().toString().trim().length()>0) {
                                new getCalcularMontos(this,false).execute();
                            }
                        }
                    });
                    beanDet.setEdtCodigo(totart);
                    Button btnTotArt = (Button) rl.findViewById(R.id.btnTotArt);
                    if(cam.isEditar()) {
                        btnTotArt.setOnClickListener(view -> {
                            procesarTotArt();
                        });
                        btnTotArt.setVisibility(View.VISIBLE);
                    }
                    if(!cam.isEditar()) {
                        btnTotArt.setVisibility(View.VISIBLE);
                        totart.setInputType(InputType.TYPE_NULL);
                        totart.setFocusableInTouchMode(false);
                        totart.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("TOTDOC") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.totDoc_enabled);
                        View view02 = rl.findViewById(R.id.totDoc_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText totDoc = (EditText) rl.findViewById(R.id.totDoc);
                    beanDet.setEdtCodigo(totDoc);

                    if(!cam.isEditar()) {
                        totDoc.setInputType(InputType.TYPE_NULL);
                        totDoc.setFocusableInTouchMode(false);
                        totDoc.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("XTIPMON") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.xtipmon_enabled);
                        View view02 = rl.findViewById(R.id.xtipmon_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final RadioButton objXml1 = (RadioButton) rl.findViewById(R.id.monedaExtranjera);
                    final RadioButton objXml2 = (RadioButton) rl.findViewById(R.id.monedaNacional);
                    beanDet.setME(objXml1);
                    beanDet.setMN(objXml2);
                    // Both radio buttons follow the edit flag, so a read-only currency still shows
                    // the current choice.
                    objXml1.setEnabled(cam.isEditar());
                    objXml2.setEnabled(cam.isEditar());
                    // Only the value "ME" (case-insensitive) selects the foreign currency. Any
                    // other value, including an empty one, selects the national currency.
                    if(cam.getValor().equalsIgnoreCase("ME")) {
                        objXml1.setChecked(true);
                        objXml2.setChecked(false);
                    }else {
                        objXml1.setChecked(false);
                        objXml2.setChecked(true);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("XTIPMOV") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()) {
                        View view01 = rl.findViewById(R.id.xtipmov_enabled);
                        View view02 = rl.findViewById(R.id.xtipmov_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final Spinner xtipMov = (Spinner) rl.findViewById(R.id.xtipmov);
                    if(!cam.isEditar()) {
                        xtipMov.setEnabled(false);
                    }

                    // Position 0 is always the "--SELECCIONAR--" placeholder with an empty code,
                    // so real items start at position 1. That is why the counter starts at 1.
                    final ArrayList<Maetabdet> spinnerArray = new ArrayList<Maetabdet>();
                    String DB = Sesion.getInstance(this).getDB();
                    MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
                    List<Maetabdet> lstData = new ArrayList<Maetabdet>();
                    int selOpc = -1;
                    // Movement types come from a table named after the document type, for example
                    // "MOV-" plus the document's type code.
                    String sTabla = "MOV-" + cfgDoc00.getxTipDoc();
                    List<Maetabdet> _lstData = maeTab.getItemComboV3(sTabla);
                    Maetabdet m = new Maetabdet();
                    m.setCodIte("");
                    m.setDesIte("--SELECCIONAR--");
                    spinnerArray.add(m);
                    int contador = 1;
                    for (Maetabdet mtab : _lstData) {
                        m = new Maetabdet();
                        m.setCodIte(mtab.getCodIte());
                        m.setDesIte(mtab.getCodIte() + " - " + mtab.getDesIte());
                        spinnerArray.add(m);
                        // If the same code appears twice, the last match wins. If nothing matches,
                        // selOpc stays -1 and the spinner stays on the placeholder.
                        if(cam.getValor().equalsIgnoreCase(m.getCodIte())) {
                            selOpc = contador;
                        }
                        contador++;
                    }

                    final spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(this, spinnerArray);
                    if( xtipMov == null){
                        System.out.println("xtipMov NULO");
                    }
                    xtipMov.setAdapter(adapterDep);
                    if (selOpc > -1) {
                        // Passing false selects the saved value without animating the spinner.
                        xtipMov.setSelection(selOpc, false);
                    }
                    beanDet.setSpn(xtipMov);
                }else if ( cam.getCampo().toUpperCase().startsWith("NV01") ) {
                    final Spinner nv01 = (Spinner) rl.findViewById(R.id.nv01);
                    if(!cam.isEditar()) {
                        nv01.setEnabled(false);
                    }

                    final ArrayList<Maetabdet> spinnerArray = new ArrayList<Maetabdet>();
                    String DB = Sesion.getInstance(this).getDB();
                    MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
                    List<Maetabdet> lstData = new ArrayList<Maetabdet>();
                    List<Maetabdet> _lstData0 = new ArrayList<>();
                    int selOpc = -1;
                    // document-specific table first, generic table as fallback
                    String sTabla = "nCab01-" + cfgDoc00.getCodDoc();
                    _lstData0 = maeTab.getItemComboV3(sTabla);
                    if(_lstData0.size()==0){
                        sTabla="nCab01";
                        _lstData0 = maeTab.getItemComboV3(sTabla);
                    }
                    for (Maetabdet mtab : _lstData0) {
                        // Inactive entries are dropped before building the list, so a stored value
                        // that points to an inactive entry leaves the placeholder selected.
                        if(BOUtil.null2Boolean(mtab.getActivo())) {
                            lstData.add(mtab);
                        }
                    }
                    Maetabdet m = new Maetabdet();
                    m.setCodIte("");
                    m.setDesIte("--SELECCIONAR--");
                    spinnerArray.add(m);
                    int contador = 1;
                    for (Maetabdet mtab : lstData) {
                        m = new Maetabdet();
                        // param3 and desAux are copied into the spinner items so that selection
                        // listeners can read them later.
                        m.setParam3(mtab.getParam3());
                        m.setCodIte(mtab.getCodIte());
                        m.setDesAux(mtab.getDesAux());
                        m.setDesIte(mtab.getCodIte() + " - " + mtab.getDesIte());
                        spinnerArray.add(m);
                        if(cam.getValor().equalsIgnoreCase(m.getCodIte())) {
                            selOpc = contador;
                        }
                        contador++;
                    }

                    final spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(this, spinnerArray);
                    if( nv01 == null){
                        System.out.println("xtipMov NULO");
                    }
                    nv01.setAdapter(adapterDep);
                    if (selOpc > -1) {
                        nv01.setSelection(selOpc, false);
                    }
                    beanDet.setSpn(nv01);
                }else if (cam.getCampo().equalsIgnoreCase("V05") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()) {
                        View view01 = rl.findViewById(R.id.v05_enabled);
                        View view02 = rl.findViewById(R.id.v05_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final Spinner v05 = (Spinner) rl.findViewById(R.id.v05);
                    if(!cam.isEditar()) {
                        v05.setEnabled(false);
                    }
                    final ArrayList<Maetabdet> spinnerArray = new ArrayList<Maetabdet>();
                    String DB = Sesion.getInstance(this).getDB();
                    MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
                    List<Maetabdet> lstData = new ArrayList<Maetabdet>();
                    List<Maetabdet> _lstData0 = new ArrayList<>();
                    int selOpc = -1;
                    String sTabla = "VCAB05_" + cfgDoc00.getCodDoc();
                    _lstData0 = maeTab.getItemComboV3(sTabla);
                    if(_lstData0.size()==0){
                        sTabla="VCAB05";
                        _lstData0 = maeTab.getItemComboV3(sTabla);
                    }
                    for (Maetabdet mtab : _lstData0) {
                        if(BOUtil.null2Boolean(mtab.getActivo())) {
                            lstData.add(mtab);
                        }
                    }
                    Maetabdet m = new Maetabdet();
                    m.setCodIte("");
                    m.setDesIte("--SELECCIONAR--");
                    spinnerArray.add(m);
                    int contador = 1;
                    for (Maetabdet mtab : lstData) {
                        m = new Maetabdet();
                        m.setParam3(mtab.getParam3());
                        m.setCodIte(mtab.getCodIte());
                        m.setDesAux(mtab.getDesAux());
                        m.setDesIte(mtab.getCodIte() + " - " + mtab.getDesIte());
                        spinnerArray.add(m);
                        if(cam.getValor().equalsIgnoreCase(m.getCodIte())) {
                            selOpc = contador;
                        }
                        contador++;
                    }

                    final spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(this, spinnerArray);
                    if( v05 == null){
                        System.out.println("xtipMov NULO");
                    }
                    v05.setAdapter(adapterDep);
                    if (selOpc > -1) {
                        v05.setSelection(selOpc, false);
                    }

                    // Register the listener for the parent spinner
                    v05.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView,
                                                   View selectedItemView, int position, long id) {
                            // The position indexes spinnerArray directly, which works because the
                            // adapter was built from this same list.
                            Maetabdet mtabItem = spinnerArray.get(position);
                            String valor = "";
                            // Choosing the placeholder, which has an empty code, passes an empty
                            // value so that CENCOS2 is reset instead of filtered.
                            if(mtabItem.getCodIte().length()>0) {
                                valor = BOUtil.null2blank(mtabItem.getParam3());
                            }

                            // The selected group's param3 drives the dependent CENCOS2 field.
                            actualizarCencos2(valor);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }
                    });

                    beanDet.setSpn(v05);
                }else if (cam.getCampo().equalsIgnoreCase("V06") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()) {
                        View view01 = rl.findViewById(R.id.v06_enabled);
                        View view02 = rl.findViewById(R.id.v06_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final Spinner v06 = (Spinner) rl.findViewById(R.id.v06);
                    if(!cam.isEditar()) {
                        v06.setEnabled(false);
                    }
                    final ArrayList<Maetabdet> spinnerArray = new ArrayList<Maetabdet>();
                    String DB = Sesion.getInstance(this).getDB();
                    MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
                    List<Maetabdet> lstData = new ArrayList<Maetabdet>();
                    List<Maetabdet> _lstData0 = new ArrayList<>();
                    int selOpc = -1;
                    String sTabla = "VCAB06_" + cfgDoc00.getCodDoc();
                    _lstData0 = maeTab.getItemComboV3(sTabla);
                    if(_lstData0.size()==0){
                        sTabla="VCAB06";
                        _lstData0 = maeTab.getItemComboV3(sTabla);
                    }
                    for (Maetabdet mtab : _lstData0) {
                        if(BOUtil.null2Boolean(mtab.getActivo())) {
                            lstData.add(mtab);
                        }
                    }
                    Maetabdet m = new Maetabdet();
                    m.setCodIte("");
                    m.setDesIte("--SELECCIONAR--");
                    spinnerArray.add(m);
                    int contador = 1;
                    for (Maetabdet mtab : lstData) {
                        m = new Maetabdet();
                        m.setParam3(mtab.getParam3());
                        m.setCodIte(mtab.getCodIte());
                        m.setDesAux(mtab.getDesAux());
                        m.setDesIte(mtab.getCodIte() + " - " + mtab.getDesIte());
                        spinnerArray.add(m);
                        if(cam.getValor().equalsIgnoreCase(m.getCodIte())) {
                            selOpc = contador;
                        }
                        contador++;
                    }

                    final spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(this, spinnerArray);
                    if( v06 == null){
                        System.out.println("xtipMov NULO");
                    }
                    v06.setAdapter(adapterDep);
                    if (selOpc > -1) {
                        v06.setSelection(selOpc, false);
                    }
                    beanDet.setSpn(v06);
                }else if (cam.getCampo().equalsIgnoreCase("LUGENT") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.lugent_enabled);
                        View view02 = rl.findViewById(R.id.lugent_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText refInt = (EditText) rl.findViewById(R.id.lugent);
                    beanDet.setEdtCodigo(refInt);

                    if(!cam.isEditar()) {
                        refInt.setInputType(InputType.TYPE_NULL);
                        refInt.setFocusableInTouchMode(false);
                        refInt.setFocusable(false);
                    }
                }
            }
        }

        // Every non-separator field gets a bean, even when it is hidden, so lstCampos holds one
        // entry for each built field row.
        lstCampos.add(beanDet);
        if(cam.isVisual() && !cam.isOcultar()) {
            System.out.println("VER VISTA " + cam.getCampo() + " " + cam.getEtique());
        }else{
            System.out.println("OCULTAR VISTA " + cam.getCampo());
            template.setVisibility(View.GONE);
        }
        // The template is added exactly once, after all its children have been wired.
        tab_datos_gen.addView(template);
        return _indexOfCampo+1;
    }
}
