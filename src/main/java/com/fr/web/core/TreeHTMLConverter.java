package com.fr.web.core;

import com.fr.report.ReportPage;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.CellHtmlWriter;

/**
 * 树形报表HTML转换器
 */
public class TreeHTMLConverter extends HTMLConverter {
	/**
	 * 构造函数
	 * @param page 报表页
	 * @param htw 单元格写出器
	 * @param repository
	 */
	public TreeHTMLConverter(ReportPage page, CellHtmlWriter htw, Repository repository) {
		// Differs from HTMLConverter only in the writer it creates.
		super(page, htw, repository);
	}

	/**
	 * 创建网页写出器
	 * @return 树形报表的htmlwriter
	 */
	protected HTMLWriter createHTMLWriterCase() {
		// A new writer each call, since TreeHTMLWriter keeps per-render row and cell state.
		return TreeHTMLWriter.getInstance();
	}
}
