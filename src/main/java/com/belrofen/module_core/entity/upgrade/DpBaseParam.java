package com.belrofen.module_core.entity.upgrade;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the form parameters sent to the DaPeng service.
 */
public class DpBaseParam {

    /**
     * Every public non-static field of this object (its class and superclasses) that is not null,
     * as name to String.valueOf(value).
     */
    public Map<String, String> bean2Map() {
        Map<String, String> map = new HashMap<>();
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(this);
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
