package com.garletor.account;

import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;

/**
 * Holds one payment's order data and result. sdkReady and floatWindowShown are static, so all
 * instances share them.
 */
public final class PayContext {
	private static Boolean sdkReady = false;
	private static Boolean floatWindowShown = false;
	private String orderId; // 交易单号
	private String subject; // 充值缩写
	private String body; // 充值信息
	private String notifyUrl; // 充值通知网址
	private Boolean paid; // 是否支付
	private Boolean closed;
	private Boolean cancelled;
	private String returnUrl;
	private int status = 0;
	private String resultMessage;
	private String tradeNo; // 交易单号
	private String payerId;

	private BsjFloatWindowCallbackListener callbackListener;

	public static void setSdkReady(Boolean sdkReady) {
		PayContext.sdkReady = sdkReady;
	}

	public static void setFloatWindowShown(Boolean floatWindowShown) {
		PayContext.floatWindowShown = floatWindowShown;
	}

	public final String getOrderId() {
		return orderId;
	}

	public final void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public final String getSubject() {
		return subject;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final String getBody() {
		return body;
	}

	public final void setBody(String body) {
		this.body = body;
	}

	public final String getNotifyUrl() {
		return notifyUrl;
	}

	public final void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public final Boolean getPaid() {
		return paid;
	}

	public final void setPaid(Boolean paid) {
		this.paid = paid;
	}

	public final Boolean getClosed() {
		return closed;
	}

	public final void setClosed(Boolean closed) {
		this.closed = closed;
	}

	public final void setCancelled(Boolean cancelled) {
		this.cancelled = cancelled;
	}

	public final String getReturnUrl() {
		return returnUrl;
	}

	public final void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final String getResultMessage() {
		return resultMessage;
	}

	public final void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public final String getTradeNo() {
		return tradeNo;
	}

	public final void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	/**
	 * payerId has no setter. updateResult is the only way it changes.
	 */
	public final String getPayerId() {
		return payerId;
	}

	public final void updateResult(int status, String message, String tradeNo, String payerId) {
		// Status only rises. With status 2, updateResult(1, ...) leaves it at 2, and since it
		// starts at 0, negative values never take effect.
		if (status > this.status)
			this.status = status;
		// Null or empty arguments keep the earlier value, so a later partial update cannot erase a
		// message, trade number or payer id.
		if (message != null && message.length() > 0)
			resultMessage = message;
		if (tradeNo != null && tradeNo.length() > 0)
			this.tradeNo = tradeNo;
		if (payerId != null && payerId.length() > 0)
			this.payerId = payerId;
	}

	public final BsjFloatWindowCallbackListener getCallbackListener() {
		return callbackListener;
	}

	public final void setCallbackListener(BsjFloatWindowCallbackListener callbackListener) {
		this.callbackListener = callbackListener;
	}
}
