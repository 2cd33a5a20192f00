/*
 * Extracts only resultStatus from a semicolon-separated result string.
 */
package com.garletor.pay.alipay;

/**
 * 解析支付宝返回结果 resultStatus={..};memo={..};result={..}
 */
public final class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// Example: resultStatus={42};memo={x} yields 42; a null input or no matching item leaves
		// it null, and a later match overwrites an earlier one.
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus={") && item.endsWith("}")) {
				resultStatus = item.substring("resultStatus={".length(), item.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
