package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in's own rules: login by password, the contract is always refused, posted documents are reported. */
public class ErpStandInServerTest {

    private String base;
    private int status;

    @Before
    public void arrancar() throws Exception {
        base = "http://127.0.0.1:" + ErpStandIn.start(0) + "/GRUPO_DRAVOZA/ws/";
    }

    @After
    public void parar() {
        ErpStandIn.stop();
    }

    @Test
    public void loginContratoYDocumentoReportado() throws Exception {
        String login = base + "DRAVOZA.Web.Service.UserRest.svc/api/user/login";
        assertEquals("", llamar("POST", login, "{}", "uid", "USU01", "pwd", "clave-mala"));
        assertEquals(401, status);
        assertEquals("Cfg_APK", new JSONObject(llamar("POST", login, "{}", "uid", "USU01", "pwd", "clave01")).getString("MaeTabApk"));

        String tabdoc = base + "DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc";
        JSONObject contrato = new JSONObject(llamar("GET", tabdoc + "?FiltroA0=20100000001", null, "opcion", "30717"));
        assertEquals(200, status);
        assertEquals(0, contrato.getJSONArray("tabdoc").length());

        JSONObject grabado = new JSONObject(llamar("POST", base + "DRAVOZA.Web.Service.DocMntRest.svc/api/docmntrest/generardocumento",
                "{\"CODDOC\":\"PED\",\"NUMDOC\":\"\",\"CODANE\":\"00000003\",\"NOMANE\":\"JUAN PEREZ QUISPE\",\"FECDOC\":\"15/02/2025\","
                        + "\"TOTDOC\":\"50.00\",\"lstDetalle\":[{\"CODART\":\"A0001\",\"CANTOT\":\"2\"}]}"));
        assertEquals("OK", grabado.getString("Estado"));
        JSONArray filas = new JSONObject(llamar("GET", tabdoc + "?FiltroA0=00000003&FiltroC0=01/02/2025|28/02/2025", null,
                "opcion", "5001")).getJSONArray("tabdoc");
        assertEquals(1, filas.length());
        assertEquals(grabado.getString("NUMDOC"), filas.getJSONObject(0).getString("NumDoc"));
        assertEquals("50.00", filas.getJSONObject(0).getString("TotDoc"));
    }

    private String llamar(String metodo, String url, String cuerpo, String... cabeceras) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(metodo);
        for (int i = 0; i < cabeceras.length; i += 2) c.setRequestProperty(cabeceras[i], cabeceras[i + 1]);
        if (cuerpo != null) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(cuerpo.getBytes(StandardCharsets.UTF_8));
            }
        }
        status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
