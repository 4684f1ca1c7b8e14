// Stand-in for the game's server (not rebuilt here): a small HTTP server on this machine that
// answers what ServerManager sends. It holds each player's data by Play Games id (gid).
// Start: see README; the port is the first argument, else the setting gameserver.port (8080).
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
    /** The key that ServerManager.hash signs with. */
    private static final String HASH_KEY = "YOUR_HASH_KEY";

    private final HttpServer server;
    private final Map<String, String[]> players = new ConcurrentHashMap<>();

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("gameserver.port", "8080"));
        GameServer gameServer = new GameServer(port);
        System.out.println("game server stand-in on http://127.0.0.1:" + gameServer.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets the player data and local data that the server holds for a player. */
    public void putPlayer(String gid, String data, String dlc) {
        players.put(gid, new String[]{String.valueOf(players.size() + 1), data, dlc});
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        try {
            reply = answer(body).toString();
        } catch (Exception e) {
            reply = error(e.toString()).toString();
        }
        System.out.println("[game-server] " + body + " -> " + reply);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The body is read as the form it is sent as (data=<json>&hash=<hex>), URL-decoded. */
    private JSONObject answer(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String data = form.get("data");
        JSONObject request = new JSONObject(data);
        String f = request.getString("f");
        JSONObject args = request.optJSONObject("args");
        if (args == null) {
            args = new JSONObject();
        }
        if (f.equals("bi")) {
            // The purchase check comes without a hash.
            if (args.optString("t").isEmpty() || args.optString("k").isEmpty()) {
                return error("purchase not found");
            }
            return new JSONObject().put("f", f).put("k", args.getString("k")).put("t", args.getString("t"));
        }
        if (!hash(data).equals(form.get("hash"))) {
            return error("wrong hash");
        }
        if (f.equals("l")) {
            return login(args.optString("gid"));
        }
        return new JSONObject().put("f", f).put("did", "received").put("args", args);
    }

    private JSONObject login(String gid) throws Exception {
        if (!players.containsKey(gid)) {
            putPlayer(gid, "{}", "{}");
        }
        String[] player = players.get(gid);
        return new JSONObject()
                .put("data", xor(player[1]))
                .put("dlc", xor(player[2]))
                .put("uid", player[0])
                .put("sid", UUID.randomUUID().toString())
                .put("news", new JSONArray())
                .put("mrt_enabled", false)
                .put("sisa_time", 0)
                .put("eventSK", new JSONObject())
                .put("endless_mrt", false)
                .put("vip", new JSONObject())
                .put("pit", new JSONArray())
                .put("tsp", System.currentTimeMillis() / 1000);
    }

    /** The login reply's encoding: each character XOR 0xAA. */
    private static String xor(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            out.append((char) (text.charAt(i) ^ 0xAA));
        }
        return out.toString();
    }

    private static String hash(String data) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        StringBuilder hex = new StringBuilder();
        for (byte b : md.digest(("and=" + data + "&key=" + HASH_KEY).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
