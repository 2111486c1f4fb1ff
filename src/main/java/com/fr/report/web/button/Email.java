/*
 * Toolbar button for emailing the report, with the localized "Email" label and the email icon. A
 * click wraps the email script that WebContentUtils builds from the repository.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public final class Email extends ToolBarButton {
    public Email() {
        super(TemplateUtils.i18nTpl("Email"), IconManager.EMAIL.getName());
    }

    protected JavaScriptImpl clickAction(Repository repository) {
        return new JavaScriptImpl(WebContentUtils.getEmailReportAction(repository));
    }
}
