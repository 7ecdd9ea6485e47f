/*
 * Shows a quantity-and-price calculator dialog for one article, split into its units of
 * presentation, and hands the chosen total quantity and unit price back to the caller.
 * mostrarCalculadora builds the dialog and starts CargarConfiguracion, which loads the article,
 * its units, company and document flags, the decimal rule, the tariff and its quantity ranges in
 * the background, then fills the list. Editing a unit's quantity runs calcularPresentaciones,
 * _precalcularCostos and calcularCostos in that order, sharing cantidad_total, costo_unidad, total
 * and lstUnd. Admins can also save the current article as the unit template or copy the template's
 * units onto it through two further background tasks.
 */
package com.dravoza.sidigeerp.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CalculadoraAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanEmpresas;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.bean.TarifarioArticulo;
import com.dravoza.sidigeerp.bean.TarifarioRangoArt;
import com.dravoza.sidigeerp.bean.UndMedCalc;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.EmpresasDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.gui.ArticuloTask;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.services.ArticuloService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the dialog widgets and the loaded data as fields, so the caller must set the context, the
 * document, article and currency codes and the callback before mostrarCalculadora is called; the
 * background loader reads those codes when it runs.
 */
public class CalculadoraComponent {

    private Context context;
    private EditText cantidad_total;
    private EditText costo_unidad;
    private Articulos art;
    private ListView list_view;
    private AlertDialog alertDialog;
    private AlertDialog alertDialogCanTot;
    private CalculadoraAdapter adapter;
    /**
     * Starts empty and is replaced by the list loaded in CargarConfiguracion; the adapter is built
     * afterwards on that same list, so quantity changes made here show after notifyDataSetChanged.
     */
    private List<UndMedCalc> lstUnd = new ArrayList<>();
    private EditText total;
    /**
     * Gates calcularCostos: while false the total field is never recalculated, though the price
     * and quantity fields still are.
     */
    private boolean habilitarCostos = false;
    private String codDoc;
    private String codAne;
    private String codArt;
    private String xTipMov;
    private String xTipDoc;
    private String xTipMon;
    private String codSubAlm;
    /**
     * Set while the price field is changed in code, so that its text watcher does not recalculate
     * the total from an intermediate price; calcularCostos and _precalcularCostos always set it
     * back to false.
     */
    private boolean desactivarEventos = false;
    /**
     * Filled from the company list and then from the document configuration by the background
     * loader; the document value wins only when it is 1 or 2.
     */
    private boolean flkCalInv = false;
    private CallBackObject callBackObject;
    private TextView toolbar_title;
    /**
     * Decimal places used when rounding prices and totals; stays 2 unless the business rules item
     * REG0000002 supplies another value.
     */
    private int numDecDe = 2;
    /**
     * Discount percent of the last unit with a positive quantity; kept across calls and only
     * overwritten when some unit has a positive quantity.
     */
    private double  _descuentoSeleccionado = 0;
    List<SubAlm> lstSubAlm = new ArrayList<>();
    private WebView webViewDocument;
    private AlertDialog alertDialogFrm;
    private TextView tv_total;
    /**
     * Price bands of the article's tariff, each with an inclusive start and end quantity; empty
     * when no tariff was found, in which case the article's own sale price is used.
     */
    private  List<TarifarioRangoArt> rango = new ArrayList<>();


    public CalculadoraComponent(Context context) {
        this.context = context;
    }

