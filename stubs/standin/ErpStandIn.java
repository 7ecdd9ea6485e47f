/*
 * Stands in for the company's ERP server (the DRAVOZA web services UserRest, TabDocRest, DocMntRest,
 * GeneralRest, AnexoMntRest, ArticuloMntRest, CancelacionRest ... as REST, the SOAP services that soap/Soap3
 * calls, and the SUNAT RUC/DNI look-ups), which cannot be had. Written from the app's callers
 * (reference/server.md). It listens on 127.0.0.1 only, routes on the path after "/api/" (the service prefix is
 * ignored), keeps what is posted and answers reads from what it keeps, seeded from stubs/standin/seed.json.
 * The seed declares the reports (tabdoc, by opcion), the list reads, the writes and the fixed answers; this
 * class only holds the generic rules. The contract check (tabdoc opcion 30717) is always refused: 200 with no
 * row. A plain ServerSocket is used because com.sun.net.httpserver refuses the raw '|' and '%' that the app
 * puts in its query strings (FiltroC0=desde|hasta).
 * Run: start(port) / stop() in process, or main(port [seed]) from the command line (org.json comes from the
 * android-all jar on the class path).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ErpStandIn {

    /** The licence/contract check of task/LoginTask.validarEmpresa: never answered with a row. */
    public static final String OPCION_CONTRATO = "30717";
    private static final String MAETAB_CAMPOS = "CodTab CodFil CodIte DesIte DesAux DesAux1 DesAux2 Param1 Param2 "
            + "Param3 Cta01 Cta02 Activo NumEntDe NumDecDe NumEntHa NumDecHa FilOpc01 ModCmp ImpDet ImpCmp BackColor "
            + "ForeColor TitCol AgrReg EnvExc EnvExcFil Filtro TipEve EscCfg SortAsc";
    private static final String ABRE = "<(?:\\w+:)?(%s)(?:\\s[^>]*)?(?<!/)>";
    private static final Pattern LISTA_XML = Pattern.compile("(?s)" + String.format(ABRE, "lst\\w*|mainData") + "(.*?)</(?:\\w+:)?\\1>");
    private static final Pattern NODO_XML = Pattern.compile("(?s)" + String.format(ABRE, "\\w+") + "(.*?)</(?:\\w+:)?\\1>");
    private static final Pattern HOJA_XML = Pattern.compile(String.format(ABRE, "\\w+") + "([^<]*)</(?:\\w+:)?\\1>");

    private static ServerSocket server;
    private static JSONObject seed;
    private static final Map<String, JSONArray> datos = new HashMap<>();

    private ErpStandIn() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 1) System.setProperty("standin.seed", args[1]);
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("ERP stand-in: http://127.0.0.1:" + port + "/GRUPO_DRAVOZA/ws");
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with fresh data from the seed; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        datos.clear();
        try {
            seed = new JSONObject(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("standin.seed", "stubs/standin/seed.json"))), StandardCharsets.UTF_8));
            JSONObject cols = seed.getJSONObject("datos");
            for (Iterator<String> it = cols.keys(); it.hasNext(); ) {
                String k = it.next();
                datos.put(k.toLowerCase(), cols.getJSONArray(k));
            }
        } catch (JSONException e) {
            throw new IOException("seed.json: " + e.getMessage(), e);
        }
        final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server = ss;
        Thread t = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    Thread h = new Thread(() -> atender(s));
                    h.setDaemon(true);
                    h.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "erp-standin");
        t.setDaemon(true);
        t.start();
        return ss.getLocalPort();
    }

    public static synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException e) {
            // nothing to do
        }
        server = null;
    }

    /** The rows kept under a name (seeded or posted), e.g. "movcab", "movhis00", "peticiones". */
    public static synchronized JSONArray coleccion(String nombre) {
        return datos.computeIfAbsent(nombre.toLowerCase(), k -> new JSONArray());
    }

    /** The bodies received on paths ending in cola (lower case, the part after /api/), one a line. */
    public static synchronized String recibido(String cola) {
        StringBuilder b = new StringBuilder();
        JSONArray a = coleccion("peticiones");
        for (int i = 0; i < a.length(); i++) {
            JSONObject r = a.optJSONObject(i);
            if (r.optString("Ruta").endsWith(cola.toLowerCase())) b.append(r.optString("Cuerpo")).append('\n');
        }
        return b.toString();
    }

    // ---- transport: one request per connection ----

    private static void atender(Socket s) {
        try (Socket sock = s) {
            InputStream in = sock.getInputStream();
            String[] linea = leerLinea(in).split(" ");
            Map<String, String> p = new HashMap<>();
            String h;
            while (!(h = leerLinea(in)).isEmpty()) {
                int i = h.indexOf(':');
                if (i > 0) p.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            byte[] cuerpo = new byte[Integer.parseInt(p.getOrDefault("content-length", "0"))];
            for (int n = 0; n < cuerpo.length; ) {
                int r = in.read(cuerpo, n, cuerpo.length - n);
                if (r < 0) break;
                n += r;
            }
            String[] res = responder(linea[0], linea.length > 1 ? linea[1] : "/", p, new String(cuerpo, StandardCharsets.UTF_8));
            byte[] b = res[2].getBytes(StandardCharsets.UTF_8);
            OutputStream out = sock.getOutputStream();
            out.write(("HTTP/1.1 " + res[0] + "\r\nContent-Type: " + res[1] + "\r\nContent-Length: " + b.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(b);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String leerLinea(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') b.write(c);
        return b.toString("UTF-8");
    }

    /** Answers one request: {status line, content type, body}. */
    static synchronized String[] responder(String metodo, String uri, Map<String, String> p, String cuerpo) {
        String ruta = uri.split("\\?", 2)[0].replaceAll("/{2,}", "/");
        int a = ruta.toLowerCase().indexOf("/api/");
        String cola = (a >= 0 ? ruta.substring(a + 5) : ruta.substring(ruta.lastIndexOf('/') + 1))
                .toLowerCase().replaceAll("^/+|/+$", "");
        JSONObject body = new JSONObject();
        try {
            if (cuerpo.trim().startsWith("{")) body = new JSONObject(cuerpo);
        } catch (JSONException e) {
            // not JSON: kept only in "peticiones"
        }
        for (Iterator<String> it = body.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = body.opt(k);
            if (!(v instanceof JSONObject || v instanceof JSONArray)) p.put(k.toLowerCase(), String.valueOf(v));
        }
        if (uri.contains("?")) {
            for (String par : uri.split("\\?", 2)[1].split("&")) {
                String[] kv = par.split("=", 2);
                p.put(decodificar(kv[0]).toLowerCase(), kv.length > 1 ? decodificar(kv[1]) : "");
            }
        }
        try {
            coleccion("peticiones").put(new JSONObject().put("Metodo", metodo).put("Ruta", cola)
                    .put("Opcion", p.getOrDefault("opcion", "")).put("Cuerpo", cuerpo));
            if (p.containsKey("soapaction") || cuerpo.trim().startsWith("<")) return soap(p, cuerpo);
            JSONObject res = json(metodo, cola, p, body);   // "[]": a read answered as a bare array ("arreglo")
            return new String[]{"200 OK", "application/json; charset=utf-8", (res.has("[]") ? res.get("[]") : res).toString()};
        } catch (Rechazo r) {
            return new String[]{"401 Unauthorized", "text/plain; charset=utf-8", ""};
        } catch (Caido c) {   // a report the seed marks "caido": the server failing (HTTP 500)
            return new String[]{"500 Internal Server Error", "text/plain; charset=utf-8", ""};
        } catch (Exception e) {
            e.printStackTrace();
            return new String[]{"200 OK", "application/json; charset=utf-8",
                    "{\"Estado\":\"ERROR\",\"Mensaje\":" + JSONObject.quote(String.valueOf(e)) + "}"};
        }
    }

    private static String decodificar(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;   // a raw '%' (wildcard) is kept as it is
        }
    }

    private static class Rechazo extends RuntimeException {
    }

    private static class Caido extends RuntimeException {
    }

    // ---- REST ----

    private static JSONObject json(String metodo, String cola, Map<String, String> p, JSONObject body) throws JSONException {
        String fin = cola.substring(cola.lastIndexOf('/') + 1);
        if (cola.endsWith("user/login")) {
            JSONObject u = usuario(p);
            if (u == null || !val(u, "Clave").equals(p.getOrDefault("pwd", ""))) throw new Rechazo();
            JSONObject r = new JSONObject(u.toString());
            r.remove("Clave");
            return r;
        }
        if (fin.equals("recoverypassword") || fin.equals("actualizarusuario")) {
            // a new password (and name) for the user "codusu": the next login takes it
            JSONObject u = buscar("usuarios", "CodUsu", p.get("codusu"));
            if (u == null) return error("El usuario no existe");
            if (!p.getOrDefault("codpas", "").isEmpty()) poner(u, "Clave", p.get("codpas"));
            if (!p.getOrDefault("nomusu", "").isEmpty()) poner(u, "NomUsu", p.get("nomusu"));
            return ok().put("Mensaje", "Usuario actualizado").put("Correo", val(u, "MailAle1")).put("CodAne", val(u, "CodAne"));
        }
        if (fin.equals("obtenertoken")) {
            // a fresh session token of the asking user, valid for 8 hours, kept in "tokens"
            JSONObject u = usuario(p);
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
            long ahora = System.currentTimeMillis();
            JSONObject t = new JSONObject().put("valor", java.util.UUID.randomUUID().toString().replace("-", ""))
                    .put("inicio", df.format(new Date(ahora))).put("fin", df.format(new Date(ahora + 8 * 3600000L)));
            coleccion("tokens").put(new JSONObject(t.toString()).put("CodUsu", p.getOrDefault("uid", "")).put("Ruc", p.getOrDefault("ruc", "")));
            return ok().put("sesion", new JSONObject().put("token", t).put("usuario", new JSONObject()
                    .put("codigoERP", u == null ? "" : val(u, "CodUsu")).put("nombre", u == null ? "" : val(u, "NomUsu"))));
        }
        if (fin.equals("recalculardocumento")) {
            // each line: quantity x price less its discount %, plus its tax % (IMP001); the document's totals
            JSONArray lineas = body.optJSONArray("lstDetalle"), out = new JSONArray();
            double subTot = 0, totImp = 0;
            for (int i = 0; lineas != null && i < lineas.length(); i++) {
                JSONObject l = lineas.getJSONObject(i);
                double neto = num(l, "CANTOT") * num(l, "PREVTA") * (1 - num(l, "DSC001") / 100), imp = neto * num(l, "IMP001") / 100;
                subTot += neto;
                totImp += imp;
                out.put(new JSONObject().put("NumIte", val(l, "NUMITE")).put("CanTot", String.valueOf(num(l, "CANTOT")))
                        .put("PreVta", String.valueOf(num(l, "PREVTA"))).put("TotArt", String.valueOf(neto + imp)).put("TotImp1", String.valueOf(imp)));
            }
            return ok().put("data", new JSONObject().put("lstDetalle", out).put("SubTot", String.valueOf(subTot))
                    .put("TotImp1", String.valueOf(totImp)).put("TotDoc", String.valueOf(subTot + totImp)));
        }
        if (fin.equals("verificarpermisoapk")) {
            JSONObject u = usuario(p);
            return ok().put("IsAdmin", u == null ? "false" : val(u, "IsAdmin"));
        }
        JSONObject fija = seed.getJSONObject("fijas").optJSONObject(cola);
        if (fija != null) return new JSONObject(fija.toString());
        if (cola.equals("tabdoc")) {
            String opcion = p.getOrDefault("opcion", "");
            JSONObject rep = seed.getJSONObject("reportes").optJSONObject(opcion);
            if (rep != null && rep.optBoolean("caido")) throw new Caido();
            return ok().put("tabdoc", OPCION_CONTRATO.equals(opcion) || rep == null ? new JSONArray() : filas(rep, p));
        }
        if (cola.endsWith("config/maetab")) return maetab(p);
        if (fin.equals("datosruc")) {
            JSONObject r = buscar("padron", "ruc", p.get("ruc"));
            return r == null ? error("RUC no encontrado") : new JSONObject(r.toString()).put("Estado", "OK").put("Mensaje", "");
        }
        if (fin.equals("datosdni")) {
            JSONObject r = buscar("padron", "dni", p.get("dni"));
            return (r == null ? error("DNI no encontrado") : ok().put("datos", r)).put("estado", r == null ? "ERROR" : "OK");
        }
        if (fin.equals("importartabla")) {
            // task/ImportTask: the rows of table "Tabla"; rows with a CodUsu are the asking user's only
            String tabla = p.getOrDefault("tabla", ""), usu = p.getOrDefault("codusu", p.getOrDefault("uid", ""));
            JSONArray src = tabla.equalsIgnoreCase("usuarios") ? new JSONArray() : coleccion(tabla), out = new JSONArray();
            for (int i = 0; i < src.length(); i++) {
                String u = val(src.getJSONObject(i), "CodUsu");
                if (u.isEmpty() || u.equalsIgnoreCase(usu)) out.put(src.get(i));
            }
            return ok().put("tabdoc", out);
        }
        JSONObject lec = seed.getJSONObject("lecturas").optJSONObject(cola);
        if (lec != null) return leer(lec, p);
        if (cola.equals("cancelacion")) p.put("coddoc", docPago(p.getOrDefault("config", "")));
        JSONObject esc = seed.getJSONObject("escrituras").optJSONObject(cola);
        if (esc != null) return documentos(esc, grabar(esc, body, p));
        if (metodo.equals("GET") || fin.matches("(obtener|listar|leer|get|consulta|buscar|ver).*")) {
            return ok().put("tabdoc", new JSONArray()).put("data", new JSONArray());
        }
        return grabar(new JSONObject().put("a", cola), body, p);
    }

    /** A collection's payment document type: its configuration table's COD_DOC_PAG (or CODDOCPAG, COD_DOC_CAN, CODDOCCAN). */
    private static String docPago(String config) {
        String cod = "";
        JSONArray a = coleccion("maetabdet");
        for (int i = 0; i < a.length(); i++) {
            JSONObject r = a.optJSONObject(i);
            if (r != null && val(r, "CodTab").equalsIgnoreCase(config) && val(r, "CodIte").replace("_", "").matches("(?i)CODDOC(PAG|CAN)")) {
                cod = val(r, "DesAux");
            }
        }
        return cod;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("Estado", "OK").put("Mensaje", "");
    }

    private static JSONObject error(String msj) throws JSONException {
        return new JSONObject().put("Estado", "ERROR").put("Mensaje", msj);
    }

    private static JSONObject usuario(Map<String, String> p) {
        return buscar("usuarios", "CodUsu", p.get("uid"));
    }

    private static JSONObject buscar(String col, String campo, String valor) {
        JSONArray a = coleccion(col);
        for (int i = 0; valor != null && i < a.length(); i++) {
            JSONObject r = a.optJSONObject(i);
            if (r != null && val(r, campo).equalsIgnoreCase(valor.trim())) return r;
        }
        return null;
    }

    private static double num(JSONObject r, String campo) {
        String v = val(r, campo).trim();
        return v.isEmpty() ? 0 : Double.parseDouble(v.replace(',', '.'));
    }

    /** A row's value for a column, matched regardless of case ("CODDOC" = "CodDoc"); "" when absent. */
    static String val(JSONObject r, String campo) {
        for (Iterator<String> it = r.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.equalsIgnoreCase(campo)) return r.isNull(k) ? "" : r.optString(k);
        }
        return "";
    }

    private static void poner(JSONObject r, String campo, Object v) throws JSONException {
        for (Iterator<String> it = r.keys(); it.hasNext(); ) {
            if (it.next().equalsIgnoreCase(campo)) it.remove();
        }
        r.put(campo, v);
    }

    /**
     * The rows a report or a read gives: from the seed's own "filas" or from a kept collection ("de"), kept when
     * every request value named in "filtros" matches its column (exact; "~Column" = contains; "a|b" = a date
     * range dd/MM/yyyy; ">Column"/"<Column" = from/to the request's date; "" or "%" = any), and cut to "columnas"
     * (every row gets every column) when given.
     */
    private static JSONArray filas(JSONObject def, Map<String, String> p) throws JSONException {
        JSONArray src = def.has("filas") ? def.getJSONArray("filas") : coleccion(def.getString("de"));
        JSONObject filtros = def.optJSONObject("filtros");
        JSONArray cols = def.optJSONArray("columnas");
        JSONArray out = new JSONArray();
        for (int i = 0; i < src.length(); i++) {
            JSONObject r = src.getJSONObject(i);
            boolean pasa = true;
            for (Iterator<String> it = filtros == null ? null : filtros.keys(); it != null && it.hasNext() && pasa; ) {
                String f = it.next();
                String col = filtros.getString(f);
                String v = p.get(f.toLowerCase());
                // ">Column" / "<Column": the row's date is on or after / on or before the request's date
                if (v != null) v = col.startsWith(">") ? v.trim() + "|" : col.startsWith("<") ? "|" + v.trim() : v.trim();
                if (v != null) pasa = cumple(val(r, col.replaceAll("^[~<>]", "")), v, col.startsWith("~"));
            }
            if (!pasa) continue;
            if (cols == null) {
                out.put(r);
            } else {
                JSONObject o = new JSONObject();
                for (int c = 0; c < cols.length(); c++) {
                    String[] nc = cols.getString(c).split("=", 2);   // "Name=Column": a column under another name
                    o.put(nc[0], val(r, nc[nc.length - 1]));
                }
                out.put(o);
            }
        }
        return out;
    }

    private static boolean cumple(String x, String f, boolean contiene) {
        if (f.isEmpty() || f.equals("%")) return true;
        if (f.contains("|")) {
            String[] d = f.split("\\|", -1);
            Date v = fecha(x), desde = fecha(d[0]), hasta = fecha(d[1]);
            return v == null ? desde == null && hasta == null
                    : (desde == null || !v.before(desde)) && (hasta == null || !v.after(hasta));
        }
        return contiene ? x.toUpperCase().contains(f.replace("%", "").toUpperCase()) : bit(x).equalsIgnoreCase(bit(f));
    }

    /** Flags come as 1/0 or true/false: both forms compare equal. */
    private static String bit(String v) {
        return v.equalsIgnoreCase("true") ? "1" : v.equalsIgnoreCase("false") ? "0" : v;
    }

    private static Date fecha(String s) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            df.setLenient(false);
            return df.parse(s.trim().length() >= 10 ? s.trim().substring(0, 10) : s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** A list read: {"Estado","Mensaje", lista:[rows]}, or the first row as object ("objeto") or flat ("plano"). */
    private static JSONObject leer(JSONObject def, Map<String, String> p) throws JSONException {
        JSONArray f = filas(def, p);
        if (def.optBoolean("arreglo")) return new JSONObject().put("[]", f);
        if (f.length() == 0 && def.has("vacio")) return error(def.getString("vacio"));   // "vacio": no row is an error
        JSONObject r = ok();
        JSONObject primera = f.length() > 0 ? f.getJSONObject(0) : new JSONObject();
        if (def.optBoolean("plano")) {
            for (Iterator<String> it = primera.keys(); it.hasNext(); ) {
                String k = it.next();
                r.put(k, primera.get(k));
            }
        }
        if (def.has("objeto")) r.put(def.getString("objeto"), primera);
        if (def.has("header")) r.put("header", def.getJSONArray("header"));   // the report's column layout
        if (def.has("lista") || !(def.has("objeto") || def.optBoolean("plano"))) r.put(def.optString("lista", "tabdoc"), f);
        return r;
    }

    /**
     * A write: keeps the body (or each item of its list "lista") in collection "a". With "clave" (column names),
     * a row with the same key is updated, and a blank last key column gets the next number. Key values missing
     * from the body are taken from the request's headers/query. Answers Estado OK with the row's plain values.
     */
    private static JSONObject grabar(JSONObject def, JSONObject body, Map<String, String> p) throws JSONException {
        String lista = def.optString("lista");
        JSONArray items = body.optJSONArray(lista.isEmpty() ? "-" : lista);
        if (items == null) items = new JSONArray().put(body);
        JSONArray col = coleccion(def.getString("a"));
        JSONArray clave = def.optJSONArray("clave");
        JSONObject r = new JSONObject();
        for (int n = 0; n < items.length(); n++) {
            JSONObject o = items.getJSONObject(n);
            for (int i = 0; clave != null && i < clave.length(); i++) {
                String k = clave.getString(i);
                String v = val(o, k).isEmpty() ? p.getOrDefault(k.toLowerCase(), "") : val(o, k);
                poner(o, k, v.isEmpty() && i == clave.length() - 1 ? siguiente(col, k) : v);
            }
            int pos = -1;
            for (int i = 0; clave != null && i < col.length() && pos < 0; i++) {
                boolean igual = true;
                for (int c = 0; c < clave.length(); c++) {
                    igual &= val(col.getJSONObject(i), clave.getString(c)).equalsIgnoreCase(val(o, clave.getString(c)));
                }
                if (igual) pos = i;
            }
            if (pos >= 0) {
                JSONObject viejo = col.getJSONObject(pos);
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    poner(viejo, k, o.get(k));
                }
                o = viejo;
            } else {
                col.put(o);
            }
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = o.get(k);
                if (!(v instanceof JSONObject || v instanceof JSONArray)) r.put(k, v);
            }
            for (int i = 0; clave != null && i < clave.length(); i++) {
                r.put(clave.getString(i).toUpperCase(), val(o, clave.getString(i)));
            }
        }
        // "mensaje":"$Col" answers with the row's key value (e.g. the new CodAne), as the server does.
        String msj = def.optString("mensaje", "Registro grabado correctamente");
        if (def.optBoolean("eco")) r.put(lista, items);   // "eco": the kept list is answered back
        return r.put("Estado", "OK").put("Mensaje", msj.startsWith("$") ? r.optString(msj.substring(1).toUpperCase(), "") : msj);
    }

    /**
     * A write whose def names "documentos":[exit, entry] (the package transfer) records one exit and one entry
     * document (movcab, next NumDoc, with the write's key as reference) and answers them in "Documentos".
     */
    private static JSONObject documentos(JSONObject def, JSONObject r) throws JSONException {
        JSONArray cods = def.optJSONArray("documentos");
        if (cods == null) return r;
        JSONArray movcab = coleccion("movcab");
        String ref = val(r, def.getJSONArray("clave").getString(0).toUpperCase());
        JSONObject doc = new JSONObject();
        String[] lado = {"Sal", "Ing"};
        for (int i = 0; i < 2; i++) {
            String num = siguiente(movcab, "NumDoc");
            movcab.put(new JSONObject().put("CodDoc", cods.getString(i)).put("NumDoc", num).put("RefInt", ref));
            doc.put("CodDoc" + lado[i], cods.getString(i)).put("NumDoc" + lado[i], num);
        }
        return r.put("Documentos", new JSONArray().put(doc));
    }

    private static String siguiente(JSONArray col, String campo) {
        long max = 0;
        int ancho = 8;
        for (int i = 0; i < col.length(); i++) {
            String v = val(col.optJSONObject(i) == null ? new JSONObject() : col.optJSONObject(i), campo);
            if (v.matches("\\d{1,18}")) {
                max = Math.max(max, Long.parseLong(v));
                ancho = v.length();
            }
        }
        return String.format("%0" + ancho + "d", max + 1);
    }

    /** config/maetab: {"maestro":{"lstDetalle":[rows]}} for headers codTab/codFil, keys in camelCase. */
    private static JSONObject maetab(Map<String, String> p) throws JSONException {
        String tab = p.getOrDefault("codtab", ""), fil = p.getOrDefault("codfil", "A");
        JSONArray det = new JSONArray();
        JSONArray src = coleccion("maetabdet");
        for (int i = 0; i < src.length(); i++) {
            JSONObject r = src.getJSONObject(i);
            if (!tab.isEmpty() && !val(r, "CodTab").equalsIgnoreCase(tab)) continue;
            if (!fil.isEmpty() && !val(r, "CodFil").equalsIgnoreCase(fil)) continue;
            JSONObject o = new JSONObject();
            for (String k : MAETAB_CAMPOS.split(" ")) {
                String v = val(r, k);
                if (v.isEmpty()) v = k.startsWith("Num") ? "0" : k.equals("Activo") ? "1" : "";
                o.put(Character.toLowerCase(k.charAt(0)) + k.substring(1), v);
            }
            det.put(o.put("NumEntDe", o.getString("numEntDe")));
        }
        return ok().put("maestro", new JSONObject().put("codTab", tab).put("codFil", fil).put("lstDetalle", det));
    }

    // ---- SOAP 1.1 ----

    /**
     * Keeps the call's values (plain elements; lst.../mainData blocks as lists of rows) through the seed's write
     * "soap/<operation>" (else collection "soap/<operation>") and answers <opResponse><opResult>: the key the
     * write gave (e.g. NumGruEve for PagosPorAPK), else "1".
     */
    private static String[] soap(Map<String, String> p, String xml) throws JSONException {
        String accion = p.getOrDefault("soapaction", "").replace("\"", "");
        accion = accion.substring(accion.lastIndexOf('/') + 1);
        if (accion.isEmpty()) {
            Matcher m = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)").matcher(xml);
            accion = m.find() ? m.group(1) : "Operacion";
        }
        JSONObject fila = hojas(xml);
        fila.remove("passWord");
        String nombre = "soap/" + accion.toLowerCase();
        JSONObject def = seed.getJSONObject("escrituras").optJSONObject(nombre);
        JSONObject r = grabar(def == null ? new JSONObject().put("a", nombre) : def, fila, p);
        JSONArray clave = def == null ? null : def.optJSONArray("clave");
        String res = clave == null ? "1" : val(r, clave.getString(clave.length() - 1));
        return new String[]{"200 OK", "text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<s:Body><" + accion + "Response xmlns=\"http://tempuri.org/\"><" + accion + "Result>" + res
                        + "</" + accion + "Result></" + accion + "Response></s:Body></s:Envelope>"};
    }

    private static JSONObject hojas(String xml) throws JSONException {
        JSONObject o = new JSONObject();
        Matcher m = LISTA_XML.matcher(xml);
        while (m.find()) {
            JSONArray a = new JSONArray();
            Matcher e = NODO_XML.matcher(m.group(2));
            while (e.find()) a.put(hojas(e.group(2)));
            o.put(m.group(1), a);
        }
        Matcher h = HOJA_XML.matcher(LISTA_XML.matcher(xml).replaceAll(""));
        while (h.find()) {
            if (!o.has(h.group(1))) {
                o.put(h.group(1), h.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
            }
        }
        return o;
    }
}
