package com.ipaynow.plugin.utils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in, not IpayNow's plugin: the merchant's order fields and the pre-sign message built from
 * them, key=value pairs of the non-empty fields in key order, joined with '&'.
 */
public class PreSignMessageUtil {
    public String appId;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderType;
    public String mhtCurrencyType;
    public String mhtOrderAmt;
    public String mhtOrderDetail;
    public String mhtOrderTimeOut;
    public String mhtOrderStartTime;
    public String notifyUrl;
    public String mhtCharset;
    public String mhtReserved;
    public String payChannelType;

    public String generatePreSignMessage() {
        Map<String, String> fields = new TreeMap<String, String>();
        for (Field field : PreSignMessageUtil.class.getFields()) {
            try {
                Object value = field.get(this);
                if (value != null && value.toString().length() > 0) {
                    fields.put(field.getName(), value.toString());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        StringBuilder message = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (message.length() > 0) {
                message.append('&');
            }
            message.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return message.toString();
    }
}
