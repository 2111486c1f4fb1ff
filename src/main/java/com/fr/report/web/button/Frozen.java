/*
 * Toolbar button with the localized "Frozen" label and the frozen icon. Its clickAction returns
 * null, so it supplies no click script of its own.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.web.Repository;

public final class Frozen extends ToolBarButton {
	public Frozen(){
		super(TemplateUtils.i18nTpl("Frozen"),IconManager.FROZEN.getName());
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repository) {
		return null;
	}
}