    /**
     * Inflates the calculator into a fresh dialog, keeps its widgets in fields and shows it before
     * the data arrives; the loader started at the end fills the title, price and list once it
     * finishes.
     */
    public void mostrarCalculadora() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        final AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_calculadora, frameView);
        toolbar_title = dialoglayout.findViewById(R.id.toolbar_title);
        Button btnConfigurar_tablero = dialoglayout.findViewById(R.id.btnConfigurar_tablero);
        Button cancelar = dialoglayout.findViewById(R.id.cancelar);
        Button guardar = dialoglayout.findViewById(R.id.guardar);
        cantidad_total = dialoglayout.findViewById(R.id.cantidad_total);
        costo_unidad = dialoglayout.findViewById(R.id.costo_unidad);
        total = dialoglayout.findViewById(R.id.total);
        tv_total = dialoglayout.findViewById(R.id.tv_total);
        webViewDocument = dialoglayout.findViewById(R.id.webViewDocument);
        list_view = dialoglayout.findViewById(R.id.list_view);
        // The configuration button is hidden by default in the layout and only revealed for admin
        // users, which is what limits the template actions to them.
        if (UsuarioDAO.getInstance(context).isAdmin(context)) {
            btnConfigurar_tablero.setVisibility(View.VISIBLE);
        }
        // Kept in a field so the cancel and save handlers, created below, can close this same
        // dialog.
        alertDialogFrm = alertDialog;
        alertDialogFrm.show();

        costo_unidad.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing a price recalculates the total; programmatic updates that set
                // desactivarEventos skip this so the total is not computed from a price that is
                // about to change.
                if (!desactivarEventos) {
                    calcularCostos();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btnConfigurar_tablero.setOnClickListener(v -> {
            mostrarAcciones();
        });
        cancelar.setOnClickListener(v -> {
            alertDialogFrm.cancel();
        });
        // A zero or empty total quantity is refused; otherwise the quantity and the unit price
        // shown (after any range price and discount, before tax) are sent to the callback, which
        // must have been set, and the dialog closes.
        guardar.setOnClickListener(v -> {
            if (BOUtil.null2Double(cantidad_total) == 0) {
                BOUtil.alertView(context, "Mensaje al Usuario", "Ingresar una cantidad válida");
                return;
            }
            MovDet d = new MovDet();
            d.setCanTot(BOUtil.null2Double(cantidad_total));
            d.setPreVta(BOUtil.null2Double(costo_unidad));
            callBackObject.click(d);
            alertDialogFrm.cancel();
        });
        // Runs the loader last, after all widgets are bound, because its onPostExecute writes into
        // toolbar_title, costo_unidad and list_view.
        new CargarConfiguracion(context).execute();

    }


    /**
     * Offers two admin actions on the current article: load its units from the stored template, or
     * store this article as the template; each asks for confirmation and then runs its own
     * background task.
     */
    public void mostrarAcciones() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Seleccionar una acción : ");
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_acciones_calculadora, frameView);
        Button btn_guardar_presentaciones = dialoglayout.findViewById(R.id.btn_guardar_presentaciones);
        Button btn_cargar_plantilla = dialoglayout.findViewById(R.id.btn_cargar_plantilla);


        // Loading from the template is refused when the article already has units, so existing
        // units are never doubled by the copy.
        btn_cargar_plantilla.setOnClickListener(v -> {

            if (!lstUnd.isEmpty()) {
                BOUtil.alertView(context, "Mensaje al Usuario", "El artículo ya tiene presentaciones.");
                return;
            }


            // The actions dialog is closed before the confirmation opens, so only one dialog is
            // left on screen.
            alertDialog.cancel();
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("Confirmar");
            alert.setMessage("¿Desea cargar las presentaciones desde la plantilla ?");
            alert.setPositiveButton("Si", (dialog, which) -> {
                dialog.dismiss();
                new CargarArticulo(context).execute();
            });
            alert.setNegativeButton("No", (dialog, which) -> {
                dialog.cancel();
            });
            alert.show();
        });

        // Saving as template needs at least one unit, since the template is later used as the
        // source of units for other articles.
        btn_guardar_presentaciones.setOnClickListener(v -> {

            if (lstUnd.isEmpty()) {
                BOUtil.alertView(context, "Mensaje al Usuario", "El artículo no tiene presentaciones.");
                return;
            }
            alertDialog.cancel();
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("Confirmar");
            // The confirmation names the article and how many units it has, so the admin can check
            // what becomes the template before it is stored.
            alert.setMessage("¿Desea guardar el articulo actual como plantilla ? \n\n Articulo : " + art.getDesArt() + " \n Presentacion (es) : " + lstUnd.size());
            alert.setPositiveButton("Si", (dialog, which) -> {
                dialog.dismiss();
                new GuardarArticulo(context).execute();
            });
            alert.setNegativeButton("No", (dialog, which) -> {
                dialog.cancel();
            });
            alert.show();

        });

        alertDialog.show();

    }

    /**
     * Opens a non-cancellable form to edit the quantity of the unit at index in lstUnd; minus and
     * plus step by one, and confirming writes the value back and recalculates the totals and
     * prices.
     */
    private void frmCambiarCantidad(int index) {

        // Quantity is shown with Double.toString, so a stored 3 appears as 3.0 in the field.
        Double cantidadPedida = lstUnd.get(index).getCantidad();
        String und = lstUnd.get(index).getxTipUni() + " - " + lstUnd.get(index).getxTipUniDes();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_frm_cambiar_cantidad_und_pre, frameView);
        EditText und_pre = dialoglayout.findViewById(R.id.und_pre);
        EditText cantidad = dialoglayout.findViewById(R.id.cantidad);
        und_pre.setText(und);
        cantidad.setText(cantidadPedida.toString());
        Button btnLess = dialoglayout.findViewById(R.id.btnLess);
        // Steps down by one but refuses a negative result: 2.0 becomes 1.0, while 0.5 would give
        // -0.5 and the field keeps 0.5.
        btnLess.setOnClickListener(view -> {
            if (BOUtil.null2blank(cantidad.getText().toString()).length() > 0) {
                Double cant = new Double(BOUtil.null2blank(cantidad));
                cant = cant - 1;
                if (cant >= 0) {
                    cantidad.setText("" + cant);
                }
            }
        });

        Button btnAdd = dialoglayout.findViewById(R.id.btnAdd);
        // Steps up by one with no upper bound; an empty field is left unchanged by both buttons.
        btnAdd.setOnClickListener(view -> {
            if (BOUtil.null2blank(cantidad.getText().toString()).length() > 0) {
                Double cant = new Double(BOUtil.null2blank(cantidad));
                cant++;
                cantidad.setText("" + cant);
            }
        });

        // The dialog is stored in alertDialogCanTot further down, so these handlers close it
        // through that field.
        Button btnCancelar = dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(view -> {
            alertDialogCanTot.cancel();
        });

        Button btnGenDoc = dialoglayout.findViewById(R.id.btnGenDoc);
        // An empty quantity is refused; a filled one is stored on the unit before the three
        // recalculations run.
        btnGenDoc.setOnClickListener(view -> {

            if (BOUtil.null2blank(cantidad.getText().toString()).isEmpty()) {
                BOUtil.alertView(context, "Mensaje al usuario", "Ingresar Cantidad.");
                return;
            }
            lstUnd.get(index).setCantidad(BOUtil.null2Double(cantidad));
            // Order matters: calcularPresentaciones writes cantidad_total and the row totals,
            // _precalcularCostos sets the unit price from ranges and discount, and calcularCostos
            // then reads both fields to build the total.
            calcularPresentaciones();
            _precalcularCostos();
            // Needed because the discounted price is written with the text watcher suppressed, so
            // without this call the total would still reflect the price before the discount.
            calcularCostos();
            alertDialogCanTot.cancel();
        });
        alertDialogCanTot = alertDialog;
        alertDialogCanTot.show();

    }


    /**
     * Turns each unit's quantity into base units by multiplying it by its FacDiv, stores that on
     * the row and sums all rows into cantidad_total; for example 2 boxes with FacDiv 12 plus 3
     * units with FacDiv 1 gives 24 + 3 = 27.
     */
    private void calcularPresentaciones() {
        double cantidadTotal = 0;
        double descuento = 0;
        String etiqueta = "";
        for (int i = 0; i < lstUnd.size(); i++) {
            UndMedCalc item = lstUnd.get(i);
            double totalItem = item.getCantidad() * Double.parseDouble(item.getFacDiv());
            lstUnd.get(i).setTotal(totalItem);
            cantidadTotal = cantidadTotal + totalItem;
        }

        // Label and discount come from the last unit in the list with a positive quantity, because
        // each match overwrites the previous one.
        for (int i = 0; i < lstUnd.size(); i++) {
            UndMedCalc item = lstUnd.get(i);
            if (item.getCantidad() > 0) {
                etiqueta = item.getxTipUniDes();
                descuento = BOUtil.null2Double(item.getDscto());
            }
        }

        cantidad_total.setText("" + cantidadTotal);
        // Shows the article's Imp01 percent and the chosen discount next to the total; the adapter
        // is refreshed so each row shows its new base-unit total.
        tv_total.setText("Total ("+etiqueta+") : ( "+art.getImp01()+" % ) / ( Dscto : "+descuento+" % )");
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the unit price for the current quantities: it starts from the article's sale price,
     * replaces it with the price of the first range containing the summed base quantity, and then
     * applies the selected unit's discount percent, rounded to numDecDe decimals.
     */
    private void _precalcularCostos() {
        double cantidadTotal = 0;
        // Recomputes the base-unit total itself, using the same quantity times FacDiv sum as
        // calcularPresentaciones, rather than reading cantidad_total.
        for (int i = 0; i < lstUnd.size(); i++) {
            UndMedCalc item = lstUnd.get(i);
            double totalItem = item.getCantidad() * Double.parseDouble(item.getFacDiv());

            cantidadTotal = cantidadTotal + totalItem;
            if (item.getCantidad() > 0) {
                _descuentoSeleccionado=Double.parseDouble(item.getDscto());
            }
        }

        // This write still fires the text watcher, so calcularCostos runs once here with the plain
        // sale price; the final price set below recalculates the total again through the caller.
        costo_unidad.setText("" + art.getPreVta());
        // Range bounds are inclusive and the first matching range wins; with ranges 1 to 10 at 5.0
        // and 11 to 50 at 4.5, a total of 27 sets 4.5, and a total outside every range keeps the
        // sale price.
        if (!rango.isEmpty()) {
            for (int i = 0; i < rango.size(); i++) {
                TarifarioRangoArt r = rango.get(i);
                if (r.getRngIni() <= cantidadTotal) {
                    if (cantidadTotal <= r.getRngFin()) {
                        costo_unidad.setText("" + r.PreVta);
                        break;
                    }
                }
            }
        }

        // Discount is taken off whatever price is in the field, range price included: 4.5 with a
        // 10 % discount gives 4.5 - 0.45 = 4.05.
        if(_descuentoSeleccionado > 0){
            desactivarEventos = true;
            double d1 = BOUtil.null2Double(costo_unidad);
            double tdescuento = (_descuentoSeleccionado * d1) / 100;
            d1 = d1 - tdescuento;

            String s = "" + BOUtil.redondear(d1, "" + numDecDe);
            costo_unidad.setText(s);
        }else if(rango.isEmpty()){
            costo_unidad.setText("" + art.getPreVta());
        }
        // Resets the flag so later manual price edits recalculate the total again.
        desactivarEventos = false;
    }


    private void calcularCostos_old() {
        if (habilitarCostos) {
            double _factorSeleccionado = 0;
            try {
                for (int i = 0; i < lstUnd.size(); i++) {
                    UndMedCalc item = lstUnd.get(i);
                    if (item.getCantidad() > 0) {
                        _factorSeleccionado = Double.parseDouble(item.getFacDiv());
                    }
                }
                double d1 = BOUtil.null2Double(total);
                double d2 = _factorSeleccionado;
                double precio = d1 / d2;

                if (!flkCalInv) {
                    if (art != null && art.getImp01() > 0) {
                        precio = precio / (1 + (art.getImp01() / 100));
                    }
                } else {
                    if (art != null && art.getImp01() > 0) {
                        d1 = d1 / (1 + (art.getImp01() / 100));
                        double d3 = BOUtil.null2Double(cantidad_total);
                        if (d3 == 0) {
                            precio = 0;
                        } else {
                            precio = d1 / d3;
                        }
                    }
                }

                String str_costo_unidad = "" + BOUtil.redondear(precio, "" + numDecDe);
                total.setText(str_costo_unidad);
            } catch (Exception e) {
            }
        }

        desactivarEventos = false;

    }

    /**
     * Computes the total as unit price times the total base quantity, plus Imp01 percent of tax,
     * rounded to numDecDe decimals; for a price of 4.05, a quantity of 27 and an Imp01 of 20 it
     * gives 109.35 times 1.2 = 131.22.
     */
    private void calcularCostos() {
        if (habilitarCostos) {
            double _factorSeleccionado = 0;

            try {
                // Reads the base-unit total that calcularPresentaciones last wrote, so that method
                // has to run before this one for the result to match the rows.
                double cantidadSeleccionada = BOUtil.null2Double(cantidad_total);
                for (int i = 0; i < lstUnd.size(); i++) {
                    UndMedCalc item = lstUnd.get(i);
                    if (item.getCantidad() > 0) {
                        _factorSeleccionado = Double.parseDouble(item.getFacDiv());
                    }
                }
                double d1 = BOUtil.null2Double(costo_unidad);
                double d2 = cantidadSeleccionada;
                double precio = d1 * d2;

                precio = precio * (1 + (art.getImp01() / 100));
                String str_costo_unidad = "" + BOUtil.redondear(precio, "" + numDecDe);
                total.setText(str_costo_unidad);
            } catch (Exception e) {
            }
        }
        // Always clears the flag, even when costs are disabled, so callers that set it before
        // writing the price field are released here.
        desactivarEventos = false;
    }

    private void renderWebView() {
        String content = "";
        for (int i = 0; i < lstUnd.size(); i++) {
            UndMedCalc item = lstUnd.get(i);
            int contador = i;
            String tableTag = "<tr>";
            tableTag += "<td class='th' >" + BOUtil.null2blank(item.getxTipUniDes()) + "</td>";
            tableTag += "<td class='th' style='text-align:center;' >" + BOUtil.null2blank(item.getFacDiv()) + "</td>";
            tableTag += "<td class='th' style='" + css_w90 + "'><input type='number'  id='totart_item_doc_" + contador + "' name='totart_item_doc_" + contador + "' onfocusout=\"calcularTotales('" + contador + "')\" style='width:80px; height:30px;background-color:#f2f5a4;padding-left:4px;' value='" + item.getCantidad().toString() + "' ></input></td>";
            tableTag += "<td class='th' >" + BOUtil.null2blank(item.getTotal().toString()) + "</td>";
            tableTag += "</tr>";
            content += tableTag;
        }
        String sHtml = "<html>\n" +
                " <head>\n" + BOUtil.getStyleTable() +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width\">" +
                "        <title>tabdocview</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "        <script>\n" +

                " var lastItem = ''; \n" +
                "function alerto(indice,value){\n" +
                " console.log('actualizando');  \n" +
                "  let indicex = 0; \n" +
                "  document.getElementById('desart_item_doc_'+indice).value=value; \n" +
                "  \n" +
                "  \n" +
                "}\n" +
                "\n" +
                "function fSelCellItemDocDetail(indice){\n" +

                " Android.seleccionarItemDetail(indice);  \n" +
                "}\n" +


                //seleccionar item
                "\n" +
                "function fSelCellItemDoc(indice){\n" +
                " let eval = document.getElementById('ckbox_item_doc_'+indice).checked; \n" +
                " let cantot = document.getElementById('cantot_item_doc_'+indice).value; \n" +
                " let value = document.getElementById('prevta_item_doc_'+indice).value; \n" +
                " let isChecked = 0; \n" +
                " if(eval){isChecked = 1; } \n" +
                "  let imp = document.getElementById('imp01_item_doc_'+indice).value;" +
                "  let total =  (cantot * value) *  ( 1 + (imp/100)  );" +
                "   let p = parseFloat(total).toFixed(2);" +
                "   document.getElementById('totart_item_doc_'+indice).value = p;" +

                "  Android.seleccionarItem(indice, isChecked, value, cantot);  \n" +
                "}\n" + //end seleccionar item

                //seleccionar valor preVta
                "\n" +
                "function fSelCellItemDocPrevta(indice){\n" +
                " let eval = document.getElementById('ckbox_item_doc_'+indice).checked; \n" +
                " let cantot = document.getElementById('cantot_item_doc_'+indice).value; \n" +
                " let value = document.getElementById('prevta_item_doc_'+indice).value; \n" +
                " let isChecked = 0; \n" +
                " if(eval){isChecked = 1; } \n" +
                "  let imp = document.getElementById('imp01_item_doc_'+indice).value;" +
                "  let total =  (cantot * value) *  ( 1 + (imp/100)  );" +
                "   let p = parseFloat(total).toFixed(2);" +
                "   document.getElementById('totart_item_doc_'+indice).value = p;" +

                "  Android.seleccionarItemPreVta(indice, isChecked, value, cantot);  \n" +
                "}\n" + //end seleccionar valor preVta

                //calcular totales
                "\n" +
                "function calcularTotales(indice){\n" +
                " let eval = document.getElementById('ckbox_item_doc_'+indice).checked; \n" +
                " let cantot = document.getElementById('cantot_item_doc_'+indice).value; \n" +
                " let totart = document.getElementById('totart_item_doc_'+indice).value; \n" +
                " let imp = document.getElementById('imp01_item_doc_'+indice).value;" +
                "  let isChecked = 0; \n" +
                " if(eval){isChecked = 1; } \n" +
                "  let prevta =  (totart * 1) /  ( 1 + (imp/100)  );" +
                "   let totimp =  prevta * (imp/100);" +
                "   let p = parseFloat(prevta).toFixed(2);" +
                "   document.getElementById('prevta_item_doc_'+indice).value = p;" +

                "  Android.seleccionarItemTotArt(indice, isChecked, totart, totimp,prevta);  \n" +
                "}\n" + //end calcular totales

                "\n" +
                "function calcular(indice){\n" +
                " let eval = document.getElementById('ckbox_item_doc_'+indice).checked; \n" +
                " let isChecked = 0; \n" +
                " if(eval){isChecked = 1} \n" +
                "  Android.seleccionarItem(indice, isChecked);  \n" +
                "}\n" +

                "</script>\n" +
                "</head>";
        sHtml = sHtml + "  <body>";
        sHtml = sHtml + " <div class=\"datagrid\"  >"
                + getHtmlTable(content)
                + " </div>";
        sHtml = sHtml + "<br/>";
        sHtml = sHtml + "</body> </html>";
        webViewDocument.loadDataWithBaseURL("file:///android_asset/", sHtml, "text/html", "UTF-8", null);
    }

    String css_w50 = "text-align:center;min-width:50px;width:50px;";
    String css_w90 = "text-align:center;min-width:90px;width:90px;";
    String css_w150 = "text-align:center;min-width:150px;width:150px;";
    String css_w400 = "text-align:center;min-width:400px;width:400px;";

    private String getHtmlTable(String content) {
        String retHtml;
        String trBody;
        String tableTag;
        try {
            String footer = "<tr>";
            footer += "<th colspan=3 style='background-color:white; color:black; text-align:right;'>";
            footer += "Cant. Total : ";
            footer += "</th>";
            footer += "<th colspan=1 style='background-color:white; color:black;'>";
            footer += "0";
            footer += "</th>";
            footer += "</tr>";

            footer += "<tr>";
            footer += "<th colspan=3 style='background-color:white; color:black; text-align:right;'>";
            footer += "Costo x Und : ";
            footer += "</th>";
            footer += "<th colspan=1 style='background-color:white; color:black;'>";
            footer += "0";
            footer += "</th>";
            footer += "</tr>";

            footer += "<tr>";
            footer += "<th colspan=3 style='background-color:white; color:black; text-align:right;'>";
            footer += "Total ( 18 % ) : ";
            footer += "</th>";
            footer += "<th colspan=1 style='background-color:white; color:black;'>";
            footer += "0";
            footer += "</th>";
            footer += "</tr>";

            tableTag = "<table><thead><tr>";
            tableTag += "<th class='th' id='th_3' style='" + css_w150 + "'>Unidad.</th>";
            tableTag += "<th class='th' id='th_3' style='" + css_w90 + "'>Factor D.</th>";
            tableTag += "<th class='th' id='th_2' style='" + css_w150 + "'>Cantidad</th>";
            tableTag += "<th class='th' id='th_3' style='" + css_w50 + "'>Total</th>";
            trBody = "</tr></thead><tbody> " + content + footer + " </tbody>";
            retHtml = tableTag + trBody + "</table>";
        } catch (NullPointerException e) {
            retHtml = "";
        }
        return retHtml;
    }

    /**
     * Replaces the context used for dialogs, DAO lookups and HTTP clients; the background tasks
     * keep the context they were created with.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Document code sent to the article, tariff and document-configuration requests; set it before
     * mostrarCalculadora.
     */
    public void setCodDoc(String codDoc) {
        this.codDoc = codDoc;
    }

    public void setxTipMon(String xTipMon) {
        this.xTipMon = xTipMon;
    }

    public void setCodAne(String codAne) {
        this.codAne = codAne;
    }

    public void setxTipMov(String xTipMov) {
        this.xTipMov = xTipMov;
    }

    public void setxTipDoc(String xTipDoc) {
        this.xTipDoc = xTipDoc;
    }

    /**
     * Sub-warehouse of the article; used to load the article and stored as Param1 when the article
     * is saved as the template.
     */
    public void setCodSubAlm(String codSubAlm) {
        this.codSubAlm = codSubAlm;
    }

    /**
     * Article code; used to load the article, to look up its tariff ranges and warehouses, and
     * stored as Param2 in the template.
     */
    public void setCodArt(String codArt) {
        this.codArt = codArt;
    }

    /**
     * Receives a MovDet with the total quantity and unit price when the user saves; must be set
     * before the save button is pressed.
     */
    public void setCallBackObject(CallBackObject callBackObject) {
        this.callBackObject = callBackObject;
    }

    public boolean isHabilitarCostos() {
        return habilitarCostos;
    }

    /**
     * Enables or disables the total recalculation in calcularCostos; takes effect on the next
     * price change or quantity confirmation.
     */
    public void setHabilitarCostos(boolean habilitarCostos) {
        this.habilitarCostos = habilitarCostos;
    }


    /**
     * Loads everything the calculator needs off the UI thread and then builds the list adapter on
     * it; it writes the outer fields art, lstUnd, flkCalInv, numDecDe and rango, which
     * onPostExecute and the calculations then read.
     */
    public class CargarConfiguracion extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context mContext;

        public CargarConfiguracion(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {


            // ArticuloTask is used only for its synchronous lookups, so its export and error
            // callbacks are left empty.
            ArticuloTask task = new ArticuloTask(mContext, codDoc, codAne, codArt, codSubAlm, false, "", xTipMon, new ArticuloTask.ArticuloEvent() {
                @Override
                public void exportar(Articulos articulo, String sCodOpc, String advertencia) {

                }

                @Override
                public void error(String msj) {

                }
            });
            task.edicionDocumento = false;
            // Article and units are fetched with further lookups blocked and with document editing
            // off, so only the data needed here is requested.
            task.bloquearConsultasAdicionales();
            task.setxTipMov(xTipMov);
            art=task.obtenerArticuloWS(false, codSubAlm, codArt, false);
            if (art != null) {
                // Units are only loaded when the article was found; otherwise lstUnd stays as it
                // was and the list shows nothing new.
                lstUnd=task.obtenerUnidadesMedida(art.getCodSubAlm(), art.getCodArt());
            }
            // Each loader is wrapped separately so that a failure in one still lets the others
            // run; the company flag is loaded before the document configuration so the document
            // value can override it.
            try {
                cargarEmpresa();
            } catch (JSONException e) {

            }
            try {
                cargarConfiguracionDoc();
            } catch (JSONException e) {

            }
            try {
                cargarReglas();
            } catch (Exception e) {
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            if (art != null) {
                // The tariff lookup needs the loaded article's code, so it is skipped when the
                // article could not be found.
                cargarTarfiario(siMaeUsu);
            }

            //buscar rangos
            if(tarifArt != null){
                ArticuloService articuloService=new ArticuloService(context);
                // Ranges are requested only when a tariff was found; otherwise rango stays empty
                // and prices fall back to the article's sale price.
                rango=articuloService.getTarifarioRangoWS(codArt,xTipMon,"", tarifArt.getCodTar());
            }
            return null;
        }


        /**
         * Set to the first tariff row returned for the article; stays null when the request fails,
         * the response is not JSON or the list is empty.
         */
        TarifarioArticulo tarifArt;
        /**
         * Posts the document, currency, annex and movement codes with a filter on the loaded
         * article's code to the tariff endpoint, and keeps only the first tariff returned because
         * the loop breaks after one row.
         */
        private void cargarTarfiario(SiMaeUsu siMaeUsu) {
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            String url = Sesion.getInstance(context).getArticuloMntRest() + "ObtenerListaArticulosTarifario";
            JSONObject jsonpost = new JSONObject();
            try {
                jsonpost.put("CodDoc", codDoc);
                jsonpost.put("xTipMon", xTipMon);
                jsonpost.put("CodAne", codAne);
                jsonpost.put("xTipMov", xTipMov);
                jsonpost.put("Filter", " and Ar.CodArt='" + art.getCodArt() + "'");
                jsonpost.put("NumLoc", 0);
                jsonpost.put("FecTar", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            boolean res = sh.postPaquetes(url, jsonpost.toString());
            String jsonStrTarif = sh.getRpta();
            if (res) {
                try {
                    JSONObject pJSObj = new JSONObject(jsonStrTarif);
                    JSONArray lstArtTar;
                    lstArtTar = pJSObj.getJSONArray("lstArtTarif");
                    for (int i = 0; i < lstArtTar.length(); i++) {
                        JSONObject itemJS = lstArtTar.getJSONObject(i);
                        tarifArt = new TarifarioArticulo();
                        tarifArt.setCodTar(BOUtil.getJsonKey2String(itemJS, "CodTar"));
                        tarifArt.setDesTar(BOUtil.getJsonKey2String(itemJS, "DesTar"));
                        tarifArt.setxTipMon(BOUtil.getJsonKey2String(itemJS, "xTipMon"));
                        tarifArt.setCodArt(BOUtil.getJsonKey2String(itemJS, "CodArt"));
                        tarifArt.setDesArt(BOUtil.getJsonKey2String(itemJS, "DesArt"));
                        tarifArt.setPreVta(BOUtil.getJsonKey2Double(itemJS, "PreVta"));
                        tarifArt.setPreVtaInc(BOUtil.getJsonKey2Double(itemJS, "PreVtaInc"));
                        tarifArt.setDsc001(BOUtil.getJsonKey2Double(itemJS, "Dsc001"));
                        tarifArt.setDsc002(BOUtil.getJsonKey2Double(itemJS, "Dsc002"));
                        break;
                    }
                } catch (JSONException pE) {
                }
            }
        }

        /**
         * Reads the current company from the local DAO, asks the general server for it and takes
         * FlkCalInv2 from the first company in lstEmp; an empty response leaves flkCalInv
         * unchanged.
         */
        private void cargarEmpresa() throws JSONException {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            BeanEmpresas bEmpresa = EmpresasDAO.getInstance(mContext).getEmpresa();
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu).codEmp("E1").codGru("G1").username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1").build();
            String url = Sesion.getInstance(mContext).getServerGeneralRest() + "/obtenerEmpresas";
            JSONObject dataJson = new JSONObject();
            dataJson.put("CodEmp", bEmpresa.getCodEmp());
            sh.obtenerEmpresas(url, dataJson, "B64");
            String jsonStr = sh.getRpta();

            if (jsonStr != null && !jsonStr.isEmpty()) {
                JSONObject pJSObj = new JSONObject(jsonStr);
                JSONArray tabDocs;
                tabDocs = pJSObj.getJSONArray("lstEmp");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    flkCalInv = BOUtil.getJsonKey2Boolean(c, "FlkCalInv2");
                    break;
                }
            }
        }

        /**
         * Fetches the configuration of the current document and maps CalInv2: 1 turns flkCalInv
         * on, 2 turns it off, any other value keeps what the company setting gave.
         */
        private void cargarConfiguracionDoc() throws JSONException {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/obtenercfgdocumento";
            JSONObject json = new JSONObject();
            json.put("CodDoc", codDoc);
            sh.procesarpackinglist(url, json.toString(), "");
            String jsonStrDoc = sh.getRpta();
            // An empty or non-JSON response throws here, and the caller swallows it, so flkCalInv
            // keeps its company value.
            JSONObject jsonObj = new JSONObject(jsonStrDoc);
            if (jsonObj.length() > 0) {
                switch (BOUtil.getJsonKey2Int(jsonObj, "CalInv2")) {
                    case 1: {
                        flkCalInv = true;
                        break;
                    }
                    case 2: {
                        flkCalInv = false;
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        /**
         * Reads the business rules table and takes numDecDe from the item whose code is
         * REG0000002, case-insensitive; without that item numDecDe keeps its default of 2.
         */
        private void cargarReglas() {
            String jsonStr;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getMaetab();
            jsonStr = sh.fetchMaetab(url, "Reglas_Negocios", "A");
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsMaestro = new JSONObject(jsonStr).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }
                    if (JsDetalle != null && JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setDesAux2(BOUtil.getJsonKey2String(c, "desAux2"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setCta01(BOUtil.getJsonKey2String(c, "cta01"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                            maetab.setActivo(BOUtil.getJsonKey2String(c, "activo"));
                            maetab.setNumEntDe(BOUtil.getJsonKey2Int(c, "NumEntDe"));
                            if (maetab.getCodIte().equalsIgnoreCase("REG0000002")) {
                                numDecDe = BOUtil.getJsonKey2Int(c, "numDecDe");
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }

        /**
         * Runs on the UI thread after the loads; fields written in doInBackground are visible here
         * because AsyncTask orders the two steps.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (art != null) {
                toolbar_title.setText(art.getCodSubAlm()+" - "+art.getDesArt() + " - " + art.getxTipUni());
                // The sale price is only shown here when there are no ranges; with ranges the
                // price field stays empty until the first quantity is confirmed. Setting it fires
                // the text watcher, so a total appears at once when costs are enabled.
                if(rango.isEmpty()){
                    costo_unidad.setText("" + art.getPreVta());
                }
            }


            // The first row callback opens the quantity form for that row; the second opens the
            // unit editor, but only for admins.
            adapter = new CalculadoraAdapter(context, lstUnd, (position, rowItem) -> {
                frmCambiarCantidad(position);
            }, (position, rowItem) -> {

                boolean esAdmin=UsuarioDAO.getInstance(context).isAdmin(context);
                if (esAdmin){
                    // Edits are not loaded back into lstUnd, so the message asks the user to
                    // reopen the calculator to see them.
                    EdicionUndPreComponent e=new EdicionUndPreComponent(context, rowItem.getCodSubAlm(), rowItem.getCodArt(), rpta -> {
                        BOUtil.alertView(context,"Mensaje al Usuario","Se actualizó las unidades, volver a abrir el formulario para cargar la nueva data.");
                    });
                    e.mostrarFormulario(rowItem);
                }else {
                    BOUtil.alertView(context, "Mensaje al Usuario", "No tiene permisos suficientes para la opción seleccionada.");
                }

            });
            list_view.setAdapter(adapter);

        }
    }
    /**
     * Stores the current sub-warehouse and article as the PLA_UND_PRE item of the CFG_APK table,
     * group A, so CargarArticulo can later copy this article's units to others.
     */
    public class GuardarArticulo extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context mContext;
        private String jsonStr;

        public GuardarArticulo(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONArray lstMaetabItems;
            lstMaetabItems = new JSONArray();

            JSONObject maetabItem = null;
            try {
                maetabItem = new JSONObject();
                maetabItem.put("CodTab", "CFG_APK");
                maetabItem.put("CodFil", "A");
                maetabItem.put("CodIte", BOUtil.null2blank("PLA_UND_PRE"));
                maetabItem.put("DesIte", "PLANTILLA UNIDAD DE PRESENTACIÓN");
                maetabItem.put("DesAux", "");
                maetabItem.put("Param1", BOUtil.null2blank(codSubAlm));
                maetabItem.put("Param2", BOUtil.null2blank(codArt));
                maetabItem.put("FilOpc01","");
                // Builds a one-item array because the save endpoint takes a list of table rows.
                maetabItem.put("Activo",true);
                lstMaetabItems.put(maetabItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
            // The config service base URL is derived from the general REST base by replacing the
            // word general with config.
            String sEndPoint = Sesion.getInstance(mContext).getServerGeneralRest().replace("general", "config");
            String url = sEndPoint + "/guardarMaeTabDet";
            sh.fecthMaeTabPOST(url, lstMaetabItems.toString(), "CFG_APK","A");
            jsonStr = sh.getRpta();
            try {
                new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }



        /**
         * Shows success only when Estado is OK, case-insensitive; any other state shows the
         * server's Estado and Mensaje, and a response that is not JSON is shown raw under Error.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(dialog.isShowing()){
                dialog.dismiss();
            }
            try{
                JSONObject rpta=new JSONObject(jsonStr);
                if(rpta.getString("Estado").equalsIgnoreCase("OK")){
                    BOUtil.alertView(context,"Mensaje al Usuario", "Se asignó la plantilla [PLA_UND_PRE] con éxito en el maetab [CFG_APK].");
                }else{
                    BOUtil.alertView(context,rpta.getString("Estado"), rpta.getString("Mensaje"));
                }
            }catch (JSONException e){
                BOUtil.alertView(context,"Error", jsonStr);
            }
        }
    }
    /**
     * Copies the units of the stored template article onto the current article: it finds the
     * template in CFG_APK, reads the template's units, rewrites them for the current article and
     * its warehouses, and posts them to the unit-creation endpoint.
     */
    public class CargarArticulo extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context mContext;
        private String jsonStr;

        public CargarArticulo(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Stay empty unless the PLA_UND_PRE item is found, which sends the task to the
            // no-template message below.
            String codArtPla="";
            String codSubAlmPla="";
            try {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                HttpClient sh=new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0", "G1", "E1");
                String urlMtab=Sesion.getInstance(context).getMaetab();
                String jsonStrMtab=sh.fetchMaetab(urlMtab, "CFG_APK","A");
                if (jsonStrMtab != null && jsonStrMtab.length() >0){
                    try {
                        JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
                        JSONArray JsDetalle = null ;
                        if (jsMaestro != null) {
                            JsDetalle = jsMaestro.getJSONArray("lstDetalle");}
                        if (JsDetalle != null && JsDetalle.length()>0){
                            // Scans for the first item whose code is PLA_UND_PRE,
                            // case-insensitive; its Param1 is the template's sub-warehouse and
                            // Param2 the template's article.
                            for (int i = 0; i < JsDetalle.length(); i++) {
                                JSONObject c = JsDetalle.getJSONObject(i);
                                Maetabdet maetab  = new Maetabdet();
                                maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                                maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                                maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                                maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                                maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                                maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                                maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                                if(maetab.getCodIte().equalsIgnoreCase("PLA_UND_PRE")){
                                    codSubAlmPla=maetab.getParam1();
                                    codArtPla=maetab.getParam2();
                                    break;
                                }
                            }
                        }
                    }catch (JSONException e){}
                }

            }catch (NullPointerException e){}

            // Both template codes are needed to look the template up; if either is missing the
            // result is a local error message in the same JSON shape as the server's reply.
            if(!codSubAlmPla.isEmpty() && !codArtPla.isEmpty()){

                ArticuloTask t;
                t=new ArticuloTask(mContext, codDoc, codAne, codArtPla, codSubAlmPla, false, "", xTipMon, new ArticuloTask.ArticuloEvent() {
                    @Override
                    public void exportar(Articulos articulo, String sCodOpc, String advertencia) {

                    }

                    @Override
                    public void error(String msj) {

                    }
                });
                t.edicionDocumento = false;
                t.bloquearConsultasAdicionales();
                t.setxTipMov(xTipMov);

                // Warehouses are those of the current article, not of the template, so the copied
                // units are created where the current article is stocked.
                lstSubAlm = t.obtenerAlmacenesArticulo(codArt);
                List<UndMedCalc> lstUndMed=new ArrayList<>();
                // Units are only read when the current article was loaded, because each copied row
                // needs its article code; otherwise the empty list leads to the no-units message.
                if(art!=null){
                    lstUndMed=t.obtenerUnidadesMedida(codSubAlmPla, codArtPla);
                }


                if(!lstUndMed.isEmpty()){

                    JSONArray jsonArray=new JSONArray();
                    for (int i = 0; i < lstUndMed.size(); i++) {
                        UndMedCalc u = lstUndMed.get(i);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("CodEmp", "E1");
                            // Each template unit keeps its type, factors and discount but is
                            // assigned to the current article.
                            jsonObject.put("CodArt", art.getCodArt());
                            jsonObject.put("CodSubAlm", u.getCodSubAlm());
                            jsonObject.put("xTipUni", u.getxTipUni());
                            jsonObject.put("FacMul", u.getFacMul());
                            jsonObject.put("FacDiv", u.getFacDiv());
                            jsonObject.put("Dscto", u.getDscto());
                            // When the current article has warehouses, the template unit's
                            // sub-warehouse is replaced by all of them joined with semicolons, for
                            // example A1;A2 for two warehouses.
                            if (!lstSubAlm.isEmpty()) {
                                List<String> lst = new ArrayList<>();
                                for (int z = 0; z < lstSubAlm.size(); z++) {
                                    SubAlm s = lstSubAlm.get(z);
                                    lst.add(s.getCodSubAlm());
                                }
                                if (!lst.isEmpty()) {
                                    jsonObject.put("CodSubAlm", TextUtils.join(";", lst));
                                }
                            }

                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                        }

                    }

                    SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                    HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
                    String url = Sesion.getInstance(context).getArticuloMntRest() + "crearUnidadesPresentacion";
                    // The server's reply is kept in jsonStr for onPostExecute; the local lstUnd is
                    // not refreshed, which is why success asks the user to reopen the form.
                    sh.postPaquetes(url, jsonArray.toString());
                    jsonStr = sh.getRpta();
                }else{
                    // Builds the error as JSON with returnJsonMessage so onPostExecute can treat
                    // server replies and local errors the same way.
                    jsonStr=BOUtil.returnJsonMessage("ERROR","El articulo : "+codArtPla+" no tiene unidades de presentación.");
                }
            }else{
                jsonStr=BOUtil.returnJsonMessage("ERROR","No se encontro la plantilla.");
            }

            return null;
        }
        /**
         * Reports the outcome from the Estado field: OK means the units were created; anything
         * else shows the state and message. A reply that is not JSON is shown raw, and a null
         * reply ends in the internal-error alert.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {

                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    if (json.getString("Estado").compareToIgnoreCase("OK") == 0) {
                        BOUtil.alertView(context, "Mensaje al Usuario", "Se crearon las unidades desde la plantilla, volver a abrir el formulario.");
                    } else {
                        BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                    }
            } catch (JSONException e) {
                BOUtil.alertView(context, "Error", jsonStr);
                e.printStackTrace();
            }catch (NullPointerException ex){
                BOUtil.alertView(context, "Validar", "Ocurrio un error interno.");
                ex.printStackTrace();
            }


        }
    }

}
