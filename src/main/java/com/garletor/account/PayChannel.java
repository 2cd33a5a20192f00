package com.garletor.account;

// 支付渠道

public final class PayChannel {
	/**
	 * Static defaults shared process-wide. channelType starts as "Web" and the login and order
	 * page URLs start empty.
	 */
	public static String channelType = "Web"; // 渠道类型
	public static String loginUrl = ""; // 登录页地址
	public static String orderUrl = ""; // 支付页地址
}
