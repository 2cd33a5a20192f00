package com.garletor.account;

// 支付状态
public final class PayState {
	/**
	 * All fields are static, so this holds process-wide state for one payment at a time, and every
	 * caller shares and overwrites it.
	 */
	public static boolean payPending = false;

	public static String payParams = null;
	public static String paySign = null;
	public static String payExtra = null;
	
	public static String orderId = null; // 订单号
	public static int openState = 0; // 打开状态
	public static String gameId = null; // 游戏ID
	public static String userId = null; // 用户ID
	public static String channelId = null; // 渠道ID
	public static String productName = null; // 游戏商品名称
	public static String gameOrderNo = null; // 游戏自定义送货订单号
	public static String agentCode = null; // 托码
	public static String channel = null; // 渠道
	public static double price = 0.0; // 游戏价格
	public static int linkMode = 3; // 链接方式
	public static boolean keepSession = false;
	public static double hongbaoAmount = 0.0; // 红包金额（account 返回）
	public static double coinBalance = 0.0; // 小本币余额
	public static double rechargeAmount = 0.0; // 充值金额
	public static double monthRechargeTotal = 0.0; // 当月累积充值金额

	public static int paySuccess = 0; // 支付成功

	public static String itemRemark = null; // 道具备注

	public static double hongbaoMinAmount = 0.0f; // 获得红包的最低支付金额（createSession 返回）

	public static String quickPayChannel = ""; // 一键支付渠道信息

	public static String rechargeRemark = null; // 充值备注

	public static boolean checkOrderState = true; // 是否判断支付订单状态

	public static boolean switchUserBeforeLogin = false; // 未登录更换用户信息

	public static boolean initFinished = false; // 初始化结束

	public static boolean loginFinished = false; // 登录结束

	public static int loginState = 0; // 登录状态

	/**
	 * Result codes are -1 for failure and 1 for success.
	 */
	public static int platformFail = -1; // 默认平台失败

	public static int platformSuccess = 1; // 默认平台成功

	public static String paySuccessText = "支付成功"; // 成功

	public static String payFailText = "支付失败"; // 失败

	public static String payCancelText = "支付取消"; // 取消

	public static double usedCoin = 0.0; // 实际使用小本币

	public static String hongbaoVoucherText = ""; // 红包使用文字

	public static final int ERROR_USER_CANCEL = 1; // 用户取消

	public static String serverPublicKey = null; // 服务端公钥（createSession 返回）

	public static int paySuccessCode = 0; // 支付宝支付成功时返回的结果码

	public static int newVersionCode = 0; // 最新版本号

	public static String loginPhone = null; // 登录手机号

	public static String loginVerifyCode = null; // 登录验证码

	public static String loginPassword = null; // 登录密码

	public static String payOrderId = null;

	public static String merchOrderId = null; // 商户订单号

	public static String gameOrderId = null; // 游戏订单号

	public static double lastAmount = 0.0; // 订单实际支付金额

	public static int hongbaoId = 0; // 红包ID

	/** 红包配置（createSession 返回） */
	public static boolean hongbaoEnabled = false; // 是否开启红包

	public static String hongbaoText = ""; // 红包文字

	public static String hongbaoPackage = null; // 红包包名

	public static double hongbaoRatio = 0.0; // 红包兑换比例

	public static boolean hongbaoWithFirstCard = true; // 红包可与首充卡同用

	public static boolean hideRebate = false; // 隐藏返利信息

	public static boolean hideFloatDot = false; // 隐藏悬浮窗小红点与网页链接

	/** 退出窗口广告（createSession 返回） */
	public static String exitAdImage = null; // 广告图片

	public static String exitAdUrl = null; // 广告链接

	public static String exitAdGameId = null; // 广告游戏ID

	public static int exitAdOpenType = 3; // 广告打开方式

	public static String exitAdSpare1 = null;

	public static String exitAdSpare2 = null;

	/** 支付宝key信息 */
	public static final class AlipayConfig {
		public static String partner = ""; // 支付宝商户号
		public static String privateKey = ""; // 商户的私钥
		public static String seller = ""; // 支付宝卖家账号
		public static String notifyUrl = "http://pay.sdk.example/appserver/notityPay/alipay"; // 支付宝异步通知的地址
		public static String gatewayUrl = ""; // 支付宝提供给商户的服务接入网关URL
	}

	/** 通知数据 */
	public static final class NoticeConfig {
		public static String noticeId = "YOUR_NOTICE_APP_ID"; // 通知ID
		public static String notifyUrl = "http://pay.sdk.example:8080/appserver/notityPay/notice"; // 通知地址
	}

	/** ipaynow key信息 */
	public static final class IpayNowConfig {
		public static String notifyUrl = "http://pay.sdk.example:8080/appserver/notityPay/ipayNow"; // ipaynow异步通知的地址
		public static String appId = "YOUR_IPAYNOW_APP_ID"; // 服务号
		public static String payUrl = "http://posp.ipaynow.cn/ZyPluginPaymentTest_PAY/api/pay2.php"; // ipaynow提供给商户的服务接入网关URL
		public static boolean testMode = false;
	}

	/** 重置支付信息 */
	public static void resetPayInfo() {
		// Clears per-payment fields only. orderId, gameId, agentCode, channel, price, openState,
		// linkMode, hongbaoVoucherText and the login and init flags keep their values.
		userId = null;
		channelId = null;
		productName = null;
		gameOrderNo = null;
		keepSession = false;
		hongbaoAmount = 0.0;
		coinBalance = 0.0;
		rechargeAmount = 0.0;

		paySuccess = 0;
		monthRechargeTotal = 0.0;

		itemRemark = null;
		hongbaoMinAmount = 0.0;

		// This becomes null here, not the initial empty string, so readers must handle both.
		quickPayChannel = null;
		payParams = null;
		paySign = null;
		payExtra = null;
		rechargeRemark = null;

		usedCoin = 0.0;
	}

	/** 重置支付信息 */
	public static void resetPayResult() {
		// Clears only the result fields. The order, balance and discount fields stay set.
		paySuccess = 0;
		monthRechargeTotal = 0.0;
		usedCoin = 0.0;
	}
}
