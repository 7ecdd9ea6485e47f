package com.dravoza.sidigeerp.gui;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.List;

public class AnexoActivity extends BaseActivity{
	private ScrollView page1;
	private EditText idAnexo1,nroDoc,nomAne,app_parterno,app_materno,app_nombre1,app_nombre2,app_fecani
			,direccion,app_telefono,app_email;
	private Spinner tipoAnexo,pais,departamento,provincia,distrito;
	private CheckBox chkFlkAgeRet,chkFlkAgePer;
	private Button BsqRUC,cancelar,Bsq_xtipane,enviar;
	private RadioGroup tipoDocumento;
	private LinearLayout app_phones;

	private TextView view_nro_documento, view_razon, view_tid_ideane1, view_fecani, view_direccion, view_apellido_paterno, view_apellido_materno,
			view_nombre, view_segundo_nombre, view_nombre_2, subtitleCodAne;

	private RelativeLayout r_layout_nro_documento,l_tipoDocumento_radio,l_tipoDocumento_list,r_layout_razon, r_layout_tid_ideane1, r_layout_fecani,
			r_layout_direccion, r_layout_apellido_paterno, r_layout_apellido_materno, r_layout_nombre, r_layout_nombre2, r_layout_segundo_nombre;

	/**
	 * When true, the document type is chosen with radio buttons instead of the list layout.
	 */
	private Boolean bCreAneRadio = false;

	private RadioButton td_dni,td_ruc,td_rucn,td_tid;

	public AutoCompleteTextView  pais_search_list,  departamento_search_list,  provincia_search_list,  distrito_search_list;
	/**
	 * When true, ubigeo is chosen with spinners instead of the autocomplete search lists.
	 */
	public boolean ubigeoTipoCombo = false;
	public Ubigeo ubigeoPais, ubigeoDepartamento, ubigeoProvincia;
	private EditText edt_xtipane;



	/**
	 * Pager adapter for the anexo form. Its fields keep the drop-down sizing state and the latest
	 * ubigeo matches shared by the search lists.
	 */
	class MainPageAdapter extends PagerAdapter {

		/**
		 * Shared by the four ubigeo search lists. It holds a real height only after setinitHeight
		 * has been set to true.
		 */
		public int initHeight;
		public boolean setinitHeight=false;
		/**
		 * Despite its name, each search list overwrites this with its own level's latest matches,
		 * whether country, department, province or district.
		 */
		public List<Ubigeo> live_data_pais = null;

