package com.garletor.crypto;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密器，使用公钥分段加密内容
 *
 */
public final class RsaEncryptor {
    /**
     * Decodes the Base64 X.509 public key and encrypts the UTF-8 bytes of content chunk by chunk
     * with RSA PKCS#1 v1.5 padding. The cipher blocks are concatenated and returned as Base64.
     */
    public static String encrypt(String content, String publicKey) throws Exception {
        byte[] encodedKey = Base64Codec.decode(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pub = keyFactory.generatePublic(keySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pub);
        // 117 bytes is the PKCS#1 v1.5 plaintext limit for a 1024-bit key: 128 bytes minus 11
        // bytes of padding.
        int chunkLength = 117;
        int chunkCount = 0;
        int stringLength = content.getBytes("UTF-8").length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Empty content encrypts no chunk and yields an empty string.
        while (stringLength - chunkCount * chunkLength > 0) {
            byte[] tempBytes = null;
            if (stringLength - chunkCount * chunkLength > chunkLength) {
                tempBytes = cipher.doFinal(content.getBytes("UTF-8"), chunkCount * chunkLength,
                        chunkLength);
            } else {
                tempBytes = cipher.doFinal(content.getBytes("UTF-8"), chunkCount * chunkLength,
                        stringLength - chunkCount * chunkLength);
            }
            byteArrayOutputStream.write(tempBytes, 0, tempBytes.length);
            ++chunkCount;
        }
        byte[] encData = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return Base64Codec.encode(encData);
    }

}
