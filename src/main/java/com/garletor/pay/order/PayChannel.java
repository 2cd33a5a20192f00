/*
 * Two-step payment channel: init prepares state, then pay starts the payment.
 */
package com.garletor.pay.order;

/**
 * 支付渠道
 */
public interface PayChannel {

	void init();

	void pay();
}
