// Stand-in for the app's servers: Service.php (HTTP + HTTPS), API_APP (/api/), Pagar.me (/1/, HTTPS), S3 (/s3/, HTTP)
// and Google Places (/places/), all on localhost, with the data in an in-memory H2 database built from stubs/server/*.sql.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** Pagar.me stand-in answer: false (default) = every transaction refused. Only test code sets this; nothing else reads a setting for it. */
    public static volatile boolean pagarmePaid = false;

    static final String API_KEY = "belezaapp-local-key";
    static final String BUCKET = "appbeleza-appbarber";
    private static final String KEYSTORE_PASSWORD = "stubserver";

    private static StubServer running;

    public final int httpPort, httpsPort;
    private final Path dir;
    private final Db db;
    private final S3 s3 = new S3();
    private final ExecutorService pool;
    private HttpServer http;
    private HttpsServer https;

    private StubServer(int httpPort, int httpsPort) throws Exception {
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
        dir = dataDir();
        db = new Db(dir, "http://localhost:" + httpPort + "/s3/" + BUCKET + "/");
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts the servers (or returns the one already running in this JVM on the same ports). */
    public static synchronized StubServer start(int httpPort, int httpsPort) throws Exception {
        if (running != null) {
            if (running.httpPort == httpPort && running.httpsPort == httpsPort) return running;
            throw new IllegalStateException("stub server already running on " + running.httpPort + "/" + running.httpsPort);
        }
        StubServer s = new StubServer(httpPort, httpsPort);
        s.reset();
        InetAddress lo = InetAddress.getLoopbackAddress();
        s.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        s.http.createContext("/", ex -> s.handle(ex, false));
        s.http.setExecutor(s.pool);
        s.https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(s.sslContext()));
        s.https.createContext("/", ex -> s.handle(ex, true));
        s.https.setExecutor(s.pool);
        s.http.start();
        s.https.start();
        running = s;
        return s;
    }

    /** Stops the running servers, if any, and drops their data. */
    public static synchronized void stop() {
        if (running == null) return;
        running.http.stop(0);
        running.https.stop(0);
        running.pool.shutdownNow();
        running.db.close();
        running = null;
    }

    /** Back to the seed data: database rebuilt, S3 objects dropped, transactions refused again. */
    public synchronized void reset() throws Exception {
        pagarmePaid = false;
        s3.clear();
        s3.placeholders(BUCKET, db.load());
    }

    /** Read access to the data for tests (e.g. the outbox: SELECT * FROM Mensagem). */
    public List<Map<String, String>> query(String sql, Object... params) throws SQLException {
        return db.rows(sql, params);
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 18443;
        start(httpPort, httpsPort);
        System.out.println("stub server: http://localhost:" + httpPort + "  https://localhost:" + httpsPort + "  (Ctrl+C stops)");
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        new CountDownLatch(1).await();
    }

    private static Path dataDir() {
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path d = p.resolve("stubs/server");
            if (Files.exists(d.resolve("schema.sql"))) return d;
        }
        throw new IllegalStateException("stubs/server/schema.sql not found from " + Paths.get("").toAbsolutePath());
    }

    private SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("localhost.p12"))) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void handle(HttpExchange ex, boolean secure) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
        int status = 500;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            // S3 objects are served only on the plain HTTP port; the same path over HTTPS falls
            // through to the 404 answer, while S3 itself accepts both.
            if (!secure && path.startsWith("/s3/")) {
                status = s3(ex, method, Req.decode(path.substring(4), false), body);
            } else {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                boolean form = body.length > 0 && (type == null || type.contains("x-www-form-urlencoded") || type.startsWith("text/plain"));
                Req r = new Req(db, query, form ? new String(body, StandardCharsets.UTF_8) : null);
                if (path.endsWith("/Service.php")) {
                    String metodo = r.s("metodo");
                    Routes.Route route = Routes.SERVICE.get(metodo);
                    path += "?metodo=" + metodo;
                    status = json(ex, 200, route != null ? Routes.answer(db, route, r)
                            : Map.of("result", List.of(Util.row("erro", "1", "resultado", "Método desconhecido: " + metodo))));
                } else if (path.startsWith("/api/")) {
                    Routes.Route route = Routes.API.get(path.substring(5));
                    if (!API_KEY.equals(r.s("api_key"))) {
                        status = json(ex, 401, Map.of("result", List.of(Util.row("erro", "1", "resultado", "api_key inválida."))));
                    } else if (route == null) {
                        status = json(ex, 404, Map.of("result", List.of(Util.row("erro", "1", "resultado", "Endpoint desconhecido."))));
                    } else {
                        status = json(ex, 200, Routes.answer(db, route, r));
                    }
                } else if (path.startsWith("/places/")) {
                    status = json(ex, 200, Lugares.handle(db, path, r));
                } else if (secure && path.startsWith("/1/")) {
                    Pagarme.Answer a = Pagarme.handle(db, method, path, r);
                    status = json(ex, a.status(), a.body());
                } else {
                    status = json(ex, 404, Map.of("erro", "1", "resultado", "Não encontrado: " + path));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                json(ex, 500, Map.of("erro", "1", "resultado", "Erro interno no servidor: " + e));
            } catch (IOException ignored) {
                // the answer had already started
            }
        } finally {
            ex.close();
        }
        System.out.println("[stubserver] " + method + " " + (secure ? "https " : "http ") + path + " -> " + status);
    }

    private int s3(HttpExchange ex, String method, String bucketKey, byte[] body) throws IOException {
        if (method.equals("PUT")) {
            // Any PUT is stored with no check of credentials or request signature, which S3
            // requires unless the bucket allows anonymous writes.
            s3.put(bucketKey, body, ex.getRequestHeaders().getFirst("Content-Type"));
            ex.getResponseHeaders().set("ETag", '"' + Util.md5(new String(body, StandardCharsets.ISO_8859_1)) + '"');
            ex.sendResponseHeaders(200, -1);
            return 200;
        }
        S3.Objeto o = s3.get(bucketKey);
        // Only PUT and GET are served: any other method, including DELETE and HEAD, which S3
        // supports, gets 404, and a missing key gets 404 with no body where S3 sends an XML error
        // document.
        if (!method.equals("GET") || o == null) {
            ex.sendResponseHeaders(404, -1);
            return 404;
        }
        ex.getResponseHeaders().set("Content-Type", o.contentType());
        ex.sendResponseHeaders(200, o.bytes().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(o.bytes());
        }
        return 200;
    }

    private static int json(HttpExchange ex, int status, Object body) throws IOException {
        byte[] b = Json.write(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
        return status;
    }
}
