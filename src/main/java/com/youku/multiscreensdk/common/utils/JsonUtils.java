/*
 * Delegates JSON parsing into a given class, and serialization of any object, to fastjson's static
 * JSON methods.
 */
package com.youku.multiscreensdk.common.utils;

import com.alibaba.fastjson.JSON;

public  class JsonUtils {
    public static <T> T parse(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }
}
