package com.fr.web.core.service;

import com.fr.report.AnalyCellElement;

/**
 * Pairs a value with its cells and carries filter and group flags that default to false. The array
 * is stored as given, not copied.
 */
public class ValueAndCellArray {
    private Object value;
    private boolean filtered = false;
    private boolean grouped = false;
    private AnalyCellElement[] cells;

    public ValueAndCellArray(Object value, AnalyCellElement[] cells) {
        this.setValue(value);
        this.setCells(cells);
    }

    /**
     * 设置值
     *
     * @param value 值。
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * 返回值
     *
     * @return 值
     */
    public Object getValue() {
        return value;
    }

    /**
     * 设置单元格数组
     *
     * @param cells 单元格数组
     */
    public void setCells(AnalyCellElement[] cells) {
        this.cells = cells;
    }

    /**
     * 返回单元格数组
     *
     * @return 单元格数组
     */
    public AnalyCellElement[] getCells() {
        return cells;
    }

    /**
     * 设置是否过滤
     *
     * @param filtered 是否过滤
     */
    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    /**
     * 是否过滤
     *
     * @return 是过滤返回true 否则返回false
     */
    public boolean isFiltered() {
        return filtered;
    }

    /**
     * 设置是否分组
     *
     * @param grouped 是否分组
     */
    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    /**
     * 是否分组
     *
     * @return 是分组返回true 否则返回false
     */
    public boolean isGrouped() {
        return grouped;
    }
}
