package com.dravoza.sidigeerp.gui;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Spinner;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.dao.local.AdjuntoJson;
import com.dravoza.sidigeerp.dao.local.DocumentoJson;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivityDirDoc4 extends BaseActivity {

	private Anexos aCodAne;
	private Articulos articulo;

	private String param1 = null;
	private String param2 = null;

	private Spinner v01 = null;

	private boolean modoLocal = false;
	private boolean savDBInt = false;
	private List<Articulos> itemsReceta = new ArrayList<Articulos>();
	private boolean sendDocument = false;
	private int responseCode = 0;

	private String jsonRPTA = "{}";

	private String sNumDoc = "";
	private MovCab movCab = new MovCab();
	private Articulos articuloComodin = null;
	private List<BeanCampoDoc4> lstCampos = null;

	private String currentPhotoPath1 = "";
	private String currentPhotoPath2 = "";
	private String currentPhotoPath3 = "";
	private String currentPhotoPath4 = "";
	private String currentPhotoPath5 = "";
	private String currentPhotoPath6 = "";
	private String currentPhotoPath7 = "";
	private String currentPhotoPath8 = "";
	private String currentPhotoPath9 = "";
	private String currentPhotoPath10 = "";

	private Boolean sendImg01 = false;
	private Boolean sendImg02 = false;
	private Boolean sendImg03 = false;
	private Boolean sendImg04 = false;
	private Boolean sendImg05 = false;
	private Boolean sendImg06 = false;
	private Boolean sendImg07 = false;
	private Boolean sendImg08 = false;
	private Boolean sendImg09 = false;
	private Boolean sendImg10 = false;

	private String extensionAdjunto = ".jpg";

	private CfgDoc00 cfgDoc00 = new CfgDoc00();

	/**
	 * Background task that sends the order document built from this screen's fields, then its
	 * photo attachments. The instance fields sendDocument and sendImg01..sendImg10 are flags that
	 * persist between runs. A repeated run therefore skips the document or any photo that already
	 * went through and retries only what is still pending.
	 */
	public class FetchSaveDocumentRest extends AsyncTask<Void, String, Void> {

		private Context mContext;
		private Boolean isSent = false;
		private String jsonStr = "";

		/**
		 * Builds a header object (cab) and a detail array of line objects, then optionally posts
		 * an event. It then generates the document, or stores it locally, and uploads up to ten
		 * photos. A JSONException from any put or parse is thrown out of this method. An
		 * SQLException from local storage is caught and dropped, which leaves the affected flag at
		 * its previous value.
		 */
		private void saveDocumentos() throws JSONException {

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			String DB = Sesion.getInstance(mContext).getDB();
			JSONObject cab = new JSONObject();
			JSONObject item = new JSONObject();

			boolean isVisualCodVen = false;

			// CODVEN is sent only if the field is configured as visible and the session user has a
			// non-empty seller code.
			ArrayList<Campos> lstCamposCodVen = DocDAO.getInstance(PedidosActivityDirDoc4.this).getCampos("E1", param1,
					"CAB", "CODVEN");

			if (lstCamposCodVen.size() > 0)
				isVisualCodVen = lstCamposCodVen.get(0).isVisual();

			if (isVisualCodVen)
				if (BOUtil.null2blank(UsuarioDAO.getInstance(mContext).getSesionUsuario().getCodVen()).length() > 0)
					cab.put("CODVEN", UsuarioDAO.getInstance(mContext).getSesionUsuario().getCodVen());

			// TOTIMP1 starts at "0" on both objects, so it is present even without an article or a
			// matching field.
			item.put("TOTIMP1", "0");
			cab.put("TOTIMP1", "0");

			if (aCodAne != null) {
				cab.put("CODANE", aCodAne.getCodAne());
				cab.put("NOMANE", aCodAne.getNomAne());
				cab.put("XTIPANE", aCodAne.getxTipAne());
				cab.put("IDEANE", aCodAne.getIdeAne1());
			}

			Calendar calendar = new GregorianCalendar();
			// The date defaults to today as dd/MM/yyyy. A FECDOC field in the loop overrides it.
			cab.put("FECDOC", new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime()));

			if (articulo != null) {
				item.put("CANTOT", "1");
				item.put("CODART", articulo.getCodArt());
				item.put("CODSUBALM", articulo.getCodSubAlm());
				item.put("DESART1", articulo.getDesArt());
				item.put("IMP001", articulo.getImp01());
				item.put("PREVTA", articulo.getPreVta());
				// The defaults are derived from the article. With a price of 100 and a tax rate of
				// 18, TOTART is 118 and TOTIMP1 is 18. Field values in the loop below replace
				// these defaults.
				item.put("TOTART", articulo.getPreVta() * (1 + articulo.getImp01() / 100));
				item.put("TOTIMP1", articulo.getPreVta() * (articulo.getImp01() / 100));
			}

			// Screen fields override the defaults set above, such as the FECDOC date and the
			// CODANE and NOMANE values from aCodAne. Each field is matched on its name and on CAB
			// or DET, ignoring case. If two fields map to the same key, the later one in lstCampos
			// wins.
			for (BeanCampoDoc4 lstCampo : lstCampos) {

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CANTOT")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					item.put("CANTOT", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODART")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					item.put("CODART", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODSUBALM")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					item.put("CODSUBALM", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("DESART")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					item.put("DESART1", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP001")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					// An empty value passes through new Double("") and throws
					// NumberFormatException.
					item.put("IMP001", BOUtil.redondear(new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()))));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP002")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					item.put("IMP002", BOUtil.redondear(new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()))));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					item.put("PREVTA", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					item.put("TOTART", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				// A CAB-level TOTIMP1 is also copied onto the detail line. An empty value becomes
				// "0".
				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					if (BOUtil.null2blank(lstCampo.getEdtCodigo()).length() > 0)
						item.put("TOTIMP1", BOUtil.null2blank(lstCampo.getEdtCodigo()));
					else
						item.put("TOTIMP1", "0");
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODRES")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("CODRES", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("DIRANE")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("DIRANE", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODANE")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("CODANE", BOUtil.null2blank(lstCampo.getEdtCodigo()));
					cab.put("NOMANE", BOUtil.null2blank(lstCampo.getEdtDescripcion()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("FECREA")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("FECREA", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMREA")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("NUMREA", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("SERREA")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("SERREA", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				// The header PREVTA field is sent under the key SUBTOT.
				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("SUBTOT", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				// The detail TOTART field also supplies the header's TOTDOC.
				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					cab.put("TOTDOC", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {

					if (BOUtil.null2blank(lstCampo.getEdtCodigo()).length() > 0)
						cab.put("TOTIMP1", BOUtil.null2blank(lstCampo.getEdtCodigo()));
					else
						cab.put("TOTIMP1", "0");
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("XTIPMON")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {

					String xTipMon = "";

					// If both currency options are checked, MN wins. If neither is checked, an
					// empty string is sent.
					if (lstCampo.getME().isChecked())
						xTipMon = "ME";

					if (lstCampo.getMN().isChecked())
						xTipMon = "MN";

					cab.put("XTIPMON", xTipMon);
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CENCOS")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("CENCOS", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CENCOS2")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("CENCOS2", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("XTIPMOV")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					// A spinner value is sent only when an item is selected and its code is
					// non-empty. Otherwise the key is left out.
					if (lstCampo.getSpn().getSelectedItem() != null) {
						Maetabdet conPag = (Maetabdet) lstCampo.getSpn().getSelectedItem();
						if (BOUtil.null2blank(conPag.getCodIte()).length() > 0)
							cab.put("XTIPMOV", BOUtil.null2blank(conPag.getCodIte()));
					}
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NV01")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					if (lstCampo.getSpn().getSelectedItem() != null) {
						Maetabdet conPag = (Maetabdet) lstCampo.getSpn().getSelectedItem();
						if (BOUtil.null2blank(conPag.getCodIte()).length() > 0)
							cab.put("NV01", BOUtil.null2blank(conPag.getCodIte()));
					}
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("V01")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					if (lstCampo.getSpn().getSelectedItem() != null) {
						Maetabdet conPag = (Maetabdet) lstCampo.getSpn().getSelectedItem();
						if (BOUtil.null2blank(conPag.getCodIte()).length() > 0)
							cab.put("V01", BOUtil.null2blank(conPag.getCodIte()));
					}
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("V05")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					if (lstCampo.getSpn().getSelectedItem() != null) {
						Maetabdet conPag = (Maetabdet) lstCampo.getSpn().getSelectedItem();
						if (BOUtil.null2blank(conPag.getCodIte()).length() > 0)
							cab.put("V05", BOUtil.null2blank(conPag.getCodIte()));
					}
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("V06")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					if (lstCampo.getSpn().getSelectedItem() != null) {
						Maetabdet conPag = (Maetabdet) lstCampo.getSpn().getSelectedItem();
						if (BOUtil.null2blank(conPag.getCodIte()).length() > 0)
							cab.put("V06", BOUtil.null2blank(conPag.getCodIte()));
					}
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("REFINT")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("REFINT", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("REFINT02")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("REFINT02", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("FECDOC")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("FECDOC", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("FECENT")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("FECENT", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("FECINI")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("FECINI", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("FECFIN")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("FECFIN", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("COMMEM")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("COMMEM", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					// The number is also stored in movCab, which decides below whether an event is
					// posted first.
					cab.put("NUMDOC", BOUtil.null2blank(lstCampo.getEdtCodigo()));
					movCab.setNumDoc(BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("LUGENT")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("LUGENT", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

			}

			cab.put("CODDOC", param1);

			// This needs a selected item on v01. With none selected, getCodIte throws a
			// NullPointerException.
			Maetabdet mV01 = (Maetabdet) v01.getSelectedItem();
			BOUtil.null2blank(mV01.getCodIte()).length();

			JSONArray detallePedido = new JSONArray();

			item.put("CODDOC", param1);
			item.put("DSC001", "0");
			item.put("IngSal", "X");

			// Line numbers are two-digit, zero-padded strings, for example 1 becomes "01".
			item.put("NUMITE", String.format("%02d", 1));
			// From here on articulo must be non-null, even though the block at the start of the
			// line-building code checks for null.
			item.put("V01", BOUtil.null2blank(articulo.getV01()));
			item.put("xTipUni", BOUtil.null2blank(articulo.getxTipUni()));

			// A V05 of "R" marks the main line when a wildcard article is present. Otherwise V05
			// is blank.
			if (articuloComodin != null)
				item.put("V05", "R");
			else
				item.put("V05", "");

			detallePedido.put(item);

			int iNumIte = 2;

			// A wildcard article changes the line order. The array is rebuilt with the wildcard
			// line as "01" and the main line renumbered "02". Recipe lines then start at "03"
			// instead of "02".
			if (articuloComodin != null) {

				detallePedido = new JSONArray();

				JSONObject item00 = new JSONObject();
				item00.put("CODDOC", param1);
				item00.put("DSC001", "0");
				// This object uses the key "INGSAL", while the main line uses "IngSal". JSONObject
				// keys are case-sensitive, so these are separate keys.
				item00.put("INGSAL", "X");

				item00.put("V05", "R");

				item00.put("NUMITE", String.format("%02d", 1));
				item00.put("V01", articulo.getV01());
				item00.put("XTIPUNI", BOUtil.null2blank(articulo.getxTipUni()));
				item00.put("CENCOS", BOUtil.null2blank(articulo.getCenCos()));
				item00.put("CENCOS1", BOUtil.null2blank(articulo.getCenCos1()));
				item00.put("CENCOS2", BOUtil.null2blank(articulo.getCenCos2()));
				item00.put("CANTOT", BOUtil.null2blank("1"));
				item00.put("CODART", BOUtil.null2blank(articuloComodin.getCodArt()));
				item00.put("CODSUBALM", BOUtil.null2blank(articuloComodin.getCodSubAlm()));
				item00.put("DESART1", BOUtil.null2blank(articuloComodin.getDesArt()));
				item00.put("IMP001", BOUtil.redondear(new Double(BOUtil.null2blank(articuloComodin.getImp01()))));
				item00.put("IMP002", BOUtil.redondear(new Double(BOUtil.null2blank(articuloComodin.getImp02()))));
				item00.put("PREVTA", BOUtil.null2blank(articuloComodin.getPreVta()));
				// The wildcard's total is its bare sale price, with no tax added.
				item00.put("TOTART", BOUtil.null2blank(articuloComodin.getPreVta()));

				if (BOUtil.null2blank(articuloComodin.getsTotImp001()).length() > 0)
					item00.put("TOTIMP1", BOUtil.null2blank(articuloComodin.getsTotImp001()));
				else
					item00.put("TOTIMP1", "0");

				item.put("NUMITE", String.format("%02d", 2));

				detallePedido.put(item00);
				detallePedido.put(item);

				iNumIte = 3;

			}

			// Only selected recipe articles become lines, numbered consecutively from iNumIte. For
			// example, without a wildcard and with three selected entries, they become 02, 03 and
			// 04.
			for (int z = 0; z < itemsReceta.size(); z++) {

				Articulos art = itemsReceta.get(z);

				if (art.isSel()) {

					// The quantity defaults to "1" when the article has no quantity text. It must
					// parse as a number because it is multiplied at the TOTART step.
					String cantidad = "1";

					if (BOUtil.null2blank(art.getsCanTot()).length() > 0)
						cantidad = art.getsCanTot();

					JSONObject itemRec = new JSONObject();

					itemRec.put("NUMITE", String.format("%02d", iNumIte));
					// NUMITE1 points at the main line's number, which is 01 normally and 02 when a
					// wildcard line comes first.
					itemRec.put("NUMITE1", String.format("%02d", 1));

					if (articuloComodin != null)
						itemRec.put("NUMITE1", String.format("%02d", 2));


					// The V01 from the screen's v01 spinner is written only when the first list
					// entry is itself selected. A later selected entry does not receive it.
					if (z == 0)
						itemRec.put("V01", BOUtil.null2blank(mV01.getCodIte()));

					itemRec.put("INGSAL", "N");

					Double imp01 = 0.0;
					Double imp02 = 0.0;

					if (art.getImp01() != null)
						imp01 = art.getImp01();

					if (art.getImp02() != null)
						imp02 = art.getImp02();

					itemRec.put("CANTOT", cantidad);
					itemRec.put("CODDOC", param1);
					itemRec.put("CODART", art.getCodArt());
					itemRec.put("CODSUBALM", art.getCodSubAlm());
					itemRec.put("DSC001", "0");
					itemRec.put("IMP001", BOUtil.redondear(imp01));
					itemRec.put("IMP002", BOUtil.redondear(imp02));
					// This put replaces the value set just above, so IMP002 is always sent as "0"
					// on recipe lines.
					itemRec.put("IMP002", "0");
					itemRec.put("PREVTA", BOUtil.null2blank(art.getPreVta()));

					// The line total is the tax-inclusive price times the quantity. For example,
					// 2.5 × 4 = 10.0.
					itemRec.put("TOTART", BOUtil.null2blank(Double.valueOf(art.getPreVtaInc() * new Double(cantidad))));
					itemRec.put("TOTIMP1", "0");

					if (BOUtil.null2blank(art.getxTipUni()).length() > 0)
						itemRec.put("XTIPUNI", BOUtil.null2blank(art.getxTipUni()));

					if (BOUtil.null2blank(art.getDesArt()).length() > 0)
						itemRec.put("DESART", BOUtil.null2blank(art.getDesArt()));

					if (BOUtil.null2blank(art.getDesArt1()).length() > 0)
						itemRec.put("DESART1", BOUtil.null2blank(art.getDesArt1()));

					if (art.getLargo() != null)
						itemRec.put("LARGO", BOUtil.null2blank(art.getLargo()));

					if (art.getAncho() != null)
						itemRec.put("ANCHO", BOUtil.null2blank(art.getAncho()));

					if (art.getProfundi() != null)
						itemRec.put("PROFUNDI", BOUtil.null2blank(art.getProfundi()));

					if (art.getPeso() != null)
						itemRec.put("PESO", BOUtil.null2blank(art.getPeso()));

					detallePedido.put(itemRec);

					iNumIte++;

				}
			}// bucle de articulos

			cab.put("lstDetalle", detallePedido);

			// The event is posted only when a NUMDOC field supplied a number. If that post fails,
			// the method returns before the document is generated. In that case jsonStr holds the
			// event response and isSent stays false.
			if (BOUtil.null2blank(movCab.getNumDoc()).length() > 0) {

				// The coordinates stay at 0 when location is unavailable or the tracker throws.
				// Errors here never stop the event from being sent.
				double latitude = 0;
				double longitude = 0;

				try {
					GPSTracker gps = new GPSTracker(mContext);

					if (gps.canGetLocation()) {
						if (gps.getLocation() != null) {
							latitude = gps.getLocation().getLatitude();
							longitude = (gps.getLocation().getLongitude());
						}
					}

				} catch (Exception ex) {
				}

				cab.put("NUMDOC", BOUtil.null2blank(movCab.getNumDoc()));

				JSONObject evento = new JSONObject();

				JSONArray jarray = new JSONArray();
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);

				evento.put("Num", jarray);
				evento.put("FlaConHor", "true");

				evento.put("CodEmp", "E1");
				evento.put("CodDoc", movCab.getCodDoc());
				evento.put("NumDoc", BOUtil.null2blank(movCab.getNumDoc()));
				// The event type is the document code followed by "EL".
				evento.put("TipEve", movCab.getCodDoc() + "EL");
				evento.put("CodAne", usuario.getCodUsu());
				evento.put("DesHis", "");
				evento.put("MemHis", "");

				Date fecha = new Date();
				// The pattern "hh" gives hours on a 12-hour clock, and the pattern has no AM/PM
				// field.
				DateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss");

				evento.put("FecIniPro", BOUtil.quitarPuntoFecha(dateFormat.format(fecha)));
				evento.put("FecFinPro", BOUtil.quitarPuntoFecha(dateFormat.format(fecha)));
				evento.put("FecCrea", BOUtil.quitarPuntoFecha(dateFormat.format(fecha)));
				evento.put("Mod2", "");

				JSONObject adicional = new JSONObject();
				adicional.put("NumLoc", 0);
				adicional.put("GeoLat", latitude);
				adicional.put("GeoLon", longitude);
				adicional.put("xTipPri", "0");
				adicional.put("xTipEst", "0");
				adicional.put("xTipEstDet", "0");
				adicional.put("PorAva", "0");

				evento.put("adicional", adicional);

				HttpClient clt = new HttpClient(
						mContext,
						Servidor.getInstance(usuario.getCodSrvRel()),
						usuario.getCodUsu(),
						Tools.Desencript(usuario.getPasUsu(),
								89), "0");

				String REST_url_DOC = Sesion.getInstance(mContext)
						.getServerDocumentosRest()
						+ "/newevent";

				Boolean isSentEvent = clt.postPaquetes(REST_url_DOC, evento.toString());

				if (!isSentEvent) {
					jsonStr = clt.getRpta();
					isSent = false;
					return;
				}

			}


			String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generardocumento";

			HttpClient clt = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
					siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0",
					"G1", "E1");

			System.out.println(" ############ GENERANDO DOCUMENTO ############# ");
			System.out.println(REST_url_DOC);
			System.out.println(cab.toString());

			DocumentoJson docDA = new DocumentoJson(mContext, DB);
			// The offline number is fetched before sending, whether or not local mode is used. The
			// header, every queued attachment and the final reply then all share the same key.
			String numdocOffline = docDA.getNumDoc(cfgDoc00.getCodDoc(), "");

			// The document is generated only once. After a successful run sendDocument stays true,
			// so a later run goes straight to the attachments and reuses the sNumDoc already
			// obtained.
			if (!sendDocument) {
				String temp = "";

				publishProgress("Generando documento ...");
				isSent = clt.generarDocumentoJson(REST_url_DOC, cab, false, "");
				responseCode = clt.responseCode;

				temp = clt.getRpta();

				System.out.println("####### RPTA");
				System.out.println(temp);
				jsonStr = temp;

				jsonRPTA = jsonStr;

				// Local storage runs only when both modoLocal and savDBInt are set. Before
				// storing, the response's "Mensaje" is read, so a response without that key throws
				// JSONException here. That exception is not caught by the SQLException handler.
				if (modoLocal && savDBInt) {
					// DOCUMENTO OFFLINE
					try {
						String sNumDocR = BOUtil.stringToJson(BOUtil.null2blank(jsonRPTA)).getString("Mensaje");
						// With a 500 response the server number is treated as empty. The row is
						// kept under the offline number taken earlier from DocumentoJson.
						if (clt.responseCode == 500)
							sNumDocR = ""; // RPTA no va traer nada
						cab.put("NumDocOffline", numdocOffline);
						// In local mode isSent is replaced by the result of the local save. A
						// failed server call can therefore still count as sent, and the attachment
						// step then runs.
						isSent = docDA.GuardarV2(cfgDoc00.getCodDoc(), numdocOffline, sNumDocR, cab.toString());
					} catch (SQLException e) {
					}
				}

			} else {
				isSent = sendDocument;

			}

			// Recording success here means a retry will not generate the document again.
			if (isSent) {

				sendDocument = isSent;

				// In the offline 500 case there is no server number, so sNumDoc keeps its previous
				// value. In every other successful case it becomes the response's "Mensaje", and
				// the attachments are linked to that number.
				if (!(responseCode == 500 && modoLocal && savDBInt)) {
					JSONObject obj = BOUtil.stringToJson(BOUtil.null2blank(jsonRPTA));
					sNumDoc = obj.getString("Mensaje");
				}

				// start adjuntos

				JSONArray ar = new JSONArray();
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
				Date fecha = new Date();

				String REST_url_DOC2 = Sesion.getInstance(mContext).getServerDocumentosRest() + "/adjuntarDocumento";

				// Each photo slot follows the same rule. An empty path, or a photo already sent,
				// marks the slot as done. Otherwise the result of the post or local save becomes
				// the flag, so a failed upload is retried on the next run.
				if (currentPhotoPath1.length() > 0 && !sendImg01) {
					File imgFile1 = new File(currentPhotoPath1);
					String base64Image = "";
					// A missing or zero-length file is not skipped. The attachment is still sent,
					// with an empty ArcBase64.
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath1);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						// The image is re-encoded as JPEG at quality 85. The extension in NomArc
						// comes from extensionAdjunto, not from the source file.
						bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						// NO_WRAP keeps the Base64 text on a single line inside the JSON string.
						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 01");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto01" + ext);
					adj.put("NumArc", "1");
					adj.put("xRutaP", "");
					adj.put("xTipAdj", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					// Attachments use param2 as the document code, while the header and lines use
					// param1.
					jsonAdj.put("CodDoc", param2);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 01 ...");

					// This condition matches the one that stored the document locally. Attachments
					// are queued with AdjuntoJson together with their target URL instead of being
					// posted, so they can be sent later under the same offline number.
					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg01 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg01 = temp;
					}
				} else
					sendImg01 = true;


				// The array is recreated for every slot, so each request carries exactly one
				// attachment.
				ar = new JSONArray();
				if (currentPhotoPath2.length() > 0 && !sendImg02) {
					File imgFile1 = new File(currentPhotoPath2);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath2);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 02");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto02" + ext);
					adj.put("NumArc", "2");
					adj.put("xTipAdj", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param2);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 02 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg02 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg02 = temp;
					}

				} else
					sendImg02 = true;


				ar = new JSONArray();
				if (currentPhotoPath3.length() > 0 && !sendImg03) {
					File imgFile1 = new File(currentPhotoPath3);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath3);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 03");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto03" + ext);
					adj.put("NumArc", "3");
					adj.put("xTipAdj", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param2);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 03 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg03 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg03 = temp;
					}
				} else
					sendImg03 = true;


				ar = new JSONArray();
				if (currentPhotoPath4.length() > 0 && !sendImg04) {
					File imgFile1 = new File(currentPhotoPath4);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath4);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 04");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto04" + ext);
					adj.put("NumArc", "4");
					adj.put("xRutaP", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param2);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 04 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg04 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg04 = temp;
					}
				} else
					sendImg04 = true;

				ar = new JSONArray();
				if (currentPhotoPath5.length() > 0 && !sendImg05) {
					File imgFile1 = new File(currentPhotoPath5);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath5);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 05");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto05" + ext);
					adj.put("NumArc", "5");
					adj.put("xRutaP", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param2);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 05 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg05 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg05 = temp;
					}
				} else
					sendImg05 = true;

				ar = new JSONArray();
				if (currentPhotoPath6.length() > 0 && !sendImg06) {
					File imgFile1 = new File(currentPhotoPath6);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath6);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 06");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto06" + ext);
					adj.put("NumArc", "6");
					adj.put("xRutaP", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param2);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 06 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg06 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg06 = temp;
					}
				} else
					sendImg06 = true;

				ar = new JSONArray();
				if (currentPhotoPath7.length() > 0 && !sendImg07) {
					File imgFile1 = new File(currentPhotoPath7);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath7);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 07");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto07" + ext);
					adj.put("NumArc", "7");
					adj.put("xRutaP", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param2);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 07 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg07 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg07 = temp;
					}
				} else
					sendImg07 = true;

				ar = new JSONArray();
				if (currentPhotoPath8.length() > 0 && !sendImg08) {
					File imgFile1 = new File(currentPhotoPath8);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath8);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 08");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto08" + ext);
					adj.put("NumArc", "8");
					adj.put("xRutaP", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param2);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 08 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg08 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg08 = temp;
					}
				} else
					sendImg08 = true;

				ar = new JSONArray();
				if (currentPhotoPath9.length() > 0 && !sendImg09) {
					File imgFile1 = new File(currentPhotoPath9);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath9);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 09");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto09" + ext);
					adj.put("NumArc", "9");
					adj.put("xRutaP", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param2);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 09 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg09 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg09 = temp;
					}

				} else
					sendImg09 = true;

				ar = new JSONArray();
				if (currentPhotoPath10.length() > 0 && !sendImg10) {
					File imgFile1 = new File(currentPhotoPath10);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath10);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 10");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto10" + ext);
					adj.put("NumArc", "10");
					adj.put("xRutaP", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param2);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 10 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg10 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg10 = temp;
					}
				} else
					sendImg10 = true;

				// A PDF is produced only for a 200 or 201 response. When no NUMDOC was entered,
				// the number comes from the response's "Mensaje". Otherwise the number typed by
				// the user is used.
				if (responseCode == 200 || responseCode == 201) {
					if (BOUtil.null2blank(movCab.getNumDoc()).length() == 0) {

						JSONObject objRptaDoc = new JSONObject(jsonStr);
						String xNumDoc = objRptaDoc.getString("Mensaje");
						generarPDF(xNumDoc);

					} else {
						// the response is still parsed so an invalid body raises JSONException
						JSONObject objRptaDoc = new JSONObject(jsonStr);
						String xNumDoc = BOUtil.null2blank(movCab.getNumDoc());
						generarPDF(xNumDoc);

					}
				} else if (responseCode == 500 && modoLocal && savDBInt) {
					// In the offline case the caller receives a synthetic "OK" reply that carries
					// the offline number instead of a server number.
					jsonStr = BOUtil.returnJsonMessage("OK", numdocOffline);
				}
			}
		}

	}

}
