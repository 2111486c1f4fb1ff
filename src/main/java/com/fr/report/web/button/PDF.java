/*
 * PDF entry that Export's menu builds, with the localized "ReportServerP-PDF" label and the PDF
 * icon. A click asks the shared PDF export script builder for the "ori" mode.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * Exports to PDF.
 *
 */
public final class PDF extends ToolBarButton {

	public PDF() {
		super(TemplateUtils.i18nTpl("ReportServerP-PDF"), IconManager.PDF.getName());
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repository) {
		return new JavaScriptImpl(WebContentUtils.getPDFExportAction(repository, "ori"));
	}
}
