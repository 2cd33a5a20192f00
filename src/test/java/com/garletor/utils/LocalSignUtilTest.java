/*
 * Checks that LocalSignUtil.localSign gives the same signature for a map and for a JSON string
 * with the same pairs in any order, that signCheck ignores letter case, and that a changed value
 * or a changed key fails the check.
 */
package com.garletor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class LocalSignUtilTest {

    @Test
    public void signsMapAndJsonAlikeAndRejectsAChangedValue() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("money", "6.00");
        map.put("appid", "1001");
        map.put("uid", "42");

        String mapSign = LocalSignUtil.localSign("key", map);
        // The expected digest is MD5 of the key followed by the pairs sorted by name and joined
        // with no separator: "key"+"appid=1001"+"money=6.00"+"uid=42".
        assertEquals(MD5Tools.MD5("keyappid=1001money=6.00uid=42"), mapSign);

        String jsonSign = LocalSignUtil.localSign("key", "{\"uid\":\"42\",\"money\":\"6.00\",\"appid\":\"1001\"}");
        assertEquals(mapSign, jsonSign);
        // One side is lower-cased here, so a pass means signCheck compares without regard to case.
        assertTrue(LocalSignUtil.signCheck(jsonSign, mapSign.toLowerCase()));

        // Changing one value, or signing the same JSON with another key, must each make signCheck
        // return false.
        map.put("money", "0.01");
        assertFalse(LocalSignUtil.signCheck(LocalSignUtil.localSign("key", map), jsonSign));
        assertFalse(LocalSignUtil.signCheck(LocalSignUtil.localSign("other", "{\"uid\":\"42\",\"money\":\"6.00\",\"appid\":\"1001\"}"), jsonSign));
    }
}
