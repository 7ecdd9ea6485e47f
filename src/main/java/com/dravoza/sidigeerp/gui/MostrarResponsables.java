/*
 * Lists the people linked to the record held in BOUtil.json_temporal. onCreate reads seven fields
 * of that record, passes each through null2blank, and asks TareoTemporalDAO for the matching
 * Marope entries. It then shows each entry as a row in the list through CustomBaseAdapter, and the
 * button closes the screen.
 */
package com.dravoza.sidigeerp.gui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.Marope;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.dao.TareoTemporalDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class MostrarResponsables extends AppCompatActivity {

	private Button button;
	public static List<RowItem> rowItems;
	public static List<Marope> lstAnexos;
	public static ListView list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mostrar_responsables);
		
		button = (Button)findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView)findViewById(R.id.listView1);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});

		// The rows and the adapter are rebuilt on each onCreate; when no entries come back, the
		// list gets no adapter and stays empty.
		rowItems = new ArrayList<>();

		lstAnexos = TareoTemporalDAO.getInstance(this).getAnexos(BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc")),
				BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc")),
				BOUtil.null2blank(BOUtil.json_temporal.get("CodArt")),
				BOUtil.null2blank(BOUtil.json_temporal.get("NumIte")),
				BOUtil.null2blank(BOUtil.json_temporal.get("NumIte1")),
				BOUtil.null2blank(BOUtil.json_temporal.get("IniTur")),
				BOUtil.null2blank(BOUtil.json_temporal.get("FinTur"))
		);
		if (lstAnexos!=null && lstAnexos.size()>0){
			int index = 0;
			for (Marope ane: lstAnexos){
				int imageId = R.drawable.onedriveservices;
				// The row id is the position as text, so the first entry gets "0"; every row uses
				// the same icon, the name and IdeAne1.
				RowItem item = new RowItem(""+index,imageId, ane.getNomAne(), ane.getIdeAne1(), "");
				rowItems.add(item);
				index++;
			}
			CustomBaseAdapter adapter = new CustomBaseAdapter(this, rowItems);
			list.setAdapter(adapter);
		}

	}
	
	
}
