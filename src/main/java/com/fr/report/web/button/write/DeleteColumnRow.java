/*
 * Toolbar button that calls deleteReportRC on the content panel when clicked. Unlike the
 * single-column delete button, it adds no cellselect listener of its own.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public class DeleteColumnRow extends ToolBarButton {
	

	public DeleteColumnRow(){
		super(TemplateUtils.i18nTpl("Utils-Delete_Column") + TemplateUtils.i18nTpl("Row"), 
				IconManager.DELETECOLUMN.getName());
	}

    protected JavaScriptImpl clickAction(Repository _global) {
    	
        return new JavaScriptImpl(
        		WebContentUtils.getContentPanel(_global) + ".deleteReportRC();");
    }
}
