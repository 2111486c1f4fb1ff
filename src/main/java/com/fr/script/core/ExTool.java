package com.fr.script.core;

import com.fr.script.Calculator;
import com.fr.script.core.parser.ColumnRowRange;

/**
 * 改写公式中单元格引用的工具, 以TAG为键放在Calculator的属性中, 由Calculator.exStatement使用.
 */
public interface ExTool {
	/**
	 * Calculator属性的键
	 */
	public static final String TAG = "ExTool";

	/**
	 * 返回单元格区域改写后的文本, 返回null表示无法改写, 整个公式的改写结果也为null.
	 */
	public String ex(Calculator cal, ColumnRowRange cr);

	/**
	 * 返回跨sheet的单元格区域改写后的文本, 返回null表示无法改写, 整个公式的改写结果也为null.
	 */
	public String exSIL(Calculator cal, String sheetName, ColumnRowRange cr);
}
