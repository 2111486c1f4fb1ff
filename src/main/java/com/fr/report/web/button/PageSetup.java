/*
 * Toolbar button that opens page setup, with the localized "PageSetup-Page_Setup" label and the
 * page setup icon. A click runs the page setup script that WebContentUtils builds for the
 * repository.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public final class PageSetup extends ToolBarButton {

    public PageSetup() {
        super(TemplateUtils.i18nTpl("PageSetup-Page_Setup"), IconManager.PAGESETUP.getName());
    }

	@Override
	protected JavaScriptImpl clickAction(Repository repository) {
		return new JavaScriptImpl(WebContentUtils.getPageSetupAction(repository));
	}
}
