/*
 * Keeps navigation inside the WebView it is attached to and closes the given progress dialog once
 * a page has finished loading.
 */
package com.dravoza.sidigeerp.client;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the task's map tab (TabsAdapter): keeps the map page inside the WebView and
 * closes the "Cargando ubicación..." dialog once the page has loaded.
 */
public class GoogleMapClient extends WebViewClient {

    private ProgressDialog pd;

    public GoogleMapClient(ProgressDialog pd) {
        this.pd = pd;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads the link in this same view and returns true, so the WebView neither handles the
        // link again nor hands it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // pd may be null, and the isShowing check avoids a second dismiss when onPageFinished
        // fires more than once.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
