/*
 * Orders ValueAndCellArray objects by their values using ComparatorUtils, and always hands out the
 * same instance. Values equal to the NULL sentinel are compared as null. Any argument of another
 * type compares as equal (0).
 */
package com.fr.web.core.service;

import com.fr.base.core.ComparatorUtils;

import java.util.Comparator;

/**
 * 比较器
 */
public class ValueAndCellArrayComparator implements Comparator {

    private final static ValueAndCellArrayComparator instance = new ValueAndCellArrayComparator();

    // 单态
    private ValueAndCellArrayComparator() {
    }

    /**
     * 得到一个比较器
     *
     * @return 比较器对象
     */
    public static ValueAndCellArrayComparator getInstance() {
        return instance;
    }

    /**
     * Sentinel stored in place of a real null. Its toString gives "NULL" and compare maps it back
     * to null.
     */
    public static final NULL NULL = new NULL();

    /**
     * 比较
     *
     * @param o1 比较对象1
     * @param o2 比较对象2
     * @return 比较结果
     */
    public int compare(Object o1, Object o2) {
        // Returning 0 here makes mixed or foreign objects tie, rather than throwing
        // ClassCastException.
        if (!(o1 instanceof ValueAndCellArray) || !(o2 instanceof ValueAndCellArray))
            return 0;

        Object value1 = ((ValueAndCellArray) o1).getValue();
        value1 = value1 == NULL ? null : value1;

        Object value2 = ((ValueAndCellArray) o2).getValue();
        value2 = value2 == NULL ? null : value2;

        return ComparatorUtils.compare(value1, value2);
    }

    private static class NULL {
        public String toString() {
            return "NULL";
        }
    }
}
