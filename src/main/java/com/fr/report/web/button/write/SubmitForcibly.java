/*
 * Toolbar button whose click runs the script from WebContentUtils.getSubmitReportFociblyAction.
 * Submit uses the same script when its verify flag is off.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public class SubmitForcibly extends ToolBarButton {
	public SubmitForcibly(){
		super(TemplateUtils.i18nTpl("Utils-Submit_Forcibly"), IconManager.SUBMITFORCILY.getName());
	}

    protected JavaScriptImpl clickAction(Repository _global) {
        return new JavaScriptImpl(
        		WebContentUtils.getSubmitReportFociblyAction(_global)            		  
        ); 
    }
}
