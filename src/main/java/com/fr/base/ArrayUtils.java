package com.fr.base;

import java.lang.reflect.Array;

/**
 * Checks and growth of arrays. The arrays made keep the component type of the arrays given.
 */
public class ArrayUtils {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    private ArrayUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    /**
     * A new array holding the elements of both; a null array counts as empty. When one is null a
     * copy of the other is given.
     */
    public static Object[] addAll(Object[] array1, Object[] array2) {
        if (array1 == null) {
            return array2 == null ? null : array2.clone();
        } else if (array2 == null) {
            return array1.clone();
        }
        Object[] joined = (Object[]) Array.newInstance(array1.getClass().getComponentType(),
                array1.length + array2.length);
        System.arraycopy(array1, 0, joined, 0, array1.length);
        System.arraycopy(array2, 0, joined, array1.length, array2.length);
        return joined;
    }

    /**
     * A new array with the element added at the end. With a null array the new array has the
     * element's type (Object for a null element).
     */
    public static Object[] add(Object[] array, Object element) {
        Class type = array != null ? array.getClass().getComponentType()
                : (element != null ? element.getClass() : Object.class);
        int length = array == null ? 0 : array.length;
        Object[] newArray = (Object[]) Array.newInstance(type, length + 1);
        if (array != null) {
            System.arraycopy(array, 0, newArray, 0, length);
        }
        newArray[length] = element;
        return newArray;
    }

    public static int indexOf(Object[] array, Object element) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (element == null ? array[i] == null : element.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    public static boolean contains(Object[] array, Object element) {
        return indexOf(array, element) >= 0;
    }

    public static boolean contains(int[] array, int element) {
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == element) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether both arrays have the same length, a null array counting as empty.
     */
    public static boolean isSameLength(Object[] array1, Object[] array2) {
        return (array1 == null ? 0 : array1.length) == (array2 == null ? 0 : array2.length);
    }
}
