/*
 * Variant of the PDF export button. Its label joins the PDF label and a second localized info text
 * with no separator. A click requests the "rs" PDF export mode instead of "ori".
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public final class PDF2 extends ToolBarButton {

    public PDF2() {
        super(new StringBuffer().append(TemplateUtils.i18nTpl("ReportServerP-PDF")).append(TemplateUtils.i18nTpl("ReportServerP-PDF2-INFO")).toString(), IconManager.PDF.getName());
    }

    @Override
    protected JavaScriptImpl clickAction(Repository repository) {
        return new JavaScriptImpl(WebContentUtils.getPDFExportAction(repository, "rs"));
    }
}
