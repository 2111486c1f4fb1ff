package com.fr.base.core.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map that keeps its keys in order, reaches entries by index, and can put an entry at an
 * index. Its keys, values and entries come in that order.
 */
public class ListMap extends AbstractMap implements java.io.Serializable, Cloneable {
    private Map map;
    private List keyList;

    public ListMap() {
        this(16);
    }

    public ListMap(int initialCapacity) {
        map = new HashMap(Math.max(initialCapacity, 1));
        keyList = new ArrayList(Math.max(initialCapacity, 1));
    }

    public int size() {
        return keyList.size();
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public Object get(Object key) {
        return map.get(key);
    }

    /**
     * Puts the value; a new key goes to the end.
     */
    public Object put(Object key, Object value) {
        if (!map.containsKey(key)) {
            keyList.add(key);
        }
        return map.put(key, value);
    }

    /**
     * Puts the entry at the index: the entry standing there is replaced (its key removed); an
     * index at or past the end appends. If the key is elsewhere in the map, that entry goes.
     */
    public Object put(int index, Object key, Object value) {
        if (index < 0 || index >= keyList.size()) {
            return put(key, value);
        }
        Object oldKey = keyList.get(index);
        map.remove(oldKey);
        int existing = keyList.indexOf(key);
        if (existing >= 0 && existing != index) {
            keyList.remove(existing);
            if (existing < index) {
                index--;
            }
        }
        keyList.set(index, key);
        return map.put(key, value);
    }

    public Object remove(Object key) {
        if (map.containsKey(key)) {
            keyList.remove(key);
        }
        return map.remove(key);
    }

    public void clear() {
        map.clear();
        keyList.clear();
    }

    /**
     * The index of the key; -1 if absent.
     */
    public int indexOf(Object key) {
        return keyList.indexOf(key);
    }

    public Object getByIndex(int index) {
        return map.get(keyList.get(index));
    }

    public Set entrySet() {
        return new AbstractSet() {
            public int size() {
                return keyList.size();
            }

            public Iterator iterator() {
                final Iterator it = keyList.iterator();
                return new Iterator() {
                    private Object last;

                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    public Object next() {
                        last = it.next();
                        final Object key = last;
                        return new Map.Entry() {
                            public Object getKey() {
                                return key;
                            }

                            public Object getValue() {
                                return map.get(key);
                            }

                            public Object setValue(Object value) {
                                return map.put(key, value);
                            }

                            public boolean equals(Object o) {
                                if (!(o instanceof Map.Entry)) {
                                    return false;
                                }
                                Map.Entry e = (Map.Entry) o;
                                Object value = getValue();
                                return (key == null ? e.getKey() == null : key.equals(e.getKey()))
                                        && (value == null ? e.getValue() == null : value.equals(e.getValue()));
                            }

                            public int hashCode() {
                                Object value = getValue();
                                return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
                            }
                        };
                    }

                    public void remove() {
                        it.remove();
                        map.remove(last);
                    }
                };
            }
        };
    }

    public Object clone() {
        ListMap cloned = new ListMap(Math.max(size(), 1));
        cloned.map.putAll(map);
        cloned.keyList.addAll(keyList);
        return cloned;
    }
}
