package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in, not the real thing: the channel's server (/channel/...), in memory, as
 * com.obdelix.game.lib.util.Util and the pay page TanZiPayActivity call it. check_login accepts
 * only a uid/token pair the SDK's app server (AppServer) issued; pay_info opens a channel order;
 * the pay page lists this server's pay types, each with a placeholder icon of one colour that it
 * serves, and submits the chosen one. Billing is not rebuilt:
 * a submitted order answers cancelled (result 2) unless a test's own call sets paidForTest.
 */
public final class ChannelServer implements HttpHandler {
    /** 1: pay on the channel's pay page; 0: pay through the SDK. */
    public static int swop = 0;
    /** Only tests set this. */
    public static volatile boolean paidForTest = false;

    static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
    /** How many check_login requests arrived. */
    public static volatile int checkLogins = 0;
    /** Reports of repUserInfo, newest last. */
    public static final List<Map<String, String>> userInfos = new ArrayList<Map<String, String>>();
    /** id, code, name, sort and the colour of its placeholder icon. */
    private static final String[][] PAY_TYPES = {
            {"3", "weixin", "微信支付", "3", "09BB07"}, {"1", "alipay", "支付宝", "1", "1677FF"}, {"2", "bindcoin", "绑银币", "2", "E6A23C"}};
    private static int nextOrder = 1;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/channel/".length());
        Map<String, String> q = AppServer.query(exchange.getRequestURI().getRawQuery());
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        switch (path) {
            case "check_login": {
                checkLogins++;
                AppServer.User user = AppServer.userByGameUid(q.get("uid"));
                boolean ok = user != null && user.t != null && user.t.equals(q.get("token"));
                reply.put("result", ok ? 1 : 0);
                if (ok) {
                    reply.put("uid", q.get("uid"));
                    reply.put("session_id", AppServer.md5(q.get("uid") + q.get("token")));
                }
                break;
            }
            case "pay_info": {
                String orderId = "C" + (nextOrder++);
                orders.put(q.get("order_id"), q); // 支付页按游戏订单号查询
                orders.put(orderId, q);
                reply.put("result", AppServer.userByGameUid(q.get("uid")) == null ? 0 : 1);
                reply.put("swop", swop);
                reply.put("url", StandInServer.BASE + "/channel/pay");
                reply.put("callBack", StandInServer.BASE + "/channel/notify");
                reply.put("order_id", orderId);
                reply.put("ch_uid", q.get("uid"));
                break;
            }
            case "user_info":
                synchronized (userInfos) {
                    userInfos.add(q);
                }
                reply.put("result", 1);
                break;
            case "pay/types": {
                List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
                for (String[] type : PAY_TYPES) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("id", type[0]);
                    item.put("code", type[1]);
                    item.put("name", type[2]);
                    item.put("icon", StandInServer.BASE + "/channel/pay/icon/" + type[1] + ".png");
                    item.put("sort", Integer.parseInt(type[3]));
                    datas.add(item);
                }
                reply.put("result", orders.containsKey(q.get("order_id")) ? 1 : 0);
                reply.put("datas", new Gson().toJson(datas));
                break;
            }
            case "pay/submit": {
                boolean known = false;
                for (String[] type : PAY_TYPES) {
                    known |= type[1].equals(q.get("type")) && orders.containsKey(q.get("order_id"));
                }
                reply.put("result", !known ? 0 : paidForTest ? 1 : 2);
                reply.put("order_id", q.get("order_id"));
                reply.put("type", q.get("type"));
                break;
            }
            default:
                for (String[] type : PAY_TYPES) {
                    if (path.equals("pay/icon/" + type[1] + ".png")) {
                        byte[] icon = AppServer.png(Integer.parseInt(type[4], 16));
                        exchange.sendResponseHeaders(200, icon.length);
                        exchange.getResponseBody().write(icon);
                        exchange.close();
                        return;
                    }
                }
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
