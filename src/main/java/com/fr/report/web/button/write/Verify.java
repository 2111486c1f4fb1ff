/*
 * Toolbar button whose click calls verifyReport on the content panel, passing the button itself as
 * the argument.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public class Verify extends ToolBarButton {
	public Verify(){
		 super(TemplateUtils.i18nTpl("Verify-Data_Verify"), IconManager.VERIFY.getName());
	}

    protected JavaScriptImpl clickAction(Repository _global) {
        return new JavaScriptImpl( WebContentUtils.getContentPanel(_global) + 
					".verifyReport(this)"    		                   		
        ); 
    }
}
