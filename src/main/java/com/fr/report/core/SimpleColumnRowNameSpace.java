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
     * Resolves the range against the element case (see pack); a formula cell gives its result.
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
        return pack(list);
    }

    /**
     * The value of a range's cell values: no value gives Primitive.NULL, one its value (a null one
     * Primitive.NULL), several an FArray.
     */
    public static Object pack(List values) {
        Object value;
        if (values.isEmpty()) {
            value = Primitive.NULL;
        } else if (values.size() == 1) {
            value = values.get(0);
        } else {
            value = new FArray(values);
        }
        return value == null ? Primitive.NULL : value;
    }
}
