/*
 * Exercises HttpClient against three kinds of server in one test: the ErpStandIn login endpoint,
 * an HttpServer that answers 201 or 403 depending on the path, and a port with nothing listening.
 * Each phase builds a fresh client through cliente and reads back responseCode, getRpta and
 * getError_Conexion after a call, so those values reflect the last call made. Each running server
 * is stopped in a finally block, so a failing assertion does not leave a port bound for later
 * tests.
 */
package com.dravoza.sidigeerp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.bean.Servidor;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

/** What every job reads off HttpClient: success (200/201), a refusal with its body, no connection. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Every client shares the application context, the Servidor fetched with an empty key and
     * StandinERP.USUARIO. Only the password varies, which is what separates the accepted login
     * from the refused one.
     */
    private static HttpClient cliente(String clave) {
        return new HttpClient(RuntimeEnvironment.getApplication(), Servidor.getInstance(""), StandinERP.USUARIO, clave);
    }

    @Test
    public void exitoRechazoYSinConexion() throws Exception {
        // Port 0 lets the system pick a free port. start returns the port actually bound, and the
        // login URL is built from it.
        int port = standin.ErpStandIn.start(0);
        String login = "http://127.0.0.1:" + port + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.UserRest.svc/api/user/login";
        try {
            HttpClient ok = cliente(StandinERP.CLAVE);
            assertTrue(ok.RestLoginWS("", login, ""));
            assertEquals(200, ok.responseCode);
            assertTrue(ok.getRpta(), ok.getRpta().contains("\"CodUsu\":\"USU01\""));

            // A wrong password must give false with 401 while the connection flag stays false: the
            // server did answer, so this is a refusal, not a lost connection.
            HttpClient mal = cliente("errada");
            assertFalse(mal.RestLoginWS("", login, ""));
            assertEquals(401, mal.responseCode);
            assertFalse(mal.getError_Conexion());
        } finally {
            standin.ErpStandIn.stop();
        }

        // 201 counts as success; the body of a non-2xx answer is still kept (ImportTask shows it).
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Paths ending in crear get 201 with an empty JSON object, and any other path gets 403
        // with a plain-text body, so one handler serves both the success case and the refusal
        // case.
        srv.createContext("/", ex -> {
            boolean crear = ex.getRequestURI().getPath().endsWith("crear");
            byte[] b = (crear ? "{}" : "Tabla no permitida").getBytes("UTF-8");
            // The length passed is the exact byte count, so the response is sent with a fixed
            // length and the client reads the whole body.
            ex.sendResponseHeaders(crear ? 201 : 403, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        srv.start();
        String base = "http://127.0.0.1:" + srv.getAddress().getPort() + "/";
        try {
            HttpClient c = cliente(StandinERP.CLAVE);
            assertTrue(c.postData(base + "crear", "{}"));
            assertFalse(c.postData(base + "importarTabla", "{}"));
            assertEquals(403, c.responseCode);
            assertEquals("Tabla no permitida", c.getRpta());
        } finally {
            srv.stop(0);
        }

        // A closed port: 500, the connection error flag and the reply's Estado/Mensaje, which the jobs read; a GET gives "".
        int cerrado;
        // Binding port 0 and closing the socket at once yields a port that was just released, with
        // nothing in this test listening on it.
        try (ServerSocket s = new ServerSocket(0)) {
            cerrado = s.getLocalPort();
        }
        HttpClient sin = cliente(StandinERP.CLAVE);
        assertFalse(sin.postData("http://127.0.0.1:" + cerrado + "/x", "{}"));
        assertEquals(500, sin.responseCode);
        assertTrue(sin.getError_Conexion());
        // Even when no server answered, getRpta holds a JSON reply, so the message is parsed out
        // of its Mensaje field rather than compared as raw text.
        assertEquals("Sin conexión con el servidor", new org.json.JSONObject(sin.getRpta()).getString("Mensaje"));
        assertEquals("", sin.fetch("http://127.0.0.1:" + cerrado + "/tabdoc", "5001"));
    }
}
