// Stand-in for the news API server that the app talks to, which can't be had: token, articles, app
// settings and the four logs the app posts. Articles come from a JSON file, AppVersion and
// ForceUpdate from a properties file, both read again at each request so that they can be edited
// while it runs. Each body posted to a log is printed on a line of its own and kept in memory.
// It answers over HTTPS only, with the key and certificate in stubs/tls.p12 (password changeit),
// made for the app's three host names; the tests trust that file as their trust store.
//
// Alone: mvn -q compile exec:java -Dexec.classpathScope=compile -Dexec.mainClass=newsapi.NewsApiServer
//        [-Dexec.args="port articles.json settings.properties"]
package newsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NewsApiServer {
    static final String DENIED = "{\"Message\":\"Authorization has been denied for this request.\"}";
    static final String ERROR = "{\"Message\":\"An error has occurred.\"}";
    static final File KEY_STORE = new File("stubs/tls.p12");
    static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();
    static final List<String> LOGS = List.of("/api/DebuggingLog", "/api/ServiceLog", "/api/UserDetails", "/api/LikeDetails");

    final File articles;
    final File settings;
    final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    final Map<String, List<String>> posted = new HashMap<String, List<String>>();
    HttpsServer server;

    public NewsApiServer(File articles, File settings) {
        this.articles = articles;
        this.settings = settings;
    }

    public static void main(String[] args) throws IOException {
        new NewsApiServer(new File(args.length > 1 ? args[1] : "stubs/news.json"),
                new File(args.length > 2 ? args[2] : "stubs/settings.properties"))
                .start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
    }

    public void start(int port) throws IOException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.start();
        System.out.println("news API stand-in on port " + port);
    }

    static SSLContext tls() throws IOException {
        try (FileInputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_STORE_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEY_STORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies posted to a log path, oldest first. */
    public synchronized List<String> posted(String path) {
        return new ArrayList<String>(posted.getOrDefault(path, List.of()));
    }

    /** A new token that /api/news takes from now on. */
    public String issueToken() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.equals("/Token") && exchange.getRequestMethod().equals("POST")) {
                Map<String, String> form = parameters(body);
                if (!"password".equals(form.get("grant_type")) || form.get("username") == null || form.get("password") == null) {
                    send(exchange, 400, "{\"error\":\"unsupported_grant_type\"}");
                    return;
                }
                send(exchange, 200, new JSONObject().put("access_token", issueToken()).put("token_type", "bearer").toString());
            } else if (path.equals("/api/news")) {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                if (authorization == null || !authorization.startsWith("Bearer ") || !tokens.contains(authorization.substring(7))) {
                    send(exchange, 401, DENIED);
                    return;
                }
                JSONArray all = new JSONArray(new String(Files.readAllBytes(articles.toPath()), StandardCharsets.UTF_8));
                String articleId = parameters(exchange.getRequestURI().getRawQuery()).get("articleId");
                if (articleId == null) {
                    send(exchange, 200, all.toString());
                    return;
                }
                for (int i = 0; i < all.length(); i++) {
                    if (articleId.equals(all.getJSONObject(i).getString("ID"))) {
                        send(exchange, 200, all.getJSONObject(i).toString());
                        return;
                    }
                }
                send(exchange, 500, ERROR);
            } else if (path.equals("/api/AppSettings")) {
                Properties values = new Properties();
                try (FileReader reader = new FileReader(settings)) {
                    values.load(reader);
                }
                send(exchange, 200, new JSONObject().put("AppVersion", values.getProperty("AppVersion"))
                        .put("ForceUpdate", Boolean.parseBoolean(values.getProperty("ForceUpdate"))).toString());
            } else if (LOGS.contains(path) && exchange.getRequestMethod().equals("POST")) {
                synchronized (this) {
                    posted.computeIfAbsent(path, p -> new ArrayList<String>()).add(body);
                }
                System.out.println("POST " + path + " " + body);
                send(exchange, 200, "{}");
            } else {
                send(exchange, 404, ERROR);
            }
        } catch (JSONException e) {
            send(exchange, 500, ERROR);
        }
    }

    static Map<String, String> parameters(String text) {
        Map<String, String> values = new HashMap<String, String>();
        if (text != null) {
            for (String pair : text.split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2) {
                    values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
