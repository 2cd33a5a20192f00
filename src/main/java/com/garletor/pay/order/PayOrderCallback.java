/*
 * Handles the server's answer to an order request and starts the payment. requestOrder drops any
 * earlier orderSeq and transid and sends the params map with this object as the callback.
 * onSuccess then writes orderSeq, transid and pay_amount back into that same map, which the
 * payment channels read, and opens the pay-type window. Results reach the caller's IPayResult
 * either through onPayResult here or, for Alipay, directly.
 */
package com.garletor.pay.order;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garletor.account.PayState;
import com.garletor.net.Api;
import com.garletor.net.DefaultCallback;
import com.garletor.net.ToastUtils;
import com.garletor.net.message.MsgOrder;
import com.garletor.pay.IPayResult;
import com.garletor.pay.alipay.AlipayManager;
import com.garletor.xiaobenandroidsdk.IPayClick;
import com.garletor.xiaobenandroidsdk.XiaobenSdk;

public final class PayOrderCallback extends DefaultCallback implements
		IPayResult {
	PayParams params;
	IPayResult resultListener;
	Context context;

	public PayOrderCallback(PayParams params, IPayResult resultListener) {
		super();
		this.params = params;
		this.resultListener = resultListener;
	}

	boolean ready = true;

	@Override
	public void onSuccess(Context cxt, String url, Object msg) {
		MsgOrder order = (MsgOrder) msg;
		context = cxt;
		// 请求成功，返回数据
		if (!order.isSucceed()) {

			// 数据不正常，提示相关（如：余额不足）
			ToastUtils.show(params.getContext(), order.getMessage());
		} else {
			// 数据正常
			if ((order.getData() != null)
					&& (order.getData().orderSeq != null)
					&& (!"".equals(order.getData().orderSeq))) {

				// An amount of zero or less needs no channel. It is reported at once as success
				// with code 0, through the listener held by params rather than through
				// resultListener.
				if (order.getData().payAmount <= 0) {

					// 0元订单支付
					params.getPayResultListener().onPayResult(
							null,
							params.getParams().get("orderId"),
							0,
							"支付成功");

				} else {

					PayState.merchOrderId = order
							.getData().merchOrderId;

					Log.d("garletor",
							"orderSeq=" + order.getData().orderSeq
									+ " transid="
									+ order.getData().transid);
					// AlipayManager reads orderSeq and pay_amount from this map, so these puts
					// must happen before the pay-type window can start a payment.
					params.getParams().put("orderSeq",
							order.getData().orderSeq);
					params.getParams().put("transid",
							order.getData().transid);
					params.getParams().put("pay_amount",
							"" + order.getData().payAmount);
					PayState.lastAmount = order.getData().payAmount;
					// 订单支付跳转
					params.getParams().get("BANK_SWITCH");

					//跳转到支付类型选择窗口
					XiaobenSdk.showPayTypeWindow((Activity)context, new IPayClick() {
						@Override
						public void submitPayReq(String payment) {
							 if("alipay".equals(payment))
							 {
								 AlipayManager.getInstance(context).pay(params, resultListener);
							 }
							 else
							 {
								 params.getPayChannel().pay();
							 }
						}
					},params,this);
				}

			} else {
				params.getPayResultListener().onPayResult(
						null,
						params.getParams().get("orderId"),
						0,
						"支付成功");
			}
		}
	}

	@Override
	public void onPayResult(String orderId, String orderSeq, int resultCode,
			String msg) {
		// Only code 0 closes the window. Other codes leave it open and are still forwarded when
		// resultListener is non-null.
		if (resultCode == 0) {// 支付成功，关闭支付窗口
			XiaobenSdk.closePayWindow();
		}
		// 充值窗口打开支付方式窗口时已关闭，结果直接交给游戏的回调（与支付宝一致）
		if (resultListener != null)
			resultListener.onPayResult(orderId, orderSeq, resultCode, msg);
	}

	/**
	 * 发送订单到服务器
	 */
	public void requestOrder(Context context) {
		// 刷新数据
		String transid = "";
		// A non-empty orderSeq means an earlier order exists. Both keys are removed so the server
		// issues a fresh order instead of reusing the old one.
		if (params.getParams().containsKey("orderSeq")) {
			String orderSeq = params.getParams().get("orderSeq");
			transid = params.getParams().get("transid");
			if ((orderSeq != null) && (orderSeq.length() > 0)) {
				params.getParams().remove("orderSeq");
				params.getParams().remove("transid");
				transid = "";
			}
		}
		/** 请求服务器获取orderSeq */

		Log.e("requestOrderSeq", "请求服务器获取transid:" + transid);
		Api.initOrderNew(context, this, MsgOrder.class, params.getParams());
	}
}
