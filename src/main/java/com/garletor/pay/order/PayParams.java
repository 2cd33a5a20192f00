/*
 * Mutable holder passed between payment steps; every field is null until its setter runs.
 */
package com.garletor.pay.order;

import android.app.Activity;
import android.content.Context;

import com.garletor.pay.IPayResult;

import java.util.Map;

/**
 * 一次支付的参数：订单参数、发起支付的Activity、支付步骤、支付结果回调与支付渠道
 */
public final class PayParams {
	private Map<String, String> params;
	private Activity activity;
	private PayStep payStep;
	private IPayResult payResult;
	private PayChannel payChannel;

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * Returns the Activity stored by setActivity, so dialogs opened from it get an Activity
	 * context.
	 */
	public Context getContext() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public PayStep getPayStep() {
		return payStep;
	}

	public void setPayStep(PayStep payStep) {
		this.payStep = payStep;
	}

	/**
	 * The setter is named setPayResult but this getter is getPayResultListener; both refer to the
	 * same payResult field.
	 */
	public IPayResult getPayResultListener() {
		return payResult;
	}

	public void setPayResult(IPayResult payResult) {
		this.payResult = payResult;
	}

	public PayChannel getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(PayChannel payChannel) {
		this.payChannel = payChannel;
	}
}
