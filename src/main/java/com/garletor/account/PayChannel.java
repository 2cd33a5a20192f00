package com.garletor.account;

// 支付渠道

public final class PayChannel {
	/**
	 * Static defaults shared process-wide. channelType starts as "Web" and the id and name start
	 * empty.
	 */
	public static String channelType = "Web"; // 渠道类型
	public static String channelId = ""; // 渠道ID
	public static String channelName = ""; // 渠道名称
}
