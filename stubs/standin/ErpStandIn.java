/*
 * Stands in for the company's ERP server (the DRAVOZA web services UserRest, TabDocRest, DocMntRest,
 * GeneralRest, AnexoMntRest, ArticuloMntRest, CancelacionRest ... as REST, the SOAP services that soap/Soap3
 * calls, and the SUNAT RUC/DNI look-ups), which cannot be had. Written from the app's callers.
 * It listens on 127.0.0.1 only, routes on the path after "/api/" (the service prefix is
 * ignored), keeps what is posted and answers reads from what it keeps, seeded from stubs/standin/seed.json.
 * The seed declares the reports (tabdoc, by opcion), the list reads, the writes and the fixed answers; this
 * class holds the generic rules and the printouts made from kept rows (PDF with itext, QR with zxing). The
 * contract check (tabdoc opcion 30717) is always refused: 200 with no
 * row. A plain ServerSocket is used because com.sun.net.httpserver refuses the raw '|' and '%' that the app
 * puts in its query strings (FiltroC0=desde|hasta).
 * Run: start(port) / stop() in process (a test stops it to have the server fail as a server that is down, and
 * starts it again to have it back), or main(port [seed]) from the command line (org.json comes from the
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
            String primera = leerLinea(in);   // "METHOD target HTTP/1.1"; the app puts a search's spaces into the target raw
            int a = primera.indexOf(' '), z = primera.lastIndexOf(' ');
            String[] linea = a < 0 ? new String[]{primera} : new String[]{primera.substring(0, a), primera.substring(a + 1, z > a ? z : primera.length())};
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
            if (cuerpo.trim().startsWith("[")) body.put("[]", new JSONArray(cuerpo));   // a bare list of rows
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
            // a refusal (Estado ERROR) goes with an error status: the app takes it as a failed call, then reads Estado, Mensaje
            String status = "ERROR".equals(res.optString("Estado")) ? "400 Bad Request" : "200 OK";
            return new String[]{status, "application/json; charset=utf-8", (res.has("[]") ? res.get("[]") : res).toString()};
        } catch (Rechazo r) {
            return new String[]{"401 Unauthorized", "text/plain; charset=utf-8", ""};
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

    // ---- REST ----

    private static JSONObject json(String metodo, String cola, Map<String, String> p, JSONObject body) throws Exception {
        String fin = cola.substring(cola.lastIndexOf('/') + 1);
        if (cola.endsWith("user/login")) {
            JSONObject u = usuario(p);
            if (u == null || !val(u, "Clave").equals(p.getOrDefault("pwd", ""))) throw new Rechazo();
            JSONObject r = new JSONObject(u.toString());
            r.remove("Clave");
            return r;
        }
        JSONObject responsable = body.optJSONObject("Responsable");
        JSONObject afiliado = responsable == null ? null : buscar("afiliados", "CodAne", val(responsable, "CodAne"));
        if (fin.equals("actualizarusuario") && afiliado != null) {
            // an affiliate's data (the users' list): its row in "afiliados", the post (CodPue) under Puesto
            for (Iterator<String> it = responsable.keys(); it.hasNext(); ) {
                String k = it.next();
                poner(afiliado, k.equalsIgnoreCase("CodPue") ? "Puesto" : k, responsable.get(k));
            }
            return ok().put("Mensaje", "Usuario actualizado");
        }
        if (fin.equals("recoverypassword") || fin.equals("actualizarusuario")) {
            // a new password (and name) for the user "codusu": the next login takes it
            JSONObject u = buscar("usuarios", "CodUsu", p.get("codusu"));
            if (u == null) return error("El usuario no existe");
            // the recovery: the company's RUC, the user's DNI (IdeAne1 of its anexo) and mail must be the user's
            JSONObject ane = buscar("anexo", "CodAne", val(u, "CodAne"));
            if (fin.equals("recoverypassword") && !(val(u, "NumRuc").equals(p.get("ruc")) && ane != null && val(ane, "IdeAne1").equals(p.get("dni"))
                    && !val(u, "MailAle1").isEmpty() && val(u, "MailAle1").equalsIgnoreCase(p.get("email")))) {
                return error("Los datos no corresponden al usuario");
            }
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
        if (fin.matches("generarpdf|pdfarticulo|impdatnet|get_datosaprobesp")) return impreso(fin, p);
        if (fin.equals("tipcam")) {
            // the rate of the request's date ("fecha", dd/MM/yyyy; today when absent): the kept row of the latest date not after it
            Date dia = fecha(p.getOrDefault("fecha", new SimpleDateFormat("dd/MM/yyyy").format(new Date())));
            JSONObject tc = null;
            JSONArray a = coleccion("tipcam");
            for (int i = 0; i < a.length(); i++) {
                Date f = fecha(val(a.getJSONObject(i), "FecCam"));
                if (f != null && !f.after(dia) && (tc == null || f.after(fecha(val(tc, "FecCam"))))) tc = a.getJSONObject(i);
            }
            return tc == null ? error("Sin tipo de cambio") : ok().put("TipVta", val(tc, "TipVta")).put("TipCom", val(tc, "TipCom"));
        }
        if (fin.equals("obtenerqrdocumento")) {
            // the kept document's QR (its code, number and total) as a base64 PNG in Mensaje, with its package IdPaq
            JSONObject d = documento(p.getOrDefault("coddoc", ""), p.getOrDefault("numdoc", ""));
            if (d == null) return error("Documento no encontrado");
            com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode(val(d, "CodDoc") + "|"
                    + val(d, "NumDoc") + "|" + val(d, "TotDoc"), com.google.zxing.BarcodeFormat.QR_CODE, 160, 160);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(160, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 160; x++) for (int y = 0; y < 160; y++) img.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            return ok().put("Mensaje", java.util.Base64.getEncoder().encodeToString(png.toByteArray())).put("IdPaq", val(d, "IdPaq"));
        }
        JSONObject fija = seed.getJSONObject("fijas").optJSONObject(cola);
        if (fija != null) return new JSONObject(fija.toString());
        if (cola.equals("tabdoc")) {
            String opcion = p.getOrDefault("opcion", "");
            JSONObject rep = seed.getJSONObject("reportes").optJSONObject(opcion);
            JSONArray f = OPCION_CONTRATO.equals(opcion) || rep == null ? new JSONArray() : filas(rep, p);
            // "sinFilas":"": a report whose readers take an empty body for "no row" (an unknown package code)
            return rep != null && rep.has("sinFilas") && f.length() == 0 ? new JSONObject().put("[]", rep.getString("sinFilas")) : ok().put("tabdoc", f);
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
        // a saved document's lines (a generated document keeps its own lstDetalle), each with every column of a kept line
        JSONObject leido = fin.equals("leerdetalledocumento") ? documento(p.getOrDefault("coddoc", ""), p.getOrDefault("numdoc", "")) : null;
        JSONArray lineas = leido == null ? null : new JSONArray(leido.getJSONArray("lstDetalle").toString()), modelo = coleccion("movdet");
        for (int i = 0; lineas != null && i < lineas.length(); i++) {
            for (Iterator<String> it = modelo.getJSONObject(0).keys(); it.hasNext(); ) {
                String k = it.next();
                String v = val(lineas.getJSONObject(i), k);
                if (!lineas.getJSONObject(i).has(k)) lineas.getJSONObject(i).put(k, !v.isEmpty() ? v : k.matches("CODDOC|NUMDOC") ? val(leido, k)
                        : val(modelo.getJSONObject(0), k).matches("[0-9.]+") ? "0" : "");
            }
        }
        if (leido != null) return ok().put("tabdoc", lineas);
        JSONObject lec = seed.getJSONObject("lecturas").optJSONObject(cola);
        if (lec != null) return leer(lec, p);
        if (cola.equals("cancelacion")) {
            p.put("coddoc", docPago(p.getOrDefault("config", "")));
            cobro(body);
        }
        if (cola.equals("docmntrest/generardocumento")) generado(body);
        if (fin.equals("guardarturnosusu") && num(body, "IdTur") <= 0) {
            // a new shift (IdTur -1): the server gives it the next number, the day's date and the sending user
            // kept as a number: the app sends a shift's number back as an int, so siguiente's padding is dropped
            body.put("IdTur", Long.parseLong(siguiente(coleccion("turusu"), "IdTur"))).put("FecTur", new SimpleDateFormat("dd/MM/yyyy").format(new Date())).put("CodUsu", p.getOrDefault("uid", ""));
        }
        // a table's Activo comes as a character's code (49 '1', 48 '0'): its char column keeps the character
        if (cola.startsWith("mesa/") && val(body, "Activo").matches("4[89]")) poner(body, "Activo", String.valueOf((char) Integer.parseInt(val(body, "Activo"))));
        JSONObject esc = seed.getJSONObject("escrituras").optJSONObject(cola);
        if (esc != null) return documentos(esc, grabar(esc, body, p));
        if (metodo.equals("GET") || fin.matches("(obtener|listar|leer|get|consulta|buscar|ver).*")) {
            return ok().put("tabdoc", new JSONArray()).put("data", new JSONArray());
        }
        return grabar(new JSONObject().put("a", cola), body, p);
    }

    /** A collection keeps, as the server does, the client and currency of the documents it pays (lstDocs) and its total, their monOpe. */
    private static void cobro(JSONObject body) throws JSONException {
        JSONArray docs = body.optJSONArray("lstDocs");
        double total = 0;
        for (int i = 0; docs != null && i < docs.length(); i++) {
            JSONObject c = docs.getJSONObject(i), d = documento(val(c, "CodDoc"), val(c, "NumDoc"));
            total += num(c, "monOpe");
            for (String k : new String[]{"CodAne", "NomAne", "xTipMon"}) if (d != null && val(body, k).isEmpty()) body.put(k, val(d, k));
        }
        body.put("TotDoc", importe(total));
    }

    /**
     * A generated document's totals from its lines, as the server computes them (a line that hangs from another, NUMITE1,
     * such as a recipe line, is priced within that line), and the table it names (IDMESA) taken from now on.
     */
    private static void generado(JSONObject doc) throws JSONException {
        JSONArray lineas = doc.optJSONArray("lstDetalle");
        double tot = 0, imp = 0;
        for (int i = 0; lineas != null && i < lineas.length(); i++) {
            JSONObject l = lineas.getJSONObject(i);
            if (!val(l, "NUMITE1").isEmpty()) continue;
            tot += num(l, "TOTART");
            imp += num(l, "TOTIMP1");
        }
        if (lineas != null) {
            poner(doc, "TOTDOC", importe(tot));
            poner(doc, "TOTIMP1", importe(imp));
            poner(doc, "SUBTOT", importe(tot - imp));
        }
        JSONObject mesa = val(doc, "IDMESA").isEmpty() ? null : buscar("mesas", "IdMesa", val(doc, "IDMESA"));
        if (mesa != null) poner(mesa, "Estado", "OCU");
        if (mesa != null) poner(mesa, "FecEve", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
    }

    private static String importe(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** A kept document (movcab, or a collection's receipt) by its code and number, with its lines: its own lstDetalle, else its movdet rows. */
    private static JSONObject documento(String codDoc, String numDoc) throws JSONException {
        JSONArray cab = new JSONArray(coleccion("movcab").toString()), det = coleccion("movdet");
        JSONArray pagos = coleccion("cancelaciones");   // a collection's receipt is a document too
        for (int i = 0; i < pagos.length(); i++) cab.put(pagos.get(i));
        for (int i = 0; i < cab.length(); i++) {
            JSONObject c = cab.getJSONObject(i);
            if (!val(c, "CodDoc").equalsIgnoreCase(codDoc) || !val(c, "NumDoc").equalsIgnoreCase(numDoc)) continue;
            JSONObject d = new JSONObject(c.toString());
            if (d.optJSONArray("lstDetalle") == null) {
                JSONArray l = new JSONArray();
                for (int j = 0; j < det.length(); j++) {
                    JSONObject r = det.getJSONObject(j);
                    if (val(r, "CodDoc").equalsIgnoreCase(codDoc) && val(r, "NumDoc").equalsIgnoreCase(numDoc)) l.put(r);
                }
                d.put("lstDetalle", l);
            }
            return d;
        }
        return null;
    }

    /**
     * The printouts of kept rows that the request names: generarpdf a document (CodDoc, NumDoc), impdatnet the first
     * document of the report that its query gives, get_datosaprobesp a document's header and lines with the approval
     * events of its board (MaeTab), pdfarticulo a package (IdPaq) or else an article (CodArt). The PDF is made with
     * itext; FileB64Txt (and impdatnet's Mensaje) hold its text.
     */
    private static JSONObject impreso(String fin, Map<String, String> p) throws Exception {
        if (fin.equals("impdatnet")) {
            JSONObject rep = seed.getJSONObject("reportes").optJSONObject(p.getOrDefault("opcion", ""));
            JSONArray f = rep == null ? new JSONArray() : filas(rep, p);
            if (f.length() > 0) p.put("coddoc", val(f.getJSONObject(0), "CodDoc"));
            if (f.length() > 0) p.put("numdoc", val(f.getJSONObject(0), "NumDoc"));
        }
        java.util.List<String> texto = new java.util.ArrayList<>();
        String nombre;
        if (fin.equals("pdfarticulo")) {
            JSONObject a = buscar("paquetes", "IdPaq", p.get("idpaq"));
            if (a == null) a = buscar("articulo", "CodArt", p.get("codart"));
            if (a == null) return error("Articulo no encontrado");
            for (String c : new String[]{"IdPaq", "CodArt", "DesArt", "CodSubAlm"}) if (!val(a, c).isEmpty()) texto.add(c + ": " + val(a, c));
            nombre = val(a, "IdPaq").isEmpty() ? val(a, "CodArt") : val(a, "IdPaq");
        } else {
            JSONObject d = documento(p.getOrDefault("coddoc", ""), p.getOrDefault("numdoc", ""));
            if (d == null) return error("Documento no encontrado");
            JSONArray lineas = d.getJSONArray("lstDetalle"), det = new JSONArray();
            texto.add(val(d, "CodDoc") + " " + val(d, "NumDoc") + "  " + val(d, "FecDoc"));
            texto.add("Cliente: " + val(d, "CodAne") + " " + val(d, "NomAne"));
            JSONArray pagados = d.optJSONArray("lstDocs");   // a collection's receipt: each document it pays, how and how much
            for (int i = 0; pagados != null && i < pagados.length(); i++) {
                JSONObject c = pagados.getJSONObject(i);
                texto.add(val(c, "CodDoc") + " " + val(c, "NumDoc") + "  " + val(c, "formaPago") + " " + importe(num(c, "monOpe")));
            }
            for (int i = 0; i < lineas.length(); i++) {
                JSONObject l = lineas.getJSONObject(i), o = new JSONObject();
                for (String c : "NumIte CodArt DesArt xTipUni CanTot PreVta Dsc001 TotArt FecEnt".split(" ")) o.put(c, val(l, c));
                if (o.getString("xTipUni").isEmpty()) o.put("xTipUni", val(l, "xTipUniCon"));
                if (o.getString("Dsc001").isEmpty()) o.put("Dsc001", "0");
                if (o.getString("FecEnt").isEmpty()) o.put("FecEnt", val(d, "FecEnt"));
                det.put(o);
                texto.add(o.getString("CodArt") + " " + o.getString("DesArt") + "  " + o.getString("CanTot") + " x " + o.getString("PreVta") + " = " + importe(num(o, "TotArt")));
            }
            Map<String, String> q = new HashMap<>();   // the currency: maetab TIPMON's row of the document's xTipMon
            q.put("codtab", "TIPMON");
            q.put("codite", val(d, "xTipMon"));
            JSONArray m = filas(new JSONObject().put("de", "maetabdet").put("filtros", new JSONObject().put("CodTab", "CodTab").put("CodIte", "CodIte")), q);
            JSONObject mon = m.length() > 0 ? m.getJSONObject(0) : null;
            texto.add("Total: " + (mon == null ? "" : val(mon, "DesAux") + " ") + val(d, "TotDoc"));
            if (fin.equals("get_datosaprobesp")) {
                JSONObject doc = new JSONObject(d.toString()).put("lstDetalle", det)
                        .put("Moneda", mon == null ? "" : val(mon, "DesIte")).put("Simbolo", mon == null ? "" : val(mon, "DesAux"));
                JSONObject eventos = new JSONObject().put("de", "aprobeventos").put("filtros", new JSONObject().put("MaeTab", "MaeTab"));
                JSONObject adjuntos = new JSONObject().put("de", "docadjuntos").put("filtros", new JSONObject().put("CodDoc", "CodDoc").put("NumDoc", "NumDoc"));
                return ok().put("Documento", doc).put("lstEventos", filas(eventos, p)).put("lstAdjuntos", filas(adjuntos, p));
            }
            nombre = val(d, "CodDoc") + "-" + val(d, "NumDoc");
        }
        String txt = String.join("\n", texto);
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        com.itextpdf.text.Document hoja = new com.itextpdf.text.Document();
        com.itextpdf.text.pdf.PdfWriter.getInstance(hoja, pdf);
        hoja.open();
        for (String t : texto) hoja.add(new com.itextpdf.text.Paragraph(t));
        hoja.close();
        java.util.Base64.Encoder b64 = java.util.Base64.getEncoder();
        return ok().put("Mensaje", fin.equals("impdatnet") ? txt : "").put("FileB64", b64.encodeToString(pdf.toByteArray()))
                .put("Filename", nombre + ".pdf").put("FileB64Txt", b64.encodeToString(txt.getBytes(StandardCharsets.UTF_8)));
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
     * every request value named in "filtros" matches its column (exact; "~Column" = contains; ",Column" = one of
     * the request's comma-separated values; "a|b" = a date range dd/MM/yyyy; ">Column"/"<Column" = from/to the
     * request's date; "" or "%" = any), and cut to "columnas" (every row gets every column) when given.
     */
    private static JSONArray filas(JSONObject def, Map<String, String> p) throws JSONException {
        JSONArray src = def.has("filas") ? def.getJSONArray("filas") : coleccion(def.getString("de"));
        JSONObject filtros = def.optJSONObject("filtros");
        JSONArray cols = def.optJSONArray("columnas");
        JSONArray out = new JSONArray();
        for (int i = 0; i < src.length(); i++) {
            JSONObject r = src.getJSONObject(i);
            if (def.has("cabecera")) r = cabecera(r, coleccion(def.getString("cabecera")));
            if (def.has("une")) r = une(r, def.getJSONArray("une"));
            boolean pasa = true;
            for (Iterator<String> it = filtros == null ? null : filtros.keys(); it != null && it.hasNext() && pasa; ) {
                String f = it.next();
                String col = filtros.getString(f);
                String v = p.get(f.toLowerCase());
                // ">Column" / "<Column": the row's date is on or after / on or before the request's date
                if (v != null) v = col.startsWith(">") ? v.trim() + "|" : col.startsWith("<") ? "|" + v.trim() : v.trim();
                if (v != null) pasa = col.startsWith(",") ? ("," + v.replace(" ", "") + ",").contains("," + val(r, col.substring(1)) + ",")
                        : cumple(val(r, col.replaceAll("^[~<>]", "")), v, col.startsWith("~"));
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

    /** An item row completed with the columns it lacks from its header ("cabecera": the headers' collection, by CodDoc and NumDoc). */
    private static JSONObject cabecera(JSONObject r, JSONArray cabeceras) throws JSONException {
        JSONObject o = new JSONObject(r.toString());
        for (int i = 0; i < cabeceras.length(); i++) {
            JSONObject c = cabeceras.getJSONObject(i);
            if (!val(c, "CodDoc").equalsIgnoreCase(val(r, "CodDoc")) || !val(c, "NumDoc").equalsIgnoreCase(val(r, "NumDoc"))) continue;
            for (Iterator<String> it = c.keys(); it.hasNext(); ) {
                String k = it.next();
                if (val(o, k).isEmpty()) o.put(k, c.get(k));
            }
        }
        return o;
    }

    /**
     * A row completed from other collections ("une": [{"de", "por":{"Own":"Its"}, "toma":{"Own":"Its"}}]): from the first
     * row of "de" whose "por" columns match its own, the "toma" columns it lacks (a document's locale takes its local's name).
     */
    private static JSONObject une(JSONObject r, JSONArray unes) throws JSONException {
        JSONObject o = new JSONObject(r.toString());
        for (int u = 0; u < unes.length(); u++) {
            JSONObject d = unes.getJSONObject(u), por = d.getJSONObject("por"), toma = d.getJSONObject("toma");
            JSONArray src = coleccion(d.getString("de"));
            for (int i = 0; i < src.length(); i++) {
                JSONObject c = src.getJSONObject(i);
                boolean igual = true;
                for (Iterator<String> it = por.keys(); it.hasNext(); ) {
                    String k = it.next();
                    igual &= val(o, k).equalsIgnoreCase(val(c, por.getString(k)));
                }
                for (Iterator<String> it = toma.keys(); igual && it.hasNext(); ) {
                    String k = it.next();
                    if (val(o, k).isEmpty()) o.put(k, val(c, toma.getString(k)));
                }
                if (igual) break;
            }
        }
        return o;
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
            // dd/MM/yyyy, or ddMMyyyy: a date sent without its separators (the exchange-rate reports' filter)
            SimpleDateFormat df = new SimpleDateFormat(s.trim().matches("\\d{8}") ? "ddMMyyyy" : "dd/MM/yyyy");
            df.setLenient(false);
            return df.parse(s.trim().length() >= 10 ? s.trim().substring(0, 10) : s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A list read: {"Estado","Mensaje", lista:[rows]}, or the first row as object ("objeto") or flat ("plano"); "partes":
     * each row answered as objects of those names that each hold the row; "borra": the rows it names are removed first.
     */
    private static JSONObject leer(JSONObject def, Map<String, String> p) throws JSONException {
        if (def.has("borra")) borrar(def.getString("de"), def.getJSONObject("borra"), p);
        JSONArray f = filas(def, p);
        if (def.has("partes")) {
            JSONArray partes = def.getJSONArray("partes"), g = new JSONArray();
            for (int i = 0; i < f.length(); i++) {
                JSONObject o = new JSONObject();
                for (int k = 0; k < partes.length(); k++) o.put(partes.getString(k), f.get(i));
                g.put(o);
            }
            f = g;
        }
        if (def.has("anidada")) f = anidadas(f, def.getString("anidada"));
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

    /** "borra" ({"key":"Column"}): removes from collection de the rows whose columns match every named request value (all given). */
    private static void borrar(String de, JSONObject borra, Map<String, String> p) throws JSONException {
        JSONArray col = coleccion(de), quedan = new JSONArray();
        for (int i = 0; i < col.length(); i++) {
            boolean igual = true;
            for (Iterator<String> it = borra.keys(); it.hasNext(); ) {
                String k = it.next(), v = p.get(k.toLowerCase());
                igual &= v != null && val(col.getJSONObject(i), borra.getString(k)).equalsIgnoreCase(v.trim());
            }
            if (!igual) quedan.put(col.get(i));
        }
        datos.put(de.toLowerCase(), quedan);
    }

    /** The items of each row's list named lista ("anidada": a group's details), each with its row's other values. */
    private static JSONArray anidadas(JSONArray filas, String lista) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < filas.length(); i++) {
            JSONArray hijas = filas.getJSONObject(i).optJSONArray(lista);
            for (int h = 0; hijas != null && h < hijas.length(); h++) {
                JSONObject o = new JSONObject(filas.getJSONObject(i).toString());
                o.remove(lista);
                JSONObject hija = hijas.getJSONObject(h);
                for (Iterator<String> it = hija.keys(); it.hasNext(); ) {
                    String k = it.next();
                    poner(o, k, hija.get(k));
                }
                out.put(o);
            }
        }
        return out;
    }

    /**
     * A write: keeps the body (or each item of its list "lista", or of a bare list) in collection "a". With "clave"
     * (column names), a row with the same key is updated, and a blank last key column gets the next number. Key
     * values missing from the body are taken from the request's headers/query; "nombres" ({"Name":"Column"}) keeps a body value
     * under the collection's own column; "numera" (a column) gives a new row the next number. An object under "lista" is one
     * item. Answers Estado OK with the row's plain values.
     */
    private static JSONObject grabar(JSONObject def, JSONObject body, Map<String, String> p) throws JSONException {
        String lista = def.optString("lista");
        JSONArray items = body.optJSONArray(lista.isEmpty() ? "[]" : lista);
        if (items == null && body.optJSONObject(lista) != null) items = new JSONArray().put(body.getJSONObject(lista));
        if (items == null) items = new JSONArray().put(body);
        JSONArray col = coleccion(def.getString("a"));
        JSONArray clave = def.optJSONArray("clave");
        JSONObject r = new JSONObject();
        JSONArray rechazos = new JSONArray();
        for (int n = 0; n < items.length(); n++) {
            JSONObject o = items.getJSONObject(n);
            if (!conocido(def.optJSONObject("existe"), o)) {   // refused: not kept, answered back with its error
                rechazos.put(new JSONObject(o.toString()).put("MensajeError", def.getJSONObject("existe").getString("error")));
                continue;
            }
            JSONObject nombres = def.optJSONObject("nombres");
            for (Iterator<String> it = nombres == null ? null : nombres.keys(); it != null && it.hasNext(); ) {
                String k = it.next();
                if (o.has(k)) o.put(nombres.getString(k), o.remove(k));
            }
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
                if (def.has("numera")) poner(o, def.getString("numera"), siguiente(col, def.getString("numera")));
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
        if (def.has("existe")) r.put(lista, rechazos);
        return r.put("Estado", "OK").put("Mensaje", msj.startsWith("$") ? r.optString(msj.substring(1).toUpperCase(), "") : msj);
    }

    /**
     * "existe" {"de", "campo", "error"}: a written item is known when a row of collection "de" has its value of
     * "campo"; the server refuses the others (e.g. a mark for a worker that is not among its staff).
     */
    private static boolean conocido(JSONObject ex, JSONObject o) throws JSONException {
        return ex == null || buscar(ex.getString("de"), ex.getString("campo"), val(o, ex.getString("campo"))) != null;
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