		/**
		 * Looks up every widget of the first page from page1, wires their events and attaches live
		 * ubigeo searches. page1 must already be inflated before this runs.
		 */
		private void buildTab01(){

			app_phones = (LinearLayout)page1.findViewById(R.id.app_phones);

			l_tipoDocumento_radio = (RelativeLayout) page1.findViewById(R.id.l_tipoDocumento_radio);
			l_tipoDocumento_list = (RelativeLayout) page1.findViewById(R.id.l_tipoDocumento_list);

			// bCreAneRadio picks one of two document-type layouts, radio buttons or a list, and
			// hides the other.
			if(bCreAneRadio) {
				l_tipoDocumento_radio.setVisibility(View.VISIBLE);
				l_tipoDocumento_list.setVisibility(View.GONE);
			}else{
				l_tipoDocumento_radio.setVisibility(View.GONE);
				l_tipoDocumento_list.setVisibility(View.VISIBLE);
			}

			subtitleCodAne = (TextView) page1.findViewById(R.id.subtitleCodAne);

			tipoDocumento = (RadioGroup )page1.findViewById(R.id.tipoDocumento);

			view_nro_documento = (TextView) page1.findViewById(R.id.view_nro_documento);
			r_layout_nro_documento = (RelativeLayout)page1.findViewById(R.id.r_layout_nro_documento);

			view_razon = (TextView) page1.findViewById(R.id.view_razon);
			r_layout_razon = (RelativeLayout)page1.findViewById(R.id.r_layout_razon);

			view_direccion = (TextView) page1.findViewById(R.id.view_direccion);
			r_layout_direccion = (RelativeLayout)page1.findViewById(R.id.r_layout_direccion);

			view_tid_ideane1 = (TextView) page1.findViewById(R.id.view_tid_ideane1);
			r_layout_tid_ideane1 = (RelativeLayout)page1.findViewById(R.id.r_layout_tid_ideane1);

			view_fecani = (TextView) page1.findViewById(R.id.view_fecani);
			r_layout_fecani = (RelativeLayout)page1.findViewById(R.id.r_layout_fecani);

			view_apellido_paterno = (TextView) page1.findViewById(R.id.view_apellido_paterno);
			r_layout_apellido_paterno = (RelativeLayout)page1.findViewById(R.id.r_layout_apellido_paterno);

			view_apellido_materno = (TextView) page1.findViewById(R.id.view_apellido_materno);
			r_layout_apellido_materno = (RelativeLayout)page1.findViewById(R.id.r_layout_apellido_materno);

			view_nombre = (TextView) page1.findViewById(R.id.view_nombre);
			r_layout_nombre = (RelativeLayout)page1.findViewById(R.id.r_layout_nombre);
			r_layout_nombre2 = (RelativeLayout)page1.findViewById(R.id.r_layout_nombre2);

			view_nombre_2 = (TextView) page1.findViewById(R.id.view_nombre_2);
			view_segundo_nombre = (TextView) page1.findViewById(R.id.view_segundo_nombre);
			r_layout_segundo_nombre = (RelativeLayout)page1.findViewById(R.id.r_layout_segundo_nombre);


			idAnexo1 = (EditText) page1.findViewById(R.id.idAnexo1);
			tipoAnexo = (Spinner) page1.findViewById(R.id.tipoAnexo);

			// Reads the "BlqTipAne" entry with code "A" from the session's table group to decide
			// whether the anexo type may be changed.
			Maetabdet objMtab = MaetabdetDAO.getInstance(AnexoActivity.this).getRegCodigo(Sesion.getInstance(AnexoActivity.this).getMaeTabApk(),"BlqTipAne","A");

			// Only a DesAux of "S", in any case, locks the type spinner. A missing entry or a null
			// DesAux leaves it enabled.
			if ((objMtab!= null) && (BOUtil.null2blank(objMtab.getDesAux()).equalsIgnoreCase("S"))){
				tipoAnexo.setEnabled(false);
			}

			edt_xtipane = (EditText) page1.findViewById(R.id.xtipane);
			// With TYPE_NULL no soft keyboard opens, so the value comes only through the
			// Bsq_xtipAne search button.
			edt_xtipane.setInputType(InputType.TYPE_NULL);
			Bsq_xtipane = (Button)page1.findViewById(R.id.Bsq_xtipAne);
			Bsq_xtipane.setOnClickListener(v -> buscar_xtipAne());

			td_dni = (RadioButton)page1.findViewById(R.id.td_dni);
			td_ruc = (RadioButton)page1.findViewById(R.id.td_ruc);
			td_rucn = (RadioButton)page1.findViewById(R.id.td_rucn);
			td_tid = (RadioButton)page1.findViewById(R.id.td_tid);

			nomAne = (EditText)page1.findViewById(R.id.nomAne);
			app_parterno = (EditText)page1.findViewById(R.id.app_parterno);
			app_materno = (EditText)page1.findViewById(R.id.app_materno);
			app_nombre1 = (EditText)page1.findViewById(R.id.app_nombre1);
			app_nombre2 = (EditText)page1.findViewById(R.id.app_nombre2);
			app_fecani = (EditText)page1.findViewById(R.id.app_fecani);
			// The date field cannot be typed into or focused. A tap opens the date picker instead.
			app_fecani.setInputType(InputType.TYPE_NULL);
			app_fecani.setFocusableInTouchMode(false);
			app_fecani.setFocusable(false);
			app_fecani.setOnClickListener(v -> {
                if (BOUtil.evalBlockButton()){
                    // The tap time is recorded only after evalBlockButton allows it, so quick
                    // repeated taps are refused until that check passes again.
                    BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                    frmDateSelectField(app_fecani);
                }
            });

			direccion = (EditText)page1.findViewById(R.id.direccion);
			app_telefono = (EditText)page1.findViewById(R.id.app_telefono);
			app_email = (EditText)page1.findViewById(R.id.app_email);

			pais_search_list = (AutoCompleteTextView)page1.findViewById(R.id.pais_search_list);
			departamento_search_list = (AutoCompleteTextView)page1.findViewById(R.id.departamento_search_list);
			provincia_search_list = (AutoCompleteTextView)page1.findViewById(R.id.provincia_search_list);
			distrito_search_list = (AutoCompleteTextView)page1.findViewById(R.id.distrito_search_list);

			pais = (Spinner)page1.findViewById(R.id.pais);
			departamento = (Spinner)page1.findViewById(R.id.departamento);
			provincia = (Spinner)page1.findViewById(R.id.provincia);
			distrito = (Spinner)page1.findViewById(R.id.distrito);

			// In combo mode the spinners are shown and the search lists hidden. Otherwise the
			// visibility from the layout is left untouched.
			if (ubigeoTipoCombo){
				pais_search_list.setVisibility(View.GONE);
				departamento_search_list.setVisibility(View.GONE);
				provincia_search_list.setVisibility(View.GONE);
				distrito_search_list.setVisibility(View.GONE);

				pais.setVisibility(View.VISIBLE);
				departamento.setVisibility(View.VISIBLE);
				provincia.setVisibility(View.VISIBLE);
				distrito.setVisibility(View.VISIBLE);
			}
			chkFlkAgeRet = (CheckBox)page1.findViewById(R.id.chkAgeRet);
			chkFlkAgePer = (CheckBox)page1.findViewById(R.id.chkAgePer);

			BsqRUC = (Button)page1.findViewById(R.id.BsqRUC);
			nroDoc = (EditText)page1.findViewById(R.id.nroDoc);
			enviar = (Button)page1.findViewById(R.id.enviar);
			cancelar = (Button)page1.findViewById(R.id.cancelar);

			// Runs only after every view above has been looked up, since the listeners it attaches
			// need those fields.
			cargarEventos();

			// Applies the document-type layout once the views and listeners exist.
			showRUC();

			// Starts the background load after the views are ready, so its results have widgets to
			// fill.
			new FetchRest(AnexoActivity.this).execute();

			// Each search list shows a short drop-down for few matches and otherwise the initial height
			pais_search_list.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Blank or whitespace-only text skips the query entirely, so the previous
					// matches and drop-down size stay as they were.
					if (!s.toString().trim().isEmpty()) {
						live_data_pais = UbigeoDAO.getInstance(AnexoActivity.this).getByDesc("1", s.toString());
						// With fewer than three matches the drop-down is forced to 750; otherwise
						// it goes back to the captured initial height.
						if (live_data_pais.size() < 3) {
							AnexoActivity.this.pais_search_list.setDropDownHeight(750);
						} else {
							// initHeight is captured only once, from whichever search list first
							// reaches three or more matches, and that same value is then reused as
							// the drop-down height of all four lists.
							if (!setinitHeight) {
								setinitHeight = true;
								initHeight = AnexoActivity.this.pais_search_list.getDropDownHeight();
							}
							AnexoActivity.this.pais_search_list.setDropDownHeight(initHeight);
						}
						Point size = new Point();
						getWindowManager().getDefaultDisplay().getSize(size);
						// The drop-down spans the display width minus 20, so on a 1080-wide screen
						// it is 1060 wide.
						AnexoActivity.this.pais_search_list.setDropDownWidth(size.x - 20);
						add_items_pais();
					}
				}
			});

			departamento_search_list.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// A department search needs a chosen country. Until ubigeoPais is set, typing
					// here queries nothing.
					if (!s.toString().trim().isEmpty() && (ubigeoPais!=null)) {
						// Level "2" is filtered by the selected country's xUbigeo, with null
						// turned into blank.
						live_data_pais = UbigeoDAO.getInstance(AnexoActivity.this).getByUbigeoDesc("2", BOUtil.null2blank(ubigeoPais.getxUbigeo()),s.toString());
						if (live_data_pais.size() < 3) {
							AnexoActivity.this.departamento_search_list.setDropDownHeight(750);
						} else {
							if (!setinitHeight) {
								setinitHeight = true;
								initHeight = AnexoActivity.this.departamento_search_list.getDropDownHeight();
							}
							AnexoActivity.this.departamento_search_list.setDropDownHeight(initHeight);
						}
						Point size = new Point();
						getWindowManager().getDefaultDisplay().getSize(size);
						AnexoActivity.this.departamento_search_list.setDropDownWidth(size.x - 20);
						add_items_departamento();
					}
				}
			});


			provincia_search_list.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// A province search is limited to the chosen department (level "3") and does
					// nothing until ubigeoDepartamento is set.
					if (!s.toString().trim().isEmpty() && (ubigeoDepartamento!=null) ) {
						live_data_pais = UbigeoDAO.getInstance(AnexoActivity.this).getByUbigeoDesc("3",BOUtil.null2blank(ubigeoDepartamento.getxUbigeo()), s.toString());
						if (live_data_pais.size() < 3) {
							AnexoActivity.this.provincia_search_list.setDropDownHeight(750);
						} else {
							if (!setinitHeight) {
								setinitHeight = true;
								initHeight = AnexoActivity.this.provincia_search_list.getDropDownHeight();
							}
							AnexoActivity.this.provincia_search_list.setDropDownHeight(initHeight);
						}
						Point size = new Point();
						getWindowManager().getDefaultDisplay().getSize(size);
						AnexoActivity.this.provincia_search_list.setDropDownWidth(size.x - 20);
						add_items_provincia();
					}
				}
			});

			distrito_search_list.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// A district search is limited to the chosen province (level "4") and does
					// nothing until ubigeoProvincia is set.
					if (!s.toString().trim().isEmpty() && (ubigeoProvincia!=null) ) {
						live_data_pais = UbigeoDAO.getInstance(AnexoActivity.this).getByUbigeoDesc("4",BOUtil.null2blank(ubigeoProvincia.getxUbigeo()), s.toString());
						if (live_data_pais.size() < 3) {
							AnexoActivity.this.distrito_search_list.setDropDownHeight(750);
						} else {
							if (!setinitHeight) {
								setinitHeight = true;
								initHeight = AnexoActivity.this.distrito_search_list.getDropDownHeight();
							}
							AnexoActivity.this.distrito_search_list.setDropDownHeight(initHeight);
						}
						Point size = new Point();
						getWindowManager().getDefaultDisplay().getSize(size);
						AnexoActivity.this.distrito_search_list.setDropDownWidth(size.x - 20);
						add_items_distrito();
					}
				}
			});
		}

    }
}
