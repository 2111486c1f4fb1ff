/*
 * Toolbar button for print preview, with the localized "PrintP-Print_Preview" label and the
 * preview icon. A click runs the print preview script that WebContentUtils builds for the
 * repository.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public class PrintPreview extends ToolBarButton {
	
	public PrintPreview(){
		super(TemplateUtils.i18nTpl("PrintP-Print_Preview"), IconManager.PREVIEW.getName());
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repository) {
		return new JavaScriptImpl(WebContentUtils.getPrintPreviewAction(repository));
	}

}
