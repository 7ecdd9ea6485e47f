/*
 * Converts org.json trees into java.util maps and lists. jsonToMap walks the keys and passes each
 * value to toJava, which recurses into objects and arrays and returns strings, numbers and
 * booleans unchanged.
 */
package com.dravoza.sidigeerp.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns server JSON into plain maps, so rows can be kept in lists and compared with equals().
 */
public class JsonUtil {

    /**
     * Copies every key of the object into a map; nested objects become maps, arrays lists, and
     * JSON null becomes null.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(json.get(key)));
        }
        return map;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return jsonToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL is turned into a real null so that maps compare with equals; for example
        // {"a":null} becomes a map holding key a with value null.
        return value == JSONObject.NULL ? null : value;
    }
}
