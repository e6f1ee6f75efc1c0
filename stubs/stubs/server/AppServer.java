// Stand-in for the app's server (which can't be had): a small working replacement on 127.0.0.1.
// It keeps each device's state in memory and computes every answer from it and from the settings
// file stubs/server/settings.json (or the file named by -Dappserver.settings). All endpoints are
// POSTs of form params answered with {"code":1,"message":"","data":...}; a refusal has code != 1
// and a message. business_data is AES-decrypted with the key shared with AesUtils, or read as
// plain JSON when the settings' config.is_encrypt is false. GET /files/<name> serves the tiny
// video and image files that the answers point at.
// Start: java -cp target/classes:<gson jar> stubs.server.AppServer [port]
package stubs.server;

import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.AppboxSettings;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppServer {
    static final Gson GSON = new Gson();

    /** One endpoint: computes the data of a successful answer, or throws a Refusal. */
    interface Endpoint {
        JsonElement handle(Call call) throws Refusal;
    }

    /** A refused request: answered with this code (never 1) and message. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }

        Refusal(String message) {
            this(-1, message);
        }
    }

    /** One request: its device, form params and decoded business_data. */
    static class Call {
        final Device device;
        final Map<String, String> params;
        final String baseUrl;
        private final AppServer server;

        Call(AppServer server, Device device, Map<String, String> params, String baseUrl) {
            this.server = server;
            this.device = device;
            this.params = params;
            this.baseUrl = baseUrl;
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The business_data JSON; missing or unreadable business_data refuses the request. */
        JsonObject business() throws Refusal {
            String raw = params.get("business_data");
            if (raw == null || raw.isEmpty()) {
                throw new Refusal(-2, "缺少 business_data");
            }
            try {
                String json = server.settings.getAsJsonObject("config").get("is_encrypt").getAsBoolean()
                        ? AesUtils.decrypt(raw) : raw;
                return JsonParser.parseString(json).getAsJsonObject();
            } catch (Exception e) {
                throw new Refusal(-2, "business_data 无法解析");
            }
        }
    }

    final JsonObject settings;
    final Random random = new Random();
    final Map<String, Device> devices = new LinkedHashMap<>();
    /** Recent rewards and withdrawals of all devices, newest last, for the scrolling messages. */
    final List<String[]> events = new ArrayList<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer http;

    public AppServer(JsonObject settings) {
        this.settings = settings;
        new GameEndpoints(this).register(endpoints);
        new CashEndpoints(this).register(endpoints);
        new LotteryEndpoints(this).register(endpoints);
    }

    /** Reads the settings file named by -Dappserver.settings, else the one shipped beside this class. */
    public static JsonObject loadSettings() throws Exception {
        String file = System.getProperty("appserver.settings", "");
        try (Reader reader = file.isEmpty()
                ? new InputStreamReader(AppServer.class.getResourceAsStream("settings.json"), StandardCharsets.UTF_8)
                : Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public int start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : URI.create(AppboxSettings.get("appbox.server")).getPort();
        port = new AppServer(loadSettings()).start(port);
        System.out.println("App server replacement listening on http://127.0.0.1:" + port);
    }

    void addEvent(String title, String msg) {
        events.add(new String[]{title, msg});
        if (events.size() > 20) {
            events.remove(0);
        }
    }

    private void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                send(exchange, 200, path.endsWith(".mp4") ? "video/mp4" : "image/png", tinyFile(path));
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = parseForm(exchange.getRequestBody());
            JsonObject answer = new JsonObject();
            synchronized (this) {
                try {
                    String deviceId = params.get("device_id");
                    if (deviceId == null || deviceId.isEmpty()) {
                        throw new Refusal("缺少设备号");
                    }
                    Device device = devices.computeIfAbsent(deviceId, id -> new Device(this, id));
                    device.rollDay();
                    JsonElement data = endpoint.handle(new Call(this, device, params, baseUrl));
                    answer.addProperty("code", 1);
                    answer.addProperty("message", data.isJsonObject() && data.getAsJsonObject().has("message")
                            ? data.getAsJsonObject().remove("message").getAsString() : "");
                    answer.add("data", data);
                } catch (Refusal refusal) {
                    answer.addProperty("code", refusal.code);
                    answer.addProperty("message", refusal.getMessage());
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            try {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- small JSON and money helpers shared by the endpoint classes ----

    /** A JSON object from alternating names and values. */
    static JsonObject obj(Object... namesAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            o.add((String) namesAndValues[i], GSON.toJsonTree(namesAndValues[i + 1]));
        }
        return o;
    }

    static JsonArray arr() {
        return new JsonArray();
    }

    /** A random amount in the settings' [min, max] pair of yuan, in money units. */
    long randomUnits(JsonArray yuanRange) {
        long min = units(yuanRange.get(0).getAsDouble());
        long max = units(yuanRange.get(1).getAsDouble());
        return min + (long) (random.nextDouble() * (max - min + 1));
    }

    /** Yuan from money units (1/10000 yuan, the same unit as one gold coin). */
    static double yuan(long units) {
        return units / 10000.0;
    }

    static long units(double yuan) {
        return Math.round(yuan * 10000);
    }

    /**
     * A tiny valid file: an MP4 (ftyp and a movie header of one second, no tracks) for a play URL,
     * else a 16x16 PNG of one colour chosen by the name, for a cover, card or element image.
     */
    static byte[] tinyFile(String path) throws Exception {
        if (path.endsWith(".mp4")) {
            java.nio.ByteBuffer mp4 = java.nio.ByteBuffer.allocate(140);
            mp4.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                    .put("isommp41".getBytes(StandardCharsets.US_ASCII));
            mp4.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII));
            mp4.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0)
                    .putInt(1000).putInt(1000).putInt(0x00010000).putShort((short) 0x0100).putShort((short) 0)
                    .putLong(0);
            for (int value : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
                mp4.putInt(value);
            }
            mp4.put(new byte[24]).putInt(1);
            return mp4.array();
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** A random whole number in the settings' [min, max] pair. */
    long randomIn(JsonArray range) {
        long min = range.get(0).getAsLong();
        long max = range.get(1).getAsLong();
        return min + (long) (random.nextDouble() * (max - min + 1));
    }

    JsonObject section(String name) {
        return settings.getAsJsonObject(name);
    }
}
