/*
 * Runs the pay-method chooser. It shows the order amount and product name from PayParams. The pay
 * button then either fetches config for the bsj_rd_alipay option and hands off to IPayClick, or
 * builds an IpaynowPlugin order, has the server sign it and starts the plugin. Plugin results
 * arrive in onIpaynowTransResult and go to IPayResult with the orderId and orderSeq from the
 * params. payFinished decides what a dismiss means: while it is unset, a dismiss reports a user
 * cancel. preSignMessage is shared state: creatPayMessage fills it, the sign request reads it, and
 * GetMessage reads it again, so it must not change in between.
 */
package com.garletor.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garletor.account.PayState;
import com.garletor.application.BsjApplication;
import com.garletor.events.EventHelper;
import com.garletor.layout.PayWayDialog;
import com.garletor.net.Api;
import com.garletor.net.DefaultCallback;
import com.garletor.net.message.MsgAlipayConfig;
import com.garletor.net.message.MsgNowPay;
import com.garletor.pay.IPayResult;
import com.garletor.pay.order.PayParams;
import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk.IPayClick;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.utils.PreSignMessageUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择支付方式
 */
public class PayTypeChooseWindowModelView implements ReceivePayResult {

    private Dialog dialog;
    private Context context;
    private IPayClick payClickListener;
    private PayParams orderInfo;
    private IPayResult payResultCallback;
    /**
     * False until the pay button is pressed; the dismiss listener reads it to tell a cancel from a
     * started payment.
     */
    private boolean payFinished;
    /**
     * Holds "mhtSignature=" followed by the server signature; set in NowSignHandle and appended by
     * GetMessage.
     */
    String signedParams = null;
    /**
     * Static, so all instances share it; showProgressDialog replaces it and GetMessage dismisses
     * the current one.
     */
    private static ProgressDialog progressDialog = null;



    private PayWayDialog layout;

