/*
 * Client-print toolbar button with the localized "Utils-Print[Client]" label and the Flash print
 * icon. A click wraps the Flash print script that WebContentUtils builds for the repository.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public final class FlashPrint extends ToolBarButton {
    public FlashPrint() {
        super(TemplateUtils.i18nTpl("Utils-Print[Client]"), IconManager.FLASHPRINT.getName());
    }

    protected JavaScriptImpl clickAction(Repository repository) {
        return new JavaScriptImpl(WebContentUtils.getFlashPrintAction(repository));
    }
}
