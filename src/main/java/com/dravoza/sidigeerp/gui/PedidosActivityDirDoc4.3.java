package com.dravoza.sidigeerp.gui;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.List;

public class PedidosActivityDirDoc4 extends BaseActivity {

	private String param1;

	private List<Articulos> itemsReceta;
	private boolean isChange = false;
	private String sMaeTabCfgTblRec;
	private Articulos articulo;

	private Button btnConfigurarDetalle;
	private Button btnConfigurar;
	private Button btnListarParametrosTablero;
	private Button btnImprimirOld;
	private TabLayout tabs;
	private LinearLayout tab03;
	private LinearLayout tab031;
	private TextView t_tab031;
	private LinearLayout tab02;
	private LinearLayout tab_adjuntos;

	private Button btn_main_tab;
	private Button btn_save;
	private Button btn_cancel;

	
	/**
	 * Shows the main tab layout: section 03 stays visible with its sub-section hidden, and save
	 * and cancel are both shown.
	 */
	private void showTab01() {
		btn_main_tab.setVisibility(View.GONE);
		tab_adjuntos.setVisibility(View.GONE);
		tab02.setVisibility(View.GONE);

		tab03.setVisibility(View.VISIBLE);
		tab031.setVisibility(View.GONE);
		t_tab031.setVisibility(View.GONE);
		btnConfigurar.setVisibility(View.VISIBLE);
		btnListarParametrosTablero.setVisibility(View.GONE);

		btn_save.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.VISIBLE);

		// Recalculate the totals when the document was modified
		if (isChange) {
			 // The second argument is passed as true; the amounts are recalculated only after
			 // isChange has been set.
			 new getCalcularMontos(this, true).execute();
		}

	}

	/**
	 * The second tab is worth showing only when the recipe list has at least one item; itemsReceta
	 * must be non-null here or size() throws.
	 */
	private boolean evalShowTab02() {
		boolean rs = false;
		if (itemsReceta.size() > 0) {
			rs = true;
		}

		return rs;
	}

	private void showTab02() {
		if (evalShowTab02()) {
			btn_main_tab.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.GONE);

			tab03.setVisibility(View.GONE);
			t_tab031.setVisibility(View.GONE);
			tab031.setVisibility(View.GONE);
			tab02.setVisibility(View.VISIBLE);

			btn_save.setVisibility(View.GONE);
			btnConfigurar.setVisibility(View.GONE);
			btnListarParametrosTablero.setVisibility(View.VISIBLE);

		} else {
			btn_main_tab.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.VISIBLE);
			btnConfigurar.setVisibility(View.VISIBLE);
			btnListarParametrosTablero.setVisibility(View.GONE);

			// Nothing to show here: go back to the first tab
			tabs.getTabAt(0).select();
			
		}
	}

	/**
	 * Attachments view: save, cancel and the configuration buttons are hidden, and btn_main_tab is
	 * the way back.
	 */
	private void showTab04() {
		btn_main_tab.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.GONE);
		tab_adjuntos.setVisibility(View.VISIBLE);

		tab02.setVisibility(View.GONE);
		tab03.setVisibility(View.GONE);
		tab031.setVisibility(View.GONE);
		t_tab031.setVisibility(View.GONE);

		btn_save.setVisibility(View.GONE);
		btnConfigurar.setVisibility(View.GONE);
		btnListarParametrosTablero.setVisibility(View.GONE);
	}

	private void ajustarPermisos(){
		// Only shows the button for admins; non-admins keep whatever visibility the current tab
		// set.
		if(UsuarioDAO.getInstance(this).isAdmin(this))
			btnConfigurar.setVisibility(View.VISIBLE);
	}

	private void setEvents() {

		tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab != null) {
					if (tab.getPosition() == 0) {
						showTab01();
					} else if (tab.getPosition() == 1) {
						showTab02();
					} else if (tab.getPosition() == 2) {
						// Positions 2 and 3 both open the attachments view.
						showTab04();
					}else if (tab.getPosition() == 3) {
						showTab04();
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		btnConfigurarDetalle.setOnClickListener(view -> mostrarConfiguracionMaetabDet(this, param1));

		btnConfigurar.setOnClickListener(view -> mostrarConfiguracionDoc(this, param1));

		btnListarParametrosTablero.setOnClickListener(view -> listarParametrosTablero(sMaeTabCfgTblRec));

		btn_save.setOnClickListener(v -> {
			// Debounce guard: when BOUtil.evalBlockButton() rejects the tap, nothing is done, and
			// the timestamp below is what the next check compares against.
			if (!BOUtil.evalBlockButton())
				return;
			BOUtil.mLastBsq = SystemClock.elapsedRealtime();

			// Saving is allowed only from tab positions 0 and 2; on any other tab the user is sent
			// back to the group data so the totals get validated first.
			if(tabs.getSelectedTabPosition() == 0 || tabs.getSelectedTabPosition() == 2){
				if(articulo == null)
					BOUtil.alertView(this, "Validar", "El articulo seleccionado no se encuentra registrado.");
				else {
					// Any exception from saving is shown to the user as its message and does not
					// close the screen.
					try {
						guardarDocumento();
					} catch (Exception e) {
						BOUtil.alertView(this, "Verificar", e.getMessage());
					}
				}
			}else BOUtil.alertView(this, "Verificar", "Volver a Datos del Grupo para validar los totales.");

		});

		btn_cancel.setOnClickListener(v-> finish());

		btnImprimirOld.setOnClickListener(v -> new imprimirFormato(this).execute());


	}


}
