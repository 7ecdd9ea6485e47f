/*
 * Lets the user pick up to three classifier values, each from its own lookup list. Each of the
 * three search buttons calls buscarClasificador with position 1, 2 or 3, which opens a
 * near-full-screen dialog listing the MaetabdetDAO rows for that classifier and filters them as
 * the user types. Tapping a row stores its code in the matching static xsubane field and shows its
 * description in the matching read-only text field. Because the codes are static, they are shared
 * by every instance of the fragment and can be read from the class.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.util.Sesion;

import java.util.ArrayList;
import java.util.List;

public class AnexoClasificadores extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Selected codes for classifiers 1 to 3; an empty string means nothing has been chosen.
     */
    public static String xsubane01="";
    public static String xsubane02="";
    public static String xsubane03="";


    /**
     * Kept as fields so the row click listener can close the dialog and the text watcher can reach
     * the adapter built for the current search.
     */
    private AlertDialog alertDialog ;
    private MaetabFilterAdapter adapterxSubArt;
    private List<Maetabdet> lstData = new ArrayList<Maetabdet>();

    private ListView listAnexo;
    private EditText nomsubane01 ;
    private EditText nomsubane02 ;
    private EditText nomsubane03 ;

    private View view;

    /**
     * The arguments bundle stored here is read back in onCreate.
     */
    public static AnexoClasificadores newInstance(String param1, String param2) {
        AnexoClasificadores fragment = new AnexoClasificadores();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AnexoClasificadores() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes such as rotation.
        setRetainInstance(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view =  inflater.inflate(R.layout.fragment_anexo_clasificadores, container, false);
        nomsubane01 =  view.findViewById(R.id.nomsubane01);
        nomsubane02 =  view.findViewById(R.id.nomsubane02);
        nomsubane03 =  view.findViewById(R.id.nomsubane03);

        Button Bsqxsubane01 = (Button) view.findViewById(R.id.Bsqxsubane01);
        Button Bsqxsubane02 = (Button) view.findViewById(R.id.Bsqxsubane02);
        Button Bsqxsubane03 = (Button) view.findViewById(R.id.Bsqxsubane03);


        // The name fields are disabled and unfocusable so only a list selection can change them;
        // black text keeps them readable while disabled.
        nomsubane01.setEnabled(false);nomsubane01.setFocusable(false);nomsubane01.setTextColor(Color.BLACK);
        nomsubane02.setEnabled(false);nomsubane02.setFocusable(false);nomsubane02.setTextColor(Color.BLACK);
        nomsubane03.setEnabled(false);nomsubane03.setFocusable(false);nomsubane03.setTextColor(Color.BLACK);

        //Clasificador 1
        Bsqxsubane01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buscarClasificador(1);

            }
        });

        //Clasificador 2
        Bsqxsubane02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buscarClasificador(2);

            }
        });

        //Clasificador 3
        Bsqxsubane03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buscarClasificador(3);
            }
        });



        return view;
    }


    /**
     * posicionClasificador (1 to 3) selects both the lookup list and which code and name field a
     * chosen row fills.
     */
    private void buscarClasificador(final int posicionClasificador){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(null);
        FrameLayout frameView = new FrameLayout(getContext());
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog = builder.create();

        LayoutInflater inflater = alertDialog.getLayoutInflater();
        // Inflating with frameView as root attaches the layout to it and returns frameView, so the
        // findViewById calls below search inside the dialog content.
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        //Oculto el Boton de Buscar
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);
        //Oculto el Boton de Agregar
        ImageButton btnAgregarxSubArtDet = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.GONE);
        //Definir descripcion del campo de la búsqueda
        TextView s_descr = (TextView) dialoglayout.findViewById(R.id.view_razon);
        s_descr.setText("Nombre : ");
        //Definir titulo principal del filtro
        TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        titulo.setText("LISTA");

        final EditText s_nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        s_nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-filters the current adapter; Filter.filter runs asynchronously
                // and publishes its results to the list afterwards.
                adapterxSubArt.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Maetabdet anx = (Maetabdet) adapterxSubArt.getItem(position);

                // Independent checks; only the one matching posicionClasificador runs, so each
                // dialog writes a single classifier.
                if(posicionClasificador==1){
                    xsubane01 =anx.getCodIte();
                    nomsubane01.setText(anx.getDesIte());
                }
                if(posicionClasificador==2){
                    xsubane02 =anx.getCodIte();
                    nomsubane02.setText(anx.getDesIte());
                }
                if(posicionClasificador==3){
                    xsubane03 =anx.getCodIte();
                    nomsubane03.setText(anx.getDesIte());
                }


                alertDialog.cancel();
            }});
        // Full width and 98% of the height, e.g. a 2000 px tall screen gives 1960 px.
        int xwidth  = getResources().getDisplayMetrics().widthPixels*1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels*0.98);
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);


        String DB = Sesion.getInstance(getContext()).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(getContext(), DB);

        // The list key is built from the position, e.g. 2 gives "XSUBANE02", queried together with
        // "CLI"; this local list shadows the lstData field, which stays unchanged.
        List<Maetabdet> lstData = maeTab.getMaeTabDetxCodigo("XSUBANE0" + posicionClasificador, "CLI");
        // The adapter is attached after the dialog is shown, so rows appear once it is set; the
        // text watcher and the row click listener both use this adapter.
        adapterxSubArt = new MaetabFilterAdapter(getContext(), lstData);
        listAnexo.setAdapter(adapterxSubArt);

    }

}
