package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A local server for the tests; ApiConfig's origin is pointed at it through the system property
 * zxy.api.origin before ApiClient is first used. Each path answers the JSON set for it ("{}" by
 * default) and the headers of the last request are kept.
 */
public final class TestApiServer {
    private static TestApiServer instance;

    private final HttpServer server;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    public volatile com.sun.net.httpserver.Headers lastHeaders;
    public volatile String lastPath;

    private TestApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                lastHeaders = exchange.getRequestHeaders();
                lastPath = exchange.getRequestURI().getPath();
                String body = bodies.get(lastPath);
                byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream os = exchange.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
        server.start();
    }

    public static synchronized TestApiServer get() throws IOException {
        if (instance == null) {
            instance = new TestApiServer();
            System.setProperty("zxy.api.origin", "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/");
        }
        return instance;
    }

    public void answer(String path, String json) {
        bodies.put(path, json);
    }
}
