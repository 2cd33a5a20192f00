/*
 * Converts between raw bytes and standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding)
 * using two lookup tables filled once in the static initializer. encode turns each 3-byte group
 * into four characters and pads a 1- or 2-byte tail. decode first compacts whitespace out of a
 * copy of the input with removeWhiteSpace. It then checks and decodes 4-character groups, handling
 * the last group on its own because only that group may carry padding. Both methods return null
 * for null input, and decode also returns null for malformed text instead of throwing.
 */
package com.garletor.crypto;

/**
 * Base64 线程安全 无状态
 *
 */
public final class Base64Codec {

    /**
     * Private constructor, so the class is never instantiated; every member is static.
     */
    private Base64Codec() {
    }

    /**
     * 判断字符是否为Base64结束符
     *
     * @param ch 字符
     */
    private static boolean isPadding(char ch) {
        // Only '=' counts as padding; it maps to -1 in DECODE_TABLE, so decode has to test for it
        // separately from isBase64Char.
        return ch == '=';
    }

    /**
     * 解码表结构
     */
    private static final byte DECODE_TABLE[] = new byte[128];

    /**
     * 编码表结构
     */
    private static final char ENCODE_TABLE[] = new char[64];

    static {
        // One counter is reused by every filling loop below.
        int k;
        for (k = 0; k < 128; k++) {
            // Every ASCII code starts as -1, the marker isBase64Char reads as "not in the
            // alphabet"; entries set afterwards overwrite it.
            DECODE_TABLE[k] = -1;
        }

        for (k = 'Z'; k >= 'A'; k--) {
            // 'A'..'Z' map to 0..25, e.g. 'C' (67) gives 67 - 65 = 2.
            DECODE_TABLE[k] = (byte) (k - 65);
        }

        for (k = 'z'; k >= 'a'; k--) {
            // 'a'..'z' map to 26..51, e.g. 'c' (99) gives 99 - 97 + 26 = 28.
            DECODE_TABLE[k] = (byte) ((k - 97) + 26);
        }

        for (k = '9'; k >= '0'; k--) {
            // '0'..'9' map to 52..61, e.g. '5' (53) gives 53 - 48 + 52 = 57.
            DECODE_TABLE[k] = (byte) ((k - 48) + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        /**
         *  编码表
         */
        for (k = 0; k <= 25; k++) {
            // ENCODE_TABLE is the inverse of DECODE_TABLE, so ENCODE_TABLE[DECODE_TABLE[c]] == c
            // for every alphabet character.
            ENCODE_TABLE[k] = (char) ('A' + k);
        }

        int t = 0;
        // k walks the table index while t walks the offset within the letter or digit range.
        for (k = 26; k <= 51; k++, t++) {
            ENCODE_TABLE[k] = (char) ('a' + t);
        }

        t = 0;
        for (k = 52; k <= 61; k++, t++) {
            ENCODE_TABLE[k] = (char) ('0' + t);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * 判断字符是否为Base64字符
     *
     * @param ch 字符
     */
    private static boolean isBase64Char(char ch) {
        // The ch < 128 test runs first and short-circuits, so characters above ASCII never index
        // past the 128-entry table.
        return ch < 128 && DECODE_TABLE[ch] != -1;
    }

    public static String encode(byte binaryData[]) {
        if (binaryData == null) {
            return null;
        }

        int lengthDataBits = binaryData.length * 8;
        if (lengthDataBits == 0) {
            return "";
        }

        // The remainder is 0, 8 or 16 bits, meaning 0, 1 or 2 leftover bytes; e.g. 5 bytes = 40
        // bits gives 1 triplet and 16 leftover bits, so 8 output characters.
        int fewerThan24bits = lengthDataBits % 24;
        int numberTriplets = lengthDataBits / 24;
        char encodedData[] = null;
        // A partial group still takes a full 4-character block, filled out with '='.
        if (fewerThan24bits != 0) {
            encodedData = new char[4 * (numberTriplets + 1)];
        } else {
            encodedData = new char[4 * numberTriplets];
        }
        int encodedIndex = 0;
        int dataIndex = 0;
        int i = 0;

        for (i = 0; i < numberTriplets; i++) {
            // Bytes are widened as signed values, so anything from 0x80 up arrives as a negative
            // int.
            int b1 = binaryData[dataIndex++];
            int b2 = binaryData[dataIndex++];
            int b3 = binaryData[dataIndex++];

            // val2 keeps b2's low 4 bits and val1 keeps b1's low 2 bits; both carry into the next
            // sextet.
            byte val2 = (byte) (b2 & 0xf); //00001111
            byte val1 = (byte) (b1 & 0x3); //00000011

            // 负数右移后清除符号扩展的高位
            byte temp1 = ((b1 & 0xffffff80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
            // For a negative byte, >> copies in the sign bit, and the XOR clears those copies so
            // temp2 is b2's top 4 bits as 0..15; e.g. b2 = -1 gives (byte)(-1 ^ 0xf0) = 15.
            byte temp2 = ((b2 & 0xffffff80) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xf0);
            // temp3 is b3's top 2 bits, 0..3, after the same sign clean-up.
            byte temp3 = ((b3 & 0xffffff80) == 0) ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[temp1];
            // Trace for "Man" (77, 97, 110): temp1 = 19 'T', then 1 << 4 | 6 = 22 'W', then 1 << 2
            // | 1 = 5 'F', then 110 & 0x3f = 46 'u', giving "TWFu".
            encodedData[encodedIndex++] = ENCODE_TABLE[val1 << 4 | temp2];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 << 2 | temp3];
            // b3 & 0x3f is non-negative even for negative b3, so this sextet needs no sign fix.
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // One leftover byte gives two characters plus "=="; temp1 << 4 leaves the low 4 bits zero,
        // which decode requires. E.g. 77 gives 'T', 16 'Q', so "TQ==".
        if (fewerThan24bits == 8) {
            int b1 = binaryData[dataIndex];
            byte temp1 = (byte) (b1 & 0x3);
            encodedData[encodedIndex++] = ENCODE_TABLE[(b1 & 0xffffff80) == 0 ? (byte) (b1 >> 2)
                    : (byte) ((b1 >> 2) ^ 0xc0)];
            encodedData[encodedIndex++] = ENCODE_TABLE[temp1 << 4];

            encodedData[encodedIndex++] = '=';
            encodedData[encodedIndex++] = '=';

        } else if (fewerThan24bits == 16) {
            // Two leftover bytes give three characters plus one '='; here temp3 holds b1's top
            // bits. E.g. "Ma" gives 'T', 'W', then val2 << 2 = 4 'E', so "TWE=".
            int b1 = binaryData[dataIndex];
            int b2 = binaryData[dataIndex + 1];
            byte val2 = (byte) (b2 & 0xf);
            byte temp1 = (byte) (b1 & 0x3);
            byte temp2 = (b2 & 0xffffff80) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xf0);
            byte temp3 = (b1 & 0xffffff80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);

            encodedData[encodedIndex++] = ENCODE_TABLE[temp3];
            encodedData[encodedIndex++] = ENCODE_TABLE[temp1 << 4 | temp2];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 << 2];
            encodedData[encodedIndex++] = '=';
        }
        return new String(encodedData);
    }

    /**
     * 解码Base64字符串，先去除其中的空白字符，格式不合法时返回null
     *
     * @param data Base64字符串
     * @return 解码后的字节数组
     */
    public static byte[] decode(String data) {

        // Null gives null; an empty or all-whitespace string reaches the zero-group branch and
        // gives an empty array.
        if (data == null) {
            return null;
        }

        // toCharArray returns a new array, so compacting it in place leaves the caller's string
        // untouched.
        char[] base64Data = data.toCharArray();
        // Only the first len characters are valid afterwards; slots beyond len still hold old
        // characters and are never read.
        int len = removeWhiteSpace(base64Data);

        // After whitespace is removed the length has to be a multiple of 4; e.g. "TWF" returns
        // null.
        if (len % 4 != 0) {
            return null;//should be divisible by four
        }

        int numberQuadruple = (len / 4);

        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte decodedData[] = null;
        byte b1 = 0;
        byte b2 = 0;
        byte b3 = 0;
        byte d1 = 0;
        byte d2 = 0;
        byte d3 = 0;
        byte d4 = 0;

        char data1 = 0;
        char data2 = 0;
        char data3 = 0;
        char data4 = 0;

        // Sized for full groups; when the last group is padded, the result is copied into a
        // shorter array.
        decodedData = new byte[(numberQuadruple) * 3];
        int dataIndex = 0;
        int encodedIndex = 0;

        // Every group but the last is decoded here, and '=' fails isBase64Char, so padding is
        // rejected anywhere except the final group.
        for (int i = 0; i < numberQuadruple - 1; i++) {

            if (!isBase64Char(data1 = base64Data[dataIndex++])
                    || !isBase64Char(data2 = base64Data[dataIndex++])
                    || !isBase64Char(data3 = base64Data[dataIndex++])
                    || !isBase64Char(data4 = base64Data[dataIndex++])) {
                return null;//if found "no data" just return null
            }

            d1 = DECODE_TABLE[data1];
            d2 = DECODE_TABLE[data2];
            d3 = DECODE_TABLE[data3];
            d4 = DECODE_TABLE[data4];

            // The four 6-bit values (each 0..63) are repacked into three bytes, and each (byte)
            // cast drops bits above 8. E.g. "TWFu" gives 19, 22, 5, 46, so 76 | 1 = 77, 96 | 1 =
            // 97, and 320 | 46 = 366, which casts to 110.
            b1 = (byte) (d1 << 2 | (d2 >> 4));
            b2 = (byte) (((d2 & 0xf) << 4 | ((d3 >> 2) & 0xf)));
            b3 = (byte) (d3 << 6 | d4);

            decodedData[encodedIndex++] = b1;
            decodedData[encodedIndex++] = b2;
            decodedData[encodedIndex++] = b3;
        }

        // The first two characters of the last group always have to be alphabet characters.
        data1 = base64Data[dataIndex++];
        data2 = base64Data[dataIndex++];

        if (!(isBase64Char(data1) && isBase64Char(data2))) {
            return null;//if found "no data" just return null
        }

        data3 = base64Data[dataIndex++];
        data4 = base64Data[dataIndex++];

        d1 = DECODE_TABLE[data1];
        d2 = DECODE_TABLE[data2];

        // With no padding, three full bytes are written and the method falls through to return the
        // full-size array.
        if (isBase64Char(data3) && isBase64Char(data4)) {//No PAD e.g 3cQl
            d3 = DECODE_TABLE[data3];
            d4 = DECODE_TABLE[data4];
            b1 = (byte) (d1 << 2 | d2 >> 4);
            b2 = (byte) (((d2 & 0xf) << 4 | ((d3 >> 2) & 0xf)));
            b3 = (byte) (d4 | d3 << 6);
            decodedData[encodedIndex++] = b1;
            decodedData[encodedIndex++] = b2;
            decodedData[encodedIndex++] = b3;

        } else if (isPadding(data3) && isPadding(data4)) {
            // With "==", the low 4 bits of d2 would belong to a missing byte and must be zero;
            // "TQ==" (d2 = 16) passes, "TR==" (d2 = 17) returns null.
            if ((d2 & 0xf) != 0)//last 4 bits should be zero
            {
                return null;
            }
            // The array is one byte longer than the data from the full groups, which is copied in
            // first.
            byte[] tmp = new byte[(numberQuadruple - 1) * 3 + 1];
            System.arraycopy(decodedData, 0, tmp, 0, (numberQuadruple - 1) * 3);
            // encodedIndex equals (numberQuadruple - 1) * 3 here, the slot right after the copied
            // bytes.
            tmp[encodedIndex] = (byte) (d1 << 2 | d2 >> 4);
            return tmp;
        } else if (isBase64Char(data3) && isPadding(data4)) {
            d3 = DECODE_TABLE[data3];
            // With a single '=', the low 2 bits of d3 must be zero; "TWE=" gives d3 = 4, which
            // passes.
            if ((d3 & 0x3) != 0)//last 2 bits should be zero
            {
                return null;
            }
            // Two bytes follow the copied data from the full groups.
            byte[] tmp = new byte[(numberQuadruple - 1) * 3 + 2];
            System.arraycopy(decodedData, 0, tmp, 0, (numberQuadruple - 1) * 3);
            tmp[encodedIndex++] = (byte) (d1 << 2 | d2 >> 4);
            tmp[encodedIndex] = (byte) (((d2 & 0xf) << 4 | ((d3 >> 2) & 0xf)));
            return tmp;
        } else {
            // Other shapes, such as "TW=E" or a character outside the alphabet, return null.
            return null;//invalid padding
        }
        // Reached only from the unpadded branch.
        return decodedData;
    }

    /**
     * Remove WhiteSpace From MimeEncoded Chunk
     *
     * @param data 字符数组，非空白字符被移到数组前部
     * @return 非空白字符的个数
     */
    private static int removeWhiteSpace(char[] data) {

        // Null gives 0, though decode always passes a real array.
        if (data == null) {
            return 0;
        }

        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {

            if (!isWhiteSpace(data[i])) {
                // Stable in-place compaction: newSize never exceeds i, so writes never overtake
                // reads.
                data[newSize++] = data[i];
            }

        }
        return newSize;

    }

    /**
     * 判断字符是否为空白字符
     *
     */
    private static boolean isWhiteSpace(char ch) {
        // Only space, CR, LF and tab are skipped; other characters stay and then fail
        // isBase64Char.
        return (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t');
    }
}
