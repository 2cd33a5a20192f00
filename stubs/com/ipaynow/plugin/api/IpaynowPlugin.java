package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

/**
 * Stand-in, not IpayNow's plugin (billing is not rebuilt): it pays nothing. A signed message
 * (mhtSignature present) answers cancelled (02) unless a test's own call to setPaidForTest(true)
 * makes it answer paid (00) and tells the app server stand-in that the order (mhtOrderNo) is paid,
 * as IpayNow notifies the merchant's server; an unsigned one answers failed (01). The answer reaches the receiver
 * on the main thread.
 */
public class IpaynowPlugin {
    private static final IpaynowPlugin instance = new IpaynowPlugin();
    private static volatile boolean paid = false;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    /** Only tests call this. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    /**
     * The context is ignored here, unlike IpayNow's plugin, which sets itself up with it.
     */
    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * No payment screen opens here; IpayNow's plugin shows its own before it answers.
     */
    public void pay(String message) {
        final ResponseParams response = new ResponseParams();
        if (message == null || !message.contains("mhtSignature=")) {
            response.respCode = "01";
            response.respMsg = "签名缺失";
            response.errorCode = "PE001";
        } else if (paid) {
            for (String pair : message.split("&")) {
                if (pair.startsWith("mhtOrderNo=")) {
                    standin.AppServer.paid(pair.substring("mhtOrderNo=".length())); // 如同现在支付通知商户服务端
                }
            }
            response.respCode = "00";
            response.respMsg = "交易成功";
        } else {
            response.respCode = "02";
            response.respMsg = "用户取消";
        }
        final ReceivePayResult target = receiver;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onIpaynowTransResult(response);
            }
        });
    }
}
