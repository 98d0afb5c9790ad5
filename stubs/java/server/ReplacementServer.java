/* Stand-in for the servers the app calls (problem reports, privacy status, remote settings, results
 * upload), which can't be reached from here: one small HTTP server on this machine that keeps what
 * it receives. The system properties app.server.baseUrl, app.server.reportUrl and
 * app.server.puzzleUrl point the app at it. Run alone: java server.ReplacementServer [port]. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers every request from fixed fields rather than from real service logic. Problem reports and
 * result uploads are only appended to in-memory lists. Privacy status and remote settings return
 * whatever string those fields hold. failUploads turns uploads into 500 answers. Any other path
 * gets 404. The request method is never checked, and the server listens on the loopback address
 * only.
 */
public final class ReplacementServer {
    public static final int DEFAULT_PORT = 18089;

    /** One request as received: its path with query, and its body. */
    public static final class Received {
        public final String path;
        public final String body;

        Received(String path, String body) {
            this.path = path;
            this.body = body;
        }
    }

    public final List<Received> reports = new CopyOnWriteArrayList<>();
    public final List<Received> resultUploads = new CopyOnWriteArrayList<>();
    public volatile String privacyStatus = "{\"timestamp\":0,\"value\":\"gdpr\",\"allowsNoCmpAdUnit\":false}";
    public volatile String remoteSettings = "{}";
    /** When set, uploads of results are answered with a server error and kept in rejectedUploads. */
    public volatile boolean failUploads;
    public final List<Received> rejectedUploads = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String plain = exchange.getRequestURI().getPath();
        int status = 200;
        String answer = "";
        if (plain.endsWith("/report")) {
            reports.add(new Received(path, body));
        } else if (plain.endsWith("/privacy/user-status")) {
            answer = privacyStatus;
        } else if (plain.contains("/remote-settings/id/")) {
            answer = remoteSettings;
        } else if (plain.contains("/puzzle-data/")) {
            if (failUploads) {
                status = 500;
                rejectedUploads.add(new Received(path, body));
            } else {
                resultUploads.add(new Received(path, body));
            }
        } else {
            status = 404;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Replacement server on 127.0.0.1:" + (args.length > 0 ? args[0] : DEFAULT_PORT));
    }
}
