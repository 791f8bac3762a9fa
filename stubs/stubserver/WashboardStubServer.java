/*
 * WashboardStubServer: a stand-in for the app's "washboard" server, NOT the real server.
 *
 * It answers the app's washboard API calls on loopback (127.0.0.1 only), computing every
 * answer from a user-editable JSON data file (re-read on every request) and the clock.
 * There are no canned answers: edit the data file to change what it says.
 *
 * Calls:
 *   GET  /api/room_status?location_id=L&room_id=R
 *   POST /api/validate_user   (form-urlencoded: email, phone, ...)
 *   GET  /api/refund_history?user_token=T
 *
 * Run: java -cp gson-2.10.1.jar:. stubserver.WashboardStubServer [--port 8089] [--data stubs/washboard-data.json]
 * Uses only the JDK (com.sun.net.httpserver) and Gson 2.10.1.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

public final class WashboardStubServer {

    private final HttpServer server;
    private final File dataFile;

    private WashboardStubServer(HttpServer server, File dataFile) {
        this.server = server;
        this.dataFile = dataFile;
    }

    /** Binds 127.0.0.1 on the given port (0 = any free port) and starts serving. */
    public static WashboardStubServer start(int port, File dataFile) throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        WashboardStubServer stub = new WashboardStubServer(http, dataFile);
        http.createContext("/", stub::handle);
        http.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = 8089;
        String data = "stubs/washboard-data.json";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("--data")) data = args[++i];
        }
        WashboardStubServer stub = start(port, new File(data));
        System.out.println("washboard stub on http://127.0.0.1:" + stub.getPort());
    }

    // ---- request dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (method.equals("GET") && path.equals("/api/room_status")) {
                roomStatus(ex, query);
            } else if (method.equals("POST") && path.equals("/api/validate_user")) {
                String body;
                try (InputStream in = ex.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                validateUser(ex, parseForm(body));
            } else if (method.equals("GET") && path.equals("/api/refund_history")) {
                refundHistory(ex, query);
            } else {
                send(ex, 404, message(404, "Not found"));
            }
        } catch (RuntimeException | IOException e) { // e.g. unreadable or malformed data file
            send(ex, 500, message(500, "Stub error: " + e));
        } finally {
            ex.close();
        }
    }

    // ---- 1. room status ----

    private void roomStatus(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject room = findRoom(loadData(), q.get("location_id"), q.get("room_id"));
        if (room == null) {
            send(ex, 404, message(404, "Room not found"));
            return;
        }
        Instant now = Instant.now();
        JsonArray washers = new JsonArray(), dryers = new JsonArray(), vending = new JsonArray();
        int[] total = new int[3], available = new int[3];
        for (JsonElement el : array(room, "machines")) {
            JsonObject m = el.getAsJsonObject();
            String type = str(m, "type");
            int kind = "washer".equals(type) ? 0 : "dryer".equals(type) ? 1 : "vending".equals(type) ? 2 : -1;
            if (kind < 0) continue;
            JsonObject out = machineStatus(m, now);
            total[kind]++;
            if ("0".equals(out.get("satus").getAsString())) available[kind]++;
            (kind == 0 ? washers : kind == 1 ? dryers : vending).add(out);
        }
        JsonObject data = new JsonObject();
        data.addProperty("data_status", "1");
        data.addProperty("wash_total", total[0]);
        data.addProperty("wash_available", available[0]);
        data.addProperty("dryer_total", total[1]);
        data.addProperty("dryer_available", available[1]);
        data.addProperty("vending_machine_total", total[2]);
        data.addProperty("vending_machine_available", available[2]);
        data.add("washers", washers);
        data.add("dryers", dryers);
        data.add("vending_machines", vending);
        JsonObject resp = new JsonObject();
        resp.addProperty("status", 200);
        resp.add("data", data);
        send(ex, 200, resp);
    }

    private static JsonObject machineStatus(JsonObject m, Instant now) {
        String satus, text;
        long left = 0;
        String cycleEnd = str(m, "cycle_end");
        Instant end = cycleEnd == null ? null : Instant.parse(cycleEnd);
        if (m.has("out_of_order") && m.get("out_of_order").getAsBoolean()) {
            satus = "5";
            text = str(m, "status_text") != null ? str(m, "status_text") : "Out of order";
        } else if (end != null && end.isAfter(now)) {
            satus = "1";
            text = "In Use";
            left = Duration.between(now, end).getSeconds(); // whole seconds, rounded down
        } else {
            satus = "0";
            text = "Available";
        }
        JsonObject out = new JsonObject();
        out.addProperty("label_id", str(m, "label"));
        out.addProperty("satus", satus); // sic: RoomStatesBean spells it "satus"
        out.addProperty("status_text", text);
        out.addProperty("left_time", Long.toString(left));
        return out;
    }

    private static JsonObject findRoom(JsonObject data, String locationId, String roomId) {
        if (locationId == null || roomId == null) return null;
        for (JsonElement loc : array(data, "locations")) {
            if (!locationId.equals(str(loc.getAsJsonObject(), "location_id"))) continue;
            for (JsonElement room : array(loc.getAsJsonObject(), "rooms")) {
                if (roomId.equals(str(room.getAsJsonObject(), "room_id"))) return room.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- 2. validate user ----

    private void validateUser(HttpExchange ex, Map<String, String> form) throws IOException {
        String email = form.getOrDefault("email", "").trim();
        if (email.isEmpty()) {
            send(ex, 422, message(422, "The email field is required."));
            return;
        }
        String phone = digits(form.get("phone"));
        JsonArray users = array(loadData(), "users");
        for (JsonElement u : users) {
            if (email.equalsIgnoreCase(str(u.getAsJsonObject(), "email"))) {
                send(ex, 422, message(422, "The email has already been taken."));
                return;
            }
        }
        for (JsonElement u : users) {
            if (!phone.isEmpty() && phone.equals(digits(str(u.getAsJsonObject(), "phone")))) {
                send(ex, 422, message(422, "The phone has already been taken."));
                return;
            }
        }
        send(ex, 200, message(200, "OK"));
    }

    // ---- 3. refund history ----

    private void refundHistory(HttpExchange ex, Map<String, String> q) throws IOException {
        String token = q.get("user_token");
        JsonArray refunds = new JsonArray();
        for (JsonElement u : array(loadData(), "users")) {
            if (token != null && token.equals(str(u.getAsJsonObject(), "user_token"))) {
                refunds = array(u.getAsJsonObject(), "refunds");
                break;
            }
        }
        send(ex, 200, refunds);
    }

    // ---- helpers ----

    private JsonObject loadData() throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JsonObject message(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", text);
        return o;
    }

    private static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
