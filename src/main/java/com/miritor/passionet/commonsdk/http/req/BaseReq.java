/*
 * Base for request objects that turns their fields into a string map of request parameters.
 * toMapWithFilter walks the declared fields of the runtime class, then each superclass up to
 * Object. It skips names in DEFAULT_FILTER and in the given filter list, and stores each non-null
 * value's toString under the field name.
 */
package com.miritor.passionet.commonsdk.http.req;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseReq {

    private final static List<String> DEFAULT_FILTER = Arrays.asList("serialVersionUID", "DEFAULT_FILTER");

    /**
     * 转成Map，默认过滤掉serialVersionUID、DEFAULT_FILTER名的属性值
     */
    public Map<String, String> toMap() {
        return toMapWithFilter();
    }

    /**
     * 转成Map，并过滤掉传过来的字段
     */
    public Map<String, String> toMapWithFilter(String... filterFields) {
        Map<String, String> map = new HashMap<>();

        getFieldValue(this, getClass(), map,
                filterFields.length > 0 ? Arrays.asList(filterFields) : null);

        return map;
    }

    private void getFieldValue(Object object, Class<?> clazz, Map<String, String> valueMap, List<String> filterFields) {
        for (Field field : clazz.getDeclaredFields()) {
            String fieldName = field.getName();
            if (!DEFAULT_FILTER.contains(fieldName)) {
                // 只把不在filterFields中的非空字段值存放到valueMap中
                if (filterFields == null || !filterFields.contains(fieldName)) {
                    try {
                        field.setAccessible(true);
                        Object value = field.get(object);
                        // Null fields are left out, so a SogouTranslateReq with no callback or
                        // charset sends neither key.
                        if (value != null) {
                            valueMap.put(fieldName, value.toString());
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Class<?> superclass = clazz.getSuperclass();
        // Subclass fields are stored first, so if a superclass declares a field with the same
        // name, its value overwrites the subclass value in the map.
        if (!Object.class.getName().equals(superclass.getName())) {
            getFieldValue(object, superclass, valueMap, filterFields);
        }
    }

}
