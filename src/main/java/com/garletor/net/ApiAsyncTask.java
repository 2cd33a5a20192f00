/*
 * Runs one HTTP request off the main thread and hands the outcome to a Callback on the main
 * thread. doInBackground returns either the response body as a String or an Integer code: 600 for
 * no network or any exception, 610 for an empty body, or the HTTP status when it is not 200.
 * Request bodies are JSON encrypted with the server's RSA public key. onPostExecute checks the RSA
 * signature in the response before parsing it with Gson. A task instance, like any AsyncTask, can
 * be executed only once.
 */
package com.garletor.net;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.garletor.account.AccountManager;
import com.garletor.account.PayState;
import com.garletor.crypto.Base64Codec;
import com.garletor.crypto.RsaEncryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garletor.net.message.MsgLogin;
import com.garletor.network.NetworkUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

/**
 * The Object result type holds either a body String or an Integer error code, and onPostExecute
 * tells them apart with instanceof.
 */
public class ApiAsyncTask extends AsyncTask<Void, Void, Object> {
    private static final String TAG = ApiAsyncTask.class.getSimpleName();

    /**
     * Both methods run on the main thread. url is the original endpoint URL, not the one after the
     * server override.
     */
    public interface Callback {
        void onSuccess(Context context, String url, Object response);

        void onError(Context context, String url, int code);
    }

    private Context context;
    private String url;
    private Callback callback;
    private Map<?, ?> params;
    private Class<?> responseType;
    /**
     * The constructor sets this to true, so requests built through it are POSTs with an encrypted
     * JSON body.
     */
    private boolean isPost = false;

    public ApiAsyncTask(Context context, String url, Callback callback,
                        Map<?, ?> params, Class<?> responseType) {
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.params = params;
        this.isPost = true;
        this.responseType = responseType;
    }

    @Override
    protected Object doInBackground(Void... aVoid) {
        return doRequest();
    }

    private Object doRequest() {
        HttpURLConnection connection = null;
        OutputStream bos = null;
        BufferedReader br = null;
        Object responseData = null;

        // 600 is the same code used below for exceptions, so a callback cannot tell no network
        // from a timeout.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return 600;
        }

        String requestUrl = this.url;
        // When the pay context has a server URL, it replaces the base address. For example, an
        // override ending in "/x/" turns the userInfo endpoint into that host followed by
        // "/x/access/userInfo".
        String serverUrl = AccountManager.getPayContext().getServerUrl();
        if (serverUrl != null && serverUrl.length() > 0) {
            requestUrl = requestUrl.replace("https://api.example:8080/appserver/", serverUrl);
        }

        try {
            String buffer = null;

            //加用户验证
            if (Api.authUrls.contains(this.url)) {
                // The auth check uses the original url, so overridden hosts still get credentials.
                // If getUserData() returns null, the URL ends with a bare "?" or "&".
                if (requestUrl.contains("?")) {
                    requestUrl += "&";
                } else {
                    requestUrl += "?";
                }

                MsgLogin.UserData userData = AccountManager.getInstance().getUserData();
                if (userData != null) {
                    requestUrl += "u="+URLEncoder.encode(userData.u, "UTF-8");
                    requestUrl += "&";
                    requestUrl += "t="+URLEncoder.encode(userData.t, "UTF-8");
                }
            }

            if (this.isPost) {
                if (params != null && params.size() > 0) {
                    // Boxed Integer, Boolean, Long, Float and Double values are kept so Gson
                    // writes them as JSON numbers or booleans. Every other value is sent as its
                    // toString(), so a Short 5 becomes "5". Null values stay under their key.
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    for (Map.Entry<?, ?> entry : params.entrySet()) {
                        if (entry.getValue() == null) {
                            param.put(entry.getKey().toString(), null);
                        } else {
                            Class t = entry.getValue().getClass();
                            Object value;
                            if (t.equals(Integer.class) || t.equals(Boolean.class) || t.equals(Long.class)
                                    || t.equals(Float.class) || t.equals(Double.class)) {
                                value = entry.getValue();
                            } else {
                                value = entry.getValue().toString();
                            }
                            param.put(entry.getKey().toString(),
                                    value);
                        }
                    }

                    // buildRequestBody adds a timestamp to this copy, not to the caller's map. On
                    // failure it returns "", and then no body is written.
                    String requestStr = buildRequestBody(param);
                    Log.e("BSJ_requestStr", requestStr);
                    buffer = requestStr;
                }
            } else {
                if (params != null && params.size() > 0) {
                    String buf = null;
                    for (Map.Entry<?, ?> entry : params.entrySet()) {
                        if (buf == null) {
                            buf = new String();
                        } else {
                            buf += "&";
                        }
                        if (entry.getValue() != null) {
                            buf = buf
                                    + URLEncoder.encode(entry.getKey()
                                    .toString(), "UTF-8")
                                    + "="
                                    + URLEncoder.encode(entry.getValue()
                                    .toString(), "UTF-8");
                        }
                    }
                    if (buf != null) {
                        if (requestUrl.indexOf('?') >= 0) {
                            requestUrl += "&";
                        } else {
                            requestUrl += "?";
                        }
                        requestUrl += buf;
                    }
                }
            }

            // Query parameters are already in requestUrl here; the body, if any, is only in
            // buffer.
            URL finalUrl = new URL(requestUrl);
            connection = (HttpURLConnection) finalUrl.openConnection();
            if (this.isPost) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            } else {
                connection.setRequestMethod("GET");
            }

            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // The connection may take up to 10 seconds to open and each read may wait 30 seconds.
            // A timeout ends in the catch below and gives 600.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);

