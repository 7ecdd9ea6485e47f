package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanBtn;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivityDirDoc4 extends BaseActivity {

    private AlertDialog alertAcciones;

    public Campos MosBtnImpOMSNAPK;
    private String param1;
    private String param2;
    private String param3;
    private List<BeanCampoDoc4> lstCampos;
    private Articulos articulo;
    private List<Articulos> itemsReceta;

    public int selectedRow;

    private Articulos articuloComodin;
    public LinearLayout l_btn_dir;

    private String sNumDoc;

    private AlertDialog.Builder dialogImpComo;
    private void agregarReceta() {
        String sTipAdjMos = "";
        // The image attachment type is passed only when the field is visible and editable;
        // otherwise it stays empty.
        ArrayList<Campos> lstCampos = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "MosImaApk");
        if (lstCampos.size() > 0) {
            if (!lstCampos.get(0).isOcultar() && lstCampos.get(0).isEditar()) {
                //[TIPADJMOS  IMA]
                sTipAdjMos = BOUtil.null2blank(lstCampos.get(0).getParam1());
            }
        }
        lstCampos.clear();

        //[CODSUBALM]
        Campos codArt = DocDAO.getInstance(this).getCampo("E1", param1, "DET", "CODSUBALM");
        // Throws if the DET CODSUBALM field is not configured, since getCampo's result is used
        // directly.
        String codSubAlm = codArt.getParam1();

        Intent iTransApkDir = new Intent(this, BuscarProductoActivity.class);
        iTransApkDir.putExtra("OPCION_PARAM1", param1);
        iTransApkDir.putExtra("OPCION_PARAM2", param2);
        iTransApkDir.putExtra("OPCION_PARAM3", codSubAlm);
        iTransApkDir.putExtra("TIPOVENTANA", "__ITEM_RECETA__");
        iTransApkDir.putExtra("TIPADJMOS", sTipAdjMos);

        setPutExtraBuscarProducto(iTransApkDir);

        // Request code 10003 marks a recipe item search result.
        startActivityForResult(iTransApkDir, 10003);
    }

    private void editarItem() {
        ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();

        MovCab movcab = new MovCab();
        MovDet movdet = new MovDet();


        movcab.setCodDoc(param1);
        // The edited item is numbered 2 when a placeholder article is present, otherwise 1.
        movdet.setNumIte(1);
        if (articuloComodin != null)
            movdet.setNumIte(2);
        // Tax total defaults to 0 and changes only when the CAB TOTIMP1 field has text.
        movdet.setTotImp1(0.0);

        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                movcab.setNumDoc(BOUtil.null2blank(lstCampo.getEdtCodigo()));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODANE") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                movcab.setCodAne(BOUtil.null2blank(lstCampo.getEdtCodigo()));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("XTIPMON") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                String xTipMon = "";
                if (lstCampo.getME().isChecked()) {
                    xTipMon = "ME";
                }
                if (lstCampo.getMN().isChecked()) {
                    xTipMon = "MN";
                }
                movcab.setxTipMon(xTipMon);
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CANTOT") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setCanTot(BOUtil.null2Double(BOUtil.null2blank(lstCampo.getEdtCodigo())));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODART") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setCodArt(BOUtil.null2blank(lstCampo.getEdtCodigo()));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODSUBALM") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setCodSubAlm(BOUtil.null2blank(lstCampo.getEdtCodigo()));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("DESART") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setDesArt1(BOUtil.null2blank(lstCampo.getEdtCodigo()));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP001") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setImp001(BOUtil.null2Double(BOUtil.null2blank(lstCampo.getEdtCodigo())));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP002") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setImp002(BOUtil.null2Double(BOUtil.null2blank(lstCampo.getEdtCodigo())));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setPreVta(BOUtil.null2Double(lstCampo.getEdtCodigo()));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setTotArt(BOUtil.null2Double(lstCampo.getEdtCodigo()));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                Double totimp1 =0.0;
                if(BOUtil.null2blank(lstCampo.getEdtCodigo()).length()>0)
                    totimp1= BOUtil.null2Double(lstCampo.getEdtCodigo());
                movdet.setTotImp1(totimp1);
            }
        }
        movdet.setArtOrigen(articulo);
        data_movdet.add(movdet);
        // Recipe items are numbered consecutively from 2, each with sub-item 1, after the main
        // item.
        int indice = 2;
        for (Articulos articulos : itemsReceta) {
            MovDet m = new MovDet();
            m.setNumIte(indice);
            m.setNumIte1(1);
            m.setCodArt(articulos.getCodArt());
            m.setCodSubAlm(articulos.getCodSubAlm());
            m.setCodSubAlm(articulos.getCodSubAlm());
            m.setDesArt(articulos.getDesArt());
            m.setDesArt1(articulos.getDesArt1());
            m.setImp001(articulos.getImp01());
            m.setImp002(articulos.getImp02());
            m.setPreVta(articulos.getPreVta());
            m.setCanTot(BOUtil.null2Double(articulos.getsCanTot()));
            // Each recipe line gets its article total computed from its own price and quantity.
            m.calcularTotArt();
            m.setArtOrigen(articulos);
            data_movdet.add(m);
            indice++;
        }
        Intent intent = new Intent(this, ItemMovDetActivity.class);
        intent.putExtra("param3", param3);
        intent.putExtra("movcab", movcab);
        intent.putExtra("data_movdet", data_movdet);
        intent.putExtra("selectedEditItem", movdet);
        intent.putExtra("xTipMonDoc", movcab.getxTipMon());
        intent.putExtra("edicion", true);
        intent.putExtra("addCodArt", "");
        // The edit screen always opens on row 0, the main item.
        intent.putExtra("selectedRow", 0);

        startActivityForResult(intent, 15000);
    }

    private void Leer_Botones(ArrayList<Campos> lstCamposApkDir, String codAnx, boolean isOpcion) {

        for (Campos oCmp : lstCamposApkDir) {
            // Hidden fields get no button.
            if (oCmp.isOcultar()) continue;

            LinearLayout template;
            template = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.layout_template_button_apk_dir, null, false);

            // Option buttons and event buttons use different templates; the first inflation is
            // discarded for events.
            if (!isOpcion) {
                template = (LinearLayout) LayoutInflater.from(this)
                        .inflate(R.layout.layout_template_button_apk_eve, null, false);
            }
            int mCount = template.getChildCount();

            for (int z = 0; z < mCount; z++) {
                final View mChild = template.getChildAt(z);
                if (mChild instanceof Button) {
                    Opciones opcion = null;

                    String sTitulo = BOUtil.null2blank(oCmp.getEtique());
                    if (isOpcion) {
                        opcion = OpcionesDAO.getInstance(this).getOpcionxCodigo(oCmp.getValor());
                        if (opcion != null) {
                            // The option description is used only when the field label is empty.
                            if (BOUtil.null2blank(opcion.getDesOpc()).length() > 0 && sTitulo.length() == 0)
                                sTitulo = opcion.getDesOpc();
                        }
                    }

                    ((Button) mChild).setText(sTitulo);

                    BeanBtn bBtn = new BeanBtn();
                    bBtn.setBtn(((Button) mChild));

                    //PINTO COLORES
                    if (BOUtil.null2blank(oCmp.getForeColor()).length() > 0 && !oCmp.getForeColor().equalsIgnoreCase("0")) {
                        String color = Tools.OleColorToHexColor(Integer.parseInt(BOUtil.null2blank(oCmp.getForeColor())));
                        ((Button) mChild).setTextColor(Color.parseColor(color));
                    }
                    if (BOUtil.null2blank(oCmp.getBackColor()).length() > 0 && !oCmp.getBackColor().equalsIgnoreCase("0")) {
                        String color = Tools.OleColorToHexColor(Integer.parseInt(BOUtil.null2blank(oCmp.getBackColor())));
                        ((Button) mChild).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
                    }

                    Opciones finalOpcion = opcion;
                    ((Button) mChild).setOnClickListener(view -> {
                        // evalBlockButton guards against repeated taps; the timestamp is refreshed
                        // so the next tap within the block window is ignored.
                        if (BOUtil.evalBlockButton()) {
                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();

                            //recuperar cabecera del pedido
                            BOUtil.oMovCabTmp = new MovCab();
                            for (BeanCampoDoc4 lstCampo : lstCampos) {
                                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    BOUtil.oMovCabTmp.setCodDoc(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                                }
                                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    BOUtil.oMovCabTmp.setNumDoc(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                                }
                                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODANE") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    BOUtil.oMovCabTmp.setCodAne(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                                }
                            }


                            if (isOpcion) {
                                abrirOpcion(finalOpcion, codAnx, null);
                            } else {
                                // An event needs a saved document, so a blank NUMDOC shows a
                                // warning instead.
                                if (BOUtil.null2blank(BOUtil.oMovCabTmp.getNumDoc()).length() > 0) {

                                    //generar evento..
                                    Maetabdet oMae = new Maetabdet();
                                    oMae.setDesAux2(oCmp.getValor());
                                    oMae.setCta02("APKFRM06");
                                    oMae.setFilOpc01("");
                                    oMae.setDesAux1(BOUtil.null2blank(oCmp.getEtique()));

                                    String newEventForm = getFormEvento(oCmp, BOUtil.oMovCabTmp);

                                    // The event gets a single placeholder selection with an empty
                                    // item number and quantity, as built by getSelectedItems.
                                    Intent intent = generarEventoCab(0, oCmp.getValor(), "", "", "", oMae, getSelectedItems(), new ArrayList<>(), "", "", "", "", "", newEventForm);
                                    startActivity(intent);

                                } else {

                                    BOUtil.alertView(this, "Advertencia", "El documento no ha sido generado.");

                                }
                            }
                        }
                    });
                }
            }
            l_btn_dir.addView(template);
        }
    }

    private ArrayList<LinkedHashMap<String, String>> getSelectedItems() {
        String numIte = "";
        String cantot = "";

        // selectedRow is reset to -1 so no detail row counts as selected.
        selectedRow = -1;

        ArrayList<LinkedHashMap<String, String>> selectedItems = new ArrayList<>();
        LinkedHashMap<String, String> tmp = new LinkedHashMap<>();
        tmp.put("NumIte", "" + numIte);
        tmp.put("CanTot", "" + cantot);
        selectedItems.add(tmp);
        return selectedItems;
    }

    private String getFormEvento(Campos oCmp, MovCab cabecera_pedido) {
        String newEventForm = "";
        // Only the text before the first ";" picks the form; a Param1 matching none of the four
        // names leaves the result empty.
        if (oCmp.getParam1().split(";")[0].equalsIgnoreCase("FRM-DOCPAQ")) {
            newEventForm = "FRM-DOCPAQ";
        }

        if (oCmp.getParam1().split(";")[0].equalsIgnoreCase("FRM-RESERVA")) {
            newEventForm = "FRM-RESERVA";
        }

        if (oCmp.getParam1().split(";")[0].equalsIgnoreCase("FRM-DOCGEN")) {
            newEventForm = "FRM-DOCGEN";
        }

        if (oCmp.getParam1().split(";")[0].equalsIgnoreCase("FRMADJAPK")) {
            newEventForm = "FRMADJAPK";
            // The header is handed over through a static field, so it must be set before the
            // activity for this form starts.
            MarcasFragment.movCab = cabecera_pedido;
        }

        // The full filter and the text after the first ";" are stored statically on every call,
        // even when no form matched.
        PaquetesFragment.filtroOriginal = oCmp.getParam1();
        if (oCmp.getParam1().split(";").length >= 2) {
            PaquetesFragment.codDocRef = BOUtil.null2blank(oCmp.getParam1().split(";")[1]);
        }

        // PaquetesFragment receives the header only when some form was recognized.
        if (newEventForm.length() > 0) {
            PaquetesFragment.movCab = cabecera_pedido;
        }
        return newEventForm;
    }

    private void imprimirDoc() {
        String numdoc = "";

        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                // Reads the EditText directly and stops at the first matching field; other
                // handlers take the last match instead.
                numdoc = lstCampo.getEdtCodigo().getText().toString();
                break;
            }
        }

        if (BOUtil.null2blank(numdoc).length() == 0) {
            mostrarAlertaPedidoNoGenerado();
        } else {
            new WSimprimirDocTask(this).execute();
        }
    }

    private void imprimirComoDoc() {

        dialogImpComo = new AlertDialog.Builder(this);
        dialogImpComo.setTitle("Seleccionar Formato : ");
        dialogImpComo.setCancelable(true);

        final ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.parseColor("#fafafa"));

        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setPadding(120, 60, 120, 40);

        int buttonIndex = 0;
        int position = 0;
        try {
            String sCodDoc = "";
            for (BeanCampoDoc4 lstCampo : lstCampos) {
                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                    sCodDoc = BOUtil.null2blank(lstCampo.getEdtCodigo());
                }
            }

            // Falls back to the screen's document code when the CODDOC field is blank.
            if (sCodDoc.length() == 0)
                sCodDoc = param1;

            Maetabdet sImp = BOUtil.getPImpComoApk(this, sCodDoc);
            // One button per ";" part of DesAux; the names come from Filtro at the same index, and
            // a missing name falls back to CodIte plus a counter starting at 1.
            String[] parts = sImp.getDesAux().split(";");
            String[] nombres = sImp.getFiltro().split(";");
            final int[] contador = {1};
            final int[] indice = {0};
            for (String p : parts) {

                String nombre = sImp.getCodIte() + " " + contador[0];
                if (BOUtil.null2blank(sImp.getFiltro()).length() > 0) {
                    try {
                        nombre = nombres[indice[0]];
                    } catch (Exception ex) {}
                }
                buttonIndex = addButtonsImp(position, buttonIndex, nombre, p, sImp.getParam1(), sImp.getParam2(), linearLayout);
                contador[0]++;
                indice[0]++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        scrollView.addView(linearLayout);
        dialogImpComo.setView(scrollView);
        dialogImpComo.setNegativeButton("CANCELAR", (dialog, id) -> {
            dialog.cancel();
        });

        alertAcciones = dialogImpComo.create();
        alertAcciones.show();

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        // The dialog is resized only after show(), because the window layout is set only once it
        // is displayed.
        alertAcciones.getWindow().setLayout(width, (int) (height * 0.99));
        alertAcciones.getWindow().setBackgroundDrawableResource(R.color.ColorBlanco);

    }

    private int addButtonsImp(long position, int buttonIndex, String titulo, String sComando, String param1, String param2,
                              LinearLayout linearLayout) {
        final Button val = new Button(this);
        val.setId(buttonIndex);
        val.setText(titulo);
        val.setTextColor(Color.WHITE);
        val.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        val.setPadding(25, 0, 25, 0);
        val.setAllCaps(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Establecer márgenes (left, top, right, bottom)
        params.setMargins(0, 30, 0, 0);
        val.setLayoutParams(params);
        val.setOnClickListener(v -> {
            String numDoc = "";
            for (BeanCampoDoc4 lstCampo : lstCampos) {
                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                    numDoc = BOUtil.null2blank(lstCampo.getEdtCodigo());
                    break;
                }
            }
            // Printing needs a saved document number, checked again when the button is tapped.
            if (numDoc.length() == 0) {
                BOUtil.alertView(this, "Advertencia", "El documento no ha sido generado.");
            } else {
                new WSimprimirComoDocTask(this, sComando, param1, param2).execute();
            }
        });

        linearLayout.addView(val);
        // Returns the next id so each button added to the dialog gets a distinct one.
        return buttonIndex + 1;
    }

    private void imprimirOMNS() {
        String numdoc = "";

        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                numdoc = BOUtil.null2blank(lstCampo.getEdtCodigo());
            }
        }

        if (BOUtil.null2blank(numdoc).length() == 0) {
            mostrarAlertaPedidoNoGenerado();
        } else {
            new WSimprimirDocOMNSTask(this).execute();
        }
    }

    // Consulta el servidor de reportes y completa CodDoc/NumDoc del formato OMNS con el primer registro devuelto
    private void procesarFormatoOMNS(JSONObject pdf) {
        // Nothing is done when the option field is absent, so the caller gets the PDF object back
        // untouched.
        if (MosBtnImpOMSNAPK != null) {
            String sCodOpc = MosBtnImpOMSNAPK.getValor();
            String filtrosTablero = MosBtnImpOMSNAPK.getParam1();

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
            HttpClient sh = new HttpClient(this, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url = Sesion.getInstance(this).getServerReportesRest() + "?";

            String[] filtros = filtrosTablero.split("\\|");
            String[] resultado = sCodOpc.split("\\|");

            String codDoc = "";
            for (BeanCampoDoc4 lstCampo : lstCampos) {
                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                    codDoc = lstCampo.getEdtCodigo().getText().toString();
                    break;
                }
            }

            // Filter keys come from the first two "|"-separated parts of Param1; with fewer than
            // two parts this throws ArrayIndexOutOfBoundsException. For Param1 "A|B", CODDOC "F1"
            // and sNumDoc "100" the query is "A=F1&B=100".
            String filtro = filtros[0] + "=" + codDoc + "&" + filtros[1] + "=" + sNumDoc;
            // The third "|"-separated part of the option value is passed to fetch, so the value
            // needs at least three parts.
            String jsonStrCabDir = sh.fetch(url + filtro, resultado[2]);
            if (jsonStrCabDir != null && jsonStrCabDir.length() > 0) {
                try {
                    JSONArray tabDocs = new JSONObject(jsonStrCabDir).getJSONArray("tabdoc");
                    // Only the first row of "tabdoc" is used; an empty array leaves the PDF object
                    // unchanged.
                    if (tabDocs.length() > 0) {
                        JSONObject objCab = tabDocs.getJSONObject(0);
                        pdf.put("CodDoc", objCab.getString(resultado[0]));
                        pdf.put("NumDoc", objCab.getString(resultado[1]));
                    }
                } catch (JSONException e) {
                    // respuesta no válida: el formato queda sin completar
                }
            }
        }
    }

    private void mostrarAlertaPedidoNoGenerado() {
        BOUtil.alertView(this, "Advertencia", "El pedido no ha sido generado.");
    }

}
