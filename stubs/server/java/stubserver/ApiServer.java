/*
 * Constructs by reading three JSON arrays from the data directory; start then binds the listener
 * and sends each request through handle, which checks the API key before dispatching on method and
 * path, so url and stop work only after start. State shared across requests lives in concurrent
 * collections: a profile id must first be issued by POST /prod/profile before PUT accepts it, and
 * DELETE finds only ids that a PUT stored. Malformed bodies surface as runtime exceptions, which
 * handle turns into a 400 in the same error shape as other failures.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the app's own server, which is not available: a small HTTP server (JDK
 * com.sun.net.httpserver) that serves what the app calls, on 127.0.0.1.
 *
 * <ul>
 * <li>POST /prod/key (form device_id): the device's encryption key, a random UUID per device id,
 * the same again for the same id;</li>
 * <li>POST /prod/profile: a new published-profile id (60 characters) and 4-digit PIN;</li>
 * <li>PUT /prod/profile/&lt;id&gt;: keeps the published profile's JSON; DELETE removes it (404 when
 * unknown);</li>
 * <li>GET /services/v2/drugs and /services/v2/conditions/app (term, locale): the drugs and
 * conditions of data/ whose names contain the term, ignoring case; POST .../drugs/lookup and
 * .../conditions/lookup: the entries for a list of codes;</li>
 * <li>POST /hx-services/v2/risk-factors: the alert of the first rule of data/ that one of the
 * posted condition or medication codes matches, or 204.</li>
 * </ul>
 * Every call needs the x-api-key header; errors come in the bodies the app parses.
 *
 * Run by itself: mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=stubserver.ApiServer [-Dsosqr.port=8080]
 */
public final class ApiServer {
    public static final String DEFAULT_API_KEY = "sosqr-local-api-key";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final String apiKey;
    private final JsonArray drugs;
    private final JsonArray conditions;
    private final JsonArray riskRules;
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private final Set<String> generated = ConcurrentHashMap.newKeySet();
    /** The uploaded profiles, by server profile id. */
    public final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
    private HttpServer server;

    public ApiServer(String apiKey, Path dataDir) throws IOException {
        this.apiKey = apiKey;
        drugs = read(dataDir.resolve("drugs.json"));
        conditions = read(dataDir.resolve("conditions.json"));
        riskRules = read(dataDir.resolve("risk-rules.json"));
    }

