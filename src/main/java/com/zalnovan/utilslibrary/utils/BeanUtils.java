package com.zalnovan.utilslibrary.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Bean helpers.
 */
public class BeanUtils {

    /**
     * Copies every non-null field of source into target (fields declared on the class and its
     * superclasses; static and final fields are skipped). Null fields of source leave target's
     * value as it was.
     */
    public static void copyBean(Object target, Object source) {
        if (target == null || source == null) {
            return;
        }
        Class<?> clazz = source.getClass();
        while (clazz != null && clazz != Object.class) {
            if (clazz.isInstance(target)) {
                for (Field field : clazz.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                        continue;
                    }
                    try {
                        field.setAccessible(true);
                        Object value = field.get(source);
                        if (value != null) {
                            field.set(target, value);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
