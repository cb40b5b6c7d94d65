package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (every *.example host of the app), its SMS sender and its payment
 * gateway (gateway.example): one JDK HttpServer (http) and HttpsServer (https) on 127.0.0.1, routed
 * by path. This file is the transport; {@link Backend} holds the data and the handlers.
 */
public final class BackendServer {
    /** What the SMS sender, mailer and gateway would have done; each line is also printed. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** The gateway's answer for a payment reference: paid or not. Only tests may replace it. */
    public volatile Predicate<String> gatewayPaid = ref -> false;
    /**
     * Only tests may replace it: for a request's URL (scheme://host/path?query), null to answer as the
     * backend does, "" to close the connection unanswered (as with no network), or a body to answer
     * with instead.
     */
    public volatile Function<String, String> override = url -> null;

    private final Backend backend;
    private final AtomicInteger open = new AtomicInteger();
    private volatile long lastAnswered = System.nanoTime();
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    });

    private BackendServer(HttpServer http, HttpsServer https) throws IOException {
        this.http = http;
        this.https = https;
        backend = new Backend(this, System.getProperty("stub.data", "stubs/backend/data.json"));
    }

    public static BackendServer start(int httpPort, int httpsPort, String keystore, String password) throws Exception {
        char[] pass = password.toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        initJdkTlsWithoutConscrypt(tls);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        BackendServer server = new BackendServer(http, https);
        http.createContext("/", ex -> server.handle(ex, "http"));
        https.createContext("/", ex -> server.handle(ex, "https"));
        http.setExecutor(server.pool);
        https.setExecutor(server.pool);
        http.start();
        https.start();
        return server;
    }

    /**
     * Under Robolectric, Conscrypt is security provider #1; the JDK's TLS classes fail for good in a
     * static initializer if first used then. So one SSLEngine is made with Conscrypt taken out for a
     * moment; afterwards handshakes work with it back in place.
     */
    static void initJdkTlsWithoutConscrypt(SSLContext tls) {
        Provider[] providers = Security.getProviders();
        int position = -1;
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().equals("Conscrypt")) position = i + 1;
        }
        Provider conscrypt = position > 0 ? providers[position - 1] : null;
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        try {
            tls.createSSLEngine();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, position);
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    /** Whether no request is open and none has been answered for this long (tests wait for it between tests). */
    public boolean quietFor(long millis) {
        return open.get() == 0 && System.nanoTime() - lastAnswered > millis * 1_000_000;
    }

    void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    private void handle(HttpExchange ex, String scheme) throws IOException {
        open.incrementAndGet();
        try {
            Req req = new Req(ex, scheme);
            String query = ex.getRequestURI().getRawQuery();
            String instead = override.apply(req.url() + (query == null ? "" : "?" + query));
            if ("".equals(instead)) return;
            Res res;
            if (instead != null) res = new Res(200, "application/json; charset=utf-8", instead.getBytes(StandardCharsets.UTF_8));
            else synchronized (backend) {
                res = backend.handle(req);
            }
            ex.getResponseHeaders().add("Content-Type", res.type);
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(res.body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
            lastAnswered = System.nanoTime();
            open.decrementAndGet();
        }
    }

    /** A request: host without port, decoded path, query and form fields, uploaded files. */
    static final class Req {
        final String scheme, method, host, path, body;
        final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        final List<Part> files = new ArrayList<>();

        Req(HttpExchange ex, String scheme) throws IOException {
            this.scheme = scheme;
            method = ex.getRequestMethod();
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            path = ex.getRequestURI().getPath();
            fields(ex.getRequestURI().getRawQuery(), query);
            byte[] raw = ex.getRequestBody().readAllBytes();
            body = new String(raw, StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && boundary.find()) multipart(raw, boundary.group(1));
            else if (type.startsWith("application/x-www-form-urlencoded")) fields(body, form);
        }

        String f(String key) {
            return form.get(key);
        }

        String url() {
            return scheme + "://" + host + path;
        }

        /** Segments captured where the pattern has "*", or null when method or path don't match. */
        String[] match(String method, String pattern) {
            if (!this.method.equals(method) && !method.equals("*")) return null;
            String[] want = pattern.split("/"), got = path.substring(Backend.API.length()).split("/", -1);
            if (want.length != got.length) return null;
            List<String> out = new ArrayList<>();
            for (int i = 0; i < want.length; i++) {
                if (want[i].equals("*")) out.add(got[i]);
                else if (!want[i].equals(got[i])) return null;
            }
            return out.toArray(new String[0]);
        }

        private static void fields(String text, Map<String, String> into) {
            if (text == null) return;
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        private void multipart(byte[] raw, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(raw, delimiter, 0);
            while (at >= 0 && at + delimiter.length + 2 <= raw.length && raw[at + delimiter.length] != '-') {
                int start = at + delimiter.length + 2;
                int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(raw, delimiter, headersEnd + 4);
                if (headersEnd < 0 || next < 0) return;
                String headers = new String(raw, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(raw, headersEnd + 4, next - 2);
                String name = header(headers, "(?:^|[;\\s])name=\"([^\"]*)\"");
                String filename = header(headers, "filename=\"([^\"]*)\"");
                if (filename == null) form.put(name, new String(content, StandardCharsets.UTF_8));
                else files.add(new Part(name, filename, header(headers, "(?im)^content-type:\\s*(\\S+)"), content));
                at = next;
            }
        }

        private static String header(String headers, String regex) {
            Matcher m = Pattern.compile(regex).matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
                int j = 0;
                while (j < what.length && data[i + j] == what[j]) j++;
                if (j == what.length) return i;
            }
            return -1;
        }
    }

    /** An uploaded file (multipart part with a file name). */
    static final class Part {
        final String name, filename, type;
        final byte[] data;

        Part(String name, String filename, String type, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.type = type == null ? "application/octet-stream" : type;
            this.data = data;
        }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Standalone: keystore and password from the arguments or stub.keystore / stub.keystorePassword. */
    public static void main(String[] args) throws Exception {
        String keystore = args.length > 0 ? args[0] : System.getProperty("stub.keystore", "target/tls/stub.p12");
        String password = args.length > 1 ? args[1] : System.getProperty("stub.keystorePassword", "changeit");
        BackendServer server = start(Integer.getInteger("stub.httpPort", 80), Integer.getInteger("stub.httpsPort", 443), keystore, password);
        System.out.println("backend stand-in on 127.0.0.1:" + server.http.getAddress().getPort()
                + " (http) and 127.0.0.1:" + server.https.getAddress().getPort() + " (https)");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
