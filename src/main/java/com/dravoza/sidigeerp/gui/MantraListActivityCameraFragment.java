package com.dravoza.sidigeerp.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.NetworkUtil;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Camera tab of MantraListActivity: each package code read marks the package in the list (as the
 * Manual tab does) or, when the list lacks it, looks it up on the server.
 */
public class MantraListActivityCameraFragment extends Fragment {
    DecoratedBarcodeView barcodeView;
    BeepManager beepManager;
    String lastScannedCode;

    public MantraListActivityCameraFragment newInstance() {
        return new MantraListActivityCameraFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tabbed_scanning, container, false);
        barcodeView = (DecoratedBarcodeView) rootView.findViewById(R.id.barcode_scanner_fragment);
        barcodeView.decodeContinuous(callback);
        barcodeView.setStatusText("PAQUETES");
        beepManager = new BeepManager(getActivity());
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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
            if (result.getText() == null || result.getText().equals(lastScannedCode)) {
                return;
            }
            lastScannedCode = result.getText();
            beepManager.playBeepSoundAndVibrate();
            leerCodigo(lastScannedCode);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    private void leerCodigo(String scanned) {
        List<Map<String, Object>> paquetes = MantraListActivity.paquetes;
        boolean contienePaquete = false;
        for (Map<String, Object> map : paquetes) {
            if (map.containsValue(scanned)) {
                contienePaquete = true;
                break;
            }
        }
        if (contienePaquete) {
            for (int ic = 0; ic < paquetes.size(); ic++) {
                Map<String, Object> map = paquetes.get(ic);
                Object vis = map.get("VISTA");
                Object idPaq = map.get("IdPaq");
                if (vis != null && vis.toString().equals("YES") && idPaq != null && scanned.equals(BOUtil.null2blank(idPaq.toString()))) {
                    map.put("VISTA", "");
                    map.put("POSICION_VISTA", ic + 10);
                    Collections.sort(paquetes, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> a, Map<String, Object> b) {
                            return Integer.compare(Integer.valueOf(a.get("POSICION_VISTA").toString()),
                                    Integer.valueOf(b.get("POSICION_VISTA").toString()));
                        }
                    });
                    MantraListActivity.lvAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (NetworkUtil.isOnline(getContext())) {
            if (MantraListActivity.buscar_online) {
                new MantraListActivity.GetPaqueteFiltro(getContext(), "" + MantraListActivity.codOpcTab, "" + MantraListActivity.filtroOpc, scanned, true).execute();
            } else {
                new MantraListActivity.GetPaquete(getContext(), scanned).execute();
            }
        } else {
            Toast.makeText(getContext(), "Internet/WIFI No Disponible", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
