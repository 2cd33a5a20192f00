/*
 * Process-wide static slots for the current order and its result listener; each new payment
 * overwrites them.
 */
package com.garletor.application;

import com.garletor.pay.IPayResult;

/**
 * 当前支付的订单与结果回调，供支付方式窗口之外的支付结果使用
 */
public final class BsjApplication {
	public static IPayResult payResult;
	public static String orderSeq;
	public static String orderId;
}
