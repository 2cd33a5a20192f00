/*
 * Signs text with a Base64-encoded PKCS8 RSA key and returns the Base64 signature, or null on any
 * failure.
 */
package com.garletor.pay.alipay;

import com.garletor.crypto.Base64Codec;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：用商户 PKCS8 私钥对订单信息做 SHA1WithRSA 签名
 */
public final class SignUtils {

	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			// Bytes are taken as UTF-8, so the same text yields the same signature whatever the
			// device's default charset is.
			signature.update(content.getBytes("UTF-8"));
			return Base64Codec.encode(signature.sign());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
