package com.fr.base.core;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.Collator;
import java.util.Date;
import java.util.Locale;

/**
 * Null-safe equality and ordering of values. Numbers are equal and ordered by their value
 * whatever their class; arrays are equal element by element.
 */
public class ComparatorUtils {
    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    private ComparatorUtils() {
    }

    /**
     * Whether the two objects are equal: both null, the same number, arrays of equal elements, or
     * equal by equals.
     */
    public static boolean equals(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        if (obj1 == null || obj2 == null) {
            return false;
        }
        if (obj1 instanceof Number && obj2 instanceof Number) {
            return compareNumber((Number) obj1, (Number) obj2) == 0;
        }
        if (obj1.getClass().isArray() && obj2.getClass().isArray()) {
            int length = Array.getLength(obj1);
            if (length != Array.getLength(obj2)) {
                return false;
            }
            for (int i = 0; i < length; i++) {
                if (!equals(Array.get(obj1, i), Array.get(obj2, i))) {
                    return false;
                }
            }
            return true;
        }
        return obj1.equals(obj2);
    }

    /**
     * Whether the two objects are equal by equals, of the same class; both null counts as equal.
     */
    public static boolean equals_exactly(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        if (obj1 == null || obj2 == null) {
            return false;
        }
        return obj1.getClass() == obj2.getClass() && obj1.equals(obj2);
    }

    /**
     * Whether two column names of table data name the same column: names are not case
     * sensitive.
     */
    public static boolean tableDataColumnNameEquals(String name1, String name2) {
        if (name1 == null || name2 == null) {
            return name1 == name2;
        }
        return name1.equalsIgnoreCase(name2);
    }

    /**
     * Orders two values: null first, numbers by value, dates by time, strings by the Chinese
     * collation, other comparable values of one class by compareTo, the rest by their text.
     */
    public static int compare(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return 0;
        }
        if (obj1 == null) {
            return -1;
        }
        if (obj2 == null) {
            return 1;
        }
        if (obj1 instanceof Number && obj2 instanceof Number) {
            return compareNumber((Number) obj1, (Number) obj2);
        }
        if (obj1 instanceof Date && obj2 instanceof Date) {
            long t1 = ((Date) obj1).getTime();
            long t2 = ((Date) obj2).getTime();
            return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
        }
        if (obj1 instanceof Number && obj2 instanceof String) {
            BigDecimal d2 = toDecimal((String) obj2);
            if (d2 != null) {
                return toDecimal((Number) obj1).compareTo(d2);
            }
        } else if (obj1 instanceof String && obj2 instanceof Number) {
            BigDecimal d1 = toDecimal((String) obj1);
            if (d1 != null) {
                return d1.compareTo(toDecimal((Number) obj2));
            }
        }
        if (obj1 instanceof String && obj2 instanceof String) {
            return COLLATOR.compare(obj1, obj2);
        }
        if (obj1 instanceof Comparable && obj1.getClass() == obj2.getClass()) {
            return ((Comparable) obj1).compareTo(obj2);
        }
        return COLLATOR.compare(obj1.toString(), obj2.toString());
    }

    private static int compareNumber(Number n1, Number n2) {
        if ((n1 instanceof Double || n1 instanceof Float) && (Double.isNaN(n1.doubleValue()) || Double.isInfinite(n1.doubleValue()))
                || (n2 instanceof Double || n2 instanceof Float) && (Double.isNaN(n2.doubleValue()) || Double.isInfinite(n2.doubleValue()))) {
            return Double.compare(n1.doubleValue(), n2.doubleValue());
        }
        return toDecimal(n1).compareTo(toDecimal(n2));
    }

    private static BigDecimal toDecimal(Number n) {
        if (n instanceof BigDecimal) {
            return (BigDecimal) n;
        }
        if (n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte) {
            return BigDecimal.valueOf(n.longValue());
        }
        try {
            return new BigDecimal(n.toString());
        } catch (NumberFormatException e) {
            return BigDecimal.valueOf(n.doubleValue());
        }
    }

    private static BigDecimal toDecimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Whether the two images have the same size and the same pixels.
     */
    public static boolean imageEquals(Image image1, Image image2) {
        if (image1 == image2) {
            return true;
        }
        if (image1 == null || image2 == null) {
            return false;
        }
        int w = image1.getWidth(null);
        int h = image1.getHeight(null);
        if (w != image2.getWidth(null) || h != image2.getHeight(null)) {
            return false;
        }
        if (w <= 0 || h <= 0) {
            return true;
        }
        int[] pixels1 = new int[w * h];
        int[] pixels2 = new int[w * h];
        try {
            new PixelGrabber(image1, 0, 0, w, h, pixels1, 0, w).grabPixels();
            new PixelGrabber(image2, 0, 0, w, h, pixels2, 0, w).grabPixels();
        } catch (InterruptedException e) {
            return false;
        }
        return java.util.Arrays.equals(pixels1, pixels2);
    }
}
