/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 uppercase hex characters,
 * or null if any exception occurs.
 */
package com.garletor.utils;

import java.security.MessageDigest;

public abstract class MD5Tools {
	/**
	 * 生成MD5字符串
	 * 用消息摘要MessageDigest得到byte[]后，再把byte[]转为大写16进制的String
	 * @param msg
	 * @return MD5字符串，若生成失败，返回null
	 */
	public final static String MD5(String msg){
		char[] hexChar = {'0','1','2','3','4','5','6','7',
				'8','9','A','B','C','D','E','F'};
		try{
			byte[] bMsg = msg.getBytes("utf-8");
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(bMsg);
			byte[] bMsgResult = messageDigest.digest();
			char[] sMsgResult = new char[2*bMsgResult.length];//为了把byte转为16进制的String
			int k = 0;
			for(int i=0; i<bMsgResult.length; i++){
				byte b = bMsgResult[i];
				// b is sign-extended to int before the shift, so the mask is needed. For b = 0xAB,
				// b>>>4 is 0x0FFFFFFA and &0xF leaves A; then b&0xF gives B.
				sMsgResult[k++] = hexChar[b>>>4&0xF];//每次移动4位，所以0xF，保证只剩一个16进制数
				sMsgResult[k++] = hexChar[b&0xF];
			}
			return new String(sMsgResult);
		}catch(Exception e){
			return null;
		}
	}
	
	public static void main(String[] args) {
        System.out.println(MD5Tools.MD5("332751f9a80b44b19dbe5f88c76210237427c6caff034783866a211de509865fe5f474b349b3448490e6d15cbdcbf8af14670847892092159"));
        
        }
}
