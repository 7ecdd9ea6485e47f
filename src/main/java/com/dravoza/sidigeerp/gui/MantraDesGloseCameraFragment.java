/*
 * Runs a continuous barcode scanner on a tab and matches each scanned code against the package
 * list shared statically through MantraListActivity.paquetes. The camera resumes and pauses as the
 * tab's user-visible hint and the fragment lifecycle change. A known code whose entry is still
 * marked VISTA "YES" gets a new POSICION_VISTA, the list is re-sorted, and
 * MantraListActivity.lvAdapter is refreshed. An unknown code starts
 * MantraDesgloseActivity.GetPaqueteFiltro with that code.
 */
package com.dravoza.sidigeerp.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MantraDesGloseCameraFragment extends Fragment {
    DecoratedBarcodeView barcodeView;
    BeepManager beepManager;
    /**
     * Last accepted code; repeats of it are ignored until a different code is scanned.
     */
    String lastScannedCode;

    public MantraDesGloseCameraFragment newInstance() {

        return new MantraDesGloseCameraFragment();
    }

    private boolean validaPaquete(String idPaq) {
        boolean valida = true;
        for (Map map : MantraListActivity.paquetes) {
            try {
                String id_paquete = map.get("IdPaq").toString();
                if (id_paquete.equals(idPaq)) valida = false;
            } catch (Exception e) { }
        }
        return valida;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tabbed_scanning, container, false);
        barcodeView = (DecoratedBarcodeView) rootView.findViewById(R.id.barcode_scanner_fragment);
        // Continuous decoding calls the callback on every decode, which is why the callback
        // filters repeats.
        barcodeView.decodeContinuous(callback);
        barcodeView.setStatusText("PAQUETES");
        beepManager = new BeepManager(getActivity());
        // Resumes at once when the tab is shown so the camera runs as soon as the view exists,
        // not only after a visibility change.
        if (getUserVisibleHint()) {
            barcodeView.resume();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, while barcodeView is still null.
        if (barcodeView != null) {
            if (isVisibleToUser) {
                barcodeView.resume();
            } else {
                barcodeView.pause();
            }
        }
    }

    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {

            // A null text is rejected as well, and the status line is cleared in both cases.
            if (result.getText() == null || result.getText().equals(lastScannedCode)) {
                // Prevent duplicate scans
                barcodeView.setStatusText("");
                return;
            }
            lastScannedCode = result.getText();
            beepManager.playBeepSoundAndVibrate();

            Boolean contienePaquete = false;
            for (int ic = 0; ic < MantraListActivity.paquetes.size(); ic++) {
                Map<String, Object> map = MantraListActivity.paquetes.get(ic);
                // containsValue tests every value in the map, not only IdPaq, so a code equal to
                // any field counts as a match.
                if (map.containsValue(lastScannedCode)) {
                    contienePaquete = true;
                    break;
                }
            }

            if (contienePaquete) {
                Boolean notificar = false;
                for (int ic = 0; ic < MantraListActivity.paquetes.size(); ic++) {

                    Map<String,Object> map = MantraListActivity.paquetes.get(ic);
                    // An entry without VISTA throws NullPointerException on toString, which leaves
                    // vis blank and skips that entry.
                    String vis = "";
                    try { vis = BOUtil.null2blank(map.get("VISTA").toString()); }
                    catch (NullPointerException e) { }

                    if (vis.equals("YES")) {
                        // Only the first entry with VISTA "YES" and a matching IdPaq is updated.
                        String IdPaq = BOUtil.null2blank(map.get("IdPaq").toString());
                        if (lastScannedCode.equals(IdPaq)) {
                            map.put("VISTA", "");
                            // Clearing VISTA stops the same entry from matching again. The new
                            // position is its index plus 10, so an entry at index 2 gets 12, which
                            // the sort then uses to place it.
                            map.put("POSICION_VISTA", ic + 10);
                            notificar = true;
                            break;
                        }
                    }
                }

                if (notificar){
                    // Sorts ascending by POSICION_VISTA; every entry needs that key with an
                    // integer value, or the comparator throws.
                    Collections.sort(MantraListActivity.paquetes, new Comparator<Map<String, Object>>() {
                        public int compare(Map<String, Object> stringObjectMap, Map<String, Object> t1) {
                            int v1 = Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                            int v2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());
                            return (v1 == v2 ? 0 : (v1 > v2 ? 1 : -1));
                        }
                    });
                    MantraListActivity.lvAdapter.notifyDataSetChanged();

                    MantraListActivity.hideSoftKeyboard(getActivity());
                }
            }else {
                // Codes not found in the list go to GetPaqueteFiltro, together with
                // MantraDesgloseActivity's static option code and filter, converted to strings.
                MantraDesgloseActivity.GetPaqueteFiltro getPaqueteFiltro = new MantraDesgloseActivity.GetPaqueteFiltro(getContext(), MantraDesgloseActivity.codOpcTab + "", MantraDesgloseActivity.filtroOpc + "", lastScannedCode + "", true);
                getPaqueteFiltro.execute();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Pauses unconditionally; onResume restarts the camera only when the tab is visible,
        // matching setUserVisibleHint.
        barcodeView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            barcodeView.resume();
        }
    }
}
