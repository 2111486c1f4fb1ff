/*
 * Toolbar button for the large-data page Excel export. It reuses the Excel icon and passes the
 * mode string "ldpage" to the shared Excel export script builder. It is not one of the entries the
 * Excel menu builds.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public class ExcelL extends ToolBarButton {
    public ExcelL() {
        super(TemplateUtils.i18nTpl("Export-Excel-LargeData-Page"), IconManager.EXCEL.getName());
    }

    /**
     * 点击事件
     *
     * @param repository 模板
     * @return Action.
     */
    protected JavaScriptImpl clickAction(Repository repository) {
        return new JavaScriptImpl(WebContentUtils.getExcelExportAction(repository, "ldpage"));
    }
}
