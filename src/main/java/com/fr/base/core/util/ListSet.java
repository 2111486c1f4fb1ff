package com.fr.base.core.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A set that keeps its elements in the order they were first added, and reaches them by index.
 */
public class ListSet extends java.util.AbstractSet implements java.io.Serializable {
    private List list = new ArrayList();
    private Set set = new HashSet();

    public ListSet() {
    }

    public boolean add(Object o) {
        if (set.add(o)) {
            list.add(o);
            return true;
        }
        return false;
    }

    public boolean remove(Object o) {
        if (set.remove(o)) {
            list.remove(o);
            return true;
        }
        return false;
    }

    public boolean contains(Object o) {
        return set.contains(o);
    }

    public void clear() {
        list.clear();
        set.clear();
    }

    public int size() {
        return list.size();
    }

    public Iterator iterator() {
        final Iterator it = list.iterator();
        return new Iterator() {
            private Object last;

            public boolean hasNext() {
                return it.hasNext();
            }

            public Object next() {
                last = it.next();
                return last;
            }

            public void remove() {
                it.remove();
                set.remove(last);
            }
        };
    }

    public Object[] toArray() {
        return list.toArray();
    }

    public Object[] toArray(Object[] a) {
        return list.toArray(a);
    }
}
