/*
 * Iterates over the non-null analysis cells produced by the son box elements of a block extend, in
 * array order. It looks one cell ahead: the constructor and each nextCell call run findNext, and
 * hasNext only reports whether that pending cell exists.
 */
package com.fr.web.core.service;

import com.fr.report.AnalyCellElement;
import com.fr.report.core.executor.AnalysisBase;
import com.fr.report.core.executor.BlockExtend;

import java.util.Iterator;

public class BoxCeIterator implements Iterator {

    private AnalysisBase[] sonBoxElements; //子元素
    private AnalyCellElement next;
    private int i = 0;//sonBoxElements数组的索引
    private int j = 0;//当前子元素中已取出的单元格数
    public BoxCeIterator(BlockExtend dprs) {
        sonBoxElements = dprs.getSonBoxElement();
        findNext();
    }

    public boolean hasNext() {
        return next != null;
    }

    public Object next() {
        return nextCell();
    }

    public AnalyCellElement nextCell() {
        AnalyCellElement result = next;
        findNext();
        return result;
    }

    /**
     * Null son elements and null cells are skipped. When a son's iterator runs out, i advances and
     * j resets to 0. Once every son has been passed, next becomes null.
     */
    private void findNext() {
        while (i < sonBoxElements.length) {
            AnalysisBase dpr = sonBoxElements[i];
            if (dpr != null) {
                Iterator dIter = dpr.getResultBoxIterator();
                while (dIter.hasNext()) {
                    AnalyCellElement cell = (AnalyCellElement) dIter.next();
                    if (cell != null) {
                        next = cell;
                        j++;
                        return;
                    }
                }
                j = 0;
            }
            i++;
        }
        next = null;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
