package com.ipaynow.plugin.utils;

/**
 * Stand-in for the IpayNow plugin's string helper (also used where the code named com.ta.utdid2's).
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
