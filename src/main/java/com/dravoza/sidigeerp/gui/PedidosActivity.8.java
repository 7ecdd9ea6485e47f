package com.dravoza.sidigeerp.gui;

import android.app.DatePickerDialog;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnArtUndMedAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.ArtUndMed;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.DocRelPaq;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.dao.ArtUndMedDAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.EqvUndConDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MovDetDAO;
import com.dravoza.sidigeerp.util.MessageUI;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PedidosActivity extends BaseActivity{
    String CodAnx;
    CfgDoc00 cfgDoc00;
    int mYear = 0;
    int mMonth = 0;
    int mDay = 0;
    private TextView txtFechaPop;
    private TextView txtLotePop;
    private AutoCompleteTextView movdet_search_list;
    private TextView tvNumDocSel;
    TextView textview_amount_product;
    EditText textview_price_product;
    List<Articulos> live_data = null;
    List<MovDet> live_movdet = null;
    MovDet selectedItem = null;
    Articulos art_tbl = new Articulos();
    private MovDet selectedEditItem = null;
    ArrayList<ArtUndMed> lstArtUndMed = new ArrayList<>();
    private Spinner spn_art_und_med;
    ArrayList<Maetabdet> lstVarArt1 = new ArrayList<>();
    private Spinner spn_idVarArt1;
    ArrayList<Maetabdet> lstVarArt2 = new ArrayList<>();
    private Spinner spn_idVarArt2;

    private String value_cod_art;
    private String value_cod_sub_alm;

    boolean editItem = false;

    List<DocRelPaq> lstDocRelPaq = new ArrayList<>();
    List<MovPaq> lstMovPaq = new ArrayList<>();

    // Extend PagerAdapter class
    class MainPageAdapter extends PagerAdapter {
        private LinearLayout page1;
        private LinearLayout page2;
        private LinearLayout page3;

        private void inicia_componentes_tab2(){
            // The lists are cleared and refilled in place so the adapters keep the same list
            // objects.
            lstVarArt1.clear();
            lstVarArt1.addAll(MaetabdetDAO.getInstance(PedidosActivity.this).getMaeTabCBO("VarArt1D", "A"));
            lstVarArt2.clear();
            lstVarArt2.addAll(MaetabdetDAO.getInstance(PedidosActivity.this).getMaeTabCBO("VarArt2D", "A"));

            movdet_search_list = (AutoCompleteTextView) page2.findViewById(R.id.txtRefPop);
            tvNumDocSel = (TextView) page2.findViewById(R.id.tvNumDocSel);
            txtLotePop = (TextView) page2.findViewById(R.id.txtLotePop);
            txtFechaPop = (TextView) page2.findViewById(R.id.txtFechaPop);
            spn_idVarArt1 = (Spinner) page2.findViewById(R.id.idVarArt1);
            spn_idVarArt2 = (Spinner) page2.findViewById(R.id.idVarArt2);


            spnMaeTabAdapter adapter01 = new spnMaeTabAdapter(PedidosActivity.this, lstVarArt1);
            spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(PedidosActivity.this, lstVarArt2);

            spn_idVarArt1.setAdapter(adapter01);
            spn_idVarArt2.setAdapter(adapter02);

            txtFechaPop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // Get Current Date
                    Calendar mcurrentDate=Calendar.getInstance();

                    // Month and day are only seeded from today on the first open; after that the
                    // picker reopens on the last chosen date.
                    if(mYear == 0){
                        mYear=mcurrentDate.get(Calendar.YEAR);
                        mMonth=mcurrentDate.get(Calendar.MONTH);
                        mDay=mcurrentDate.get(Calendar.DAY_OF_MONTH);
                    }

                    DatePickerDialog mDatePicker=new DatePickerDialog(PedidosActivity.this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedyear,  int selectedmonth, int selectedday) {
                            mYear = selectedyear;
                            // The month is zero-based as Calendar uses it, and setTextButton
                            // passes it to Calendar.set unchanged.
                            mMonth = selectedmonth;
                            mDay = selectedday;
                            setTextButton(selectedyear, selectedmonth, selectedday);
                        }
                    },mYear, mMonth, mDay);
                    mDatePicker.setTitle("Fec. Venc");
                    mDatePicker.show();
                }
            });

            movdet_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                public void onItemClick(AdapterView<?> av, View arg1, int index, long arg3) {
                    movdet_search_list.setText("");
                    // The label always shows the first search result, whatever row was tapped, and
                    // the search box is cleared first.
                    tvNumDocSel.setText(live_movdet.get(0).getCodDoc()
                            + "-" + live_movdet.get(0).getNumDoc()
                            + "-" + live_movdet.get(0).getNumIte()
                            + "-" + live_movdet.get(0).getCanTot());
                }
            });

            // Search matching document lines while the user types
            movdet_search_list.addTextChangedListener(new TextWatcher(){
                public void afterTextChanged(Editable s) {
                    // Blank or whitespace-only text does not trigger a search.
                    if(s.toString().trim().length() > 0){
                        // Clearing assumes live_movdet was already set by an earlier search; the
                        // list is then replaced by the new result.
                        live_movdet.clear();
                        live_movdet = DocDAO.getInstance(PedidosActivity.this).searchDictionaryWords(CodAnx, art_tbl.getCodEmp(), art_tbl.getCodArt(), s.toString());
                        add_items_autocompleteMovDet();
                    }
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });

            // In edit mode the fields are filled from the line being edited and then locked, so
            // lot, date, source document and variants cannot change.
            if (editItem){
                txtLotePop.setText(selectedEditItem.getDesArt1());
                txtFechaPop.setText(selectedEditItem.getFecFin());
                if(selectedEditItem.getTipDoc_P() != null){
                    // Reloads the source document line from the line's stored document type,
                    // number and item, taking the first match.
                    selectedItem = MovDetDAO.getInstance(PedidosActivity.this).getLineasDet(selectedEditItem.getTipDoc_P(), selectedEditItem.getNum_P(), selectedEditItem.getNumIte_P()).get(0);
                    tvNumDocSel.setText(selectedItem.getCodDoc()
                            + "-" + selectedItem.getNumDoc()
                            + "-" + selectedItem.getNumIte()
                            + "-" + selectedItem.getCanTot());
                } else {
                    selectedItem = null;
                }
                if(lstVarArt1 != null){
                    if(selectedEditItem.getVarArt1() != null && !selectedEditItem.getVarArt1().isEmpty()){
                        for(Maetabdet item: lstVarArt1){
                            // Codes are compared trimmed and case-insensitive, and a null item
                            // code counts as blank. If several items match, the last one stays
                            // selected.
                            if(BOUtil.null2blank(item.getCodIte()).trim().equalsIgnoreCase(selectedEditItem.getVarArt1().trim())){
                                spn_idVarArt1.setSelection(lstVarArt1.indexOf(item));
                            }
                        }
                    }
                }
                if(lstVarArt2 != null){
                    if(selectedEditItem.getVarArt2() != null && !selectedEditItem.getVarArt2().isEmpty()){
                        for(Maetabdet item: lstVarArt2){
                            if(BOUtil.null2blank(item.getCodIte()).trim().equalsIgnoreCase(selectedEditItem.getVarArt2().trim())){
                                spn_idVarArt2.setSelection(lstVarArt2.indexOf(item));
                            }
                        }
                    }
                }
                txtLotePop.setEnabled(false);
                txtFechaPop.setEnabled(false);
                movdet_search_list.setEnabled(false);
                spn_idVarArt1.setEnabled(false);
                spn_idVarArt2.setEnabled(false);
            }
        }

        private void inicia_componentes_tab3(){
            lstArtUndMed.clear();
            // The company code is fixed to "E1" here, the same literal used as codEmp when the
            // packages are built.
            lstArtUndMed.addAll(ArtUndMedDAO.getInstance(PedidosActivity.this).getLisArtUndMed("E1", value_cod_sub_alm, value_cod_art));

            // Placeholder row with a null unit code. Code further down treats a null CodIte as "no
            // unit chosen" and skips the conversion.
            ArtUndMed item = new ArtUndMed();
            item.setxTipUni(null);
            item.setUnidadMedida(new Maetabdet());
            item.getUnidadMedida().setCodIte(null);
            item.getUnidadMedida().setDesIte("Seleccione una unidad");

            // Inserted at index 0 so the spinner opens on the prompt and the real units start at
            // position 1.
            lstArtUndMed.add(0, item);

            spn_art_und_med = (Spinner) page3.findViewById(R.id.list_Art_Und_Med);
            spnArtUndMedAdapter adapt = new spnArtUndMedAdapter(PedidosActivity.this, lstArtUndMed);
            spn_art_und_med.setAdapter(adapt);
            spn_art_und_med.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    textview_amount_product = (TextView) page1.findViewById(R.id.amount_product);
                    // id 0 is the placeholder row inserted at index 0, so choosing it unlocks
                    // amount and price again and drops any packages built earlier.
                    if (id == 0){
                        textview_amount_product.setEnabled(true);
                        textview_price_product.setEnabled(true);
                        lstDocRelPaq = new ArrayList<>();
                        lstMovPaq = new ArrayList<>();
                        dibujarTablaPaquete(page3);
                    } else{
                        // Once a real unit is chosen, amount and price are locked so they cannot
                        // drift from the packages computed from them.
                        textview_amount_product.setEnabled(false);
                        textview_price_product.setEnabled(false);
                        textview_amount_product.setFocusable(true);
                    }
                    ArtUndMed unidad = lstArtUndMed.get(position);

                    if(unidad.getUnidadMedida().getCodIte() != null){
                        String DB = Sesion.getInstance(PedidosActivity.this).getDB();
                        EqvUndConDAO eqvDAO = new EqvUndConDAO(PedidosActivity.this, DB);
                        String codEmp = "E1";
                        // All conversion inputs come from the first row of live_data, which must
                        // already be filled with the current article.
                        String codSubAlm = live_data.get(0).getCodSubAlm();
                        String codArt = live_data.get(0).getCodArt();
                        String xtipUni = "";
                        // Parsing throws if the amount field is empty or not a number, so an
                        // amount must be entered before a unit is picked.
                        double canTot = new Double(textview_amount_product.getText().toString());

                        // The loop stops before the last entry, so a unit that only matches the
                        // last row of lstArtUndMed leaves xtipUni empty. Index 0 is the
                        // placeholder with a null CodIte and is skipped by the null check.
                        for(int i=0; i < lstArtUndMed.size()-1; i++){
                            if(lstArtUndMed.get(i).getUnidadMedida().getCodIte() != null
                                    && lstArtUndMed.get(i).getUnidadMedida().getCodIte().trim().toUpperCase().equals(live_data.get(0).getxTipUni().trim().toUpperCase())
                                    ){
                                xtipUni = lstArtUndMed.get(i).getUnidadMedida().getDesIte().trim();
                                break;
                            }
                        }

                        double canTotCon = 1.0;
                        double canTotCnv = eqvDAO.getArtConvert(codEmp, codSubAlm, codArt, live_data.get(0).getxTipUni(), unidad.getxTipUni(), canTot);

                        // The converted amount is the number of packages, so it must be whole
                        if(Math.abs(canTotCnv - (int)(canTotCnv)) > 0){
                            lstDocRelPaq = new ArrayList<>();
                            lstMovPaq = new ArrayList<>();
                            MessageUI.showMessage(PedidosActivity.this, "La conversión no es válida, el nùmero de paquetes debe ser entero");
                        } else {
                            // Documents whose Ing_Sal is "X" get their packages as DocRelPaq
                            // entries; every other value builds MovPaq entries carrying both the
                            // base and converted unit and amount.
                            switch(cfgDoc00.getIng_Sal().toUpperCase()){
                                case "X":
                                    lstDocRelPaq = new ArrayList<DocRelPaq>();
                                    for(int i = 1; i <= (int)(canTotCnv); i++){
                                        Paquetes paquete = new Paquetes();
                                        DocRelPaq docrelpaq = new DocRelPaq();
                                        addDatosPaquete(paquete, unidad, codArt, codSubAlm, codEmp, xtipUni, canTot, canTotCon, canTotCnv);
                                        docrelpaq.setCodEmp(paquete.getCodEmp());
                                        // NumIte -1 marks a package line not yet tied to a
                                        // document item.
                                        docrelpaq.setNumIte(-1);
                                        docrelpaq.setPaquete(paquete);
                                        lstDocRelPaq.add(docrelpaq);
                                    }
                                    break;
                                default:
                                    lstMovPaq = new ArrayList<MovPaq>();
                                    for(int i = 1; i <= (int)(canTotCnv); i++){
                                        Paquetes paquete = new Paquetes();
                                        MovPaq movPaq= new MovPaq();
                                        addDatosPaquete(paquete, unidad, codArt, codSubAlm, codEmp, xtipUni, canTot, canTotCon, canTotCnv);
                                        movPaq.setCodEmp(paquete.getCodEmp());
                                        movPaq.setNumIte(-1);
                                        movPaq.setxTipUni(paquete.getxTipUni());
                                        movPaq.setCanTot(paquete.getSaldo());
                                        movPaq.setxTipUniCon(paquete.getxTipUniCon());
                                        movPaq.setCanTotCon(paquete.getSaldoCon());
                                        movPaq.setPaquete(paquete);
                                        lstMovPaq.add(movPaq);
                                    }
                                    break;
                            }
                        }
                        dibujarTablaPaquete(page3);
                    }

                }
                public void onNothingSelected(AdapterView<?> parentView) {
                    lstDocRelPaq = new ArrayList<>();
                    lstMovPaq = new ArrayList<>();
                    dibujarTablaPaquete(page3);
                }
            });
        }

        private void addDatosPaquete(Paquetes paquete, ArtUndMed unidad, String codArt, String codSubAlm, String codEmp, String xtipUni, Double canTot, Double canTotCon, Double canTotCnv) {
            paquete.setCodArt(codArt);
            paquete.setCodSubAlm(codSubAlm);
            paquete.setCodEmp(codEmp);
            paquete.setFlkAct(false);
            paquete.setxTipUni(live_data.get(0).getxTipUni());
            paquete.setxTipUniCon(unidad.getxTipUni());
            // Each package's saldo is the total split evenly over the package count, and saldoCon
            // is fixed at 1.0 so every package holds exactly one converted unit. Example: canTot
            // 12 converted to 3 packages gives three packages of saldo 4.0, saldoCon 1.0.
            paquete.setSaldo(canTot/canTotCnv);
            paquete.setSaldoCon(canTotCon);
            paquete.setUnidadMedida(new Maetabdet());
            paquete.getUnidadMedida().setCodIte(paquete.getxTipUni());
            paquete.getUnidadMedida().setDesIte(xtipUni);
            paquete.setUnidadMedidaCon(new Maetabdet());
            paquete.getUnidadMedidaCon().setCodIte(unidad.getxTipUni());
            paquete.getUnidadMedidaCon().setDesIte(unidad.getUnidadMedida().getDesIte());
        }

        private void setTextButton(int year, int month, int day){
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);
            // The date is shown as day-month-year, e.g. 5 March 2024 becomes "05-03-2024".
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");   // format output
            String nueva_fecha = sdf.format(calendar.getTime());
            txtFechaPop.setText(nueva_fecha);
        }
    }

}
