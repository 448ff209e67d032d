// Stand-in for the game's records server (not reachable here), written from the app's callers in
// recordutils: getSQL/getSQL2 post to /php/CR_GET.php and /php/CR_GET2.php, actSQL/actSQL2 to
// /php/CR_UPD.php and /php/CR_UPD2.php, guardSQL/guardSQL2 to /php/CR_INS.php and
// /php/CR_INS2.php, each a form with username, playername and the counts (VC too for the totals).
// It keeps in memory one row of counts per username for the totals (CR_*.php) and one for the
// counts by the computers' level (CR_*2.php). A read answers that row as one line of JSON, or an
// empty body when there is none; a write (insert or update) stores the counts sent and answers 1.
// Started by hand: java -cp target/classes com.selbeno.corazones_on.servidor.ServidorRecords
// [puerto]; it listens on 127.0.0.1 only (port 0 or none: a free port) and prints its address,
// which goes in the "servidor" setting of the "Corazones" preferences.
package com.selbeno.corazones_on.servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class ServidorRecords {
    private final HttpServer http;
    // Rows by username: totals (tabla 1) and by the computers' level (tabla 2).
    private final Map<String, Map<String, Integer>> tabla1 = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Integer>> tabla2 = new ConcurrentHashMap<>();

    public ServidorRecords(int puerto) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        http.createContext("/php/CR_GET.php", e -> leer(e, tabla1));
        http.createContext("/php/CR_GET2.php", e -> leer(e, tabla2));
        http.createContext("/php/CR_INS.php", e -> escribir(e, tabla1));
        http.createContext("/php/CR_UPD.php", e -> escribir(e, tabla1));
        http.createContext("/php/CR_INS2.php", e -> escribir(e, tabla2));
        http.createContext("/php/CR_UPD2.php", e -> escribir(e, tabla2));
        http.start();
    }

    /** The value for the "servidor" setting: scheme, host and port. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The totals row kept for a username, or null. */
    public Map<String, Integer> fila(String usuario) {
        return tabla1.get(usuario);
    }

    public void parar() {
        http.stop(0);
    }

    private void leer(HttpExchange e, Map<String, Map<String, Integer>> tabla) throws IOException {
        Map<String, Integer> fila = tabla.get(formulario(e).get("username"));
        String json = "";
        if (fila != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Integer> c : fila.entrySet())
                sb.append(sb.length() == 0 ? "{" : ",").append('"').append(c.getKey()).append("\":").append(c.getValue());
            json = sb.append("}\n").toString();
        }
        responder(e, json);
    }

    private void escribir(HttpExchange e, Map<String, Map<String, Integer>> tabla) throws IOException {
        Map<String, String> campos = formulario(e);
        String usuario = campos.remove("username");
        campos.remove("playername");
        campos.remove("VC");
        Map<String, Integer> fila = new TreeMap<>();
        try {
            for (Map.Entry<String, String> c : campos.entrySet())
                fila.put(c.getKey(), Integer.parseInt(c.getValue()));
        } catch (NumberFormatException ex) {
            responder(e, "0\n");
            return;
        }
        if (usuario == null || usuario.isEmpty()) {
            responder(e, "0\n");
            return;
        }
        tabla.put(usuario, fila);
        responder(e, "1\n");
    }

    private static Map<String, String> formulario(HttpExchange e) throws IOException {
        String cuerpo = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> campos = new TreeMap<>();
        for (String par : cuerpo.split("&")) {
            int i = par.indexOf('=');
            if (i > 0)
                campos.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
        return campos;
    }

    private static void responder(HttpExchange e, String texto) throws IOException {
        byte[] b = texto.getBytes(StandardCharsets.UTF_8);
        e.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
        try (OutputStream os = e.getResponseBody()) {
            os.write(b);
        }
    }

    public static void main(String[] args) throws IOException {
        ServidorRecords s = new ServidorRecords(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Servidor de récords en " + s.url());
    }
}
