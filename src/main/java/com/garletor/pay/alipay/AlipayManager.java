/*
 * Builds a signed Alipay order string from PayParams and PayState.AlipayConfig, runs PayTask on a
 * worker thread, and turns the returned status into a call on the IPayResult listener. pay() keeps
 * the params and listener in fields that the handler reads when the result arrives, so those
 * fields belong to the latest pay() call. The handler binds to the Looper of the thread that
 * creates the manager, normally the UI thread, and results are delivered on that thread.
 */
package com.garletor.pay.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.garletor.account.PayState;
import com.garletor.pay.IPayResult;
import com.garletor.pay.order.PayParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付管理，并在支付完成后调用payResultListener返回交易结果
 * 
 */
public final class AlipayManager  {

	/** Activity */
	private static Context appContext;

	/** 实例对象 */
	private static AlipayManager instance = null;

	/** 商品支付参数 */
	private PayParams payParams;

	/** 交易结果回调监听器，返回交易结果给客户端 */
	private IPayResult payResultListener;

	private AlipayManager(Context cxt) {
		appContext = cxt;
	}

	/**
	 * @desc 获取实例
	 * @param cxt
	 * @return AlipayManager
	 */
	public static AlipayManager getInstance(Context cxt) {
		return (instance != null) ? instance : new AlipayManager(cxt);
	}

	/**
	 * @desc 发送支付请求
	 * @param payParams
	 *            支付参数
	 * @param payResultListener
	 *            交易结果回调监听器，返回交易结果给客户端
	 */
	public void pay(PayParams payParams, IPayResult payResultListener) {
		this.payParams = payParams;
		this.payResultListener = payResultListener;

		// Partner, seller and private key must all be non-empty; otherwise only a warning dialog
		// appears and the listener is never called.
		if (TextUtils.isEmpty(PayState.AlipayConfig.partner)
				|| TextUtils.isEmpty(PayState.AlipayConfig.seller)
				|| TextUtils.isEmpty(PayState.AlipayConfig.privateKey)) {
			new AlertDialog.Builder(appContext)
					.setTitle("警告")
					.setMessage("需要配置" + "PARTNER | RSA_PRIVATE" + "| SELLER")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface,
										int i) {
									System.out.print("");
								}
							}).show();

		} else {
			/** 订单描述 */
			String orderName = payParams.getParams().get("productName");
			/** 订单金额 */
			String orderAmount = payParams.getParams().get("pay_amount");

			/** 商户网站交易流水号 */
			String orderSeq = payParams.getParams().get("orderSeq");
			/** 支付宝异步通知地址 */
			String notifyUrl = PayState.AlipayConfig.notifyUrl;

			// Each value is quoted and joined with &, e.g. partner="P"&seller_id="S". orderSeq and
			// pay_amount come from keys that PayOrderCallback.onSuccess puts into the params map,
			// and a missing key is concatenated as the text null.
			String orderInfo = "partner=" + "\""
					+ PayState.AlipayConfig.partner + "\"";
			/** 把卖家账号加入订单信息中 */
			orderInfo += "&seller_id=" + "\""
					+ PayState.AlipayConfig.seller + "\"";
			/** 把商户网站交易流水号加入订单信息中 */
			orderInfo += "&out_trade_no=" + "\"" + orderSeq + "\"";
			/** 把商品名称加入订单信息中 */
			orderInfo += "&subject=" + "\"" + orderName + "\"";
			/** 把商品详情加入订单信息中 */
			orderInfo += "&body=" + "\"" + "该测试商品的详细描述" + "\"";
			/** 把交易金额加入订单信息中 */
			orderInfo += "&total_fee" + "=" + "\"" + orderAmount + "\"";
			/** 把异步通知地址加入订单信息中 */
			orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
			/** 把接口名称加入订单信息中 */
			orderInfo += "&service=" + "\"" + "mobile.securitypay.pay" + "\"";
			/** 把交易类型加入订单信息中 */
			orderInfo += "&payment_type=" + "\"" + "1" + "\"";
			/** 把输入参数字符集加入订单信息中 */
			orderInfo += "&_input_charset=" + "\"" + "utf-8" + "\"";
			/** 设置未付款交易的超时时间 */
			orderInfo += "&it_b_pay=" + "\"" + "30m" + "\"";
			/** 设置支付完成url */
			orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";

			/**
			 * 生成签名
			 */
			String sign = SignUtils.sign(orderInfo, PayState.AlipayConfig.privateKey);

			// The signature covers orderInfo exactly as built, before sign and sign_type are
			// appended, so orderInfo must not change after signing.
			try {
				/** 仅需对sign 做URL编码 */
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			/** 完整的符合支付宝参数规范的订单信息 */
            String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&sign_type=" + "\""
                    + "RSA" + "\"";

			// PayTask.pay returns its result string synchronously, so it runs off the UI thread
			// and posts the result to the handler as what=1. The cast needs appContext to be an
			// Activity, or it throws ClassCastException.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask((Activity) appContext);
					String result = alipay.pay(payInfo, true);

					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			// 在子线程中发起支付
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	/**
	 * 支付请求处理Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// Only the resultStatus of the parsed result decides the code and text. Messages
				// other than what=1 are ignored.
				PayResult result = new PayResult((String) msg.obj);
				String resultStatus = result.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 调用客户端的回调通知交易结果
					String orderSeq = payParams.getParams().get("orderSeq");
					String orderId = payParams.getParams().get("orderId");
					int successCode = PayState.paySuccessCode;
					String successText = PayState.paySuccessText;
					payResultListener.onPayResult(orderId, orderSeq,
							successCode, successText);
				}

				// “8000”代表支付结果还在等待确认
				else if (TextUtils.equals(resultStatus, "8000")) {
					String orderSeq = payParams.getParams().get("orderSeq");
					String orderId = payParams.getParams().get("orderId");
					// A still-pending status reaches the listener as a failure, not as success.
					int noResultCode = PayState.platformFail;
					String failText = PayState.payFailText;
					payResultListener.onPayResult(orderId, orderSeq,
							noResultCode, failText);

				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					Log.e("AliPay", "retunStatus=" + resultStatus);
					String orderSeq = payParams.getParams().get("orderSeq");
					String orderId = payParams.getParams().get("orderId");
					// Every other status, cancellation and error alike, is reported with the
					// cancel code and text; the raw status goes only to the log.
					int cancelCode = PayState.ERROR_USER_CANCEL;
					String cancelText = PayState.payCancelText;
					payResultListener.onPayResult(orderId, orderSeq,
							cancelCode, cancelText);
				}
				break;
			}
			default:
				break;
			}
		}
	};

}
