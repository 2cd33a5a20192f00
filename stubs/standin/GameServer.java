package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in, not the real thing: the game's own server under /service/ (at app_server_ip), in memory.
 * /service/role_info?server_id=..&pid=.. answers {"create_time":seconds}, fixed the first time a role is asked for;
 * /service/first_enter?device=..&... records the first start of a device and answers {"result":1}.
 */
public final class GameServer implements HttpHandler {
    private static final Map<String, Long> createTimes = new ConcurrentHashMap<String, Long>();
    private static final List<Map<String, String>> firstEnters = new CopyOnWriteArrayList<Map<String, String>>();

    /** The first-start reports received so far, oldest first. */
    public static List<Map<String, String>> firstEnters() {
        return new ArrayList<Map<String, String>>(firstEnters);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = AppServer.query(exchange.getRequestURI().getRawQuery());
        int code = 200;
        String body;
        if (path.equals("/service/role_info") && query.containsKey("server_id") && query.containsKey("pid")) {
            Long created = createTimes.computeIfAbsent(query.get("server_id") + "/" + query.get("pid"),
                    k -> System.currentTimeMillis() / 1000);
            body = "{\"create_time\":" + created + "}";
        } else if (path.equals("/service/first_enter") && query.containsKey("device")) {
            firstEnters.add(query);
            body = "{\"result\":1}";
        } else {
            code = path.equals("/service/role_info") || path.equals("/service/first_enter") ? 400 : 404;
            body = "{\"result\":0}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
