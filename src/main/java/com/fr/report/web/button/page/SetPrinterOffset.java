/*
 * Toolbar button labelled by the i18n key SetPrinterOffset that opens the printer offset setting.
 * Clicking it runs the script WebContentUtils builds for the current repository.
 */
package com.fr.report.web.button.page;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 打印页边距
 */
public final class SetPrinterOffset extends ToolBarButton {
	
	public SetPrinterOffset() {
		super(TemplateUtils.i18nTpl("SetPrinterOffset"), IconManager.SETPRINTEROFFSET.getName());
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getSetPrinterOffsetAction(repo));
	}
	
}
