/*
 * Excel menu entry that exports pages to sheets, with the localized "Export-Excel-PageToSheet"
 * label. A click requests the shared Excel export script with mode "sheet".
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public final class ExcelS extends ToolBarButton {
    public ExcelS() {
        super(TemplateUtils.i18nTpl("Export-Excel-PageToSheet"), IconManager.EXCEL.getName());
    }

    protected JavaScriptImpl clickAction(Repository repository) {
        return new JavaScriptImpl(WebContentUtils.getExcelExportAction(repository, "sheet"));
    }
}
