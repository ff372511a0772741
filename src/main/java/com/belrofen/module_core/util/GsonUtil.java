/*
 * Lazily builds one shared Gson whose exclusion strategy drops every field carrying the SkipField
 * annotation, for both serialization and deserialization. getInstance uses double-checked locking
 * on a volatile field, so concurrent first calls create a single instance.
 */
package com.belrofen.module_core.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

    /**
     * volatile ensures other threads see the fully built Gson once it is assigned.
     */
    private static volatile Gson instance;

    /**
     * 获取实例
     */
    public static Gson getInstance() {
        if (instance == null) {
            synchronized (GsonUtil.class) {
                if (instance == null) {
                    instance = newInstance();
                }
            }
        }
        return instance;
    }

    private static Gson newInstance() {
        return new GsonBuilder()
                .setExclusionStrategies(getExclusionStrategy())
                .create();
    }

    /**
     * 设置跳过序列化的字段
     */
    private static ExclusionStrategy getExclusionStrategy() {
        return new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                SkipField skipField = fieldAttributes.getAnnotation(SkipField.class);
                // SkipField has runtime retention, so this annotation lookup can see it.
                return skipField != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                // No whole class is excluded; only annotated fields are.
                return false;
            }
        };
    }


}
