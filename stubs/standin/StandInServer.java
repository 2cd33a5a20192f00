package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stand-in, not the real thing: one plain HTTP server on loopback (127.0.0.1:18080) that plays the
 * servers this code talks to, with its state in memory. The settings that point the code here are
 * app_server_ip in assets/twzw_public.properties and AccountManager.getPayContext().setServerUrl(StandInServer.APP_SERVER).
 */
public final class StandInServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = Integer.getInteger("standin.port", 18080);
    public static final String BASE = "http://" + HOST + ":" + PORT;
    /** The SDK's base URL on this machine, for AccountManager.getPayContext().setServerUrl. */
    public static final String APP_SERVER = BASE + "/appserver/";

    private static HttpServer server;

    /** Starts the server once; a second call is a no-op. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.createContext("/appserver/", new AppServer());
        server.createContext("/service/", new GameServer());
        server.createContext("/channel/", new ChannelServer());
        server.createContext("/boygirl/downloadApk", exchange -> {
            byte[] apk = AppServer.apk();
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }
}
