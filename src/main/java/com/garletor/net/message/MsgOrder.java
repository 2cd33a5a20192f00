/*
 * Order creation response: the platform order number, the transaction and merchant ids, and the
 * amount actually due.
 */
package com.garletor.net.message;

import java.io.Serializable;

public final class MsgOrder extends MsgBaseT<MsgOrder.Order> {

    public static class Order implements Serializable {
        public String orderSeq;     // 平台订单号
        public String transid;
        public String merchOrderId;
        public double payAmount;    // 实际需支付金额
    }
}
