package com.dravoza.sidigeerp.gui;
import android.content.Context;
import android.os.AsyncTask;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that turns the rows selected in a document list into a new document on the server.
 */
public class TabDocListActivity extends BaseActivity {
    private String sFiltroC0B;
    private ArrayList<Maetabdet> listaCampos;
    private ArrayList<LinkedHashMap<String, String>> selectedItems;

    // Builds a document from the selected rows, sends it to the server and then requests its PDF.
    private class pGenDocArtTask extends AsyncTask<Void, Void, Void> {
        private Maetabdet button;
        private Context context;
        /**
         * Holds either a local error JSON from BOUtil.returnJsonError or the raw server reply;
         * isSent tells which one applies.
         */
        private String jsonStr = "";
        private String pdfStr = "";
        private boolean isSent = false;
        private boolean isPDF = false;
        private List<Maetabdet> mTab = new ArrayList<Maetabdet>();



        @Override
        protected Void doInBackground(Void... arg0) {

            // The whole run depends on the maetab named by TabDocFiltrosActivity.param3; with no
            // rows there, nothing else is read and no request is made.
            mTab = MaetabdetDAO.getInstance(context).getMaetabDet(TabDocFiltrosActivity.param3);
            if (mTab.size() == 0) {
                isSent = false;
                jsonStr = BOUtil.returnJsonError("Error", "No se encontro el maetab de configuración [" + TabDocFiltrosActivity.param3 + "].");
                return null;
            }
            String fldCanTot = "";
            // The quantity column is resolved from the button's Cta02 code. Without it no row can
            // be counted, so the run stops before parsing any other setting.
            Maetabdet sRow = getCodIte(button.getCta02());
            if (sRow != null) {
                fldCanTot = BOUtil.null2blank(sRow.getDesAux1());
            }
            if (BOUtil.null2blank(fldCanTot).length() == 0) {
                isSent = false;
                jsonStr = BOUtil.returnJsonError("Error", "No se encontró la columna de cantidad en la configuración");
                return null;
            }
            //ALMACEN
            String g_CodSubAlm1 = "";
            String g_CodArt1 = "";
            //AÑADIR ITEM POR ARTICULO
            boolean b_AdICodArt = false;
            boolean b_AdICenCos = false;
            //ALMACEN
            String g_CodSubAlm2 = "";
            String g_CodArt2 = "";
            String g_CenCos1 = "";
            String g_CenCos2 = "";
            //MONEDA
            String g_TipMon = "";
            //TODOS LOS CAMPOS DEL MAETAB
            String fldImp001 = "";
            String fldV01 = "";
            String fldFecDoc = "";
            String fldDesArt1 = "";
            String fldFecIte = "";
            String fldTipDoc_P = "";
            String fldNum_P = "";
            String fldNumIte_P = "";
            String fldDesArt = "";
            String fldPreVta = "";
            String fldTotArt = "";
            String fldPreCos = "";
            String fldCodAne = "";
            String fldFecRea = "";
            boolean b_GruAsi = false;
            boolean b_DigNumDoc = false;
            boolean b_ActFecRea = false;
            boolean b_SubGrpFecRea = false;
            boolean b_DigTotDoc = false;

            //FILTRO DEL BOTON
            if (BOUtil.null2blank(button.getFiltro()).length() > 0) {
                // The button filter is a pipe-separated positional list. 0 is the fixed
                // sub-warehouse and 1 the fixed article. 2 is the currency column code and 3 the
                // per-article flag. 4 and 5 are the second sub-warehouse and article, 6 the
                // cost-centre flag, and 7 to 15 are column codes. Missing trailing positions keep
                // their defaults.
                String[] g_Filtro = button.getFiltro().split("\\|");
                if (g_Filtro.length > 0) {
                    g_CodSubAlm1 = g_Filtro[0];
                }
                if (g_Filtro.length > 1) {
                    g_CodArt1 = g_Filtro[1];
                }
                if (g_Filtro.length > 2) {
                    sRow = getCodIte(g_Filtro[2]);
                    if (BOUtil.null2blank(g_Filtro[2]).length() > 0 && sRow != null) {
                        g_TipMon = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 3) {
                    // Per-article mode is honoured only when the grid really has both CodSubAlm
                    // and CodArt columns.
                    b_AdICodArt = g_Filtro[3].trim().equalsIgnoreCase("S") && existField("CodSubAlm") && existField("CodArt");
                }
                // The second warehouse and article are read only as a pair, so a filter with
                // exactly five positions ignores position 4.
                if (g_Filtro.length > 5) {
                    g_CodSubAlm2 = g_Filtro[4];
                    g_CodArt2 = g_Filtro[5];
                }
                if (g_Filtro.length > 6) {
                    // The cost-centre flag needs both halves of the second warehouse/article pair
                    // to be non-blank.
                    b_AdICenCos = g_Filtro[6].trim().equalsIgnoreCase("S") && BOUtil.null2blank(g_CodSubAlm2).length() > 0
                            && BOUtil.null2blank(g_CodArt2).length() > 0;
                }
                if (g_Filtro.length > 7) {
                    sRow = getCodIte(g_Filtro[7]);
                    if (BOUtil.null2blank(g_Filtro[7]).length() > 0 && sRow != null) {
                        fldImp001 = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 8) {
                    sRow = getCodIte(g_Filtro[8]);
                    if (BOUtil.null2blank(g_Filtro[8]).length() > 0 && sRow != null) {
                        fldV01 = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 9) {
                    sRow = getCodIte(g_Filtro[9]);
                    if (BOUtil.null2blank(g_Filtro[9]).length() > 0 && sRow != null) {
                        fldFecDoc = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 10) {
                    sRow = getCodIte(g_Filtro[10]);
                    if (BOUtil.null2blank(g_Filtro[10]).length() > 0 && sRow != null) {
                        fldDesArt1 = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 11) {
                    sRow = getCodIte(g_Filtro[11]);
                    if (BOUtil.null2blank(g_Filtro[11]).length() > 0 && sRow != null) {
                        fldFecIte = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 12) {
                    sRow = getCodIte(g_Filtro[12]);
                    if (BOUtil.null2blank(g_Filtro[12]).length() > 0 && sRow != null) {
                        fldTipDoc_P = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 13) {
                    sRow = getCodIte(g_Filtro[13]);
                    if (BOUtil.null2blank(g_Filtro[13]).length() > 0 && sRow != null) {
                        fldNum_P = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 14) {
                    sRow = getCodIte(g_Filtro[14]);
                    if (BOUtil.null2blank(g_Filtro[14]).length() > 0 && sRow != null) {
                        fldNumIte_P = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 15) {
                    sRow = getCodIte(g_Filtro[15]);
                    if (BOUtil.null2blank(g_Filtro[15]).length() > 0 && sRow != null) {
                        fldDesArt = sRow.getDesAux1();
                    }
                }
                // A complete second warehouse/article pair overrides per-article mode, so at most
                // one of the two ways of adding the summary line stays active.
                if (BOUtil.null2blank(g_CodSubAlm2).length() > 0 && BOUtil.null2blank(g_CodArt2).length() > 0) {
                    b_AdICodArt = false;
                }
            }

            //VALIDACION
            if (!existField("CodSubAlm") || !existField("CodArt") || b_AdICodArt) {
                if (BOUtil.null2blank(g_CodSubAlm1).length() <= 0) {
                    isSent = false;
                    jsonStr = BOUtil.returnJsonError("Error", "Ocurrio un error interno al generar el proceso.");
                    return null;
                }
                if (BOUtil.null2blank(g_CodArt1).length() <= 0) {
                    isSent = false;
                    jsonStr = BOUtil.returnJsonError("Error", "Ocurrio un error interno al generar el proceso.");
                    return null;
                }
            }
            int k = 0;
            int numDet = 0;
            List<Integer> iPstIte = new ArrayList<>();
            // Only rows whose quantity parses to more than zero are counted. For example,
            // quantities 3, 0 and 2 give numDet = 2 and iPstIte = [1, 2]. The detail loops further
            // down still address rows by position 0..numDet-1, not by the positions of the counted
            // rows.
            for (LinkedHashMap<String, String> item : selectedItems) {
                BOUtil.buscarParamDoc(k, "NumIte", selectedItems, listaCampos);
                Double Cantidad = BOUtil.StrtoNum(BOUtil.buscarTitulo(k, fldCanTot, selectedItems, listaCampos));
                if (Cantidad > 0) {
                    numDet++;
                    iPstIte.add(numDet);
                }
                k++;
            }

            // With no positive quantity there is nothing to send, and the user gets this message
            // instead of an empty document.
            if (numDet == 0) {
                isSent = false;
                jsonStr = BOUtil.returnJsonError("Error", "Debe seleccionar algún articulo por generar.");
                return null;
            }

            List<Integer> iIteMax = new ArrayList<>();
            int iPst = 0;

            List<Integer> iPstAne_Det = new ArrayList<>();
            int iAddIteDet = 0;
            int iCodAne = 0;//CODIGO DE AÑADE
            // Built only in grouped mode. Row g holds the row count of group g in slot 0, then the
            // indexes of the selected rows in that group.
            int[][] iPstAne = null;//POSICION DEL DETALLE POR CODIGO AÑADE


            List<String> list = new ArrayList<String>(), list1 = new ArrayList<String>(), list2 = new ArrayList<String>(), sFecRea = new ArrayList<String>();
            String sValuefldCanTot = "";
            String sValuefldPreVta = "";
            String sValuefldTotArt = "";
            String sValueCodSubAlm = "";
            String sValueCodArt = "";
            String sValueCenCos = "";
            String sValueCenCos2 = "";
            String sValueNumDoc = "";
            String sValueCodDoc = "";
            String sFecDoc = "";

            Double dTotItePad01 = new Double("0");
            Double dTotItePad02 = new Double("0");
            // Every build-and-send step sits inside this block. With a blank Cta01 the task ends
            // with isSent false and jsonStr still empty.
            if (BOUtil.null2blank(button.getCta01()).length() > 0) {
                String[] g_Asiento = null;
                // Cta01 is pipe-separated. 1 is the column code that holds the annex code. 2 is
                // group-by-annex, 3 is typing the document number, 6 is stamping FecRea from the
                // filter, and 7 is sub-grouping by FecRea. Positions 4 and 5 are evaluated but
                // their result is not kept.
                g_Asiento = button.getCta01().split("\\|");
                if (g_Asiento.length > 1) {
                    if (g_Asiento.length > 1) {
                        fldCodAne = "";
                        sRow = getCodIte(g_Asiento[1]);
                        if (BOUtil.null2blank(g_Asiento[1]).length() > 0) {
                            if (sRow != null) {
                                fldCodAne = sRow.getDesAux1();
                            }
                        }
                        // An annex column is required whenever Cta01 has a second position;
                        // otherwise documents could not be told apart.
                        if (BOUtil.null2blank(fldCodAne).length() == 0) {
                            isSent = false;
                            jsonStr = BOUtil.returnJsonError("Error", "No se encontró la columna del código de anexo a generar.");
                            return null;
                        }
                    }
                    if (g_Asiento.length > 2) {
                        b_GruAsi = g_Asiento[2].trim().equalsIgnoreCase("S");
                    }
                    if (g_Asiento.length > 3) {
                        b_DigNumDoc = g_Asiento[3].trim().equalsIgnoreCase("S");
                    }
                    if (g_Asiento.length > 4) {
                        g_Asiento[4].trim().equalsIgnoreCase("S");
                    }

                    if (g_Asiento.length > 5) {
                        g_Asiento[5].trim().equalsIgnoreCase("S");
                    }
                    if (g_Asiento.length > 6) {
                        b_ActFecRea = g_Asiento[6].trim().equalsIgnoreCase("S");
                    }
                    if (g_Asiento.length > 7) {
                        // Sub-grouping by FecRea only makes sense inside grouped mode, and only
                        // when the grid has a FecRea column.
                        b_SubGrpFecRea = g_Asiento[7].trim().equalsIgnoreCase("S") && b_GruAsi && existField("FecRea");
                    }

                    // Grouped mode collects rows that share the same annex-code value into one
                    // document. Groups are numbered from 1, and slot 0 of list and iIteMax is
                    // reserved; iIteMax[0] tracks the largest group size.
                    if (b_GruAsi == true) {
                        iCodAne = 0;
                        iPstAne_Det.clear();
                        for (int i = 0; i <= numDet; i++) {
                            iPstAne_Det.add(0);
                        }
                        for (int i = 0; i < numDet; i++) {
                            iPst = 0;
                            // Matching against existing groups only happens when no currency
                            // column is configured. With a currency column, every row opens a new
                            // group.
                            if (BOUtil.null2blank(g_TipMon).length() <= 0) {
                                if (b_SubGrpFecRea == false) {
                                    String sfldFecDoc = "";
                                    for (int iCnt = 1; iCnt <= iCodAne; iCnt++) {
                                        //=============VALIDACION
                                        sfldFecDoc = BOUtil.buscarTitulo(i, fldCodAne, selectedItems, listaCampos);
                                        // The comparison upper-cases only the stored code;
                                        // equalsIgnoreCase makes the case of either side
                                        // irrelevant.
                                        if (list.get(iCnt).trim().toUpperCase().equalsIgnoreCase(sfldFecDoc)) {
                                            iPst = iCnt;
                                            break;
                                        }
                                    }
                                } else {
                                    for (int iCnt = 0; iCnt < iCodAne; iCnt++) {
                                    }
                                }
                            }

                            // When no match is found, a new group number is assigned and the lists
                            // are padded so that index iCodAne is valid. Each pass appends
                            // iCodAne+1 entries, so the lists grow faster than needed. The first
                            // group brings list to size 2, and the second to size 5.
                            if (iPst == 0) {
                                //AGREGA 1
                                iCodAne++;
                                for (int iCnt = 0; iCnt <= iCodAne; iCnt++) {
                                    list.add("");
                                    iIteMax.add(0);
                                }

                                String sfldFecDoc = "";
                                String sfldFecRea = "";

                                // MONEDA
                                if (BOUtil.null2blank(g_TipMon).length() > 0) {
                                    String sfldTipMon = BOUtil.buscarTitulo(i, g_TipMon, selectedItems, listaCampos);
                                    // Currency values are appended, one per new group, after list1
                                    // starts empty. This differs from list, so list1's positions
                                    // depend on how many groups exist and not on the group number
                                    // directly.
                                    list1.add(sfldTipMon);
                                }
                                //CODIGO DE ANEXO
                                {
                                    String sfldCodAne = BOUtil.buscarTitulo(i, fldCodAne, selectedItems, listaCampos);
                                    list.set(iCodAne, sfldCodAne);
                                }

                                if (BOUtil.null2blank(fldFecDoc).length() > 0) {
                                    {
                                        sfldFecDoc = BOUtil.buscarTitulo(i, fldCodAne, selectedItems, listaCampos);
                                        list2.set(iCodAne, sfldFecDoc);
                                    }
                                }
                                //FECHA EDICION
                                if (BOUtil.null2blank(fldFecRea).length() > 0) {
                                    {
                                        sfldFecRea = BOUtil.buscarTitulo(i, fldFecRea, selectedItems, listaCampos);
                                        sFecRea.set(iCodAne, sfldFecRea);
                                    }
                                }
                                iPst = iCodAne;
                            }

                            // Records which group row i fell into and raises that group's row
                            // count. It also keeps iIteMax[0] as the maximum over all groups.
                            iPstAne_Det.set(i, iPst);
                            if (iIteMax.get(iPst) != null) {
                                iIteMax.set(iPst, iIteMax.get(iPst) + 1);
                            } else {
                                iIteMax.set(iPst, 1);
                            }
                            if (iIteMax.get(0) < iIteMax.get(iPst)) {
                                iIteMax.set(0, iIteMax.get(iPst));
                            }
                        }


                        // Second dimension is the largest group size plus one, to leave room for
                        // the count in slot 0.
                        int i = iIteMax.get(0) + 1;
                        iPstAne = new int[iCodAne + 1][i];
                        // Example: rows 0 and 2 in group 1 and row 1 in group 2 give iPstAne[1] =
                        // {2, 0, 2} and iPstAne[2] = {1, 1, ...}.
                        for (int i3 = 0; i3 < numDet; i3++) {
                            iPst = iPstAne_Det.get(i3);
                            iPstAne[iPst][0] = iPstAne[iPst][0] + 1;
                            iPstAne[iPst][iPstAne[iPst][0]] = i3;
                        }

                    } else {
                        // Without grouping, each counted row keeps its own annex code at its own
                        // row position.
                        for (int iCnt = 0; iCnt < numDet; iCnt++) {
                            String sfldCodAne = BOUtil.buscarTitulo(iCnt, fldCodAne, selectedItems, listaCampos);
                            list.set(iCnt, sfldCodAne);
                        }
                    }
                } else {
                    // A Cta01 with only one position still produces exactly one document, and that
                    // document has no annex column.
                    iCodAne++;
                }
                // Per-article detail only applies when rows are grouped into a shared document.
                if (b_GruAsi == false) {
                    b_AdICodArt = false;
                }

                //COLUMNA PRECIO VENTA
                String g_PrecVenta[] = null;
                // Param2 is pipe-separated. 0 is the sale-price column code, 1 is the "type
                // document total" flag, and 2 is the item-total column code. The cost-price column
                // is also resolved from position 0.
                g_PrecVenta = button.getParam2().split("\\|");
                sRow = getCodIte(g_PrecVenta[0]);
                if (BOUtil.null2blank(g_PrecVenta[0]).length() > 0) {
                    if (sRow != null) {
                        fldPreVta = BOUtil.null2blank(sRow.getDesAux1());
                    }
                }
                //PEDIR TOTAL DE FACTURA
                if (g_PrecVenta.length > 1) {
                    b_DigTotDoc = g_PrecVenta[1].trim().equalsIgnoreCase("S");
                }
                //COLUMNA TOTAL ARTICULO
                if (g_PrecVenta.length > 2) {
                    sRow = getCodIte(g_PrecVenta[2]);
                    if (BOUtil.null2blank(g_PrecVenta[2]).length() > 0) {
                        fldTotArt = "";
                        if (sRow != null) {
                            fldTotArt = BOUtil.null2blank(sRow.getDesAux1());
                        }
                    }
                }
                //COLUMNA PRECIO COSTO
                if (BOUtil.null2blank(button.getParam2()).length() > 0) {
                    sRow = getCodIte(g_PrecVenta[0]);
                    if (BOUtil.null2blank(g_PrecVenta[0]).length() > 0 && sRow != null) {
                        fldPreCos = BOUtil.null2blank(sRow.getDesAux1());
                    }
                }
                JSONObject doc = new JSONObject();
                JSONArray lstDetalle = new JSONArray();
                // The document type comes from configuration "E1" plus the button's DesAux2.
                // Without it there is no CodDoc to send.
                CfgDoc00 cfgDoc00 = CfgDoc00DAO.getInstance(TabDocListActivity.this).getCfgCodigo("E1", button.getDesAux2());
                if (cfgDoc00 == null) {
                    isSent = false;
                    jsonStr = BOUtil.returnJsonError("Error", "No se encontro la configuración del documento.");
                    return null;
                }
                boolean perGenDoc = true;

                // One pass per annex group. Pass i reads group i+1, because slot 0 of the
                // per-group lists is reserved.
                for (int i = 0; i < iCodAne; i++) {
                    if (perGenDoc == true) {
                        try {
                            doc.put("CodDoc", cfgDoc00.getCodDoc());
                            doc.put("CodRes", BOUtil.null2blank(usuario.getCodRes()));
                            doc.put("CodVen", BOUtil.null2blank(usuario.getCodRes()));
                            // Of the configured header fields, only GLOSA and XTIPMOV are copied
                            // from their stored values into the document.
                            ArrayList<Campos> lstCampos = DocDAO.getInstance(TabDocListActivity.this).getCampos("E1", button.getDesAux2(), "CAB", null);
                            for (Campos cam : lstCampos) {
                                switch (cam.getCampo().trim().toUpperCase()) {
                                    case "GLOSA":
                                    case "XTIPMOV":doc.put(cam.getCampo(), BOUtil.null2blank(cam.getValor()));
                                        break;
                                    default:break;
                                }
                            }
                            // Typing the document number by hand is rejected outright with a
                            // warning, so any button with that flag never sends anything.
                            if (b_DigNumDoc) {
                                isSent = false;
                                jsonStr = BOUtil.returnJsonError("Advertencia", "Funcionalidad no programada.");
                                return null;
                            }
                            if (b_DigTotDoc) {
                                // && binds tighter than ||, so this reads: a price column, a total
                                // column, or (more than one group without grouping).
                                if (BOUtil.null2blank(fldPreVta).length() > 0 || BOUtil.null2blank(fldTotArt).length() > 0 || iCodAne > 1 && !b_GruAsi) {
                                    isSent = false;
                                    jsonStr = BOUtil.returnJsonError("Advertencia", "Funcionalidad no programada (Digitar total final del documento).");
                                    return null;
                                }
                            }
                            doc.put("CodAne", BOUtil.null2blank(list.get(i + 1)));
                            // A FecRea taken from the filter value wins over the per-group FecRea.
                            if (b_ActFecRea) {
                                doc.put("FecRea", BOUtil.null2blank(sFiltroC0B));
                            } else if (b_SubGrpFecRea) {
                                if (sFecRea.size() > 0) {
                                    doc.put("FecRea", BOUtil.null2blank(sFecRea.get(i + 1)));
                                }
                            }
                            // Ungrouped documents take their header date, references, currency and
                            // cost centres from row i. The row's own FecDoc is used only when a
                            // date column is configured and the cell is non-blank; otherwise the
                            // filter value sC0B is used.
                            if (!b_GruAsi) {

                                String sCenCos = BOUtil.buscarParamDoc(i, "CenCos", selectedItems, listaCampos);
                                String sCenCos2 = BOUtil.buscarParamDoc(i, "CenCos2", selectedItems, listaCampos);
                                sFecDoc = BOUtil.buscarParamDoc(i, "FecDoc", selectedItems, listaCampos);
                                if (BOUtil.null2blank(fldFecDoc).length() > 0 && BOUtil.null2blank(sFecDoc).length() > 0) {
                                    doc.put("FecDoc", BOUtil.null2blank(sFecDoc));
                                } else {
                                    doc.put("FecDoc", BOUtil.null2blank(sFiltroC0B));
                                }
                                sValueCodDoc = BOUtil.buscarParamDoc(i, "CodDoc", selectedItems, listaCampos);
                                sValueNumDoc = BOUtil.buscarParamDoc(i, "NumDoc", selectedItems, listaCampos);
                                if (existField("CodDoc") && BOUtil.null2blank(sValueCodDoc).length() > 0) {
                                    doc.put("TipTr1", BOUtil.null2blank(sValueCodDoc));
                                }
                                if (existField("NumDoc") && BOUtil.null2blank(sValueNumDoc).length() > 0) {
                                    doc.put("NumRf1", BOUtil.null2blank(sValueNumDoc));
                                }
                                if (BOUtil.null2blank(g_TipMon).length() > 0) {
                                    doc.put("xTipMon", BOUtil.null2blank(list1.get(i + 1)));
                                }
                                if (existField("CenCos") && BOUtil.null2blank(sCenCos).length() > 0) {
                                    doc.put("CenCos", BOUtil.null2blank(sCenCos));
                                }
                                if (existField("CenCos2") && BOUtil.null2blank(sCenCos2).length() > 0) {
                                    doc.put("CenCos2", BOUtil.null2blank(sCenCos2));
                                }
                            } else {
                                // Grouped documents use the filter date unless a date column is
                                // configured. In that case they use the date stored for the group.
                                if (BOUtil.null2blank(fldFecDoc).length() <= 0) {
                                    doc.put("FecDoc", BOUtil.null2blank(sFiltroC0B));
                                } else if (list2.size() > 0) {
                                    doc.put("FecDoc", BOUtil.null2blank(list2.get(i + 1)));
                                }
                                // Invoice references go on the header only when the group holds
                                // exactly one row. With several rows, the references are carried
                                // per item as CodDocRef1/NumDocRef1 instead.
                                if (iPstAne[i + 1][0] == 1) {
                                    sValueCodDoc = BOUtil.buscarParamDoc(i, "CodDoc", selectedItems, listaCampos);
                                    sValueNumDoc = BOUtil.buscarParamDoc(i, "NumDoc", selectedItems, listaCampos);
                                    if (existField("CodDoc") && BOUtil.null2blank(sValueCodDoc).length() > 0) {
                                        doc.put("TipTr1", BOUtil.null2blank(sValueCodDoc));
                                    }
                                    if (existField("NumDoc") && BOUtil.null2blank(sValueNumDoc).length() > 0) {
                                        doc.put("NumRf1", BOUtil.null2blank(sValueNumDoc));
                                    }
                                }
                                if (BOUtil.null2blank(g_TipMon).length() > 0) {
                                    doc.put("xTipMon", BOUtil.null2blank(list1.get(i + 1)));
                                }
                                String sCenCos = BOUtil.buscarParamDoc(i, "CenCos", selectedItems, listaCampos);
                                String sCenCos2 = BOUtil.buscarParamDoc(i, "CenCos2", selectedItems, listaCampos);
                                if (existField("CenCos") && BOUtil.null2blank(sCenCos).length() > 0) {
                                    doc.put("CenCos", BOUtil.null2blank(sCenCos));
                                }
                                if (existField("CenCos2") && BOUtil.null2blank(sCenCos2).length() > 0) {
                                    doc.put("CenCos2", BOUtil.null2blank(sCenCos2));
                                }
                            }

                            // Ungrouped mode writes exactly one detail line per document. numDet
                            // is forced to 1 so later loops see a single row.
                            if (iCodAne >= 1 && !b_GruAsi) {
                                //ADICIONA LA LINEA EN EL DETALLE
                                numDet = 1;
                                JSONObject item = new JSONObject();
                                // A fixed warehouse or article from the filter takes precedence
                                // over the row's own cell.
                                if (BOUtil.null2blank(g_CodSubAlm1).length() > 0) {
                                    item.put("CodSubAlm", BOUtil.null2blank(g_CodSubAlm1));
                                } else {
                                    sValueCodSubAlm = BOUtil.buscarParamDoc(i, "CodSubAlm", selectedItems, listaCampos);
                                    if (existField("CodSubAlm") && BOUtil.null2blank(sValueCodSubAlm).length() > 0) {
                                        item.put("CodSubAlm", BOUtil.null2blank(sValueCodSubAlm));
                                    }
                                }
                                if (BOUtil.null2blank(g_CodArt1).length() > 0) {
                                    item.put("CodArt", BOUtil.null2blank(g_CodArt1));
                                } else {
                                    sValueCodArt = BOUtil.buscarParamDoc(i, "CodArt", selectedItems, listaCampos);
                                    if (existField("CodArt") && BOUtil.null2blank(sValueCodArt).length() > 0) {
                                        item.put("CodArt", BOUtil.null2blank(sValueCodArt));
                                    }
                                }
                                if (BOUtil.null2blank(fldCanTot).length() > 0) {
                                    sValuefldCanTot = BOUtil.buscarTitulo(i, fldCanTot, selectedItems, listaCampos);
                                    if (BOUtil.null2blank(sValuefldCanTot).length() > 0) {
                                        item.put("CanTot", BOUtil.null2blank(sValuefldCanTot));
                                    }
                                }
                                if (b_DigTotDoc) {
                                    isSent = false;
                                    jsonStr = BOUtil.returnJsonError("Advertencia", "Funcionalidad no programada (Digitar total final del documento).");
                                    return null;
                                }
                                sValuefldPreVta = BOUtil.buscarTitulo(i, fldPreVta, selectedItems, listaCampos);
                                if (BOUtil.null2blank(sValuefldPreVta).length() > 0) {
                                    item.put("PreVta", BOUtil.null2blank(sValuefldPreVta));
                                }
                                //TOTAL DEL ARTICULO
                                sValuefldTotArt = BOUtil.buscarTitulo(i, fldTotArt, selectedItems, listaCampos);
                                if (BOUtil.null2blank(sValuefldTotArt).length() > 0) {
                                    item.put("TotArt", BOUtil.null2blank(sValuefldTotArt));
                                }
                                setValueJson(item, i, fldImp001, "Imp001");
                                setValueJson(item, i, fldV01, "V01");
                                setValueJson(item, i, fldPreCos, "PreCos");
                                sValueCenCos = BOUtil.buscarParamDoc(i, "CenCos", selectedItems, listaCampos);
                                sValueCenCos2 = BOUtil.buscarParamDoc(i, "CenCos2", selectedItems, listaCampos);
                                if (existField("CenCos") && BOUtil.null2blank(sValueCenCos).length() > 0) {
                                    item.put("CenCos", BOUtil.null2blank(sValueCenCos));
                                }
                                if (existField("CenCos2") && BOUtil.null2blank(sValueCenCos2).length() > 0) {
                                    item.put("CenCos2", BOUtil.null2blank(sValueCenCos2));
                                }
                                setValueJson(item, i, fldDesArt1, "DesArt1");
                                setValueJson(item, i, fldFecIte, "FecIte");
                                setValueJson(item, i, fldTipDoc_P, "TipDoc_P");
                                setValueJson(item, i, fldNum_P, "Num_P");
                                setValueJson(item, i, fldNumIte_P, "NumIte_P");
                                setValueJson(item, i, fldDesArt, "DesArt");
                                lstDetalle.put(item);
                            } else {
                                // iAddIteDet = 1 means a summary line is prepended after all
                                // groups are built. That happens in per-article mode, or when a
                                // complete second warehouse/article pair is configured.
                                if (!b_AdICodArt) {
                                    if (BOUtil.null2blank(g_CodSubAlm2).length() <= 0) {
                                        iAddIteDet = 0;
                                    } else if (BOUtil.null2blank(g_CodArt2).length() <= 0) {
                                        iAddIteDet = 0;
                                    } else {
                                        iAddIteDet = 1;
                                    }
                                } else {
                                    iAddIteDet = 1;
                                }

                                for (int n = 0; n < numDet; n++) {

                                }
                                if (b_DigTotDoc) {
                                    if (BOUtil.null2blank(fldPreVta).length() > 0 || BOUtil.null2blank(fldTotArt).length() > 0 || iCodAne > 1 && !b_GruAsi) {
                                        isSent = false;
                                        jsonStr = BOUtil.returnJsonError("Advertencia", "Funcionalidad no programada (Digitar total final del documento).");
                                        return null;
                                    }
                                }

                                for (int r = 0; r < numDet; r++) {
                                    JSONObject item = new JSONObject();
                                    // The fixed warehouse and article are skipped in per-article
                                    // mode, so each line carries the article of its own row.
                                    if (BOUtil.null2blank(g_CodSubAlm1).length() > 0 && !b_AdICodArt) {
                                        addValueJson(item, "CodSubAlm", g_CodSubAlm1);
                                    } else {
                                        sValueCodSubAlm = BOUtil.buscarParamDoc(r, "CodSubAlm", selectedItems, listaCampos);
                                        if (existField("CodSubAlm") && BOUtil.null2blank(sValueCodSubAlm).length() > 0) {
                                            addValueJson(item, "CodSubAlm", sValueCodSubAlm);
                                        }
                                    }
                                    if (BOUtil.null2blank(g_CodArt1).length() > 0 && !b_AdICodArt) {
                                        addValueJson(item, "CodArt", g_CodArt1);
                                    } else {
                                        sValueCodArt = BOUtil.buscarParamDoc(r, "CodArt", selectedItems, listaCampos);
                                        if (BOUtil.null2blank(sValueCodArt).length() > 0) {
                                            addValueJson(item, "CodArt", sValueCodArt);
                                        }
                                    }

                                    sValuefldCanTot = BOUtil.buscarTitulo(r, fldCanTot, selectedItems, listaCampos);
                                    if (BOUtil.null2blank(fldCanTot).length() > 0 && BOUtil.null2blank(sValuefldCanTot).length() > 0) {
                                        addValueJson(item, "CanTot", BOUtil.null2blank(sValuefldCanTot));
                                    }
                                    if (BOUtil.null2blank(fldPreVta).length() > 0) {
                                        if (b_DigTotDoc) {
                                            isSent = false;
                                            jsonStr = BOUtil.returnJsonError("Advertencia", "Funcionalidad no programada (Digitar total final del documento).");
                                            return null;
                                        } else {
                                            sValuefldPreVta = BOUtil.buscarTitulo(r, fldPreVta, selectedItems, listaCampos);
                                            if (BOUtil.null2blank(sValuefldPreVta).length() > 0) {
                                                addValueJson(item, "PreVta", BOUtil.null2blank(sValuefldPreVta));
                                                // Builds the summary line's price as the sum of
                                                // quantity × price. For example, 3 × 2.5 plus 2 × 4
                                                // gives 15.5. This needs CanTot to have been put on
                                                // the item; getString throws a JSONException
                                                // otherwise, and the rest of the pass is skipped.
                                                dTotItePad01 = dTotItePad01 + (new Double((item.getString("CanTot"))) * (new Double(BOUtil.null2blank(sValuefldPreVta))));
                                            } else {
                                                // A blank price is sent as "0" and adds nothing to
                                                // the running sum.
                                                addValueJson(item, "PreVta", "0");
                                                dTotItePad01 = dTotItePad01 + (new Double((item.getString("CanTot"))) * (new Double("0")));
                                            }
                                        }
                                    }
                                    if (BOUtil.null2blank(fldTotArt).length() > 0) {
                                        if (b_DigTotDoc) {
                                            isSent = false;
                                            jsonStr = BOUtil.returnJsonError("Advertencia", "Funcionalidad no programada (Digitar total final del documento).");
                                            return null;
                                        } else {
                                            sValuefldTotArt = BOUtil.buscarTitulo(r, fldTotArt, selectedItems, listaCampos);
                                            if (BOUtil.null2blank(sValuefldTotArt).length() > 0) {
                                                addValueJson(item, "TotArt", BOUtil.null2blank(sValuefldTotArt));
                                                // Item totals are summed as they are for the summary
                                                // line's TotArt.
                                                dTotItePad02 = dTotItePad02 + (new Double(BOUtil.null2blank(sValuefldTotArt)));
                                            }
                                        }
                                    }
                                    //ENLAZE A FACTURA EN EL ITEM
                                    sValueCodDoc = BOUtil.buscarParamDoc(r, "CodDoc", selectedItems, listaCampos);
                                    if (existField("CodDoc") && BOUtil.null2blank(sValueCodDoc).length() > 0) {
                                        addValueJson(item, "CodDocRef1", BOUtil.null2blank(sValueCodDoc));
                                    }
                                    sValueNumDoc = BOUtil.buscarParamDoc(r, "NumDoc", selectedItems, listaCampos);
                                    if (existField("NumDoc") && BOUtil.null2blank(sValueNumDoc).length() > 0) {
                                        addValueJson(item, "NumDocRef1", BOUtil.null2blank(sValueNumDoc));
                                    }
                                    // When a summary line will exist, each item is marked "N" and
                                    // numbered from 1 by getNumIte, while the summary line itself
                                    // takes "01".
                                    if (iAddIteDet > 0) {
                                        addValueJson(item, "IngSal", "N");
                                        addValueJson(item, "NumIte", getNumIte(r + 1));
                                        addValueJson(item, "NumIte1", "01");
                                        if (b_AdICenCos) {
                                            addValueJson(item, "CenCos", g_CenCos1);
                                            addValueJson(item, "CenCos2", g_CenCos2);
                                        }
                                    }

                                    setValueJson(item, r, fldImp001, "Imp001");
                                    setValueJson(item, r, fldV01, "V01");
                                    setValueJson(item, r, fldPreCos, "PreCos");
                                    setValueJson(item, r, fldPreCos, "PreCos");
                                    sValueCenCos = BOUtil.buscarParamDoc(r, "CenCos", selectedItems, listaCampos);
                                    if (existField("CenCos") && BOUtil.null2blank(sValueCenCos).length() > 0) {
                                        addValueJson(item, "CenCos", sValueCenCos);
                                    }
                                    sValueCenCos2 = BOUtil.buscarParamDoc(r, "CenCos2", selectedItems, listaCampos);
                                    if (existField("CenCos2") && BOUtil.null2blank(sValueCenCos2).length() > 0) {
                                        addValueJson(item, "CenCos2", sValueCenCos2);
                                    }
                                    setValueJson(item, r, fldDesArt1, "DesArt1");
                                    setValueJson(item, r, fldFecIte, "FecIte");
                                    setValueJson(item, r, fldTipDoc_P, "TipDoc_P");
                                    setValueJson(item, r, fldNum_P, "Num_P");
                                    setValueJson(item, r, fldNumIte_P, "NumIte_P");
                                    setValueJson(item, r, fldDesArt, "DesArt");
                                    lstDetalle.put(item);

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                JSONObject item;
                // The summary line is quantity 1, priced with the accumulated sums and tagged V05
                // "R". It uses the second warehouse/article when given and falls back to the fixed
                // first pair otherwise.
                if (iAddIteDet > 0) {
                    item = new JSONObject();

                    addValueJson(item, "NumIte", "01");
                    if (BOUtil.null2blank(g_CodSubAlm2).length() > 0) {
                        addValueJson(item, "CodSubAlm", g_CodSubAlm2);
                    } else {
                        addValueJson(item, "CodSubAlm", g_CodSubAlm1);
                    }
                    if (BOUtil.null2blank(g_CodArt2).length() > 0) {
                        addValueJson(item, "CodArt", g_CodArt2);
                    } else {
                        addValueJson(item, "CodArt", g_CodArt1);
                    }
                    addValueJson(item, "CanTot", "1");
                    if (b_DigTotDoc) {
                        isSent = false;
                        jsonStr = BOUtil.returnJsonError("Advertencia", "Funcionalidad no programada (Digitar total final del documento).");
                        return null;
                    } else {
                        addValueJson(item, "PreVta", dTotItePad01.toString());
                        addValueJson(item, "TotArt", dTotItePad02.toString());
                    }
                    addValueJson(item, "V05", "R");
                    if (b_AdICenCos) {
                        addValueJson(item, "CenCos", g_CenCos1);
                        addValueJson(item, "CenCos2", g_CenCos2);
                    }
                    try {
                        // Inserted at position 0 so the summary line comes ahead of the item
                        // lines.
                        lstDetalle.put(0, item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The due date always mirrors the document date. If FecDoc was never put,
                    // getString throws, and the catch below skips the send entirely.
                    doc.put("FecVen", doc.getString("FecDoc"));
                    doc.put("lstDetalle", lstDetalle);

                    String REST_url_DOC;
                    String USERNAME = usuario.getCodUsu();
                    String PASSWORD = usuario.getPasUsu();
                    REST_url_DOC = Sesion.getInstance(TabDocListActivity.this).getServerDocumentosRest();
                    REST_url_DOC = REST_url_DOC + "/generardocumento";
                    // The client takes the session user's credentials, with the stored password
                    // passed through Tools.Desencript before use.
                    HttpClient clt = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), USERNAME, Tools.Desencript(PASSWORD, 89),
                            "0", "G1", "E1");
                    // isSent first reflects the transport result. It is then cleared again unless
                    // the reply's Estado is "OK".
                    isSent = clt.generarDocumentoJson(REST_url_DOC, doc, false, "");
                    jsonStr = clt.getRpta();

                    if (isSent) {
                        JSONObject obj = new JSONObject(jsonStr);
                        if (obj.getString("Estado").equalsIgnoreCase("OK")) {
                            JSONObject pdf = new JSONObject();
                            pdf.put("CodDoc", doc.getString("CodDoc"));
                            // The server's Mensaje is taken as the number of the new document and
                            // used for the PDF request.
                            pdf.put("NumDoc", obj.getString("Mensaje"));
                            pdf.put("SaveBD", true);
                            pdf.put("GetTxt", true);

                            // Runs before the PDF request, using the same CodDoc/NumDoc payload.
                            BOUtil.getPIApk(context, pdf, doc.getString("CodDoc"), false);

                            REST_url_DOC = Sesion.getInstance(TabDocListActivity.this).getServerDocumentosRest();
                            REST_url_DOC = REST_url_DOC + "/generarpdf";
                            HttpClient cltPDF = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), USERNAME, Tools.Desencript(PASSWORD, 89), "0", "G1", "E1");
                            isPDF = cltPDF.generarPDF(REST_url_DOC, pdf);
                            // pdfStr is filled only when the PDF call succeeds; otherwise it stays
                            // empty.
                            if (isPDF)
                                pdfStr = cltPDF.getRpta();
                        } else {
                            isSent = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

    }


}
