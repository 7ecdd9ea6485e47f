// Stand-in for org.ksoap2.transport.HttpTransportSE (ksoap2-android, not served): POSTs a SOAP 1.1 envelope
// with its SOAPAction to the service URL and hands the answer to the envelope.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private final String url;
    private final int timeout;
    public boolean debug;
    public String requestDump;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] request = envelope.write().getBytes("UTF-8");
        if (debug) {
            requestDump = new String(request, "UTF-8");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream os = conn.getOutputStream();
            os.write(request);
            os.close();
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            // A fault comes with status 500 and is reported by parse; another failure has no envelope.
            try {
                envelope.parse(in);
            } catch (IOException e) {
                // A failed status is reported as a plain IOException, whereas ksoap2 throws an
                // HttpResponseException that also carries the status code.
                throw status < 400 ? e : new IOException("HTTP status " + status + ": " + e.getMessage(), e);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
