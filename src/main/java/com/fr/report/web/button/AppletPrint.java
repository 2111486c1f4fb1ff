/*
 * Toolbar button with the localized "Applet_Print" label and the applet print icon. A click runs
 * the applet print script that WebContentUtils builds for the repository being rendered.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public class AppletPrint extends ToolBarButton {

    public AppletPrint() {
        super(TemplateUtils.i18nTpl("Applet_Print"), IconManager.APPLETPRINT.getName());
    }

    protected JavaScriptImpl clickAction(Repository repository) {
        return new JavaScriptImpl(WebContentUtils.getAPPLETPrintAction(repository));
    }
}
