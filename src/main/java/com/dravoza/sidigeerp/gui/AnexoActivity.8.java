package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.tabArtAneAdapter;
import com.dravoza.sidigeerp.adapter.tabMetasAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.ArtAne;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.bean.Metas;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnexoActivity extends BaseActivity {
    private EditText tab5_codres, tab5_nomres, nomAne;
    public Anexos AnexoUser = new Anexos();
    private String sCodAneGen = "";
    private List<ArtAne> lstArtAne = new ArrayList<>();
    private List<Metas> lstMetas = new ArrayList<>();

    class MainPageAdapter extends PagerAdapter {
        List<Anexos> _listAnexo = new ArrayList<Anexos>();
        List<BeanDocAgrupado> lstContainer = new ArrayList<>();
        List<BeanDocAgrupado> lstContainer_ArtAne = new ArrayList<>();

        private tabArtAneAdapter adapter_modal_artane;
        private AlertDialog alertPaquete;
        private Button btnReset;
        private AlertDialog.Builder dialog;
        private LinearLayout mLlCanvas;
        private ImageView imagenAdjunta;
        private PaintView mPaintView;
        private ListView listAnexo, lvArtAne, lvTabDoc;
        private AlertDialog _alert_date_time;
        private AlertDialog _customAlertDialog;

        /**
         * Opens a search dialog for a responsible person. A search starts only when the
         * trimmed-to-blank name has at least 3 characters; picking a row copies its name and code
         * into tab5_nomres and tab5_codres and closes the dialog.
         */
        public void _buscar_cod_res() {
            AlertDialog.Builder builder = new AlertDialog.Builder(AnexoActivity.this).setTitle(null);
            FrameLayout frameView = new FrameLayout(AnexoActivity.this);
            builder.setView(frameView);
            builder.setNegativeButton("Cerrar", (dialog, which) -> {
                _listAnexo.clear();
                dialog.cancel();
            });
            _customAlertDialog = builder.create();
            LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
            final View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);
            ImageButton btn_add = dialoglayout.findViewById(R.id.btn_add);
            btn_add.setVisibility(View.GONE);
            ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
            EditText nomAne = dialoglayout.findViewById(R.id.nomAne);
            listAnexo = dialoglayout.findViewById(R.id.listAnexo);
            listAnexo.setOnItemClickListener((parent, view, position, id) -> {
                // _listAnexo is read by position, so it must be in the same order as the rows
                // listAnexo shows.
                Anexos a = (Anexos) _listAnexo.get(position);
                _listAnexo.clear();
                tab5_nomres.setText(a.getNomAne());
                tab5_codres.setText(a.getCodAne());
                _customAlertDialog.cancel();
            });
            btn_search.setOnClickListener(view -> {
                if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {
                    if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {
                        new _fetchResponsable1Rest(AnexoActivity.this, nomAne.getText().toString().trim()).execute();
                    } else {
                        Toast.makeText(getApplication(), "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplication(), "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
                }
            });
            int height = getResources().getDisplayMetrics().heightPixels;
            int width = getResources().getDisplayMetrics().widthPixels;
            int xwidth = (int) (width * 1);
            int xheight = (int) (height * 0.98);
            // setLayout is called after show, when the dialog window exists; the result is full
            // screen width and 98% of screen height, for example 1080x2340 on a 1080x2400 screen.
            _customAlertDialog.show();
            _customAlertDialog.getWindow().setLayout(xwidth, xheight);
        }

        /**
         * Merges the articles picked in PedidosActivityDir.lstSelArticulos into lstArtAne: new
         * ones are added with operation "S", deleted matches are revived by ValNoExis_ArtAne, and
         * duplicates are only reported. The shared selection map is cleared afterwards so the same
         * picks are not merged twice.
         */
        private void LeerArticulosSel() {
            String mensaje = "";
            for (String key : PedidosActivityDir.lstSelArticulos.keySet()) {
                Articulos art_sel = (Articulos) PedidosActivityDir.lstSelArticulos.get(key);
                int res = ValNoExis_ArtAne(art_sel);
                if (res == 1) {
                    ArtAne ite = new ArtAne();
                    ite.setCodAne(BOUtil.null2blank(sCodAneGen));
                    ite.setCodArt(art_sel.getCodArt());
                    ite.setCodArt_Des(art_sel.getDesArt());
                    ite.setxTipUniAne(art_sel.getxTipUni());
                    ite.setCodSubAlm(art_sel.getCodSubAlm());
                    ite.setTipOpe("S");
                    lstArtAne.add(ite);
                } else if (res == 0) {
                    mensaje += "No se puedo añadir el artículo [" + art_sel.getCodArt() + " - " + art_sel.getDesArt() + " ] porque ya está añadido. \n";
                }
            }
            PedidosActivityDir.lstSelArticulos.clear();
            if (BOUtil.null2blank(mensaje).length() > 0) {
                BOUtil.alertView(AnexoActivity.this, "Validación", mensaje);
            }
            showArticulos();
        }

        /**
         * Returns 1 when no row has the same article code and sub-warehouse (both compared
         * case-insensitively, null taken as blank), 0 when a live row exists, and 2 when only a
         * row marked "D" matched, which is revived to "S" here as a side effect. If several rows
         * match, the last match decides the result.
         */
        private int ValNoExis_ArtAne(Articulos newArt) {
            int res = 1;
            for (int x = 0; x < lstArtAne.size(); x++) {
                ArtAne item = (ArtAne) lstArtAne.get(x);
                String codart = BOUtil.null2blank(item.getCodArt());
                String subAlmItem = BOUtil.null2blank(item.getCodSubAlm());
                String codArtNew = BOUtil.null2blank(newArt.getCodArt());
                String subAlmNew = BOUtil.null2blank(newArt.getCodSubAlm());
                if (codart.equalsIgnoreCase(codArtNew) && subAlmItem.equalsIgnoreCase(subAlmNew)) {
                    if (item.getTipOpe().equalsIgnoreCase("D")) {
                        lstArtAne.get(x).setTipOpe("S");
                        res = 2;
                    } else {
                        res = 0;
                    }
                }
            }
            return res;
        }

        /**
         * lstContainer is never cleared here, so each call appends every meta again; callers must
         * clear it before reloading. The list and flag arguments of the row callback are not used.
         */
        private void showMetas() {
            for (int ii = 0; ii < lstMetas.size(); ii++) {
                Metas obj = (Metas) lstMetas.get(ii);
                BeanItemDocAgrupado item = new BeanItemDocAgrupado();
                LinearLayout template = (LinearLayout) LayoutInflater.from(AnexoActivity.this).inflate(
                        R.layout.table_row_item_meta, null, false);
                int mCount = template.getChildCount();
                for (int i = 0; i < mCount; i++) {
                    final View mChild = template.getChildAt(i);
                    if (mChild.getClass().getName().contains("CheckBox")) {
                        CheckBox btb = (CheckBox) mChild;
                        item.setCkbox(btb);
                    }
                }
                ArrayList<String> filas = new ArrayList<String>();
                filas.add("<b>Año : </b>" + obj.getAño());
                filas.add("<b>Periodo: </b>" + obj.getPeriodo());
                filas.add("<b>Per. Ini: </b>" + obj.getPerIni());
                filas.add("<b>Per. Fin: </b>" + obj.getPerFin());
                filas.add("<b>Mes: </b>" + obj.getMes());
                filas.add("<b>Moneda: </b>" + obj.getxTipMon());
                filas.add("<b>Monto: </b>" + obj.getMonto());
                BeanDocAgrupado bCfg = new BeanDocAgrupado();
                bCfg.setFilas(filas);
                bCfg.setObjeto(obj);
                List<BeanItemDocAgrupado> lstck = new ArrayList<BeanItemDocAgrupado>();
                lstck.add(item);
                lstContainer.add(bCfg);
            }
            tabMetasAdapter adapter_modal = new tabMetasAdapter(AnexoActivity.this, lstContainer, (rowItem, estado) -> {
            });
            lvTabDoc.setAdapter(adapter_modal);
        }

        private void showArticulos() {
            cargarContainerArtAne();
            tabArtAneAdapter adapter_modal = adapter_modal_artane = new tabArtAneAdapter(AnexoActivity.this, lstContainer_ArtAne,
                    (rowItem, estado) -> {
                        // Removal is logical: the matching row is marked "D" and kept in
                        // lstArtAne, so the list still carries the change, while
                        // cargarContainerArtAne hides it from the screen.
                        if (rowItem != null) {
                            ArtAne artane = (ArtAne) rowItem.getObjeto();
                            for (int x = 0; x < lstArtAne.size(); x++) {
                                ArtAne item = (ArtAne) lstArtAne.get(x);
                                // The match here uses only CodAne and CodArt with exact
                                // comparison, unlike ValNoExis_ArtAne which also checks the
                                // sub-warehouse; with the same article in two sub-warehouses, the
                                // first one in the list is the one marked.
                                if (BOUtil.null2blank(artane.getCodAne()).equals(BOUtil.null2blank(item.getCodAne()))) {
                                    if (BOUtil.null2blank(artane.getCodArt()).equals(BOUtil.null2blank(item.getCodArt()))) {
                                        item.setTipOpe("D");
                                        break;
                                    }
                                }
                            }
                            cargarContainerArtAne();
                            // The adapter was built on lstContainer_ArtAne, and that list is
                            // rebuilt in place rather than replaced, so notifying the kept adapter
                            // is enough to refresh the rows.
                            adapter_modal_artane.notifyDataSetChanged();
                        }
                    });
            lvArtAne.setAdapter(adapter_modal);
        }

        /**
         * Rebuilds the visible rows from lstArtAne, skipping rows marked "D"; it clears the list
         * first, so calling it again does not duplicate rows.
         */
        private void cargarContainerArtAne() {
            lstContainer_ArtAne.clear();
            for (int ii = 0; ii < lstArtAne.size(); ii++) {
                ArtAne obj = lstArtAne.get(ii);
                if (!(BOUtil.null2blank(obj.getTipOpe()).equals("D"))) {
                    BeanItemDocAgrupado item = new BeanItemDocAgrupado();
                    LinearLayout template = (LinearLayout) LayoutInflater.from(AnexoActivity.this).inflate(
                            R.layout.table_row_item_meta, null, false);
                    int mCount = template.getChildCount();
                    for (int i = 0; i < mCount; i++) {
                        final View mChild = template.getChildAt(i);
                        if (mChild.getClass().getName().contains("CheckBox")) {
                            CheckBox btb = (CheckBox) mChild;
                            item.setCkbox(btb);
                        }
                    }
                    ArrayList<String> filas = new ArrayList<String>();
                    filas.add("<p><b>Cod.Art : </b>" + BOUtil.null2blank(obj.getCodArt()) + "</p>");
                    filas.add("<p><b>Descripción : </b>" + BOUtil.null2blank(obj.getCodArt_Des()) + "</p>");
                    filas.add("<p><b>Tip.Uni : </b>" + BOUtil.null2blank(obj.getxTipUniAne()) + "</p>");
                    BeanDocAgrupado bCfg = new BeanDocAgrupado();
                    bCfg.setFilas(filas);
                    bCfg.setObjeto(obj);
                    List<BeanItemDocAgrupado> lstck = new ArrayList<BeanItemDocAgrupado>();
                    lstck.add(item);
                    lstContainer_ArtAne.add(bCfg);
                }
            }
        }

        /**
         * Date picker for an EditText holding dd/MM/yyyy. If that format does not parse, the text
         * is passed to BOUtil.getDateFromStr after removing dots.
         */
        private void frmDateSelectField2(EditText cajita) {
            AlertDialog.Builder _dialog = new AlertDialog.Builder(AnexoActivity.this);
            _dialog.setTitle(null);
            _dialog.setCancelable(true);
            View alertLayout = LayoutInflater.from(AnexoActivity.this).inflate(R.layout.layout_date, null);
            final DatePicker dp = alertLayout.findViewById(R.id.dp);
            TextView tv_titulo = alertLayout.findViewById(R.id.titulo);
            Button btnAceptar = alertLayout.findViewById(R.id.btnAceptar);
            Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 5);
            calendar.set(Calendar.MINUTE, 00);
            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            String pattern = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
            Date myDate = new Date();
            String _fecha = cajita.getText().toString();
            tv_titulo.setText("Seleccionar Fecha : ");
            Date d = null;
            try {
                d = sdf.parse(_fecha);
            } catch (ParseException e1) {
                d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha), null);
            }
            Calendar cal = new GregorianCalendar();
            // Calendar.setTime throws on null, so the field must hold a date one of the two
            // parsers accepts.
            cal.setTime(d);
            Calendar hora = new GregorianCalendar();
            hora.setTime(cal.getTime());
            hora.set(Calendar.SECOND, 00);
            btnAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Date hora = new Date();
                    int seg = hora.getSeconds();
                    int mes = dp.getMonth() + 1;
                    // DatePicker months start at 0, so one is added to build a dd/MM/yyyy string,
                    // for example day 5 with month index 2 in 2024 gives "5/3/2024". The result is
                    // written back into the field zero-padded as "05/03/2024".
                    String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear();
                    Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(d);
                    String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());
                    cajita.setText(fecha);
                    _alert_date_time.cancel();
                }
            });
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _alert_date_time.dismiss();
                }
            });
            // The picker starts on the date that was in the field; the Calendar month is already
            // 0-based, as DatePicker expects.
            dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);
            _dialog.setView(alertLayout);
            _alert_date_time = _dialog.create();
            _alert_date_time.show();
        }

        /**
         * Calls the goals service for sCodAneGen with the session user's credentials and fills
         * lstMetas from the "data" array. lstMetas is cleared first, so when the array is empty
         * the list ends up empty. getJSONArray throws JSONException if the reply has no "data"
         * key.
         */
        private void cargarMetas() throws JSONException {
            lstMetas.clear();
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(AnexoActivity.this).getSesionUsuario();
            HttpClient sh = new HttpClient(AnexoActivity.this, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            String url = Sesion.getInstance(AnexoActivity.this).getAnexoMntRest() + "/obtenermetas";
            JSONObject json = new JSONObject();
            json.put("CodAne", sCodAneGen);
            sh.procesarpackinglist(url, json.toString(), "");
            final String jsonStrEve = sh.getRpta();
            JSONObject jsTodoEve = new JSONObject(jsonStrEve);
            JSONArray jsData = jsTodoEve.getJSONArray("data");
            if (jsData != null && jsData.length() > 0) {
                for (int i = 0; i < jsData.length(); i++) {
                    JSONObject item = jsData.getJSONObject(i);
                    Metas adj = new Metas();
                    adj.setCodAne(BOUtil.getJsonKey2String(item, "CodAne"));
                    adj.setPeriodo(BOUtil.getJsonKey2String(item, "Periodo"));
                    adj.setAño(BOUtil.getJsonKey2String(item, "Año"));
                    adj.setPerIni(BOUtil.getJsonKey2String(item, "PerIni"));
                    adj.setPerFin(BOUtil.getJsonKey2String(item, "PerFin"));
                    adj.setMes(BOUtil.getJsonKey2String(item, "Mes"));
                    adj.setMonto(BOUtil.getJsonKey2String(item, "Monto"));
                    adj.setFlkAct(BOUtil.getJsonKey2String(item, "FlkAct"));
                    adj.setId(BOUtil.getJsonKey2String(item, "Id"));
                    adj.setIdTipMet(BOUtil.getJsonKey2String(item, "IdTipMet"));
                    adj.setIdSubTipMet(BOUtil.getJsonKey2String(item, "IdSubTipMet"));
                    adj.setCantidad(BOUtil.getJsonKey2String(item, "Cantidad"));
                    adj.setxTipMon(BOUtil.getJsonKey2String(item, "xTipMon"));
                    adj.setDiasOtr(BOUtil.getJsonKey2String(item, "DiasOtr"));
                    adj.setFlkMetCom(BOUtil.getJsonKey2String(item, "FlkMetCom"));
                    adj.setUsuMod(BOUtil.getJsonKey2String(item, "UsuMod"));
                    adj.setNomPc(BOUtil.getJsonKey2String(item, "NomPc"));
                    adj.setFecMod(BOUtil.getJsonKey2String(item, "FecMod"));
                    adj.setCodMet(BOUtil.getJsonKey2String(item, "CodMet"));
                    adj.setTipValCan(BOUtil.getJsonKey2String(item, "TipValCan"));
                    adj.setCodDoc(BOUtil.getJsonKey2String(item, "CodDoc"));
                    adj.setNomDoc(BOUtil.getJsonKey2String(item, "NomDoc"));
                    adj.setFecHis(BOUtil.getJsonKey2String(item, "FecHis"));
                    lstMetas.add(adj);
                }
            }
        }

        private void mostrarFormularioMODAL() {
            dialog = new AlertDialog.Builder(AnexoActivity.this);
            dialog.setTitle(null);
            dialog.setCancelable(true);
            View alertLayout = getLayoutInflater().inflate(R.layout.layout_signature, null);
            Button limpiar = alertLayout.findViewById(R.id.btnReset);
            Button btnGuardar = alertLayout.findViewById(R.id.btnGuardar);
            Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
            mLlCanvas = alertLayout.findViewById(R.id.llCanvas);
            mPaintView = new PaintView(AnexoActivity.this, null);
            mLlCanvas.addView(mPaintView, 0);
            mPaintView.requestFocus();
            limpiar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reset does not clear the old view: it adds a fresh PaintView at index 0,
                    // which becomes the one saveBitmap reads and whose empty arl forces a new
                    // signature before saving.
                    mPaintView = new PaintView(AnexoActivity.this, null);
                    mLlCanvas.addView(mPaintView, 0);
                    mPaintView.requestFocus();
                }
            });
            btnGuardar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveBitmap();
                }
            });
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertPaquete.hide();
                }
            });
            dialog.setView(alertLayout);
            alertPaquete = dialog.create();
            alertPaquete.show();
            int height = getResources().getDisplayMetrics().heightPixels;
            int width = getResources().getDisplayMetrics().widthPixels;
            int xwidth = (int) (width * 1);
            // The signature dialog takes full width and 78% of screen height, for example 1872 px
            // on a 2400 px screen.
            int xheight = (int) (height * 0.78);
            alertPaquete.getWindow().setLayout(xwidth, xheight);
        }

        private void saveBitmap() {
            // An empty arl means no touch reached the current PaintView, so nothing is encoded and
            // the dialog stays open for the user to sign.
            if (mPaintView.arl.size() == 0) {
                Toast.makeText(AnexoActivity.this, "Ingresar Firma", 1).show();
            } else {
                // Index 0 is the PaintView most recently added, because both
                // mostrarFormularioMODAL and the reset button insert at position 0; older pads
                // stay behind it in mLlCanvas.
                View view = mLlCanvas.getChildAt(0);
                view.setDrawingCacheEnabled(true);
                // createBitmap copies the drawing cache so the image stays usable after the cache
                // is disabled on the next line.
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                view.setDrawingCacheEnabled(false);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                AnexoUser.setArcBase64(encoded);
                byte[] decodedString;
                try {
                    // The value just stored is Base64, so the hex decoder is tried first and
                    // Base64 decoding runs only when it throws; the decoded PNG is then shown in
                    // imagenAdjunta as a preview of what AnexoUser now holds.
                    decodedString = BOUtil.hexStringToByteArray(AnexoUser.getArcBase64());
                } catch (Exception e) {
                    decodedString = Base64.decode(AnexoUser.getArcBase64(), Base64.DEFAULT);
                }
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imagenAdjunta.setImageBitmap(decodedByte);
                alertPaquete.hide();
            }
        }

        public class PaintView extends View {
            public ArrayList<MotionEvent> arl = new ArrayList<>();
            private Paint paint = new Paint();
            private Path path = new Path();

            public PaintView(Context context, AttributeSet attrs) {
                super(context, attrs);
                paint.setAntiAlias(true);
                paint.setStrokeWidth(6f);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
            }

            protected void onDraw(Canvas canvas) {
                canvas.drawPath(path, paint);
            }

            /**
             * Every event is kept in arl, including ACTION_UP and unhandled actions, so saveBitmap
             * treats the pad as signed once any touch reached this view. Returning true on
             * ACTION_DOWN is what makes the view receive the following MOVE and UP events of the
             * same gesture.
             */
            public boolean onTouchEvent(MotionEvent event) {
                float eventX = event.getX();
                float eventY = event.getY();
                arl.add(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        path.moveTo(eventX, eventY);
                        return true;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        path.lineTo(eventX, eventY);
                        break;
                    default:
                        return false;
                }
                invalidate();
                return true;
            }
        }

    }

}
