/*
 * Reflection helpers for plain objects. copyProperties walks every field of the target's class
 * hierarchy, looks up a source field of the same name with getFieldByName, and copies the value
 * when the types are identical. create instantiates a class and fills its own String and List
 * fields with sample content. No state is kept between calls.
 */
package com.belrofen.module_core.util;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bean工具类
 **/
public class BeanUtil {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void copyProperties(Object src, Object target) {
        // Only src is checked; target must be non-null because its class is read next.
        if (src == null) {
            return;//调用者不检测，则直接返回
        }

        Field[] tarFs = BeanUtil.getFields(target.getClass());
        for (Field f : tarFs) {
            String tarFName = f.getName();
            // serialVersionUID is per-class static metadata, so it is never copied.
            if ("serialVersionUID".equals(tarFName)) {
                continue;
            }
            Field srcF = getFieldByName(src.getClass(), tarFName);
            if (srcF == null) {
                continue;
            }
            // Types must match exactly; for example, int and Integer, or a field typed as a
            // subclass, are skipped rather than converted.
            if (srcF.getType() != f.getType()) {
                continue;
            }
            // Accessibility is forced so that private fields can be read and written; the copy is
            // shallow, so lists and nested objects end up shared by both objects.
            f.setAccessible(true);
            srcF.setAccessible(true);
            try {
                f.set(target, srcF.get(src));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private static Field[] getFields(Class<?> clazz) {
        ArrayList<Field> fields = getFields(clazz, new ArrayList<Field>());

        Field[] f = new Field[fields.size()];
        int i = 0;
        for (Field fe : fields) {
            f[i++] = fe;
        }
        return f;
    }

    private static ArrayList<Field> getFields(Class<?> clazz, ArrayList<Field> obs) {
        List<Field> ls = Arrays.asList(clazz.getDeclaredFields());
        obs.addAll(ls);
        // Collects declared fields from clazz up to, but not including, Object, with subclass
        // fields first; a field hidden by a same-named subclass field appears once per declaring
        // class.
        if (clazz.getSuperclass().getName().startsWith("java.lang.Object")) {
            return obs;
        }
        return getFields(clazz.getSuperclass(), obs);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Field getFieldByName(Class clazz, String name) {
        Class fatherClass = clazz;
        // Searches nearest class first, so a subclass field wins over a superclass field of the
        // same name; returns null when no class below Object declares it.
        while (fatherClass != Object.class) {
            try {
                Field f = fatherClass.getDeclaredField(name);
                return f;
            } catch (NoSuchFieldException e) {
                fatherClass = fatherClass.getSuperclass();
            }
        }
        return null;
    }

    public static <T> T create(Class<T> clazz) {
        Object object = null;
        try {
            // Needs an accessible no-argument constructor; any exception is printed, and the
            // method then returns null or a partly filled object.
            object = clazz.newInstance();
            // Only fields declared by this class itself are filled, not inherited ones, unlike
            // copyProperties.
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                Class fieldTypeClass = field.getType();
                // Every String field gets the fixed text "123456.78"; fields declared exactly as
                // List get a one-element ArrayList; all other fields keep their defaults.
                if (String.class.equals(fieldTypeClass)) {
                    field.set(object, "123456.78");
                } else if (List.class.equals(fieldTypeClass)) {
                    Type genericType = field.getGenericType();
                    if (null == genericType) {
                        continue;
                    }
                    // The element type must be a plain class; a wildcard or nested generic fails
                    // the cast, which the outer catch stops, leaving the remaining fields
                    // unfilled.
                    if (genericType instanceof ParameterizedType) {
                        ParameterizedType pt = (ParameterizedType) genericType;
                        //得到泛型里的class类型对象
                        Class<?> parameterizedTypeClass = (Class<?>) pt.getActualTypeArguments()[0];
                        List<Object> list = new ArrayList<>();
                        list.add(parameterizedTypeClass.newInstance());
                        field.set(object, list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) object;
    }
}
