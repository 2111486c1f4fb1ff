/*
 * Toolbar button for HTML export. Its label is the literal text "HTML" rather than a localized
 * key, and a click runs the HTML export script.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public final class HTML extends ToolBarButton {

	public HTML() {
		super("HTML", IconManager.HTML.getName());
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repository) {
		return new JavaScriptImpl(WebContentUtils.getHTMLExportAction(repository));
	}

}
