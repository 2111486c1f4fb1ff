package com.fr.web;

/**
 * 关联悬浮元素中图表的超链
 */
public class ChartHyperRelateFloatLink extends ChartHyperRelateLink {

	private static final long serialVersionUID = -6480116213719652406L;

	public ChartHyperRelateFloatLink() {
	}

	public boolean isRealtedCell() {
		return false;
	}
}
