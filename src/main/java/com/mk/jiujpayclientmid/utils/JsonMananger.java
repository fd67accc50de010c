/*
 * Thin wrappers over fastjson. They turn JSON text into a bean of the given class or into a list
 * of such beans, and turn a bean back into JSON text.
 */
package com.mk.jiujpayclientmid.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonMananger {

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        return JSON.parseArray(json, cls);
    }

    public static String beanToJson(Object bean) {
        return JSON.toJSONString(bean);
    }
}
