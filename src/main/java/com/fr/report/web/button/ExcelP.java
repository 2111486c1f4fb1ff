/*
 * Excel menu entry for page-by-page export, with the localized "Export-Excel-Page" label and the
 * Excel icon. A click requests the shared Excel export script with mode "page".
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public final class ExcelP extends ToolBarButton {
    public ExcelP() {
        super(TemplateUtils.i18nTpl("Export-Excel-Page"), IconManager.EXCEL.getName());
    }

    protected JavaScriptImpl clickAction(Repository repository) {
        return new JavaScriptImpl(WebContentUtils.getExcelExportAction(repository, "page"));
    }
}
