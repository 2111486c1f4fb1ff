package com.fr.report.cellElement.core;

import java.io.Serializable;

import com.fr.base.core.BaseCoreUtils;

/**
 * 单元格的可选属性表, 键为CellElementAttribute. 属性很少, 用两个并列的数组保存.
 * EMPTY_ATTR是共享的空表, 不能往其中放入属性.
 */
public class EM implements Serializable, Cloneable {

    public static final EM EMPTY_ATTR = new EM();

    private CellElementAttribute[] keys = new CellElementAttribute[0];
    private Object[] values = new Object[0];

    public EM() {
    }

    private int indexOf(CellElementAttribute key) {
        for (int i = 0; i < this.keys.length; i++) {
            if (this.keys[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public Object get(CellElementAttribute key) {
        int index = this.indexOf(key);
        return index == -1 ? null : this.values[index];
    }

    /**
     * 放入属性, 返回原来的值.
     */
    public Object put(CellElementAttribute key, Object value) {
        if (this == EMPTY_ATTR) {
            throw new UnsupportedOperationException("EMPTY_ATTR can not be changed");
        }
        if (value == null) {
            return this.remove(key);
        }
        int index = this.indexOf(key);
        if (index != -1) {
            Object old = this.values[index];
            this.values[index] = value;
            return old;
        }
        int size = this.keys.length;
        CellElementAttribute[] newKeys = new CellElementAttribute[size + 1];
        Object[] newValues = new Object[size + 1];
        System.arraycopy(this.keys, 0, newKeys, 0, size);
        System.arraycopy(this.values, 0, newValues, 0, size);
        newKeys[size] = key;
        newValues[size] = value;
        this.keys = newKeys;
        this.values = newValues;
        return null;
    }

    /**
     * 移除属性, 返回原来的值.
     */
    public Object remove(CellElementAttribute key) {
        int index = this.indexOf(key);
        if (index == -1) {
            return null;
        }
        Object old = this.values[index];
        int size = this.keys.length;
        CellElementAttribute[] newKeys = new CellElementAttribute[size - 1];
        Object[] newValues = new Object[size - 1];
        System.arraycopy(this.keys, 0, newKeys, 0, index);
        System.arraycopy(this.values, 0, newValues, 0, index);
        System.arraycopy(this.keys, index + 1, newKeys, index, size - index - 1);
        System.arraycopy(this.values, index + 1, newValues, index, size - index - 1);
        this.keys = newKeys;
        this.values = newValues;
        return old;
    }

    public int size() {
        return this.keys.length;
    }

    /**
     * 新的表, 能克隆的值也被克隆.
     */
    public Object clone() throws CloneNotSupportedException {
        EM cloned = new EM();
        cloned.keys = this.keys.clone();
        cloned.values = new Object[this.values.length];
        for (int i = 0; i < this.values.length; i++) {
            cloned.values[i] = BaseCoreUtils.cloneObject(this.values[i]);
        }
        return cloned;
    }
}
