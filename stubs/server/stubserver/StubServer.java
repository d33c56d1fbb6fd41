// Stand-in for every server the app talks to (the app's API, the relying party, the FIDO server, the map
// server, text to speech): one small HTTP server on the JDK's com.sun.net.httpserver, doing the work from its
// own data files in stubs/server/data. Tests start it in-process; README's start command starts it too.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {
    /** The port the app's server setting points at on this machine. */
    public static final int PORT = 18080;

    /** One endpoint: gets the request, returns the answer. */
    public interface Endpoint {
        Answer handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(String json) {
            return new Answer(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer status(int status, String text) {
            return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final String STOP_KEY = "stubserver.stop";
    private static HttpServer server;
    private static Runnable stop;
    private static final Map<String, Endpoint> ROUTES = new LinkedHashMap<>();

    /** Registers an endpoint for a path; a path ending in '/' takes every path below it. */
    public static void route(String path, Endpoint endpoint) {
        ROUTES.put(path, endpoint);
    }

    /** Starts the server once on {@link #PORT}; later calls return the running one. */
    public static synchronized HttpServer start() throws IOException {
        if (server != null && System.getProperties().get(STOP_KEY) == stop) return server;
        // Each area registers its endpoints here, one line each.
        BeaconEndpoints.register();
        WebEndpoints.register();
        FidoEndpoints.register();
        DeviceEndpoints.register();
        SmsEndpoints.register();
        StartEndpoints.register();
        UafEndpoints.register();
        // Robolectric loads this class again in each sandbox: the server another sandbox of this JVM started
        // is stopped through a JDK type both can see, so that the running server is this sandbox's.
        Object previous = System.getProperties().get(STOP_KEY);
        if (previous instanceof Runnable) ((Runnable) previous).run();
        server = bind();
        server.createContext("/", StubServer::serve);
        server.start();
        HttpServer running = server;
        stop = () -> running.stop(0);
        System.getProperties().put(STOP_KEY, stop);
        return server;
    }

    /** Binds the port, waiting a few seconds while a server just stopped still holds it. */
    private static HttpServer bind() throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException e) {
                if (attempt == 100) throw e;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = find(request.path);
            answer = endpoint == null ? Answer.status(404, "no endpoint " + request.path) : endpoint.handle(request);
        } catch (Exception e) {
            answer = Answer.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static Endpoint find(String path) {
        Endpoint exact = ROUTES.get(path);
        if (exact != null) return exact;
        String best = null;
        for (String p : ROUTES.keySet()) {
            if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
        }
        return best == null ? null : ROUTES.get(best);
    }

    /** The server's data folder (stubs/server/data). */
    public static Path data(String name) {
        Path here = Paths.get("stubs/server/data");
        if (!Files.isDirectory(here)) here = Paths.get("../stubs/server/data");
        return here.resolve(name);
    }

    /** A data file's text. */
    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(data(name)), StandardCharsets.UTF_8);
    }

    public static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }
}
