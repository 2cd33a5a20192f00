package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Stand-in, not Alipay's SDK (billing is not rebuilt): it pays nothing. Every payment answers
 * cancelled (resultStatus 6001) unless a test's own call to setPaidForTest(true) makes it answer
 * paid (9000) and tells the app server stand-in that the order (out_trade_no) is paid, as Alipay
 * notifies the merchant's server. The order string must carry partner, out_trade_no and a sign, as Alipay asks.
 */
public class PayTask {
    private static volatile boolean paid = false;

    /**
     * The activity is dropped here; Alipay's PayTask opens its cashier from it.
     */
    public PayTask(Activity activity) {
    }

    /** Only tests call this. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (orderInfo == null || !orderInfo.contains("partner=") || !orderInfo.contains("out_trade_no=")
                || !orderInfo.contains("&sign=")) {
            return "resultStatus={4001};memo={订单参数错误};result={}";
        }
        if (!paid) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        // 如同支付宝通知商户服务端: 替身应用服务端记下订单已付
        standin.AppServer.paid(orderInfo.split("out_trade_no=\"")[1].split("\"")[0]);
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }

    /** The order info of an Alipay H5 cashier URL, or an empty string for any other page. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() != null && uri.getHost().endsWith("alipay.com") && uri.getQuery() != null) {
            return uri.getQuery();
        }
        return "";
    }

    /**
     * Ignores orderInfo and marks no order paid, unlike Alipay's h5Pay, which pays the given
     * order.
     */
    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new H5PayResultModel(paid ? "9000" : "6001", "");
    }
}
