/*
 * Runs on a worker thread, fetches url/types with the order id, and hands the body to
 * PayTypeLoader on the UI thread; a failed request is passed on as an empty string instead of
 * null.
 */
package com.telmerel.sdk.view;

import com.obdelix.game.lib.util.Util;

/**
 * 在后台线程请求支付方式列表，再在主线程用 PayTypeLoader 显示
 */
class PayTypeFetcher implements Runnable {
    final TanZiPayActivity activity;

    PayTypeFetcher(TanZiPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String json = Util.httpGet(activity.url + "/types?order_id=" + activity.orderId);
        activity.runOnUiThread(new PayTypeLoader(this, json == null ? "" : json, activity));
    }
}
