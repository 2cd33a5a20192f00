/*
 * Payment screen started by SdkTeleUtils.open19PayWeb. It shows the product name and amount, loads
 * payment methods on a background thread, and submits the chosen method to the server. The result
 * reaches the game through the static SdkTeleUtils.payCallback, and report makes sure that
 * callback fires at most once per screen before finishing it. The package-visible url and orderId
 * and the static accessors let PayTypeFetcher and other same-package code read and change the
 * screen's state.
 */
package com.telmerel.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelix.game.lib.callback.ObdeLixGameCallback;
import com.obdelix.game.lib.util.SdkTeleUtils;
import com.obdelix.game.lib.util.Util;
import com.telmerel.sdk.utils.ResourceUtil;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 渠道支付界面：列出服务端的支付方式，选择后支付订单，结果回调给游戏
 */
public class TanZiPayActivity extends Activity {
    public Context context;
    String url;
    String orderId;
    /**
     * Starts empty, which pay treats as no method chosen until setPayType supplies one.
     */
    private String payType = "";
    private String orderMoney;
    private TextView moneyText;
    /**
     * Set on the first report, so a later back press or result cannot call the game twice.
     */
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(ResourceUtil.getLayoutId(this, "ycx_dialog_paytype"));
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        orderId = intent.getStringExtra("orderId");
        // The amount extra is divided by 100 for display: 1234 becomes 12.34, 600 becomes 6.0, and
        // a missing extra becomes 0.0.
        orderMoney = String.valueOf(intent.getIntExtra("amount", 0) / 100.0);
        ((TextView) findViewById(ResourceUtil.getId(this, "ycx_tv_paytitle"))).setText(intent.getStringExtra("productName"));
        moneyText = findViewById(ResourceUtil.getId(this, "ycx_tv_gamemoney"));
        showOrderMoney(this);
        findViewById(ResourceUtil.getId(this, "ycx_tv_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        findViewById(ResourceUtil.getId(this, "ycx_iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Started last, after url and orderId are set, because PayTypeFetcher reads both.
        new Thread(new PayTypeFetcher(this)).start();
    }

    /** 设置选中的支付方式 */
    static void setPayType(TanZiPayActivity activity, String payType) {
        activity.payType = payType;
    }

    static String getPayType(TanZiPayActivity activity) {
        return activity.payType;
    }

    static String getOrderMoney(TanZiPayActivity activity) {
        return activity.orderMoney;
    }

    static TextView getMoneyText(TanZiPayActivity activity) {
        return activity.moneyText;
    }

    /** 显示需付金额（元） */
    static void showOrderMoney(TanZiPayActivity activity) {
        activity.moneyText.setText(Html.fromHtml("需付: <font color='#ff6600'><b>" + activity.orderMoney + "</b></font>元"));
    }

    private void pay() {
        // A null or empty payType only shows a toast; nothing is sent and the screen stays open.
        if (payType == null || payType.length() == 0) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }
        final String submitUrl;
        try {
            // Example: url U, order 88 and type t give U/submit?order_id=88&type=t; any exception
            // while building it returns with no request and no callback.
            submitUrl = url + "/submit?order_id=" + URLEncoder.encode(orderId, "UTF-8") + "&type=" + URLEncoder.encode(payType, "UTF-8");
        } catch (Exception e) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String json = Util.httpGet(submitUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Defaults to -1, and optInt also gives -1 for a missing field, so a null
                        // or malformed body falls through to failure.
                        int result = -1;
                        try {
                            result = new JSONObject(json).optInt("result", -1);
                        } catch (Exception e) {
                            Log.e("19you", "支付结果异常 " + json);
                        }
                        if (result == 1) {
                            report(1, json);
                        } else if (result == 2) {
                            report(2, null);
                        } else {
                            report(0, null);
                        }
                    }
                });
            }
        }).start();
    }

    /** 回调一次支付结果并关闭界面：1 成功，2 取消，其他失败 */
    private void report(int result, String msg) {
        // Read at report time, so it is the callback from the latest open19PayWeb call.
        ObdeLixGameCallback callback = SdkTeleUtils.payCallback;
        if (!reported && callback != null) {
            reported = true;
            if (result == 1) {
                callback.onObdeLixGameSucess(msg);
            } else if (result == 2) {
                callback.onObdeLixGameCancel();
            } else {
                callback.onObdeLixGameFailure();
            }
        }
        // finish runs on every call, even when the result was already reported or no callback is
        // set.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as cancel, and finishing is left to report rather than to the default back
        // handling.
        report(2, null);
    }
}
