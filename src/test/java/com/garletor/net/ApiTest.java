/*
 * Tests Api and ApiAsyncTask against StandInServer and AppServer: session creation, code login,
 * encrypted requests, signed replies and error reporting. Every request reports once through a
 * Result, and await polls until either the reply or an error code is set. Setup creates a session
 * with the app id and key and stores it and the server public key, because later requests are
 * built from both. One test places a local HttpServer between client and server to rewrite a reply
 * on its way back.
 */
package com.garletor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garletor.Await;
import com.garletor.account.AccountManager;
import com.garletor.account.PayState;
import com.garletor.bsjsdk.profile.ProfileManager;
import com.garletor.net.message.MsgBase;
import com.garletor.net.message.MsgLogin;
import com.garletor.net.message.MsgSession;
import com.garletor.net.message.MsgUserInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.AppServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Collects the one answer of a request. */
    static final class Result implements ApiAsyncTask.Callback {
        Object response;
        /**
         * Stays null until onError is called, so await can tell "no error yet" from any code.
         */
        Integer error;

        @Override
        public void onSuccess(Context context, String url, Object response) {
            this.response = response;
        }

        @Override
        public void onError(Context context, String url, int code) {
            error = code;
        }

        Result await() {
            // Ends on whichever answer comes first; a request that never answers keeps this
            // waiting.
            Await.until(() -> response != null || error != null);
            return this;
        }
    }

    @Before
    public void pointAtStandIn() throws Exception {
        StandInServer.start();
        // ProfileManager is initialised with the application context before any request is sent.
        ProfileManager.init(context);
        AccountManager.getPayContext().setServerUrl(StandInServer.APP_SERVER);
        Result session = new Result();
        Api.createSession(context, session, MsgSession.class, "xbapp1001", "xbkey-standin");
        MsgSession msg = (MsgSession) session.await().response;
        assertNotNull("createSession failed: " + session.error, msg);
        AccountManager.getInstance().setSession(msg.getData());
        // The server public key is stored in PayState because replies are checked against it.
        PayState.serverPublicKey = msg.getData().publickey;
    }

    private MsgLogin.UserData codeLogin(String mobile) {
        Result verify = new Result();
        Api.requestVerifyCode(context, verify, MsgBase.class, mobile);
        assertTrue(((MsgBase) verify.await().response).isSucceed());
        Result login = new Result();
        // The code must come from AppServer.lastCode after the verify request has answered.
        Api.sdkLoginOrReg(context, login, MsgLogin.class, mobile, AppServer.lastCode(mobile),
                AccountManager.getInstance().getSession().sessionId);
        MsgLogin msg = (MsgLogin) login.await().response;
        assertTrue(msg.getMessage(), msg.isSucceed());
        return msg.getData();
    }

    @Test
    public void sessionKeyEncryptsRequestsAndVerifiesSignedReplies() {
        MsgSession.Session session = AccountManager.getInstance().getSession();
        assertNotNull(session.sessionId);
        assertNotNull(PayState.serverPublicKey);

        MsgLogin.UserData user = codeLogin("13800000001");
        // The token t in the login reply matches the one AppServer holds for this user.
        assertEquals(AppServer.user("13800000001").t, user.t);

        Result wrongCode = new Result();
        // A wrong code gets a normal reply marked as failed, not an error code.
        Api.sdkLoginOrReg(context, wrongCode, MsgLogin.class, "13800000001", "0000", session.sessionId);
        assertFalse(((MsgLogin) wrongCode.await().response).isSucceed());
    }

    @Test
    public void requestLongerThanOneRsaBlockArrivesWhole() {
        StringBuilder password = new StringBuilder();
        // 300 characters, cycling through a to z, make a request body too long for one RSA block.
        for (int i = 0; i < 300; i++) {
            password.append((char) ('a' + i % 26));
        }
        Result verify = new Result();
        Api.requestVerifyCode(context, verify, MsgBase.class, "13800000002");
        verify.await();
        Result regist = new Result();
        Api.userRegist(context, regist, MsgBase.class, "13800000002", AccountManager.getInstance().getSession().sessionId,
                AppServer.lastCode("13800000002"), password.toString());
        assertTrue(((MsgBase) regist.await().response).isSucceed());
        // The server must decrypt the password whole, so every block has to arrive in order.
        assertEquals(password.toString(), AppServer.lastRequest("access/userRegist").get("password"));
    }

    @Test
    public void authUrlsCarryTheUsersToken() {
        // With no user data the request goes out without a token, and the server answers with
        // failure.
        AccountManager.getInstance().setUserData(null);
        Result anonymous = new Result();
        Api.getUserInfo(context, anonymous, MsgUserInfo.class);
        assertFalse(((MsgUserInfo) anonymous.await().response).isSucceed());

        AccountManager.getInstance().setUserData(codeLogin("13800000003"));
        Result info = new Result();
        Api.getUserInfo(context, info, MsgUserInfo.class);
        MsgUserInfo msg = (MsgUserInfo) info.await().response;
        assertTrue(msg.isSucceed());
        // After code login the user's name is the mobile number.
        assertEquals("13800000003", msg.getData().name);
    }

    @Test
    public void tamperedReplyIsRejected() throws Exception {
        HttpServer tamper = HttpServer.create(new InetSocketAddress(StandInServer.HOST, 0), 0);
        tamper.createContext("/", exchange -> {
            // Each request is passed on to the real server with its body copied as is.
            HttpURLConnection real = (HttpURLConnection) new URL(StandInServer.BASE + exchange.getRequestURI()).openConnection();
            real.setRequestMethod("POST");
            real.setDoOutput(true);
            try (InputStream in = exchange.getRequestBody(); OutputStream out = real.getOutputStream()) {
                out.write(in.readAllBytes());
            }
            String body = new String(real.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Only the reply is changed: a balance of 0.00 is rewritten to 9.00, so the body no
            // longer matches its sign.
            byte[] tampered = body.replace("\"balance\":\"0.00\"", "\"balance\":\"9.00\"").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, tampered.length);
            exchange.getResponseBody().write(tampered);
            exchange.close();
        });
        tamper.start();
        try {
            // Requests go to the rewriting server on its own port, under the same /appserver/
            // path.
            AccountManager.getPayContext().setServerUrl("http://" + StandInServer.HOST + ":" + tamper.getAddress().getPort() + "/appserver/");
            Result verify = new Result();
            Api.requestVerifyCode(context, verify, MsgBase.class, "13800000004");
            verify.await();
            Result login = new Result();
            Api.sdkLoginOrReg(context, login, MsgLogin.class, "13800000004", AppServer.lastCode("13800000004"),
                    AccountManager.getInstance().getSession().sessionId);
            // The changed reply does not reach onSuccess; it is reported through onError with code
            // -99.
            assertEquals(Integer.valueOf(-99), login.await().error);
        } finally {
            tamper.stop(0);
        }
    }

    @Test
    public void withoutResponseTypeTheReplyReachesOnSuccessAsText() {
        Result verify = new Result();
        // With a null response type the reply is not parsed and reaches onSuccess as the raw text.
        new ApiAsyncTask(context, StandInServer.APP_SERVER + "index/verify", verify,
                java.util.Collections.singletonMap("mobile", "13800000006"), null).execute();
        assertTrue(String.valueOf(verify.await().response).contains("\"code\":0"));
    }

    @Test
    public void non200StatusReachesOnError() {
        // A path the server does not serve answers 404, and that status is passed to onError.
        AccountManager.getPayContext().setServerUrl(StandInServer.BASE + "/missing/");
        Result verify = new Result();
        Api.requestVerifyCode(context, verify, MsgBase.class, "13800000005");
        assertEquals(Integer.valueOf(404), verify.await().error);
    }
}
