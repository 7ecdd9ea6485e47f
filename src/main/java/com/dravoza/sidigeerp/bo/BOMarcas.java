/*
 * Records a mark (anexo) for the current work item, together with its history entry. The item's
 * key fields come from the shared map BOUtil.json_temporal, and guardarMarca also reads form
 * values from static fields of DatosControlFragment and MarcasFragment, so those screens must be
 * set up before it runs. guardarMarca first saves the anexo through TareoTemporalDAO and, only if
 * that succeeds, fills MarcasFragment.tareoTemporal with the history data and the GPS position and
 * passes it as JSON text to MaropeDAO.agregarMarca. evaluarReferencia works apart from this: it
 * reads the package document and puts one of its reference documents in place of its own code and
 * number.
 */
package com.dravoza.sidigeerp.bo;

import android.content.Context;

import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.dao.TareoTemporalDAO;
import com.dravoza.sidigeerp.gui.DatosControlFragment;
import com.dravoza.sidigeerp.gui.MarcasFragment;
import com.dravoza.sidigeerp.gui.PaquetesFragment;
import com.dravoza.sidigeerp.gui.TabDocListActivity;
import com.dravoza.sidigeerp.services.DocumentService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BOMarcas {

    private Context context;
    private Anexos anexo;

    public BOMarcas(Context context, Anexos anexo) {
        this.context = context;
        this.anexo = anexo;
    }

    /**
     * Returns contarMaropeJSON's result for the current item's document, article, item numbers and
     * shift bounds; keys missing from the map become blank strings.
     */
    public int contarAnexos(){
        return TareoTemporalDAO.getInstance(context).contarMaropeJSON(BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc")),BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc")),BOUtil.null2blank(BOUtil.json_temporal.get("CodArt")),
                BOUtil.null2blank(BOUtil.json_temporal.get("NumIte")),BOUtil.null2blank(BOUtil.json_temporal.get("NumIte1")),BOUtil.null2blank(BOUtil.json_temporal.get("IniTur")), BOUtil.null2blank(BOUtil.json_temporal.get("FinTur")));
    }

    /**
     * Uses the anexo argument, not the one given to the constructor. Returns the result of
     * agregaAnexo; a JSONException while building the history is only logged, so true can come
     * back even when agregarMarca is never reached.
     */
    public boolean guardarMarca(Anexos anexo) {

        Context context;
        // The local context is assigned from the field inside the argument list, so the Sesion
        // call gets the same context.
        TareoTemporalDAO dao = new TareoTemporalDAO(context = this.context, Sesion.getInstance(context).getDB());

        boolean rs = dao.agregaAnexo(anexo, BOUtil.json_temporal.get("IniTur"), BOUtil.json_temporal.get("FinTur"));

        if (rs) {
            try {
                Movhis00 mov = new Movhis00();

                //codigo comun entre los registros del historial y los anexos
                mov.setCodRes(anexo.getCodAne());

                mov.addTicket(mov.getCodRes());

                String sello = "";
                // The checkbox becomes "1" or "0" here and is stored below as "true" or "false".
                if (DatosControlFragment.vistoBueno.isChecked()) {
                    sello = "1";
                } else {
                    sello = "0";
                }
                String avance = DatosControlFragment.avance.getText().toString();
                MarcasFragment.tareoTemporal.put("CodRes", anexo.getCodAne());
                MarcasFragment.tareoTemporal.put("lstTicket", mov.getTickets());
                // An empty progress field is stored as "0".
                MarcasFragment.tareoTemporal.put("PorAva", avance.equals("") ? "0" : avance);
                MarcasFragment.tareoTemporal.put("Sello", sello.equals("0") ? "false" : "true");

                MarcasFragment.tareoTemporal.put("DesHis", BOUtil.null2blank(MarcasFragment.comentario.getText().toString()));
                MarcasFragment.tareoTemporal.put("MemHis", BOUtil.null2blank(MarcasFragment.detalle.getText().toString()));

                MarcasFragment.tareoTemporal.put("CodDoc", BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc")));
                MarcasFragment.tareoTemporal.put("NumDoc", BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc")));
                MarcasFragment.tareoTemporal.put("CodArt", BOUtil.null2blank(BOUtil.json_temporal.get("CodArt")));
                MarcasFragment.tareoTemporal.put("NumIte", BOUtil.null2blank(BOUtil.json_temporal.get("NumIte")));
                MarcasFragment.tareoTemporal.put("NumIte1", BOUtil.null2blank(BOUtil.json_temporal.get("NumIte1")));
                MarcasFragment.tareoTemporal.put("IniTur", BOUtil.null2blank(BOUtil.json_temporal.get("IniTur")));
                MarcasFragment.tareoTemporal.put("FinTur", BOUtil.null2blank(BOUtil.json_temporal.get("FinTur")));

                MarcasFragment.tareoTemporal.put("FecIniPro", BOUtil.quitarPuntoFecha(BOUtil.null2blank(DatosControlFragment.fromDate.getText().toString())));
                MarcasFragment.tareoTemporal.put("FecFinPro", BOUtil.quitarPuntoFecha(BOUtil.null2blank(DatosControlFragment.toDate.getText().toString())));

                JSONObject adicional = new JSONObject();

                // getCoordinates runs twice, each time with a new GPSTracker; when no location is
                // available both values are 0.0.
                adicional.put("GeoLat", getCoordinates()[0]);
                adicional.put("GeoLon", getCoordinates()[1]);

                MarcasFragment.tareoTemporal.put("adicional", adicional);

                // The whole tareoTemporal object goes as JSON text, along with the same keys as
                // separate arguments and the anexo's NomAne, IdeAne1, CodAne and ArcBase64 values.
                MaropeDAO.getInstance(context).agregarMarca(MarcasFragment.tareoTemporal.toString(), MarcasFragment.ticket, true, TabDocListActivity.selectedButton, "", BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc")),
                        BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc")), BOUtil.null2blank(BOUtil.json_temporal.get("CodArt")), BOUtil.null2blank(anexo.getNomAne()), BOUtil.null2blank(anexo.getIdeAne1()), BOUtil.null2blank(anexo.getCodAne()),
                        BOUtil.null2blank(BOUtil.json_temporal.get("NumIte")), BOUtil.null2blank(BOUtil.json_temporal.get("NumIte1")), BOUtil.null2blank(BOUtil.json_temporal.get("IniTur")), BOUtil.null2blank(BOUtil.json_temporal.get("FinTur")), BOUtil.null2blank(BOUtil.json_temporal.get("Actividad")), BOUtil.null2blank(anexo.getArcBase64()));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rs;
    }

    /**
     * Returns {latitude, longitude}; both stay 0.0 when no location is available or any exception
     * is thrown, and the exception is dropped.
     */
    private double[] getCoordinates() {
        double lat = 0.0;
        double lon = 0.0;
        try {
            GPSTracker gps = new GPSTracker(context);
            if (gps.canGetLocation() && gps.getLocation() != null) {
                lat = gps.getLocation().getLatitude();
                lon = gps.getLocation().getLongitude();
            }
        } catch (Exception e) {
        }

        double[] coordinates = {lat, lon};

        return coordinates;
    }

    /**
     * Reads the document held in PaquetesFragment.movCab, then sets its CodDoc and NumDoc to the
     * reference chosen by PaquetesFragment.codDocRef in upper case; for example "numrf2" takes
     * TipTr2 and NumRf2 from the header. Any value not listed returns the document unchanged.
     */
    public static MovCab evaluarReferencia(Context context) {
        DocumentService docSrv = new DocumentService(context);
        ArrayList<MovDet> data_movdet = new ArrayList<>();
        HashMap<String, Articulos> live_click = new HashMap<>();
        MovCab docRef = docSrv.leerDocumento(PaquetesFragment.movCab, data_movdet, live_click, null);

        switch (PaquetesFragment.codDocRef.toUpperCase()) {
            case "NUMRF1":
                docRef.setCodDoc(docRef.getTipTr1());//DOC REFERENCIA
                docRef.setNumDoc(docRef.getNumRf1());//NUM REFERENCIA
                break;
            case "NUMRF2":
                docRef.setCodDoc(docRef.getTipTr2());//DOC REFERENCIA
                docRef.setNumDoc(docRef.getNumRf2());//NUM REFERENCIA
                break;
            case "NUMRF3":
                docRef.setCodDoc(docRef.getTipTr3());//DOC REFERENCIA
                docRef.setNumDoc(docRef.getNumRf3());//NUM REFERENCIA
                break;
            case "NUMRF4":
                docRef.setCodDoc(docRef.getTipTr4());//DOC REFERENCIA
                docRef.setNumDoc(docRef.getNumRf4());//NUM REFERENCIA
                break;


            //MOVDET
            case "NUMDOCREF1":
                // The NUMDOCREF cases read the first detail line that leerDocumento put into
                // data_movdet, so get(0) throws IndexOutOfBoundsException when the document has no
                // detail lines.
                docRef.setCodDoc(data_movdet.get(0).getCodDocRef1());//DOC REFERENCIA
                docRef.setNumDoc(data_movdet.get(0).getNumDocRef1());//NUM REFERENCIA
                break;
            case "NUMDOCREF2":
                docRef.setCodDoc(data_movdet.get(0).getCodDocRef2());//DOC REFERENCIA
                docRef.setNumDoc(data_movdet.get(0).getNumDocRef2());//NUM REFERENCIA
                break;
            case "NUMDOCREF3":
                docRef.setCodDoc(data_movdet.get(0).getCodDocRef3());//DOC REFERENCIA
                docRef.setNumDoc(data_movdet.get(0).getNumDocRef3());//NUM REFERENCIA
                break;
            case "NUMDOCREF4":
                docRef.setCodDoc(data_movdet.get(0).getCodDocRef4());//DOC REFERENCIA
                docRef.setNumDoc(data_movdet.get(0).getNumDocRef4());//NUM REFERENCIA
                break;

        }

        return docRef;

    }
}
