package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ringtone backend, which does not exist here: on the JDK's HTTP server at
 * 127.0.0.1, POST API/ring.php with the form field god_id answers {"AllDetails": [...]} with that
 * god's entries from ringtones.tsv (an unknown god gets an empty list), and GET API/audio/NAME
 * serves the shipped audio file NAME with its Content-Length.
 */
public class RingtoneBackend {
    private final HttpServer server;
    private final List<String[]> rows = new ArrayList<>();

    private RingtoneBackend(int port) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                RingtoneBackend.class.getResourceAsStream("ringtones.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t"));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/API/ring.php", this::ring);
        server.createContext("/API/audio/", this::audio);
    }

    /** Starts listening on the given port, 0 for any free one. */
    public static RingtoneBackend start(int port) throws IOException {
        RingtoneBackend backend = new RingtoneBackend(port);
        backend.server.start();
        return backend;
    }

    /** The base URL that the app's RetrofitClient takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/API/";
    }

    public void stop() {
        server.stop(0);
    }

    private void ring(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        String godId = formField(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "god_id");
        String audioUrl = baseUrl() + "audio/";
        List<Map<String, String>> details = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals(godId)) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("ringtone_id", row[1]);
                item.put("ringtone_name", row[2]);
                item.put("ringtone_url", audioUrl + row[3]);
                item.put("god_id", row[0]);
                details.add(item);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("AllDetails", details);
        send(exchange, 200, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void audio(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/API/audio/".length());
        InputStream file = name.contains("/") ? null : RingtoneBackend.class.getResourceAsStream("audio/" + name);
        if (file == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        try (InputStream in = file) {
            send(exchange, 200, "audio/mpeg", in.readAllBytes());
        }
    }

    private static String formField(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
