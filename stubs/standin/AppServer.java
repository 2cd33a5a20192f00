package standin;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Stand-in, not the real thing: the SDK's app server (/appserver/...), in memory. It speaks the
 * code's protocol: requests arrive as {"jsonData": Base64(RSA/PKCS1 blocks of the JSON params)}
 * under the key pair whose public half createSession hands out; replies are
 * {"code":0|n,"message":..,"data":{..,"sign":..}} with sign = MD5withRSA over data as
 * ApiAsyncTask.checkResponse rebuilds it. It answers only from what it was sent: a code is
 * accepted only if index/verify issued it, a password only if it was registered.
 */
public final class AppServer implements HttpHandler {

    /** A registered player. */
    public static final class User {
        public String mobile;
        public String password;
        public String u;
        public String t;
        public String gu;
        public double balance;
        public boolean recharged;
        public List<HashMap<String, String>> accounts;
        /** The red packets and vouchers ("hongbao" / "voucher" + id) this player has used. */
        public final Set<String> used = ConcurrentHashMap.newKeySet();
    }

    /** Pay settings of this server: discount and balance fee in percent, first-card price. */
    public static int discount = 0;
    public static double counterFee = 0;
    public static double firstCardPrice = 0;
    /** The channel type this server chooses for the app when the request names none: "Plugin" or "Web". */
    public static String sdkType = "Plugin";
    /** Data this server adds to each new session (versioncode, downloadUrl, signout_*, singout_type, hongbao*). */
    public static final Map<String, Object> sessionData = new ConcurrentHashMap<String, Object>();
    /** The red packet and the voucher this server offers each player until used (id 0: none). */
    public static int hongbaoId = 0;
    public static double hongbaoAmount = 0;
    public static int voucherId = 0;
    public static String voucherText = "";
    public static double voucherBalance = 0;

    static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    static final Map<String, User> users = new ConcurrentHashMap<String, User>();
    static final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<String, Map<String, Object>>();
    static final Set<String> sessions = ConcurrentHashMap.newKeySet();
    /** What each unpaid order takes once it is paid (balance, first card, red packet, voucher), by orderSeq. */
    static final Map<String, Runnable> unpaid = new ConcurrentHashMap<String, Runnable>();
    /** Requests as they arrived (path and decrypted params), newest last. */
    public static final List<Object[]> received = new ArrayList<Object[]>();

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom random = new SecureRandom();
    private static final KeyPair keys;
    /** The merchant's Alipay key pair, handed to the SDK by alipayConfig. */
    private static final KeyPair alipayKeys;
    private static int nextId = 1000;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
            alipayKeys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key in the form PayState.serverPublicKey holds: Base64 of the Base64 X.509 key. */
    public static String publicKey() {
        String x509 = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        return Base64.getEncoder().encodeToString(x509.getBytes(StandardCharsets.US_ASCII));
    }

    public static String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public static User user(String mobile) {
        return users.get(mobile);
    }

    public static User userByGameUid(String gu) {
        for (User user : users.values()) {
            if (user.gu.equals(gu)) {
                return user;
            }
        }
        return null;
    }

