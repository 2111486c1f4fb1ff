package com.fr.web.cache;

import com.fr.base.FRContext;
import com.fr.base.file.CacheManager;
import com.fr.report.TemplateWorkBook;
import com.fr.report.io.TemplateWorkBookIO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 一个模板的缓存入口: 读入的模板, 以及按参数缓存的结果.
 */
public class ReportEntry {

	private String bookPath;
	private TemplateWorkBook workBookTemplate = null;
	private List reportCacheList = new ArrayList();

	public ReportEntry(String bookPath) {
		this.bookPath = bookPath;
	}

	/**
	 * 模板的路径(相对reportlets)
	 */
	public String getBookPath() {
		return bookPath;
	}

	/**
	 * 返回模板. 模板读一次后缓存, 设置了总是重新读取模板时每次都重读.
	 */
	public synchronized TemplateWorkBook getWorkBookTemplate() {
		if (workBookTemplate == null || CacheManager.getInstance().isAlwaysReloadTpl()) {
			try {
				workBookTemplate = TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), bookPath);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
			if (workBookTemplate == null) {
				throw new RuntimeException("Template " + bookPath + " can not be read.");
			}
		}
		return workBookTemplate;
	}

	/**
	 * 返回参数对应的结果缓存.
	 *
	 * @param paraMap      参数
	 * @param validateTime 缓存的有效时间(毫秒), 0 表示不过期
	 * @param useCache     是否共享缓存; 否则每次都新建
	 * @return 结果缓存
	 */
	public synchronized ReportCache getReportCache(Map paraMap, long validateTime, boolean useCache) {
		if (!useCache) {
			return new ReportCache(this, paraMap);
		}
		long now = System.currentTimeMillis();
		for (Iterator it = reportCacheList.iterator(); it.hasNext();) {
			ReportCache cache = (ReportCache) it.next();
			if (validateTime > 0 && cache.createTime() >= 0 && now - cache.createTime() > validateTime) {
				it.remove();
				continue;
			}
			if (cache.accept(paraMap)) {
				return cache;
			}
		}
		ReportCache cache = new ReportCache(this, paraMap);
		reportCacheList.add(cache);
		return cache;
	}
}