    public void init(Context context,IPayClick payClickListener,PayParams orderInfo,IPayResult payResultCallback){
        this.context=context;
        this.payClickListener=payClickListener;
        this.layout = new PayWayDialog();
        this.orderInfo=orderInfo;
        this.payResultCallback=payResultCallback;
        // These statics expose the callback and the order ids to code outside this instance; the
        // params map is expected to hold orderSeq and orderId.
        BsjApplication.payResult=payResultCallback;
        BsjApplication.orderSeq=orderInfo.getParams().get("orderSeq");
        BsjApplication.orderId=orderInfo.getParams().get("orderId");
        dialog = layout.createDialog(this.context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Any dismissal before the pay button is pressed, including via the close button, reports
        // ERROR_USER_CANCEL with payCancelText exactly once.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if(payFinished){
                    PayTypeChooseWindowModelView.this.dialog = null;
                }
                else{
                    if(PayTypeChooseWindowModelView.this.payResultCallback!=null){
                        String orderSeq=PayTypeChooseWindowModelView.this.orderInfo.getParams().get("orderSeq");
                        String orderId=PayTypeChooseWindowModelView.this.orderInfo.getParams().get("orderId");
                        int code = PayState.ERROR_USER_CANCEL;
                        String message =PayState.payCancelText;
                        PayTypeChooseWindowModelView.this.payResultCallback.onPayResult(orderId,orderSeq,code,message);
                    }
                    PayTypeChooseWindowModelView.this.dialog = null;
                }
            }
        });
        // The pay button starts with its loading indicator hidden.
        _showLoading(false);
        // The plugin is initialised here so that it is ready before payNow can reach it.
        IpaynowPlugin.getInstance().init(context);
        initViews();


        // Set after initViews, so this listener replaces the close() one set there; both end in a
        // dismiss.
        layout.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    private void initViews(){

        EventHelper.Instance().notify("loginwindow_create", dialog);

        if(orderInfo!=null){
            layout.amountText.setText(orderInfo.getParams().get("pay_amount"));
            layout.productNameText.setText(orderInfo.getParams().get("productName"));
        }

        layout.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayTypeChooseWindowModelView.this.close();
            }
        });


        // The bank option is offered only in test mode.
        if(!PayState.IpayNowConfig.testMode){
            layout.bankRadio.setVisibility(View.GONE);
        }
        layout.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set first so the close at the end does not report a cancel. With no option
                // checked, selectedPayTypeId stays 0, no branch matches and the dialog simply
                // closes.
                payFinished=true;

                if (selectedPayTypeId == ResourceUtils.getIdId(context, "bsj_rd_alipay")) {
                    String sessionId=orderInfo.getParams().get("sessionId");
                    String orderSeq=orderInfo.getParams().get("orderSeq");
                    Api.alipayConfig(context,new AliPayHandle(),MsgAlipayConfig.class,sessionId,orderSeq);
                }
                if (selectedPayTypeId == ResourceUtils.getIdId(context, "bsj_rd_weixin")) {
                    // The channel code is set before payNow because creatPayMessage does not touch
                    // payChannelType, so the value carries into the signed message.
                    preSignMessage.payChannelType = "13";
                    payNow();
                }
                if (selectedPayTypeId == ResourceUtils.getIdId(context, "bsj_rd_qq")) {
                    preSignMessage.payChannelType = "25";
                    payNow();
                }
                if (selectedPayTypeId == ResourceUtils.getIdId(context, "bsj_rd_bank")) {
                    preSignMessage.payChannelType = "11";
                    payNow();
                }
                // Closes as soon as the requests start; their callbacks use the context field, not
                // the dialog.
                PayTypeChooseWindowModelView.this.close();
            }
        });

        layout.chooseGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Holds the checked radio view id, which the pay button compares with ids looked
                // up by name at click time.
                selectedPayTypeId = checkedId;
            }
        });

    }
    private int selectedPayTypeId =0;
    public void close(){

        // dismiss runs the dismiss listener before the field is nulled, so whether a cancel is
        // reported depends on payFinished at that moment.
        if (dialog != null) {
            try {
                dialog.dismiss();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            dialog = null;
        }
    }



    private void _showLoading(boolean show) {
        if (show) {
            layout.payButton.showLoading();
        } else {
            layout.payButton.hideLoading();
        }
    }


    /**
     * Looks only at the active network; when it is absent or disconnected, a toast is shown and
     * payNow stops before any dialog or request.
     */
    private boolean checkNetInfo() {
        boolean isconnect = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            isconnect = true;
        } else {
            isconnect = false;
            Toast.makeText(context, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }
        return isconnect;
    }
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("进度提示");
        progressDialog.setMessage("支付安全环境扫描");
        // Not cancelable, so it stays up until GetMessage.onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
    private PreSignMessageUtil preSignMessage = new PreSignMessageUtil();
    /* 生成报文所需的参数信息,商户自定义处理 */
    private void creatPayMessage(String... payArray) {
        preSignMessage.appId = PayState.IpayNowConfig.appId;
        preSignMessage.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA).format(new Date());
        // The plugin order number is the orderSeq, the same value later reported back through
        // IPayResult.
        preSignMessage.mhtOrderNo = orderInfo.getParams().get("orderSeq");
        preSignMessage.mhtOrderName = orderInfo.getParams().get("productName");
        preSignMessage.mhtOrderType = "01";
        preSignMessage.mhtCurrencyType = "156";// 币种

        // 元转成分，不足1分按1分计
        BigDecimal amountInCents=new BigDecimal(orderInfo.getParams().get("pay_amount")).multiply(new BigDecimal(100));
        // Yuan become cents with the fraction truncated: "12.34" gives 1234 and "0.019" gives 1; a
        // zero result such as from "0.004" is raised to 1. A non-numeric amount throws
        // NumberFormatException.
        long centsValue=amountInCents.longValue();
        if(centsValue==0){centsValue=1L;}
        preSignMessage.mhtOrderAmt = String.valueOf(centsValue);
        preSignMessage.mhtOrderDetail = "关于支付的演示";
        preSignMessage.mhtOrderTimeOut = "3600";
        preSignMessage.notifyUrl = PayState.IpayNowConfig.notifyUrl;
        preSignMessage.mhtCharset = "UTF-8";
        preSignMessage.mhtReserved = "test";
    }
    /** 异步获得签名后参数化报文 */
    public class GetMessage extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // The execute argument is ignored; the message is rebuilt from preSignMessage, which
            // must match what was signed, and signedParams is appended after an ampersand.
            String psMessage = preSignMessage.generatePreSignMessage();
            String mess = psMessage + "&" + signedParams;
            Log.e("NowPayLog", "现在支付请求报文:" + psMessage);
            return mess;
        }
        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread; the progress dialog closes before the plugin takes over,
            // and this instance is registered to receive onIpaynowTransResult.
            progressDialog.dismiss();
            IpaynowPlugin mIpaynowPlugin = IpaynowPlugin.getInstance();
                    mIpaynowPlugin.setCallResultReceiver(PayTypeChooseWindowModelView.this).pay(result);
        }
    }

    /* 现在支付操作 */
    private void payNow() {
        if (!checkNetInfo()) {
            return;
        }
        // Chain: network check, progress dialog, fill preSignMessage, then send its pre-sign text
        // with the sessionId for signing; NowSignHandle continues from there.
        showProgressDialog();
        creatPayMessage();
        String psMessage = preSignMessage.generatePreSignMessage();
        String sessionId=orderInfo.getParams().get("sessionId");
        Api.ipayNowSign(context,new NowSignHandle(),MsgNowPay.class,sessionId,psMessage);
    }
    /* 支付结果回调处理，通知结果并提示. */
    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        StringBuilder sb = new StringBuilder();
        String respCode = responseParams.respCode;// 获取返回码
        String respMsg = responseParams.respMsg;// 获取返回码信息
        String errorCode = responseParams.errorCode;// 获取外部返回码
        // Maps respCode to an IPayResult code: "00" gives 0, "02" gives ERROR_USER_CANCEL, and
        // "01", "03" or any other value gives 2 with a failure message. The builder text only
        // feeds the toast at the end.
        if (respCode.equals("00")) {
            sb.append("交易状态:成功");
            String orderId=orderInfo.getParams().get("orderId");
            String orderSeq=orderInfo.getParams().get("orderSeq");
            payResultCallback.onPayResult(orderId,orderSeq,0,"交易状态:成功");
        } else if (respCode.equals("02")) {
            sb.append("交易状态:取消");
            String orderId=orderInfo.getParams().get("orderId");
            String orderSeq=orderInfo.getParams().get("orderSeq");
            payResultCallback.onPayResult(orderId,orderSeq,PayState.ERROR_USER_CANCEL,"交易状态:取消");
        } else if (respCode.equals("01")) {
            sb.append("交易状态:失败").append("\n错误码:" + errorCode)
                    .append("原因:" + respMsg);
            sb.append("交易状态:失败");
            String orderId=orderInfo.getParams().get("orderId");
            String orderSeq=orderInfo.getParams().get("orderSeq");
            payResultCallback.onPayResult(orderId,orderSeq,2,"交易状态:失败");
        } else if (respCode.equals("03")) {
            sb.append("交易状态:未知\n").append("原因:" + respMsg);
            sb.append("交易状态:失败");
            String orderId=orderInfo.getParams().get("orderId");
            String orderSeq=orderInfo.getParams().get("orderSeq");
            payResultCallback.onPayResult(orderId,orderSeq,2,"交易状态:失败");
        } else {
            sb.append("respCode=").append(respCode).append("\n")
                    .append("respMsg=").append(respMsg);
            sb.append("交易状态:失败");
            String orderId=orderInfo.getParams().get("orderId");
            String orderSeq=orderInfo.getParams().get("orderSeq");
            payResultCallback.onPayResult(orderId,orderSeq,2,"交易状态:失败");
        }

        // Shown for every outcome, after the callback has already run.
        Toast.makeText(context, "onIpaynowTransResult:" + sb.toString(),Toast.LENGTH_LONG).show();
    }


    private class NowSignHandle extends DefaultCallback {
        @Override
        public void onSuccess(Context context, String url, Object response) {
            MsgNowPay msgNowPay=(MsgNowPay)response;
            if(msgNowPay.isSucceed()){
                // Stored before GetMessage starts, because its doInBackground reads signedParams.
                signedParams="mhtSignature="+msgNowPay.getData().mhtSignature;
                new GetMessage().execute(preSignMessage.generatePreSignMessage());
            }
            else{
                Toast.makeText(PayTypeChooseWindowModelView.this.context, "requestIpayNowSign 调用失败", Toast.LENGTH_LONG).show();
                // On a failed sign the dialog is closed and no plugin payment starts.
                PayTypeChooseWindowModelView.this.close();
            }
        }

        @Override
        public void onError(Context context, String url, int statusCode) {
            // The base handling runs first, then the toast and the close.
            super.onError(context, url, statusCode);
            Toast.makeText(PayTypeChooseWindowModelView.this.context, "requestIpayNowSign 调用错误", Toast.LENGTH_LONG).show();
            PayTypeChooseWindowModelView.this.close();
        }
    }

    private class AliPayHandle extends DefaultCallback {
        @Override
        public void onSuccess(Context context, String url, Object response) {
            MsgAlipayConfig msgAlipayConfig=(MsgAlipayConfig)response;
            if(msgAlipayConfig.isSucceed()){
                String partnerId=msgAlipayConfig.getData().partner;
                String alipayKey=msgAlipayConfig.getData().rsa_private;
                String alipaySeller=msgAlipayConfig.getData().seller;
                // If any of the three values is missing, the handler only logs and returns, with
                // no toast, no close and no result callback.
                if(partnerId==null || alipayKey==null || alipaySeller==null){
                    Log.e("AliPayHandle","请求服务端获取支付宝参数为空");
                    return;
                }
                // Stored in the static PayState.AlipayConfig so that the code behind submitPayReq
                // can read them.
                PayState.AlipayConfig.partner = partnerId;
                PayState.AlipayConfig.privateKey = alipayKey;
                PayState.AlipayConfig.seller = alipaySeller;
                PayTypeChooseWindowModelView.this.payClickListener.submitPayReq("alipay");
            }
            else{
                Toast.makeText(PayTypeChooseWindowModelView.this.context, "requestIpayNowSign 调用失败", Toast.LENGTH_LONG).show();
                PayTypeChooseWindowModelView.this.close();
            }
        }

        @Override
        public void onError(Context context, String url, int statusCode) {
            // Base handling first, then the same toast and close as the failed-response branch.
            super.onError(context, url, statusCode);
            Toast.makeText(PayTypeChooseWindowModelView.this.context, "requestIpayNowSign 调用错误", Toast.LENGTH_LONG).show();
            PayTypeChooseWindowModelView.this.close();
        }
    }

}