    /** The params the last request to a path (e.g. "access/initOrderNew") carried, or null. */
    public static synchronized Map<String, Object> lastRequest(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i)[0].equals(path)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> params = (Map<String, Object>) received.get(i)[1];
                return params;
            }
        }
        return null;
    }

    /** Publishes a newer version: new sessions offer it with the update package this server serves. */
    public static void publishVersion(int versionCode) {
        sessionData.put("versioncode", String.valueOf(versionCode));
        sessionData.put("downloadUrl", StandInServer.BASE + "/appserver/download/app.apk");
    }

    /** Sets the exit ad of new sessions: this server's ad image and page, opened as type says (0: in a browser). */
    public static void setExitAd(int type) {
        sessionData.put("signout_img", StandInServer.BASE + "/appserver/ad/exit.png");
        sessionData.put("signout_url", StandInServer.BASE + "/appserver/ad/exit");
        sessionData.put("singout_type", type);
    }

    /** Takes what a paid order uses; the billing stand-ins call it as the real ones notify this server. */
    public static void paid(String orderSeq) {
        Runnable pay = unpaid.remove(orderSeq);
        if (pay != null) {
            pay.run();
        }
    }

    /** Only tests set this: the web pay page then answers paid. */
    public static volatile boolean webPaidForTest = false;

    /** The pages the WebView dialog, WebViewActivity and the float window load, and the update file. */
    private static byte[] page(String path, Map<String, String> q) throws Exception {
        if (path.equals("web/login")) {
            return html("<input id=m placeholder=手机号><input id=p type=password placeholder=密码><button onclick=go()>登录</button>"
                    + "<script>var r=JSON.parse(myObj.getRememberPwd()||'{}');m.value=r.customId||'';p.value=r.pwd||'';"
                    + "function go(){fetch('login/submit?mobile='+m.value+'&password='+encodeURIComponent(p.value)+'&sessionId='+myObj.getSessionId())"
                    + ".then(function(x){return x.json()}).then(function(d){if(d.code==0){myObj.setRememberPwd(m.value,p.value);"
                    + "myObj.OnLoginResult(d.gu,'',d.t,0,'');myObj.closeWindow()}else{myObj.alertToast(d.message,0)}})}</script>");
        }
        if (path.equals("web/pay")) {
            return html("<p id=a></p><button onclick=go()>支付</button><script>var i=JSON.parse(myObj.getPayInfo());a.innerText=i.amount;"
                    + "function go(){var s=[];for(var k in i)s.push(k+'='+encodeURIComponent(i[k]));fetch('pay/submit?token='+myObj.getToken()+'&sessionId='+myObj.getSessionId()+'&'+s.join('&'))"
                    + ".then(function(x){return x.json()}).then(function(d){myObj.OnPayResult(i.orderId,d.orderSeq,d.code,d.message);myObj.closeWindow()})}</script>");
        }
        if (path.equals("web/login/submit")) {
            User user = users.get(q.get("mobile"));
            if (!sessions.contains(q.get("sessionId")) || user == null || user.password == null || !user.password.equals(q.get("password"))) {
                return reply(1004, "手机号或密码错误", null).getBytes(StandardCharsets.UTF_8);
            }
            Map<String, Object> data = login(user);
            data.put("code", 0);
            return gson.toJson(data).getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals("web/pay/submit")) {
            String sign = md5(publicKey() + q.get("sessionId") + "amount=" + q.get("amount") + "orderId=" + q.get("orderId") + q.get("token"));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("code", !sign.equals(q.get("sign")) ? 2 : webPaidForTest ? 0 : 1);
            data.put("message", !sign.equals(q.get("sign")) ? "签名错误" : webPaidForTest ? "支付成功" : "支付取消");
            data.put("orderSeq", "W" + (nextId++));
            return gson.toJson(data).getBytes(StandardCharsets.UTF_8);
        }
        if (path.startsWith("forum/page")) {
            return html("<h3>" + q.get("tab") + "</h3>");
        }
        if (path.equals("forum/photo.png")) {
            return png(0x000000);
        }
        if (path.equals("ad/exit.png")) {
            return png(0xFF8800);
        }
        if (path.equals("ad/exit")) {
            return html("<h3>活动</h3>");
        }
        if (path.equals("download/app.apk")) {
            return apk();
        }
        return null;
    }

    /** A plain placeholder image, 32 x 32 pixels of one colour. */
    static byte[] png(int rgb) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 32 * 32; i++) {
            image.setRGB(i % 32, i / 32, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The update package: a zip archive (73,909 bytes) holding assets/update.txt, this app's package name 4096 times. */
    static byte[] apk() throws IOException {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(apk);
        zip.setLevel(0);
        java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("assets/update.txt");
        entry.setTime(0); // 每次下载的内容相同
        zip.putNextEntry(entry);
        for (int i = 0; i < 4096; i++) {
            zip.write("com.zalrilin.qile\n".getBytes(StandardCharsets.UTF_8));
        }
        zip.close();
        return apk.toByteArray();
    }

    public static long apkLength() throws IOException {
        return apk().length;
    }

    private static byte[] html(String body) {
        return ("<!DOCTYPE html><html><head><meta charset=utf-8></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/appserver/".length());
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] page;
            try {
                page = page(path, query(exchange.getRequestURI().getRawQuery()));
            } catch (Exception e) {
                page = null;
            }
            if (page == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", page[0] == '<' ? "text/html; charset=UTF-8"
                        : page[0] == '{' ? "application/json; charset=UTF-8" : "application/octet-stream");
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
            }
            exchange.close();
            return;
        }
        String reply;
        try {
            Map<String, Object> params = decrypt(readAll(exchange.getRequestBody()));
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            synchronized (AppServer.class) {
                received.add(new Object[]{path, params});
            }
            reply = answer(path, params, query);
        } catch (Exception e) {
            reply = reply(500, "bad request: " + e, null);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String path, Map<String, Object> p, Map<String, String> query) throws Exception {
        if (path.equals("access/createSession")) {
            return createSession(p);
        }
        if (path.equals("index/verify")) {
            String code = String.valueOf(1000 + random.nextInt(9000));
            codes.put(str(p, "mobile"), code);
            return reply(0, "验证码已发送", null);
        }
        if (!sessions.contains(str(p, "sessionId"))) {
            return reply(1001, "会话已过期", null);
        }
        String mobile = str(p, "mobile");
        switch (path) {
            case "access/sdkLoginOrReg": {
                if (!str(p, "verify").equals(codes.get(mobile))) {
                    return reply(1002, "验证码错误", null);
                }
                User user = users.get(mobile);
                if (user == null) {
                    user = register(mobile, null);
                }
                return reply(0, "登录成功", login(user));
            }
            case "access/userRegist": {
                if (!str(p, "verify").equals(codes.get(mobile))) {
                    return reply(1002, "验证码错误", null);
                }
                if (users.containsKey(mobile)) {
                    return reply(1003, "该手机号已注册", null);
                }
                register(mobile, str(p, "password"));
                return reply(0, "注册成功", null);
            }
            case "access/updatePwd": {
                User user = users.get(mobile);
                if (user == null || !str(p, "verify").equals(codes.get(mobile))) {
                    return reply(1002, "手机号未注册或验证码错误", null);
                }
                user.password = str(p, "password");
                return reply(0, "修改密码成功", null);
            }
            case "access/pwdLogin": {
                User user = users.get(mobile);
                if (user == null || user.password == null || !user.password.equals(str(p, "password"))) {
                    return reply(1004, "手机号或密码错误", null);
                }
                return reply(0, "登录成功", login(user));
            }
            default:
                break;
        }
        // 以下接口需要 u/t 验证
        User user = null;
        for (User each : users.values()) {
            if (each.u.equals(query.get("u")) && each.t.equals(query.get("t"))) {
                user = each;
            }
        }
        if (user == null) {
            return reply(1005, "用户未登录", null);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        switch (path) {
            case "access/userInfo":
                data.put("name", user.mobile);
                data.put("photo", StandInServer.BASE + "/appserver/forum/photo.png");
                data.put("userBalance", user.balance);
                return reply(0, "", data);
            case "forum/url":
                data.put("url", StandInServer.BASE + "/appserver/forum/page?tab=" + str(p, "tabindex"));
                return reply(0, "", data);
            case "access/selectUser":
                if (user.accounts != null) {
                    for (HashMap<String, String> account : user.accounts) {
                        if (account.get("gId").equals(str(p, "gId"))) {
                            user.gu = account.get("gId");
                            return reply(0, "", null);
                        }
                    }
                }
                return reply(1006, "角色不存在", null);
            case "access/account":
                data.put("userBalance", user.balance);
                data.put("counter_fee", counterFee);
                data.put("discount", discount);
                data.put("discountText", discount > 0 ? discount / 10.0 + "折" : "");
                data.put("goodSn", user.recharged || firstCardPrice <= 0 ? "" : "FC" + user.u);
                data.put("goodPrice", user.recharged ? 0 : firstCardPrice);
                if (hongbaoId != 0 && !user.used.contains("hongbao" + hongbaoId)) {
                    data.put("hongbao_id", hongbaoId);
                    data.put("hongbao_amount", hongbaoAmount);
                }
                if (voucherId != 0 && !user.used.contains("voucher" + voucherId)) {
                    data.put("voucherId", voucherId);
                    data.put("voucherText", voucherText);
                    data.put("voucherBalance", voucherBalance);
                }
                return reply(0, "", data);
            case "access/initOrderNew":
                return initOrder(user, p);
            case "access/ipayNowSign":
                data.put("mhtSignature", md5(str(p, "payData") + "&" + md5(user.u)));
                return reply(0, "", data);
            case "access/alipayConfig":
                if (!orders.containsKey(str(p, "orderSeq"))) {
                    return reply(1007, "订单不存在", null);
                }
                data.put("partner", "2088" + user.u);
                data.put("seller", "seller@" + StandInServer.HOST);
                data.put("rsa_private", Base64.getEncoder().encodeToString(alipayKeys.getPrivate().getEncoded()));
                return reply(0, "", data);
            default:
                return null;
        }
    }

    private String createSession(Map<String, Object> p) throws Exception {
        String sessionId = "S" + Long.toHexString(random.nextLong());
        sessions.add(sessionId);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("sessionId", sessionId);
        data.put("publickey", publicKey());
        data.put("app_name", "示例游戏");
        data.put("loginUrl", StandInServer.BASE + "/appserver/web/login");
        data.put("orderUrl", StandInServer.BASE + "/appserver/web/pay");
        data.put("noBalance", false);
        data.put("noFirstcard", false);
        data.putAll(sessionData);
        data.put("sdkType", p.get("channelType") != null ? str(p, "channelType") : sdkType);
        return reply(0, "", data);
    }

    private static synchronized User register(String mobile, String password) {
        User user = new User();
        int id = nextId++;
        user.mobile = mobile;
        user.password = password;
        user.u = "u" + id;
        user.gu = "g" + id;
        users.put(mobile, user);
        return user;
    }

    private static Map<String, Object> login(User user) {
        user.t = Long.toHexString(random.nextLong());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("u", user.u);
        data.put("t", user.t);
        data.put("gu", user.gu);
        data.put("balance", String.format("%.2f", user.balance));
        if (user.accounts != null) {
            data.put("list", user.accounts);
        }
        return data;
    }

    /**
     * The amount left after discount, first card, red packet, voucher and balance (with its fee), as
     * the pay window works it out. An order may use only the red packet and voucher offered to the
     * player; the balance, the first card and those are taken when the order is paid.
     */
    private String initOrder(User user, Map<String, Object> p) {
        double amount = Double.parseDouble(str(p, "amount"));
        if ("true".equals(str(p, "discountPay")) && discount > 0) {
            amount = amount * discount / 100;
        }
        if (p.get("goodSn") != null && !user.recharged) {
            amount = Math.max(0, amount - firstCardPrice);
        }
        Set<String> spent = new java.util.HashSet<String>();
        if (p.get("hongbaoId") != null) {
            if (hongbaoId == 0 || !str(p, "hongbaoId").equals(String.valueOf(hongbaoId)) || user.used.contains("hongbao" + hongbaoId)) {
                return reply(1008, "红包不可用", null);
            }
            amount = Math.max(0, amount - hongbaoAmount);
            spent.add("hongbao" + hongbaoId);
        }
        if (p.get("voucherId") != null) {
            if (voucherId == 0 || !str(p, "voucherId").equals(String.valueOf(voucherId)) || user.used.contains("voucher" + voucherId)) {
                return reply(1009, "代金券不可用", null);
            }
            amount = Math.max(0, amount - voucherBalance);
            spent.add("voucher" + voucherId);
        }
        double used = 0;
        if ("true".equals(str(p, "balancePay")) && amount > 0.001) {
            double fee = counterFee / 100;
            amount = amount + (user.balance >= amount ? amount : user.balance) * fee;
            used = Math.min(user.balance, amount);
            amount -= used;
        }
        amount = Math.round(amount * 100) / 100.0;
        double balanceUsed = used;
        Runnable pay = () -> {
            user.balance -= balanceUsed;
            user.recharged = true;
            user.used.addAll(spent);
        };
        String orderSeq = "O" + (nextId++);
        if (amount > 0) {
            unpaid.put(orderSeq, pay);
        } else {
            pay.run();
        }
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("orderSeq", orderSeq);
        order.put("transid", "T" + orderSeq);
        order.put("merchOrderId", str(p, "orderId"));
        order.put("payAmount", amount);
        orders.put(orderSeq, order);
        return reply(0, "", order);
    }

    /** Builds the reply text; data gets a sign over the data JSON exactly as the client rebuilds it. */
    static String reply(int code, String message, Map<String, Object> data) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", code);
        reply.put("message", message);
        if (data != null) {
            data.put("sign", "");
            reply.put("data", data);
            JSONObject signed = (JSONObject) JSONObject.parseObject(gson.toJson(reply)).get("data");
            signed.remove("sign");
            try {
                Signature signature = Signature.getInstance("MD5withRSA");
                signature.initSign(keys.getPrivate());
                signature.update(signed.toString().getBytes(StandardCharsets.UTF_8));
                data.put("sign", Base64.getEncoder().encodeToString(signature.sign()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return gson.toJson(reply);
    }

    /** Decrypts {"jsonData": ...} block by block (128 bytes for a 1024-bit key); an empty body has no params. */
    static Map<String, Object> decrypt(String body) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        if (body.trim().isEmpty()) {
            return params;
        }
        byte[] encrypted = Base64.getDecoder().decode(JSONObject.parseObject(body).getString("jsonData"));
        PrivateKey key = keys.getPrivate();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 0; i < encrypted.length; i += 128) {
            plain.write(cipher.doFinal(encrypted, i, Math.min(128, encrypted.length - i)));
        }
        params.putAll(JSONObject.parseObject(new String(plain.toByteArray(), StandardCharsets.UTF_8)));
        return params;
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    static String str(Map<String, ?> params, String key) {
        Object value = params.get(key);
        return value == null ? "" : value.toString();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
