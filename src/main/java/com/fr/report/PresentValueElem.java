package com.fr.report;

/**
 * 带形态显示值的单元.
 */
public interface PresentValueElem {

    Object getPresentValue();

    void setPresentValue(Object presentValue);
}
