package com.fr.base;

import com.fr.base.core.ComparatorUtils;

/**
 * Orders values first by the name of their class, then by value.
 */
public class ClassComparator implements FComparator {

    public int compare(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return o1 == null ? (o2 == null ? 0 : -1) : 1;
        }
        if (o1.getClass() != o2.getClass()) {
            return o1.getClass().getName().compareTo(o2.getClass().getName());
        }
        return ComparatorUtils.compare(o1, o2);
    }
}
