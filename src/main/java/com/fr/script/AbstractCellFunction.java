package com.fr.script;

/**
 * 以单元格区域(数组)整体为参数的函数的基类.
 */
public abstract class AbstractCellFunction extends AbstractFunction {
}
