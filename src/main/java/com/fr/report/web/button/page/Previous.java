/*
 * Toolbar button that moves to the previous page. Its label comes from the i18n key
 * ReportServerP-Previous. After each content panel load, it disables itself on page 1 and enables
 * itself on any later page.
 */
package com.fr.report.web.button.page;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 上一页
 */
public final class Previous extends ToolBarButton {
	
	public Previous() {
		super(TemplateUtils.i18nTpl("ReportServerP-Previous"), IconManager.PREVIOUS.getName());
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getPreviousPageAction(repo));
	}
	
	@Override
	protected String onContentPanelAfterLoad(Repository repo) {
		// For example, currentPageIndex 1 produces a call to disable; currentPageIndex 2 produces
		// a call to enable.
		return TemplateUtils.render("this[${CP}.currentPageIndex==1?'disable':'enable']()", "CP", WebContentUtils.getContentPanel(repo));
	}
}
