/*
 * Toolbar button that jumps to the first page. Its label comes from the i18n key
 * ReportServerP-First. After the content panel loads, it disables itself while page 1 is shown and
 * enables itself otherwise.
 */
package com.fr.report.web.button.page;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 第一页
 */
public final class First extends ToolBarButton {
	
	public First() {
		super(TemplateUtils.i18nTpl("ReportServerP-First"), IconManager.FIRST.getName());
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getFirstPageAction(repo));
	}	

	@Override
	protected String onContentPanelAfterLoad(Repository repo) {
		// The generated script calls this['disable']() or this['enable'](); for example,
		// currentPageIndex 1 disables the button.
		return TemplateUtils.render("this[${CP}.currentPageIndex==1?'disable':'enable']()", "CP", WebContentUtils.getContentPanel(repo));
	}
}
