/*
 * Response whose data carries only the merchant signature string.
 */
package com.garletor.net.message;

import java.io.Serializable;

public final class MsgNowPay extends MsgBaseT<MsgNowPay.NowPayVo> {

    public static class NowPayVo implements Serializable {
        public String mhtSignature;
    }
}
