/*
 * Pays an existing order in a web dialog: init puts the result listener and order params into
 * JSCallBackSession, then pay opens orderUrl with sessionId and orderSeq taken from those params.
 */
package com.garletor.pay.channel;

import com.garletor.dialog.DialogUtil;
import com.garletor.jsinterface.JSCallBackSession;
import com.garletor.pay.order.PayChannel;
import com.garletor.pay.order.PayParams;

/**
 * 订单支付渠道：在网页支付窗口（session 返回的 orderUrl）中支付已生成的订单，结果经 JS 回调返回
 */
public final class OrderPayChannel implements PayChannel {
	private final PayParams payParams;

	public OrderPayChannel(PayParams payParams) {
		this.payParams = payParams;
	}

	@Override
	public void init() {
		JSCallBackSession.setPayResult(payParams.getPayResultListener());
		JSCallBackSession.SessionData.setPayParams(payParams.getParams());
	}

	@Override
	public void pay() {
		// Example: params sessionId=S and orderSeq=Q give orderUrl?sessionId=S&orderSeq=Q; the
		// values are appended as they are, with no encoding.
		DialogUtil.createDialog(payParams.getContext(), com.garletor.account.PayChannel.orderUrl
				+ "?sessionId=" + payParams.getParams().get("sessionId") + "&orderSeq=" + payParams.getParams().get("orderSeq"));
	}
}
