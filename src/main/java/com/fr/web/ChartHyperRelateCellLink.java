package com.fr.web;

/**
 * 关联单元格中图表的超链
 */
public class ChartHyperRelateCellLink extends ChartHyperRelateLink {

	private static final long serialVersionUID = 5036422371392342214L;

	public ChartHyperRelateCellLink() {
	}

	public boolean isRealtedCell() {
		return true;
	}
}
