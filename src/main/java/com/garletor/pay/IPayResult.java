/*
 * Single-method listener that receives the order id, order number, result code and message.
 */
package com.garletor.pay;

/**
 * 支付结果回调：resultCode 0 成功
 */
public interface IPayResult {
	void onPayResult(String orderId, String orderSeq, int resultCode, String message);
}
