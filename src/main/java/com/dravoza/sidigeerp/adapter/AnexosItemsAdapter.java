/*
 * Lists Anexos rows and opens a per-row dialog of actions: the built-in Editar action plus buttons
 * read from the master table, each of which opens the annex editor or one of two activities.
 * getView fills recycled rows and wires their taps: text and icon taps go to the SelectEvent
 * callback, and the action button calls mostrarVentanaAcciones. mostrarVentanaAcciones builds the
 * dialog's buttons through addDefaultButtons and a master-table query; each button routes to
 * BtnClickEvent, which closes the dialog before acting. The hosting activity must forward results
 * to onActivityResult so the editor held in ObjEdiAnexo gets them.
 */
package com.dravoza.sidigeerp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.gui.BancosApkDir;
import com.dravoza.sidigeerp.gui.LocalesActivity;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AnexosItemsAdapter extends BaseAdapter {

	private SelectEvent SelectEvent;
	private ClickEvent ClickEvent;
	private  AlertDialog alertAcciones;
	private List<Anexos> rowItems;
	private AlertDialog.Builder dialog;
	private Context context;
	private edicionAnexo ObjEdiAnexo;
	/**
	 * When true, the Editar button is left out of the actions dialog; only the second constructor
	 * sets it.
	 */
	private boolean bBlqEditAne=false;
	/**
	 * When true, getView appends the identity-document type, number and cost centre to each row;
	 * only the third constructor sets it.
	 */
	private boolean tipPer=false;
	/**
	 * Document-type codes and descriptions used by getView to label xTipIde1; it stays empty
	 * unless the tipPer constructor loads it.
	 */
	List<Maetabdet> lstItem = new ArrayList<>();

	public AnexosItemsAdapter(Context context, List<Anexos> items, ClickEvent ClickEvent, SelectEvent SelectEvent) {
		this.context = context;
		this.rowItems = items;
		this.ClickEvent = ClickEvent;
		this.SelectEvent = SelectEvent;

	}

	public AnexosItemsAdapter(Context context, List<Anexos> items,boolean bBlqEditAne, ClickEvent ClickEvent, SelectEvent SelectEvent) {
		this.context = context;
		this.rowItems = items;
		this.ClickEvent = ClickEvent;
		this.SelectEvent = SelectEvent;

		this.bBlqEditAne=bBlqEditAne;


	}



	public AnexosItemsAdapter(Context context,boolean tipPer, List<Anexos> items, ClickEvent ClickEvent, SelectEvent SelectEvent) {
		this.context = context;
		this.tipPer = tipPer;
		this.rowItems = items;
		this.ClickEvent = ClickEvent;
		this.SelectEvent = SelectEvent;


		// Loads the "XTIPIDE" rows with state "A", ordered by description, once here rather than
		// on every getView call.
		lstItem = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigoOrder("XTIPIDE","A", "DesIte ASC");

	}




	@Override
	public int getCount() {
		return rowItems.size();
	}

	@Override
	public Object getItem(int position) {
		return rowItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first element equal to the item, so items that compare equal share
		// the lower index as their id.
		return rowItems.indexOf(getItem(position));
	}

	public interface SelectEvent{
		void onClick(Anexos anexo);
	}

	public interface ClickEvent{
		void onClick(Anexos anexo);
	}
	/*private view holder class*/
	private class ViewHolder {
		RelativeLayout layout;
		TextView txt_descripcion;
		TextView txt_url;
		ImageView imageView;
		ImageButton btnAction;
	}

	/**
	 * Rows are recycled, so every listener is set again on each call; each one captures this
	 * position's rowItem, and a recycled view never keeps the previous row's item.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Anexos rowItem = (Anexos) getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {


			convertView = mInflater.inflate(R.layout.items_anexos_acciones, null);
			holder = new ViewHolder();
			holder.layout= convertView.findViewById(R.id.layout);
			holder.txt_descripcion = convertView.findViewById(R.id.descripcion);
			holder.txt_url = convertView.findViewById(R.id.url);
			holder.imageView = convertView.findViewById(R.id.icon);
			holder.btnAction=convertView.findViewById(R.id.btnAction);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		String datoAdicional="";

		// Shows the description of the matching code, compared case-insensitively with null as
		// blank, and falls back to the raw code when none matches. If several codes match, the
		// last one wins. Example: code "1" with description "Doc", IdeAne1 "4455" and CenCos "10"
		// gives "\nDoc : 4455 \nCencos : 10".
		if(tipPer){
			String TipDoc=rowItem.getxTipIde1();
			for (Maetabdet item:lstItem) {
				if(BOUtil.null2blank(item.getCodIte()).equalsIgnoreCase(BOUtil.null2blank(rowItem.getxTipIde1()))){
					TipDoc=item.getDesIte();
				}
			}
			datoAdicional= "\n"+TipDoc+" : "+rowItem.getIdeAne1()+" "+ "\nCencos : "+rowItem.getCenCos();
		}

		holder.txt_descripcion.setText(rowItem.getNomAne() + " (" + BOUtil.null2blank(rowItem.getxTipAne()) + ")");
		holder.txt_url.setText("("+ rowItem.getCodAne() + ")  -  "+   rowItem.getDirAne() +datoAdicional );
		holder.imageView.setImageResource(R.drawable.icon_user);
		// A tap on the description selects the row with no evalBlockButton check, unlike the other
		// three handlers.
		holder.txt_descripcion.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View arg0) {
				SelectEvent.onClick(rowItem);
            }
		});
		holder.txt_url.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View arg0) {
				// A false result from BOUtil.evalBlockButton() drops the tap; otherwise the time
				// of the accepted tap is stored in BOUtil.mLastBsq before acting.
				if (BOUtil.evalBlockButton() == false) {
					return;
				}
				BOUtil.mLastBsq = SystemClock.elapsedRealtime();

				SelectEvent.onClick(rowItem);
            }
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View arg0) {
				if (BOUtil.evalBlockButton() == false) {
					return;
				}
				BOUtil.mLastBsq = SystemClock.elapsedRealtime();
				SelectEvent.onClick(rowItem);
            }
		});

		holder.btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (BOUtil.evalBlockButton() == false) {
					return;
				}
				BOUtil.mLastBsq = SystemClock.elapsedRealtime();
				mostrarVentanaAcciones(rowItem);
			}
		});

		return convertView;
	}


	/**
	 * Builds a scrollable vertical list of full-width buttons and shows it as a cancelable dialog.
	 * Each button's view id is the running index, so ids run 0, 1, 2… in display order.
	 */
	private void mostrarVentanaAcciones(Anexos anx) {
		dialog = new AlertDialog.Builder(context);
		dialog.setTitle("Acciones : ");
		dialog.setCancelable(true);

		final ScrollView scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(Color.parseColor("#fafafa"));
		final LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setPadding(120,60,120,40);

		int index=0;
		// addDefaultButtons returns the next free id, so configured buttons continue numbering
		// after Editar when it is shown and start at 0 when it is not.
		if(!bBlqEditAne){
			index=addDefaultButtons(anx, index, "Editar", "__EDITAR__",  linearLayout);
		}







		/*Botones adicionales configurados en la tabla maestra*/
		String DB= Sesion.getInstance(context).getDB();
		MaetabdetDAO maeTab=new MaetabdetDAO(context, DB);
		// The "ConfigBtnAnexo" row of the app's master table holds, in DesAux, the table code
		// whose active rows become extra buttons. If the row is missing or DesAux is blank, only
		// Editar (or nothing) is shown.
		Maetabdet mConfig=maeTab.getRegCodigo(Sesion.getInstance(context).getMaeTabApk(), "ConfigBtnAnexo", "A");

		if(mConfig!=null){
			if (BOUtil.null2blank(mConfig.getDesAux()).length()>0){

				List<Maetabdet> BtnOpc = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigo(mConfig.getDesAux(), "A");

				for (final Maetabdet mTab : BtnOpc) {
					Button val = new Button(context);
					val.setId(index);
					// The button's label comes from DesAux, while BtnClickEvent chooses the action
					// from DesAux1.
					val.setText(mTab.getDesAux());
					val.setTextColor(Color.WHITE);
					val.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
					val.setPadding(25, 0, 25, 0);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 30, 0, 0);
					val.setLayoutParams(params);
					val.setOnClickListener(v -> {
						BtnClickEvent(anx, mTab);
					});
					linearLayout.addView(val);
					index++;
				}
			}
		}





		scrollView.addView(linearLayout);
		dialog.setView(scrollView);

		dialog.setNegativeButton("CANCELAR",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});


		alertAcciones = dialog.create();

		alertAcciones.show();
		// The dialog gets 90% of the screen width and 0.7 × 0.9 = 63% of its height; on a
		// 1080×1920 screen that is 972×1209. The size is applied after show(), once the dialog has
		// a window.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
		int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7);

		alertAcciones.getWindow().setLayout(width, (int)(height * 0.90));
		alertAcciones.getWindow().setBackgroundDrawableResource(R.color.ColorBlanco);
	}

	/**
	 * Builds a button for an action that is not in the master table. It uses a synthetic Maetabdet
	 * whose DesAux1 carries the action code, so BtnClickEvent treats it exactly like a configured
	 * row. It returns index + 1 for the next button.
	 */
	private int addDefaultButtons(final Anexos anx, int index, String sDesIte, String sCodIte, LinearLayout linearLayout) {
		final Maetabdet det = new Maetabdet();
		det.setCodIte(sCodIte);
		det.setDesAux1(sCodIte);
		det.setDesIte(sDesIte);

		Button val = new Button(context);
		val.setId(index);
		val.setText(det.getDesIte());
		val.setTextColor(Color.WHITE);
		val.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
		val.setPadding(25, 0, 25, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 30, 0, 0);
		val.setLayoutParams(params);
		val.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BtnClickEvent(anx, det);
			}
		});
		linearLayout.addView(val);
		index++;
		return index;
	}

	private void BtnClickEvent(Anexos anx, Maetabdet det) {
		// Closes the actions dialog first, so it never stays on top of the editor or activity that
		// opens next.
		if (alertAcciones != null) {
			alertAcciones.cancel();
		}

		if (det.getDesAux1().equals("__EDITAR__")) {

			// The editor is sized to 98% of screen height and full width, and its print and close
			// callbacks do nothing. It is kept in ObjEdiAnexo so onActivityResult can forward
			// results to it.
			ObjEdiAnexo = new edicionAnexo(context, anx, (int) (context.getResources().getDisplayMetrics().heightPixels * 0.98), context.getResources().getDisplayMetrics().widthPixels * 1, false, new edicionAnexo.ClickEvent() {
				@Override
				public void click(List<String> dataImprimir) {

				}
			}, new edicionAnexo.CloseEvent() {
				@Override
				public void cerrar(JSONObject jsonTotal) {

				}
			});
			ObjEdiAnexo.execute();
		} else {

			// The action code is matched without regard to case, and codes other than these two do
			// nothing apart from closing the dialog. Both branches cast context to Activity, so
			// the adapter must be built with an Activity context.
			if (det.getDesAux1().toUpperCase().equals("BANCOSAPKDIR")) {
				Activity activity = (Activity) context;
				Intent iBanApkDir = new Intent(activity, BancosApkDir.class);

				// The row's three parameters and its Cta02 title are passed through, along with
				// the annex code and name. The other task and SDG extras are sent empty, and
				// BACK_INTENT is "FINISH".
				iBanApkDir.putExtra("OPCION_PARAM1", det.getParam1());
				iBanApkDir.putExtra("OPCION_PARAM2", det.getParam2());
				iBanApkDir.putExtra("OPCION_PARAM3", det.getParam3());

				iBanApkDir.putExtra("CODANE_TASK", anx.getCodAne());
				iBanApkDir.putExtra("TITU_TRANSACCION", det.getCta02());
				iBanApkDir.putExtra("loc", "");
				iBanApkDir.putExtra("anx", anx.getNomAne());
				iBanApkDir.putExtra("CODEMP_TASK", "");
				iBanApkDir.putExtra("CODDOC_TASK", "");
				iBanApkDir.putExtra("NUMDOC_TASK", "");
				iBanApkDir.putExtra("FECHIS_TASK", "");

				iBanApkDir.putExtra("SDG_CODDOC", "");
				iBanApkDir.putExtra("SDG_TIPEVE", "");
				iBanApkDir.putExtra("SDG_CODRES", "");
				iBanApkDir.putExtra("SDG_CONFIG", "");
				iBanApkDir.putExtra("SDG_FECINI", "");
				iBanApkDir.putExtra("SDG_FECFIN", "");
				iBanApkDir.putExtra("BACK_INTENT", "FINISH");
				activity.startActivity(iBanApkDir);
			} else if (det.getDesAux1().toUpperCase().equals("LOCALESAPKDIR")) {
				Activity activity = (Activity) context;
				Intent iBanApkDir = new Intent(activity, LocalesActivity.class);

				iBanApkDir.putExtra("OPCION_PARAM1", det.getParam1());
				iBanApkDir.putExtra("OPCION_PARAM2", det.getParam2());
				iBanApkDir.putExtra("OPCION_PARAM3", det.getParam3());

				iBanApkDir.putExtra("CODANE_TASK", anx.getCodAne());
				iBanApkDir.putExtra("TITU_TRANSACCION", det.getCta02());
				iBanApkDir.putExtra("COD_ANE", anx.getCodAne());
				iBanApkDir.putExtra("NOM_ANE", anx.getNomAne());

				activity.startActivity(iBanApkDir);
			}
		}
	}


	/**
	 * Only requests with code RESULT_CODE_EDIANE are forwarded, and only to the most recently
	 * opened editor. Nothing happens if Editar was never used.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BOUtil.RESULT_CODE_EDIANE) {
			if (ObjEdiAnexo != null) {
				ObjEdiAnexo.onActivityResult(requestCode, resultCode, data);
			}

		}
	}

}
