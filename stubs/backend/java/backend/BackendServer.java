/*
 * Stand-in for the app's own HTTP API (common.server.Urls): a server on 127.0.0.1 that answers
 * each API path with the JSON set for it and records what the app sent (path, query, form
 * fields), so that the start and the tests can check both. It also stands in for the outside
 * article search site (SearchFragment.getHotListSource, https://weixin.sogou.com/weixinwap): https
 * calls to that one host reach this server over http. No product logic lives here.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import common.server.Urls;

public class BackendServer {

    /** One request as the app sent it. */
    public static class Recorded {
        public final String path;
        public final String query;
        public final Map<String, String> form;

        Recorded(String path, String query, Map<String, String> form) {
            this.path = path;
            this.query = query;
            this.form = form;
        }
    }

    /** The article search site's host, and the system property that holds where its calls go. */
    private static final String ARTICLE_SITE = "weixin.sogou.com";
    private static final String ARTICLE_SITE_HERE = "backend.articleSite";

    private final HttpServer server;
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<Recorded>());

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server and points the app's server addresses (Urls) at it. */
    public BackendServer start() {
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Urls.SERVER_FORMAL_IP = base;
        // without the product addresses' trailing "/": the paths that follow begin with one, and
        // "//upload/..." would be read as a host name
        Urls.SERVER_FORMAL_IP_V3 = base;
        Urls.UPLOAD_FORMAL_IP = base;
        pointArticleSiteHere(base);
        return this;
    }

    /**
     * https calls to the article search site open this server's http address; every other URL goes
     * to the JDK's own handlers. The factory can be set once per JVM, and Robolectric may load this
     * class more than once, so the address lives in a system property.
     */
    private static void pointArticleSiteHere(String base) {
        if (System.getProperty(ARTICLE_SITE_HERE) == null) {
            URL jdkHttps;
            try {
                jdkHttps = new URL("https://" + ARTICLE_SITE + "/"); // keeps the JDK's https handler
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (ARTICLE_SITE.equals(u.getHost())) {
                        return new URL(System.getProperty(ARTICLE_SITE_HERE) + u.getFile()).openConnection();
                    }
                    return new URL(jdkHttps, u.toExternalForm()).openConnection();
                }
            });
        }
        System.setProperty(ARTICLE_SITE_HERE, base);
    }

    public void stop() {
        server.stop(0);
    }

    /** The reply for an API path as Urls names it ("/adv.php", "/course.question.php?m=add"). */
    public BackendServer reply(String apiPath, String json) {
        replies.put(apiPath, json);
        return this;
    }

    /** Loads sample replies: a file "adv.php.json" answers "/adv.php", "a.php@m=b.json" answers "/a.php?m=b". */
    public BackendServer replyFiles(File dir) throws IOException {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                String key = "/" + name.substring(0, name.length() - 5).replace('@', '?');
                reply(key, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
        }
        return this;
    }

    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request to an API path, or null. */
    public Recorded last(String apiPath) {
        List<Recorded> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            Recorded r = all.get(i);
            String full = r.query == null ? r.path : r.path + "?" + r.query;
            if (full.equals(apiPath) || r.path.equals(apiPath) || full.startsWith(apiPath + "&")) {
                return r;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(query, form);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        }
        requests.add(new Recorded(path, query, form));

        String json = null;
        if (query != null) {
            json = replies.get(path + "?" + query);
            if (json == null && query.startsWith("m=")) {
                json = replies.get(path + "?" + query.split("&")[0]);
            }
        }
        if (json == null) {
            json = replies.get(path);
        }
        int status = 200;
        if (json == null) {
            status = 404;
            json = "";
        }
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
