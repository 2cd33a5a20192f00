/*
 * Builds and checks MD5 signatures over key-sorted parameters. A map, or a JSON object parsed into
 * one, is sorted with MapKeyComparator and flattened into key=value pairs with no separators. The
 * sign key is prefixed and the whole string is hashed by MD5Tools into uppercase hex. main is a
 * sample run that prints the sorted pairs and a check result.
 */
package com.garletor.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class LocalSignUtil {

    public static void main(String[] args) {
        String key = "YOUR_SIGN_KEY";
        Map<String, Object> map = new TreeMap<String, Object>();
        map.put("gv", "111.00");
        map.put("kfc", "222");
        map.put("wnba", "333");
        map.put("abc", "444");
        map.put("ff", "555");
        map.put("nba", "666");
        map.put("cba", "777");

        Map<String, Object> sortTemp = sortMapByKey(map);
        for (Map.Entry<String, Object> temp : sortTemp.entrySet()) {
            System.out.println(temp.getKey() + "=" + temp.getValue());
        }

        String localSign = localSign(key, map);

        System.out.println(signCheck(key, localSign));

    }

    /**
     * 使用 Map按key进行排序
     * 
     * @param map
     * @return
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        // Returns null, not an empty map, so sortMapStr and sortJSONStr need at least one entry or
        // their loops throw NullPointerException.
        if (map == null || map.isEmpty()) {
            return null;
        }

        Map<String, Object> sortMap = new TreeMap<String, Object>(
                new MapKeyComparator());

        sortMap.putAll(map);

        return sortMap;
    }

    /**
     * 将map依据key排序后 以 key1=value1key2=value2...keyN=valueN格式 拼装到String之后
     * 
     * @param sortTemp
     * @return
     */
    public static String sortMapStr(Map<String, Object> sortTemp) {
        // For example, entries a->1 and b->2 in comparator order give a=1b=2. Values become text
        // by concatenation, so a null value appears as the text null.
        String str = "";
        sortTemp = sortMapByKey(sortTemp);
        for (Map.Entry<String, Object> entry : sortTemp.entrySet()) {
            str += entry.getKey() + "=" + entry.getValue();
        }
        return str;
    }

    public static String sortJSONStr(String transdata) {
        String str = "";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        // 这个类型会被擦除，所以TypeToken会捕获该类型
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        // The JSON must be a flat object. The parsed map is then sorted and flattened the same way
        // as in sortMapStr.
        Map<String, Object> map = gson.fromJson(transdata, type);

        Map<String, Object> sortTemp = sortMapByKey(map);
        for (Map.Entry<String, Object> entry : sortTemp.entrySet()) {
            str += entry.getKey() + "=" + entry.getValue();
        }

        return str;

    }

    /**
     * 生成本地签名
     * 
     * @param signKey
     * @param map
     * @return
     */
    public static String localSign(String signKey, Map<String, Object> map) {
        return MD5Tools.MD5(signKey + sortMapStr(map));
    }

    public static String localSign(String signKey, String json) {
        return MD5Tools.MD5(signKey + sortJSONStr(json));
    }

    /**
     * 验证签名
     * 
     * @param localSign
     * @param remoteSign
     */
    public static boolean signCheck(String localSign, String remoteSign) {
        // Case-insensitive, so a lowercase hex signature matches the uppercase output of
        // MD5Tools.MD5. A null localSign throws NullPointerException.
        return localSign.equalsIgnoreCase(remoteSign);
    }

}
