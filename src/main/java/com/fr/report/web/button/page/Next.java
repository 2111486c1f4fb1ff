/*
 * Toolbar button that moves to the next page. Its label comes from the i18n key
 * ReportServerP-Next. After each content panel load, it disables itself once the current page
 * equals the total page count.
 */
package com.fr.report.web.button.page;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 下一页
 */
public final class Next extends ToolBarButton {
	
	public Next() {
		super(TemplateUtils.i18nTpl("ReportServerP-Next"), IconManager.NEXT.getName());
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getNextPageAction(repo));
	}
	
	@Override
	protected String onContentPanelAfterLoad(Repository repo) {
		// The test is the same as Last's: on page 3 of 3 the button is disabled, and on page 2 it
		// is enabled.
		return TemplateUtils.render("this[${CP}.currentPageIndex==${CP}.reportTotalPage?'disable':'enable']()", "CP", WebContentUtils.getContentPanel(repo));
	}
	
}
