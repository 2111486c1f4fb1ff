package com.fr.report;

import java.awt.print.Printable;

import com.fr.base.print.PrintableSet;

/**
 * 一组报表页, 页码从0开始.
 */
public abstract class PageSet extends PrintableSet {

    /**
     * 返回页数; 不能预知时返回Integer.MAX_VALUE.
     *
     * @return 页数
     */
    public abstract int size();

    /**
     * 返回第index页, 没有时返回null.
     *
     * @param index 页码, 从0开始
     * @return 报表页
     */
    public abstract ReportPage getPage(int index);

    /**
     * 打印时的第index页.
     */
    public Printable getPrintable(int index) {
        return this.getPage(index);
    }

    /**
     * 页数是否可以预知.
     *
     * @return 可以预知则返回true
     */
    public boolean sizePredictable() {
        return true;
    }

    /**
     * 页面是否已经全部缓存.
     *
     * @return 已缓存则返回true
     */
    public boolean pageCached() {
        return true;
    }

    /**
     * 返回用于从头到尾依次遍历的PageSet.
     *
     * @return PageSet
     */
    public PageSet getTraversingCase() {
        return this;
    }

    /**
     * 释放页面占用的资源.
     */
    public void release() {
    }
}
