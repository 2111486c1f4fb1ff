package com.fr.report.core;

import com.fr.base.Formula;
import com.fr.report.CellElement;
import com.fr.report.ElementCase;
import com.fr.report.core.executor.RangeUtils;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.ColumnRowRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 在一个单元格集合上解析单元格范围.
 */
public class SimpleColumnRowNameSpace {

    private SimpleColumnRowNameSpace() {
    }

    /**
     * Resolves the range against the element case: no cell gives Primitive.NULL, one cell gives
     * its value, several give an FArray in iteration order. A formula cell gives its result.
     */
    public static Object resolveColumnRowRange(ColumnRowRange range, ElementCase ec) {
        if (range == null || ec == null) {
            return null;
        }
        int[] rect = RangeUtils.getRangeBounds(range);
        if (rect[0] == Integer.MAX_VALUE) {
            return null;
        }
        List list = new ArrayList();
        Iterator it = ec.intersect(rect[0], rect[1], rect[2], rect[3]);
        while (it.hasNext()) {
            CellElement ce = (CellElement) it.next();
            Object value = ce.getValue();
            if (value instanceof Formula) {
                value = ((Formula) value).getResult();
            }
            list.add(value);
        }
        Object value;
        if (list.isEmpty()) {
            value = Primitive.NULL;
        } else if (list.size() == 1) {
            value = list.get(0);
        } else {
            value = new FArray(list);
        }
        return value == null ? Primitive.NULL : value;
    }
}
