/*
 * Toolbar button for importing Excel data. Its initialization script runs the superclass setup and
 * then initExcelButton on the content panel, and a click calls importExcelData.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public class ImportExcelData extends ToolBarButton {
	public ImportExcelData(){
		super(TemplateUtils.i18nTpl("Utils-Import_Excel_Data"), IconManager.EXCEL.getName());
	}
	
	 /**
     * 返回初始化的js语句.
     */
    protected JavaScriptImpl initAction(Repository _global) {
    	String js = WebContentUtils.getContentPanel(_global) + ".initExcelButton(this);";
    	// The panel call is appended after the superclass script, so the inherited setup runs
    	// first within the same script.
    	return new JavaScriptImpl(super.initAction(_global).getContent() + js);
    }
	
    protected JavaScriptImpl clickAction(Repository _global) {
        return new JavaScriptImpl(
        		
				 WebContentUtils.getContentPanel(_global) + ".importExcelData()"                
        );
    }
}