    private static JsonArray read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /**
     * Starts on 127.0.0.1; port 0 takes a free one.
     */
    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
                error(exchange, 403, "Invalid API key");
            } else if (method.equals("POST") && path.equals("/prod/key")) {
                String deviceId = form(body).get("device_id");
                if (deviceId == null || deviceId.isEmpty()) {
                    error(exchange, 400, "device_id is missing");
                } else {
                    reply(exchange, 200, object("key", keys.computeIfAbsent(deviceId, id -> UUID.randomUUID().toString())));
                }
            } else if (method.equals("POST") && path.equals("/prod/profile")) {
                reply(exchange, 200, generate());
            } else if (path.startsWith("/prod/profile/") && (method.equals("PUT") || method.equals("DELETE"))) {
                String id = path.substring("/prod/profile/".length());
                if (method.equals("PUT") && generated.contains(id)) {
                    profiles.put(id, JsonParser.parseString(body).getAsJsonObject());
                    reply(exchange, 200, object("id", id));
                } else if (method.equals("DELETE") && profiles.remove(id) != null) {
                    reply(exchange, 200, object("id", id));
                } else {
                    error(exchange, 404, "No profile " + id);
                }
            } else if (method.equals("GET") && path.equals("/services/v2/drugs")) {
                reply(exchange, 200, search(drugs, query.get("term")));
            } else if (method.equals("GET") && path.equals("/services/v2/conditions/app")) {
                reply(exchange, 200, search(conditions, query.get("term")));
            } else if (method.equals("POST") && path.equals("/services/v2/drugs/lookup")) {
                reply(exchange, 200, lookup(drugs, body, true));
            } else if (method.equals("POST") && path.equals("/services/v2/conditions/lookup")) {
                reply(exchange, 200, lookup(conditions, body, false));
            } else if (method.equals("POST") && path.equals("/hx-services/v2/risk-factors")) {
                riskFactors(exchange, JsonParser.parseString(body).getAsJsonObject());
            } else {
                error(exchange, 404, "No such call: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            error(exchange, 400, "Bad request: " + e.getMessage());
        }
    }

    private JsonObject generate() {
        StringBuilder id = new StringBuilder();
        while (id.length() < 60) {
            id.append(UUID.randomUUID().toString().replace("-", ""));
        }
        String profileId = id.substring(0, 60);
        generated.add(profileId);
        JsonObject response = object("profile_id", profileId);
        response.addProperty("profile_pin", String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
        response.addProperty("profile_secret", UUID.randomUUID().toString());
        return response;
    }

    /**
     * The entries whose names (any translation, or the drug's proprietary name) contain the term.
     */
    private JsonArray search(JsonArray entries, String term) {
        JsonArray result = new JsonArray();
        if (term == null || term.trim().isEmpty()) {
            return result;
        }
        String needle = term.trim().toLowerCase(Locale.ROOT);
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            StringBuilder names = new StringBuilder();
            for (Map.Entry<String, JsonElement> name : entry.getAsJsonObject("translations").entrySet()) {
                names.append(name.getValue().getAsString()).append('\n');
            }
            if (entry.has("proprietary_name")) {
                names.append(entry.get("proprietary_name").getAsString());
            }
            if (names.toString().toLowerCase(Locale.ROOT).contains(needle)) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * One result per looked-up code, in order: for drugs a wrapper {code, found, hx_code, ...},
     * for conditions the condition itself, with found "true" or "false".
     */
    private JsonArray lookup(JsonArray entries, String body, boolean drug) {
        JsonArray result = new JsonArray();
        for (JsonElement element : JsonParser.parseString(body).getAsJsonArray()) {
            String code = element.getAsJsonObject().get("code").getAsString();
            JsonObject match = null;
            for (JsonElement entry : entries) {
                if (entry.getAsJsonObject().get("hx_code").getAsString().equalsIgnoreCase(code)) {
                    match = entry.getAsJsonObject();
                }
            }
            JsonObject answer;
            if (drug) {
                answer = match == null ? new JsonObject() : match.deepCopy();
                answer.remove("drug_warnings");
                answer.remove("proprietary_name");
                answer.addProperty("code", code);
                answer.addProperty("found", match != null);
                answer.addProperty("standard", "HX");
            } else {
                answer = match == null ? object("hx_code", code) : match.deepCopy();
                answer.addProperty("found", match == null ? "false" : "true");
            }
            result.add(answer);
        }
        return result;
    }

    private void riskFactors(HttpExchange exchange, JsonObject codes) throws IOException {
        for (JsonElement element : riskRules) {
            JsonObject rule = element.getAsJsonObject();
            if (matches(rule.getAsJsonArray("conditions"), codes.getAsJsonArray("conditions"))
                    || matches(rule.getAsJsonArray("medications"), codes.getAsJsonArray("medications"))) {
                JsonObject alert = rule.getAsJsonObject("alert").deepCopy();
                alert.addProperty("id", rule.get("id").getAsString());
                reply(exchange, 200, alert);
                return;
            }
        }
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    private static boolean matches(JsonArray ruleCodes, JsonArray codes) {
        if (ruleCodes == null || codes == null) {
            return false;
        }
        for (JsonElement code : codes) {
            for (JsonElement ruleCode : ruleCodes) {
                if (!code.isJsonNull() && ruleCode.getAsString().equalsIgnoreCase(code.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static JsonObject object(String name, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(name, value);
        return object;
    }

    /**
     * The risk-factors service nests its error text; the other calls answer with the error fields
     * that ApiError reads and with "message".
     */
    private void error(HttpExchange exchange, int status, String text) throws IOException {
        JsonObject body = new JsonObject();
        if (exchange.getRequestURI().getPath().startsWith("/hx-services/")) {
            body.addProperty("errorMessage", gson.toJson(object("errorMessage", text)));
        } else {
            body.addProperty("error_code", status);
            body.addProperty("error_key", "error_" + status);
            body.addProperty("error_text_en", text);
            body.addProperty("message", text);
        }
        reply(exchange, status, body);
    }

    private void reply(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("sosqr.port", 8080);
        ApiServer server = new ApiServer(System.getProperty("sosqr.apiKey", DEFAULT_API_KEY), Paths.get("stubs/server/data")).start(port);
        System.out.println("Server stand-in on " + server.url() + " (the app's setting: -Dsosqr.server=" + server.url() + ")");
    }
}
