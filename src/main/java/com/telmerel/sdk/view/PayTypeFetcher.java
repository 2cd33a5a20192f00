package com.telmerel.sdk.view;

import com.obdelix.game.lib.util.Util;

/**
 * 在后台线程请求支付方式列表，再在主线程用 PayTypeLoader 显示
 */
class PayTypeFetcher implements Runnable {
    final TanZiPayActivity this$0;

    PayTypeFetcher(TanZiPayActivity activity) {
        this.this$0 = activity;
    }

    static TanZiPayActivity _access$0(PayTypeFetcher o) {
        return o.this$0;
    }

    @Override
    public void run() {
        String json = Util.httpGet(this$0.url + "/types?order_id=" + this$0.orderId);
        this$0.runOnUiThread(new PayTypeLoader(this, json == null ? "" : json, this$0));
    }
}
