/*
 * Toolbar button that jumps to the last page. Its label comes from the i18n key
 * ReportServerP-Last. After each content panel load, it compares the current page with the total
 * and disables itself when they are equal.
 */
package com.fr.report.web.button.page;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 最后一页
 */
public final class Last extends ToolBarButton {
	
	public Last() {
		super(TemplateUtils.i18nTpl("ReportServerP-Last"), IconManager.LAST.getName());
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getLastPageAction(repo));
	}
	
	@Override
	protected String onContentPanelAfterLoad(Repository repo) {
		// For example, with reportTotalPage 5, the button is disabled on page 5 and enabled on
		// pages 1 to 4.
		return TemplateUtils.render("this[${CP}.currentPageIndex==${CP}.reportTotalPage?'disable':'enable']()", "CP", WebContentUtils.getContentPanel(repo));
	}
}
