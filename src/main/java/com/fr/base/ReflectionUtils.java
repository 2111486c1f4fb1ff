package com.fr.base;

import java.lang.reflect.Field;

/**
 * Reads and writes fields that are not public, looked for in the object's class and its
 * superclasses.
 */
public class ReflectionUtils {

    private ReflectionUtils() {
    }

    private static Field findField(Class clazz, String fieldName) throws NoSuchFieldException {
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName + " in " + clazz.getName());
    }

    /**
     * The value of the object's field.
     *
     * @throws IllegalArgumentException when the object has no such field
     */
    public static Object getPrivateFieldValue(Object object, String fieldName) {
        try {
            return findField(object.getClass(), fieldName).get(object);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Sets the object's field.
     *
     * @throws IllegalArgumentException when the object has no such field
     */
    public static void setPrivateFieldValue(Object object, String fieldName, Object value) {
        try {
            findField(object.getClass(), fieldName).set(object, value);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
