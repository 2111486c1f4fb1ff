package com.fr.report;

/**
 * 可以插入和删除的(结果)单元.
 */
public interface InsertAttrElem {
}
