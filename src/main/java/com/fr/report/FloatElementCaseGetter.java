package com.fr.report;

import java.util.Iterator;

/**
 * 读取悬浮元素.
 */
public interface FloatElementCaseGetter {
    /**
     * 悬浮元素的迭代器.
     *
     * @return 迭代器
     */
    Iterator floatIterator();
}
