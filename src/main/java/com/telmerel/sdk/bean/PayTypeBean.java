/*
 * Plain holder for one payment method: id, type code, display name and icon URL, filled through
 * setters and read by PayAdapter.
 */
package com.telmerel.sdk.bean;

/**
 * 支付方式
 */
public class PayTypeBean {
    private String id;
    /**
     * This is the value PayAdapter compares with the selected payment type.
     */
    private String type;
    private String name;
    private String iconurl;

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }
}
