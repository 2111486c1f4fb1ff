/*
 * Server-side print entry, off by default in Print's menu, with the localized
 * "ReportServerP-Print[Server]" label and the general print icon. A click runs the server print
 * script.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public final class ServerPrint extends ToolBarButton {

    public ServerPrint() {
        super(TemplateUtils.i18nTpl("ReportServerP-Print[Server]"), IconManager.PRINT.getName());
    }

    protected JavaScriptImpl clickAction(Repository repository) {
        return new JavaScriptImpl(WebContentUtils.getServerPrintAction(repository));
    }
}
