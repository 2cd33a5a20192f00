/*
 * Response whose data is the account's payment figures: balance, fee and discount percentages,
 * first-charge card, voucher, rebate thresholds and red packet. Amounts are doubles, while ids and
 * the discount are ints.
 */
package com.garletor.net.message;

import java.io.Serializable;

public final class MsgAccount extends MsgBaseT<MsgAccount.Account> {

    public static class Account implements Serializable {
        public double userBalance;     // 账户余额
        public double counter_fee;     // 余额支付手续费（百分比）
        public int    discount;        // 折扣（百分比）
        public String discountText;    // 折扣描述
        public String goodSn;          // 首充卡编号
        public double goodPrice;       // 首充卡金额
        public int    voucherId;       // 代金券ID，0 表示没有
        public String voucherText;
        public double voucherBalance;
        public String explainText;
        public String fanliText;       // 返利描述
        public String rebate_type;     // 返利类型 "1" / "2"
        public double high_rebate;
        public double low_rebate;
        public double critical_amount;
        public int    hongbao_id;      // 红包ID
        public double hongbao_amount;  // 红包金额
    }
}
