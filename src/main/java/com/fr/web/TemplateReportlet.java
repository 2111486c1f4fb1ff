package com.fr.web;

import com.fr.report.TemplateWorkBook;
import com.fr.web.cache.ReportEntry;
import com.fr.web.cache.ReportManager;
import com.fr.web.cache.WorkBookTemplateDelegate;

/**
 * TemplateReportlet opens a report template from a path.
 */
public class TemplateReportlet extends Reportlet {
	private String bookPath;

	/**
	 * Create Reportlet with path of template wookbook
	 * 
	 * @param bookPath
	 *            Path of the report template book
	 */
	public TemplateReportlet(String bookPath) {
		this.bookPath = bookPath;
	}

	@Override
	public TemplateWorkBook createReport(ReportletRequest req) throws WebletException {
		ReportEntry entry = ReportManager.getInstance().getReportEntry(this.bookPath);
		boolean isShare = false;

		if (req != null) {
			// __cluster_rd_share takes precedence; only its presence counts, not its value.
			isShare = req.getParameter("__cluster_rd_share") != null;

			if (!isShare) { // 没有 __cluster_rd_share 时，用 __cache__ 来控制缓存
				// Without __cluster_rd_share, the presence of __cache__ decides sharing; with a
				// null request sharing stays off.
				isShare = req.getParameter("__cache__") != null;
			}
		}

		return new WorkBookTemplateDelegate(entry, isShare);
	}
}