            // An empty map or a failed encryption leaves buffer null or empty, so the request goes
            // out with Content-Length 0.
            if (this.isPost && buffer != null && buffer.length() > 0) {
                byte[] data = buffer.getBytes("UTF-8");
                connection.setDoInput(true);
                connection.setRequestProperty("Content-Length", "" + data.length);

                bos = connection.getOutputStream();

                bos.write(data);
                bos.close();
            } else {
                connection.setRequestProperty("Content-Length", "0");
            }

            int responseCode = connection.getResponseCode();

            String statusLog = "requestUrl " + requestUrl + " statusCode: "
                    + responseCode;
            if (ToastUtils.DEBUG) {
                Log.d(ToastUtils.TAG, statusLog);
            }

            // Any status other than 200, including other 2xx codes, is returned as an Integer and
            // reported through onError.
            if (responseCode != 200) {
                return responseCode;
            }

            br = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), "UTF-8"));

            String line = null;
            String body = null;
            // Lines are joined with "\n". CRLF line endings and any trailing newline are therefore
            // lost before the signature check.
            while ((line = br.readLine()) != null) {
                if (body == null) {
                    body = new String();
                } else {
                    body += "\n";
                }
                body += line;
            }
            responseData = body;

            // A 200 response with no lines becomes code 610.
            if (responseData == null) {
                responseData = 610;
            }
        } catch (Exception e) {
            if (ToastUtils.DEBUG) {
                Log.d(ToastUtils.TAG,
                        "Market API encounter the IO exception[mostly is timeout exception]", e);
            }
            responseData = 600;
        } finally {
            // The connection is disconnected first, then the streams are closed. Any exception
            // while closing is only printed and does not change the result.
            try {
                if (connection != null) {
                    connection.disconnect();
                }

                if (bos != null) {
                    bos.close();
                }

                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return responseData;
    }

    /**
     * Drops the result silently when there is no callback or the Activity is finishing. Otherwise
     * it maps Integer codes to onError, checks the signature, and passes the body to onSuccess,
     * raw or parsed. Exceptions here are only printed, so a parse failure calls neither callback
     * method.
     */
    @Override
    protected void onPostExecute(Object response) {
        try {
            if (callback == null) {
                return;
            }

            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
            }

            if (response == null) {
                callback.onError(this.context, this.url, 610);
                return;
            }

            // An Integer that reaches past here would be 200. doRequest never returns one, because
            // a 200 status always yields the body String.
            if (response instanceof Integer) {
                int responseCode = (Integer) response;
                if (responseCode != 200) {
                    callback.onError(this.context, this.url, (Integer) response);
                    return;
                }
            }

            Gson gson = null;
            try {
                if (responseType != null) {
                    GsonBuilder gsonbuilder = new GsonBuilder();
                    gsonbuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                    gson = gsonbuilder.create();

                    Log.d(TAG,
                            "async json class is:" + responseType.getName());
                }

                // Responses from any URL containing createSession skip the signature check. Every
                // other failed check is reported as -99. An exception inside this block is only
                // printed, and parsing still goes ahead.
                if (!url.contains("createSession")) {
                    if (!checkResponse((String) response)) {
                        Log.e("ApiAsyncTask", "checkResp_faild-99");
                        callback.onError(this.context, this.url, -99);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With responseType null the raw body String is passed as is. Otherwise Gson parses
            // it, with dates in the "yyyy-MM-dd HH:mm:ss" form.
            Object result = responseType == null ? response : gson.fromJson((String) response, responseType);
            callback.onSuccess(this.context, this.url, result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 生成加密报文
     */
    private static String buildRequestBody(HashMap<String, Object> map) {
        // Returns a JSON object whose only field is jsonData, holding the RSA-encrypted JSON of
        // the parameters. Any exception is logged and gives "", which doRequest treats as no body.
        String requestStr = "";
        try {
            //获取RSA公钥
            String publicKey = new String(Base64Codec.decode(PayState.serverPublicKey));
            // An empty key is only logged; encryption is still attempted with it.
            if ("".equals(publicKey)) {
                Log.e("makeReqStr", "RSA公钥为空");
            }
            //填充时间戳，格式为毫秒
            map.put("timestamp", System.currentTimeMillis());

            //将请求参数对象转为json
            Gson gson = new GsonBuilder().create();
            // The timestamp, in milliseconds, is serialized together with the caller's parameters.
            String jsonStr = gson.toJson(map);

            //RSA加密
            String jsonStrCrypted = RsaEncryptor.encrypt(jsonStr,
                    publicKey);
            //装载加密报文
            HashMap<String, Object> jsonViewer = new HashMap<String, Object>();
            jsonViewer.put("jsonData", jsonStrCrypted);
            //生成报文
            requestStr = new GsonBuilder().create().toJson(jsonViewer);
        } catch (Exception e) {
            Log.e("makeReqStr", "生成加密报文异常");
        }
        return requestStr;
    }

    /**
     * 校验返回报文
     */
    private static boolean checkResponse(String response) {
        // Returns true for a response that has no data key. Otherwise the result is the signature
        // check on the data object with its sign field removed. Any parse, key or decode failure
        // returns false.
        boolean checkok = true;
        try {
            Log.e("ApiAsyncTask", "response:" + response);
            JSONObject.parseObject(response);
            JSONObject rspObj = JSONObject.parseObject(response);
            if (rspObj.containsKey("data")) {
                Log.e("ApiAsyncTask", "返回报文:" + response);
                JSONObject data = new JSONObject(true);

                data = (JSONObject) rspObj.get("data");
                //获取报文签名
                String sign = (String) data.get("sign");
                //“剥下”签名
                data.remove("sign");
                // The bytes checked are fastjson's re-serialization of data without sign. They
                // must match exactly what the server signed, so key order and formatting count.
                String jsonStr = data.toString();
                Log.e("ApiAsyncTask", "加工报文:" + jsonStr);
                //获取RSA公钥
                String publicKey = new String(Base64Codec.decode(PayState.serverPublicKey));

                Log.e("ApiAsyncTask", "publicKey:" + publicKey);
                Log.e("ApiAsyncTask", "serverSign:" + sign);


                //准备做验签
                byte[] decodedKey = Base64Codec.decode(publicKey);
                // PayState.serverPublicKey is decoded twice: once to the text key, then that text
                // to the X.509-encoded key bytes.
                X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey keyFromJavaEncodings = null;
                keyFromJavaEncodings = keyFactory.generatePublic(x509);
                // The server's sign is a Base64 MD5withRSA signature over jsonStr as UTF-8 bytes.
                Signature signature = Signature.getInstance("MD5withRSA");

                signature.initVerify(keyFromJavaEncodings);
                signature.update(jsonStr.getBytes("UTF-8"));
                boolean flag = signature.verify(Base64Codec.decode(sign));
                checkok = flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ApiAsyncTask", "checkResp---->校验返回报文异常" + e.getMessage());
            // A response that is not JSON or whose data is not an object also ends here as a
            // failed check.
            checkok = false;
        }
        return checkok;
    }
}
