package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.BuscadorAutoComplete;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class AnexoActivity extends BaseActivity {

   private EditText nroDoc, nomAne;
   private EditText app_telefono, app_email;
   private Spinner tipoAnexo,
         pais, departamento, provincia, distrito;
   private TextView subtitleCodAne;
   private EditText direccion;
   private RadioButton td_dni, td_ruc, td_rucn, td_tid;

   public static String sTipoFormulario = "NUEVO";

   public Anexos AnexoUser = new Anexos();

   private ArrayList<Maetabdet> itemsDet;
   private ArrayList<Maetabdet> dat_pais = new ArrayList<Maetabdet>();
   private ArrayList<Maetabdet> dat_depart = new ArrayList<Maetabdet>();
   private ArrayList<Maetabdet> dat_prov = new ArrayList<Maetabdet>();
   private ArrayList<Maetabdet> dat_dist = new ArrayList<Maetabdet>();

   //BUSCADORES
   public Ubigeo ubigeoPais, ubigeoDepartamento, ubigeoProvincia, ubigeoDistrito;
   public AutoCompleteTextView pais_search_list, departamento_search_list, provincia_search_list, distrito_search_list;

   class MainPageAdapter extends PagerAdapter {
      private AlertDialog _alert_date_time;
      BuscadorAutoComplete adapterDistrito, adapterProvincia, adapterDepartamento, adapterPais;
      public List<Ubigeo> live_data_pais = null;
      private String sdep = "";
      private String sprov = "";
      private String sdis = "";

      private void add_items_pais() {
         adapterPais = new BuscadorAutoComplete(AnexoActivity.this, R.layout.autocompletetextview_list_view_row, pais_search_list,
               live_data_pais, new BuscadorAutoComplete.ClickEvent() {
            @Override
            public void onClick(Ubigeo rowItem) {
               if (rowItem != null) {
                  try {
                     // All four search boxes share live_data_pais as their backing list. Each pick
                     // replaces its contents with only the chosen row.
                     live_data_pais.clear();
                     live_data_pais.add(rowItem);
                     pais_search_list.setText(rowItem.getNombre());
                     ubigeoPais = rowItem;

                     // LIMPIAR DATOS SURQUITO
                     ubigeoDepartamento = null;
                     departamento_search_list.setText("");
                     departamento_search_list.requestFocus();
                     ubigeoProvincia = null;
                     provincia_search_list.setText("");
                     ubigeoDistrito = null;
                     distrito_search_list.setText("");

                  } catch (Exception e) {
                     BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
                  }
               } else {
                  BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
               }
            }
         });
         // Filtering with null fills the dropdown before the user types. A threshold of 1 opens
         // suggestions after the first character.
         adapterPais.getFilter().filter(null);
         pais_search_list.setThreshold(1);
         pais_search_list.setAdapter(adapterPais);
         adapterPais.notifyDataSetChanged();

      }



      private void add_items_departamento() {
         adapterDepartamento = new BuscadorAutoComplete(AnexoActivity.this, R.layout.autocompletetextview_list_view_row, departamento_search_list,
               live_data_pais, new BuscadorAutoComplete.ClickEvent() {
            @Override
            public void onClick(Ubigeo rowItem) {
               if (rowItem != null) {
                  try {
                     live_data_pais.clear();
                     live_data_pais.add(rowItem);
                     departamento_search_list.setText(rowItem.getNombre());
                     provincia_search_list.requestFocus();
                     ubigeoDepartamento = rowItem;

                     // A new department makes the chosen province and district stale, so both are
                     // reset. The country is kept.
                     ubigeoProvincia = null;
                     provincia_search_list.setText("");
                     ubigeoDistrito = null;
                     distrito_search_list.setText("");


                  } catch (Exception e) {
                     BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
                  }
               } else {
                  BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
               }
            }
         });
         adapterDepartamento.getFilter().filter(null);
         departamento_search_list.setThreshold(1);
         departamento_search_list.setAdapter(adapterDepartamento);
         adapterDepartamento.notifyDataSetChanged();

      }

      private void add_items_provincia() {
         adapterProvincia = new BuscadorAutoComplete(AnexoActivity.this, R.layout.autocompletetextview_list_view_row, provincia_search_list,
               live_data_pais, new BuscadorAutoComplete.ClickEvent() {
            @Override
            public void onClick(Ubigeo rowItem) {
               if (rowItem != null) {
                  try {
                     live_data_pais.clear();
                     live_data_pais.add(rowItem);
                     provincia_search_list.setText(rowItem.getNombre());
                     distrito_search_list.requestFocus();
                     ubigeoProvincia = rowItem;
                  } catch (Exception e) {
                     BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
                  }
               } else {
                  BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
               }
            }
         });
         adapterProvincia.getFilter().filter(null);
         provincia_search_list.setThreshold(1);
         provincia_search_list.setAdapter(adapterProvincia);
         adapterProvincia.notifyDataSetChanged();

      }

      private void add_items_distrito() {
         adapterDistrito = new BuscadorAutoComplete(AnexoActivity.this, R.layout.autocompletetextview_list_view_row, distrito_search_list,
               live_data_pais, new BuscadorAutoComplete.ClickEvent() {
            @Override
            public void onClick(Ubigeo rowItem) {
               if (rowItem != null) {
                  try {
                     live_data_pais.clear();
                     live_data_pais.add(rowItem);
                     distrito_search_list.setText(rowItem.getNombre());
                     // District is the last level, so focus is released instead of moved on.
                     distrito_search_list.clearFocus();
                     ubigeoDistrito = rowItem;
                  } catch (Exception e) {
                     BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
                  }
               } else {
                  BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
               }
            }
         });
         adapterDistrito.getFilter().filter(null);
         distrito_search_list.setThreshold(1);
         distrito_search_list.setAdapter(adapterDistrito);
         adapterDistrito.notifyDataSetChanged();

      }

      //USADO PARA LA FECHA
      private void frmDateSelectField(EditText cajita) {
         final AlertDialog.Builder _dialog = new AlertDialog.Builder(AnexoActivity.this);
         _dialog.setTitle(null);
         _dialog.setCancelable(true);

         LayoutInflater inflater = getLayoutInflater();
         View alertLayout = inflater.inflate(R.layout.layout_date, null);
         DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
         TextView tv_titulo = (TextView) alertLayout.findViewById(R.id.titulo);
         Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
         Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

         // Inicio de horario
         Calendar calendar = Calendar.getInstance();
         calendar.set(Calendar.HOUR_OF_DAY, 5);
         calendar.set(Calendar.MINUTE, 0);

         // Fin de horario
         Calendar end_cal_work = Calendar.getInstance();
         end_cal_work.set(Calendar.HOUR_OF_DAY, 23);
         end_cal_work.set(Calendar.MINUTE, 59);

         SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
         Date date = new Date();
         String _fecha = cajita.getText().toString();

         tv_titulo.setText("Seleccionar Fecha : ");

         // The expected text is day/month/year with slashes. When it does not parse, it is retried
         // as a date with the separators stripped.
         try {
            date = sdf.parse(_fecha);
         } catch (ParseException ex) {
            // Fecha sin separadores, p. ej. 05082018
            date = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha), null);
         }

         Calendar cal = new GregorianCalendar();
         cal.setTime(date);

         Calendar hora = new GregorianCalendar();
         hora.setTime(cal.getTime());
         hora.set(Calendar.SECOND, 0);


         btnAceptar.setOnClickListener(view -> {
                     Date hora1 = new Date();

                  hora1.getSeconds();

                  int mes = dp.getMonth();
                  mes = mes + 1;
                  // DatePicker months run from 0 to 11, so one is added. Day and month are not
                  // zero-padded, for example "5/8/2018", and the text is then normalised through
                  // BOUtil before parsing.
                  String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear();

                  Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");
                  Calendar cal1 = new GregorianCalendar();
                  cal1.setTime(d);

                  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                  // The date is formatted again as dd/MM/yyyy, so the box always gets the padded
                  // form, for example "05/08/2018".
                  String fecha = simpleDateFormat.format(cal1.getTimeInMillis());

                  cajita.setText(fecha);

                  // _alert_date_time is assigned only after both listeners are set, which is safe
                  // because the buttons cannot be pressed until show() has run.
                  _alert_date_time.cancel();

               }
         );

         btnCerrar.setOnClickListener(view -> {
            _alert_date_time.dismiss();
         });

         // Calendar.MONTH is 0-based like DatePicker's month, so it is passed through without
         // adjustment.
         dp.updateDate(cal.get(Calendar.YEAR) + 0
               , (cal.get(Calendar.MONTH) + 0)
               , cal.get(Calendar.DAY_OF_MONTH) + 0
         );

         _dialog.setView(alertLayout);
         _alert_date_time = _dialog.create();
         _alert_date_time.show();
      }

      
      public void calleditarAnexo() {

         // The form is filled only in edit mode. null2blank keeps a null mode from throwing.
         if (BOUtil.null2blank(sTipoFormulario).equals("EDICION") &&
               AnexoUser != null) {

            dibujarFormulario();


         }

      }
      
      private void dibujarFormulario() {
         String codDocPri, data = "";
         MaetabdetDAO maetabdetDAO = MaetabdetDAO.getInstance(AnexoActivity.this);
         // The code looked up here selects the document configuration whose CODANE field lists the
         // allowed annex types.
         codDocPri = maetabdetDAO.maeTabApk_CodIte("=MTDU_CodDocAne");

         CfgDoc00 config = CfgDoc00DAO.getInstance(AnexoActivity.this).getCfgCodigo("E1",
               codDocPri);
         ArrayList<Campos> lstCampo;
         Maetabdet m;

         if (config != null) {

            lstCampo = DocDAO.getInstance(AnexoActivity.this).getCampos("E1", config.getCodDoc(), "CAB",
                  "CODANE");

            if (lstCampo != null && lstCampo.size() > 0) {

               data = BOUtil.null2blank(lstCampo.get(0).getValor());

               // The value is a comma-separated list of type codes. The known codes CLI, PRO and
               // ASO get readable labels regardless of case, and any other code is shown as it is.
               String[] cols = data.split(",");

               itemsDet = new ArrayList<Maetabdet>();
               m = new Maetabdet();
               m.setCodIte("");
               m.setDesIte("--SELECCIONAR--");
               itemsDet.add(m);

               for (String col : cols) {
                  m = new Maetabdet();

                  m.setCodIte(col);
                  if (col.toUpperCase().equals("CLI"))
                     m.setDesIte("CLIENTE");
                  else if (col.toUpperCase().equals("PRO"))
                     m.setDesIte("PROVEEDOR");
                  else if (col.toUpperCase().equals("ASO"))
                     m.setDesIte("ASOCIADO");
                  else
                     m.setDesIte(col);

                  itemsDet.add(m);

               }

            }
         }

         // itemsDet is built only when the config and its CODANE field exist. Otherwise it keeps
         // whatever value it had before, and the size check below throws if it was never set.
         spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(AnexoActivity.this, itemsDet);
         tipoAnexo.setAdapter(adapter02);
         if (itemsDet.size() > 0) {
            for (int i = 0; i < itemsDet.size(); i++) {
               m = itemsDet.get(i);

               if (AnexoUser != null) {
                  if (AnexoUser.getxTipAne() != null) {
                     // Selection matches the stored type against the item codes exactly, including
                     // case. With no match the spinner keeps its default selection.
                     if (m.getCodIte().equals(AnexoUser.getxTipAne())) {
                        tipoAnexo.setSelection(i);
                     }
                  }
               }

            }
         }
         // All identity-type radios are cleared first, so a type not in the list below leaves none
         // checked. A null getxTipIde1 throws at the first comparison.
         td_dni.setChecked(false);
         td_ruc.setChecked(false);
         td_rucn.setChecked(false);
         td_tid.setChecked(false);

         // showRUC runs before the stored identity type is checked.
         showRUC();

         if (AnexoUser.getxTipIde1().equals("DNI")){
            td_dni.setChecked(true);
         } else if (AnexoUser.getxTipIde1().equals("RUC")){
            td_ruc.setChecked(true);
         } else if (AnexoUser.getxTipIde1().equals("RUCN")){
            td_rucn.setChecked(true);
         } else if (AnexoUser.getxTipIde1().equals("TID")){
            td_tid.setChecked(true);
         }

         subtitleCodAne.setText(AnexoUser.getCodAne());
         subtitleCodAne.setVisibility(View.VISIBLE);
         nroDoc.setText(AnexoUser.getIdeAne1());
         direccion.setText(AnexoUser.getDirAne());
         app_telefono.setText(AnexoUser.getTelAne());
         app_email.setText(AnexoUser.getMailAne());
         nomAne.setText(AnexoUser.getNomAne());


         String xUbigeo = AnexoUser.getxUbigeo();
         String sPais = "";

         int posicionDepartamento = -1,
               posicionProvincia = -1,
               posicionDistrito = -1,
               posicionPais = -1;

         // Cada nivel del ubigeo agrega dos digitos al codigo
         if (xUbigeo.length() > 5) {
            // Drops the last six digits to get the country prefix. Example: "PE150101" gives "PE",
            // then sdep "PE15", sprov "PE1501", sdis "PE150101". Any code of six characters or
            // fewer leaves all four prefixes as they were, and a null xUbigeo throws here.
            sPais = xUbigeo.substring(0, xUbigeo.length() - 6);
            sdep = xUbigeo.substring(0, xUbigeo.length() - 4);
            sprov = xUbigeo.substring(0, xUbigeo.length() - 2);
            sdis = xUbigeo;
         }

         UbigeoDAO ubigeoDAO = UbigeoDAO.getInstance(AnexoActivity.this);
         List<Ubigeo> ubis = ubigeoDAO.getUbigeoxNivel("1");
         Ubigeo ubi;

         m = new Maetabdet();
         m.setCodIte("");
         m.setDesIte("--SELECCIONAR--");
         // The same placeholder object heads all four field lists. These lists are fields and are
         // not cleared, so calling this method a second time adds another placeholder and a second
         // copy of every country to dat_pais.
         dat_pais.add(m);
         dat_depart.add(m);
         dat_prov.add(m);
         dat_dist.add(m);
         Maetabdet m1;
         for (int i = 0; i < ubis.size(); i++) {
            ubi = ubis.get(i);

            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(ubi.getNivel() + "");
            dat_pais.add(m);

            // i counts from 0 over the DAO list and does not include the placeholder, hence the +1
            // when selecting.
            if (ubi.getxUbigeo().equals(sPais)) posicionPais = i;


         }

         spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(AnexoActivity.this, dat_pais);
         pais.setAdapter(adapterPais);

         if (posicionPais > -1) {

            // Position 0 in every ubigeo spinner is the "--SELECCIONAR--" row, so a list index
            // found in the loop is shifted by one. A level not found stays at -1 and lands on the
            // placeholder.
            pais.setSelection(posicionPais + 1, false);

            // The lists are rebuilt here, so the placeholder rows added to the field lists above
            // are not carried into departamento, provincia or distrito.
            dat_depart = new ArrayList<Maetabdet>();
            dat_prov = new ArrayList<Maetabdet>();
            dat_dist = new ArrayList<Maetabdet>();

            ubis = ubigeoDAO.getUbigeoxNivel("2");

            m1 = new Maetabdet();
            m1.setCodIte("");
            m1.setDesIte("--SELECCIONAR--");
            // One placeholder object is shared as the first row of all three lists, so changing it
            // through one list changes it in the others too.
            dat_depart.add(m1);
            dat_prov.add(m1);
            dat_dist.add(m1);

            for (int i = 0; i < ubis.size(); i++) {
               ubi = ubis.get(i);

               m1 = new Maetabdet();
               m1.setCodIte(ubi.getxUbigeo());
               m1.setDesIte(ubi.getNombre());
               m1.setParam1(ubi.getNivel() + "");
               dat_depart.add(m1);

               if (ubi.getxUbigeo().equals(sdep)) posicionDepartamento = i;


            }
            // Provinces and districts are read for every parent, not only those under the selected
            // country or department. The position match is done on the full code prefix taken from
            // xUbigeo.
            ubis = ubigeoDAO.getUbigeoxNivel("3");
            for (int i = 0; i < ubis.size(); i++) {
               ubi = ubis.get(i);

               m1 = new Maetabdet();
               m1.setCodIte(ubi.getxUbigeo());
               m1.setDesIte(ubi.getNombre());
               m1.setParam1(ubi.getNivel() + "");
               dat_prov.add(m1);

               if (ubi.getxUbigeo().equals(sprov)) posicionProvincia = i;


            }

            ubis = ubigeoDAO.getUbigeoxNivel("4");
            for (int i = 0; i < ubis.size(); i++) {
               ubi = ubis.get(i);

               m1 = new Maetabdet();
               m1.setCodIte(ubi.getxUbigeo());
               m1.setDesIte(ubi.getNombre());
               m1.setParam1(ubi.getNivel() + "");
               dat_dist.add(m1);

               if (ubi.getxUbigeo().equals(sdis)) posicionDistrito = i;


            }


            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(AnexoActivity.this, dat_depart);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoActivity.this, dat_prov);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this, dat_dist);
            departamento.setAdapter(adapterDep);
            provincia.setAdapter(adapterProv);
            distrito.setAdapter(adapterDist);

            // The false argument sets the selection without animation. Adapters are attached
            // before the selections so that each index refers to the list just built.
            departamento.setSelection(posicionDepartamento + 1, false);
            provincia.setSelection(posicionProvincia + 1, false);
            distrito.setSelection(posicionDistrito + 1, false);

         } else {
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(AnexoActivity.this, dat_depart);
            departamento.setAdapter(adapterDep);

            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoActivity.this, dat_prov);
            provincia.setAdapter(adapterProv);

            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this, dat_dist);
            distrito.setAdapter(adapterDist);
         }
         // Runs after all adapters and selections are in place, so the ubigeo listeners attach
         // only once the form already shows the stored values.
         cargarEventoUbigeo();
      }

   }
}
