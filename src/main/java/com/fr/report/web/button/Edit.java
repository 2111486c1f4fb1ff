/*
 * Toolbar button labelled with the localized "Edit" text and the edit icon. Clicking it runs the
 * edit script that WebContentUtils generates for the given repository.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public class Edit extends ToolBarButton {
    public Edit() {
        super(TemplateUtils.i18nTpl("Edit"), IconManager.EDIT.getName());
    }

    protected JavaScriptImpl clickAction(Repository repository) {
        return new JavaScriptImpl(WebContentUtils.getEditAction(repository));
    }

}
