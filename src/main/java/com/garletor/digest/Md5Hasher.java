/*
 * Hashes a string's bytes, in the named charset or UTF-8 when that name is empty, with MD5 and
 * returns the digest as 32 lowercase hex characters.
 */
package com.garletor.digest;

import java.security.MessageDigest;

/**
 * MD5生成器
 */
public final class Md5Hasher {
    /**
     * 获取md5摘要
     *
     * @param md5Text   要摘要的字符串
     * @param md5Coding 要摘要字符串的编码格式，为空时使用"UTF-8"
     * @return md5摘要字符串
     */
    public static String md5(String md5Text, String md5Coding) throws Exception {
        byte[] targetBytes;
        // An empty charset name selects UTF-8, and a null name throws at the length() call.
        if (md5Coding.length() == 0) {
            targetBytes = md5Text.getBytes("UTF-8");
        } else {
            targetBytes = md5Text.getBytes(md5Coding);
        }

        MessageDigest md = MessageDigest.getInstance("MD5");

        md.update(targetBytes);

        byte[] bytes = md.digest();

        StringBuilder md5Builder = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            // Values below 0x10 get a leading zero so each byte gives exactly two hex digits, e.g.
            // 0x0a becomes "0a".
            if ((bytes[i] & 0xff) < 0x10) {
                md5Builder.append("0");
            }
            // & 0xff turns the signed byte into 0..255 before formatting.
            md5Builder.append(Long.toString(bytes[i] & 0xff, 16));
        }
        return md5Builder.toString().toLowerCase();
    }
}
