/*
 * Replacement for the app's backend (not the real service): a small HTTP server on this machine
 * that answers the endpoints of the project's Retrofit interfaces in the {code, msg, data}
 * envelope, on state held in memory and seeded from the data files in stubs/server/data.
 * Started in-process by the tests and the start command; `main` runs it alone.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** Answers one request with the object to send as JSON (usually an envelope from ok/fail). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public byte[] body = new byte[0];
        public String contentType = "";
        /** Headers the handler adds to its answer (a cookie, say). */
        public final Map<String, String> responseHeaders = new HashMap<>();

        public String param(String name) {
            return params.get(name);
        }
    }

    private static StubServer running;

    public final Gson gson = new Gson();
    /** Tokens issued by the account endpoints, mapped to the user id they stand for. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        // Each part of the app registers its endpoints here.
        ForumEndpoints.register(this);
        LoginEndpoints.register(this);
        TaskEndpoints.register(this);
        BaojiaEndpoints.register(this);
        UserEndpoints.register(this);
        ForumcoreEndpoints.register(this);
        ForumscreensEndpoints.register(this);
        MediaEndpoints.register(this);
        ForumsingleEndpoints.register(this);
        MotorEndpoints.register(this);
        SendEndpoints.register(this);
        AtlasEndpoints.register(this);
        MainEndpoints.register(this);
        BrowserEndpoints.register(this);
        QuestionEndpoints.register(this);
        FeedbackEndpoints.register(this);
        SearchEndpoints.register(this);
        http.start();
    }

    /** Starts the server once for this process on the port of the app's api_base_url setting. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running == null) {
            running = new StubServer(port);
        }
        return running;
    }

    /** Runs the server alone, on the port given (18080, the app's setting, by default). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", 1);
        envelope.put("msg", "ok");
        envelope.put("data", data);
        return envelope;
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        return envelope;
    }

    /** The user id that the request's ac_token stands for, or null when it carries none valid. */
    public String user(Request request) {
        String token = request.param("ac_token");
        return token == null ? null : tokens.get(token);
    }

    /** A path on this server as a full URL: the seeds name the pictures it serves by path. */
    public String absolute(String path) {
        return path == null || path.isEmpty() ? path
                : "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    /** Reads a seed file from stubs/server/data. */
    public static JsonElement data(String name) throws IOException {
        File file = new File("stubs/server/data", name);
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            request.body = bytes.toByteArray();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        request.contentType = type == null ? "" : type;
        if (request.contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(request.body, StandardCharsets.UTF_8), request.params);
        }
        Handler handler = routes.get(request.path);
        int status = 200;
        Object answer;
        try {
            if (handler == null) {
                status = 404;
                answer = fail(404, "no such endpoint: " + request.path);
            } else {
                answer = handler.handle(request);
            }
        } catch (Exception e) {
            status = 500;
            answer = fail(500, String.valueOf(e));
        }
        byte[] out = (answer instanceof byte[]) ? (byte[]) answer
                : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        for (Map.Entry<String, String> header : request.responseHeaders.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
