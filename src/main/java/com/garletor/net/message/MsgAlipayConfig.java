/*
 * Response whose data carries the partner, seller and RSA private key fields for Alipay orders.
 */
package com.garletor.net.message;

import java.io.Serializable;

public final class MsgAlipayConfig extends MsgBaseT<MsgAlipayConfig.AlipayConfigVO> {

    public static class AlipayConfigVO implements Serializable {
        public String partner;
        public String seller;
        public String rsa_private;
    }
}
