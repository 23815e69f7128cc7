/*
 * Stand-in for the server of the app de.rentevia.fia, which is not available: a small HTTPS server
 * on the JDK alone, run with `java stubs/server/src/de/rentevia/fia/stubserver/StubServer.java`
 * from the repository root, or started and stopped in-process by tests (start() / stop()).
 * GET https://127.0.0.1:<port>/<action>?<parameters> is answered as follows:
 *  - "login" checks user/password against a properties file (no user: guest) and opens a session;
 *  - every other action needs a live "sid" parameter, otherwise it answers an error;
 *  - data/<action>.json: the file with each ${param} replaced by that request parameter;
 *  - data/<action>.jsonl: a data source, one widget per line, filtered by "q" and paged by
 *    "startIndex"/"count";
 *  - any other regular file below data/ (e.g. images/logo.png) is served as it is; else 404.
 * Settings: stubs/server/server.properties; a system property stubserver.<key> overrides a key, and
 * the Properties given to start(Properties) override both.
 */
package de.rentevia.fia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** The settings file, relative to the working directory (the repository root). */
    public static final String SETTINGS_FILE = "stubs/server/server.properties";
    /** Used when neither an override, a system property nor the settings file names a key. */
    private static final Map<String, String> DEFAULTS = Map.of(
            "port", "18443", "data", "stubs/server/data", "keystore", "stubs/server/server.p12",
            "keystorePassword", "fiastub", "protocolVersion", "2",
            "users", "stubs/server/data/users.properties");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)}");
    private static final String NO_SESSION = "Keine gültige Sitzung. Bitte melden Sie sich erneut an.";

    private final Properties overrides;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private Path data;
    private HttpsServer server;
    private ExecutorService executor;

    private StubServer(Properties overrides) {
        this.overrides = overrides;
    }

    /** Starts a server with the settings from the file and the system properties. */
    public static StubServer start() {
        return start(new Properties());
    }

    /** Starts a server; the given properties (keys as in the settings file) win over all else. */
    public static StubServer start(Properties overrides) {
        StubServer stub = new StubServer(overrides == null ? new Properties() : overrides);
        try {
            stub.open();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Stub server cannot start: " + e, e);
        }
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The port actually bound (useful with port=0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Every request so far, in order, as decoded "/path" or "/path?query". */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void clearRequests() {
        requests.clear();
    }

    public static void main(String[] args) {
        StubServer stub = start();
        System.out.println("Stub server listening on https://127.0.0.1:" + stub.getPort() + "/");
    }

    /** Lookup order: overrides, system property stubserver.<key>, settings file, default. */
    String setting(String key) {
        String value = overrides.getProperty(key);
        value = value != null ? value : System.getProperty("stubserver." + key);
        value = value != null ? value : loadProperties(Path.of(SETTINGS_FILE)).getProperty(key);
        return value != null ? value.trim() : DEFAULTS.get(key);
    }

    private void open() throws IOException, GeneralSecurityException {
        data = Path.of(setting("data")).toAbsolutePath().normalize();
        char[] password = setting("keystorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(setting("keystore")))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        // The JDK's own TLS provider, even where a test environment put another one first.
        SSLContext ssl = Security.getProvider("SunJSSE") != null
                ? SSLContext.getInstance("TLS", "SunJSSE") : SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(setting("port"))), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            requests.add(uri.getRawQuery() == null ? path : path + "?" + uri.getQuery());
            Map<String, String> params = parseQuery(uri.getRawQuery());
            System.out.println("[stub] " + exchange.getRequestMethod() + " " + path + " " + params.keySet());

            String name = path.startsWith("/") ? path.substring(1) : path;
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, error("Methode nicht erlaubt."));
            } else if (List.of(name.split("/")).contains("..")) {
                send(exchange, 400, error("Ungültiger Pfad."));
            } else if (name.equals("login")) {
                send(exchange, 200, login(params));
            } else if (!sessions.contains(params.getOrDefault("sid", ""))) {
                send(exchange, 200, error(NO_SESSION));
            } else {
                answer(exchange, name, params);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, error("Interner Fehler des Servers."));
        } finally {
            exchange.close();
        }
    }

    private String login(Map<String, String> params) {
        int protocolVersion = Integer.parseInt(setting("protocolVersion"));
        String user = params.get("user");
        if (user != null && !user.isEmpty()) {
            String expected = loadProperties(Path.of(setting("users"))).getProperty(user);
            if (expected == null || !expected.equals(params.get("password"))) {
                return "{\"type\":\"login\",\"loginSuccess\":false,\"errorMessage\":"
                        + quote("Benutzername oder Passwort ist falsch.")
                        + ",\"protocolVersion\":" + protocolVersion + "}";
            }
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String sessionId = HexFormat.of().formatHex(bytes);
        sessions.add(sessionId);
        return "{\"type\":\"login\",\"sessionId\":" + quote(sessionId) + ",\"sessionTimeout\":3600,"
                + "\"protocolVersion\":" + protocolVersion + ",\"loginSuccess\":true,\"startAction\":\"start\"}";
    }

    private void answer(HttpExchange exchange, String name, Map<String, String> params) throws IOException {
        Path json = dataFile(name + ".json"), jsonl = dataFile(name + ".jsonl"), file = dataFile(name);
        if (json != null) {
            String text = Files.readString(json, StandardCharsets.UTF_8);
            send(exchange, 200, PLACEHOLDER.matcher(text).replaceAll(
                    m -> Matcher.quoteReplacement(escape(params.getOrDefault(m.group(1), "")))));
        } else if (jsonl != null) {
            send(exchange, 200, dataSource(jsonl, params));
        } else if (file != null && !file.equals(Path.of(setting("users")).toAbsolutePath().normalize())) {
            send(exchange, 200, contentType(name), Files.readAllBytes(file));
        } else {
            send(exchange, 404, error("Nicht gefunden: " + name));
        }
    }

    /** The regular file data/<relative>, or null if there is none or it lies outside data/. */
    private Path dataFile(String relative) {
        Path path = data.resolve(relative).normalize();
        return !relative.isEmpty() && path.startsWith(data) && Files.isRegularFile(path) ? path : null;
    }

    /** Non-empty lines, kept if they contain q (ignoring case), then startIndex/count applied. */
    private static String dataSource(Path file, Map<String, String> params) throws IOException {
        String q = params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        int start = Math.max(0, toInt(params.get("startIndex"), 0));
        int count = Math.max(0, toInt(params.get("count"), Integer.MAX_VALUE));
        String items = Files.readAllLines(file, StandardCharsets.UTF_8).stream()
                .map(String::trim).filter(line -> !line.isEmpty())
                .filter(line -> q.isEmpty() || line.toLowerCase(Locale.ROOT).contains(q))
                .skip(start).limit(count).collect(Collectors.joining(","));
        return "{\"type\":\"dataSource\",\"widgets\":[" + items + "]}";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Properties loadProperties(Path path) {
        Properties properties = new Properties();
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return properties;
    }

    private static int toInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".json")) return "application/json; charset=utf-8";
        return "application/octet-stream";
    }

    private static String error(String message) {
        return "{\"type\":\"error\",\"title\":\"\",\"message\":" + quote(message) + ",\"widgets\":[]}";
    }

    private static String quote(String text) {
        return "\"" + escape(text) + "\"";
    }

    /** Escapes text for use inside a JSON string: backslash, quote and control characters. */
    static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '"': out.append("\\\""); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default: out.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return out.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
