/*
 * Toolbar button that calls undeleteReportColumn on the content panel when clicked.
 */
package com.fr.report.web.button.write;

import com.fr.base.ArrayUtils;
import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.event.Listener;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public class UnDeleteColumn extends ToolBarButton {
	public UnDeleteColumn() {
        super(TemplateUtils.i18nTpl("Utils_UnDelete_Column"), 
        		IconManager.DELETECOLUMN.getName());
    }
	
	
	public Listener[] createListeners(Repository _global){
    	 // Adds a cellselect listener that requires both checks at once: the selected cell must
    	 // have the del class and a del attribute equal to column. A cell whose del attribute is
    	 // column but lacks the del class still disables the button.
    	 return (Listener[]) ArrayUtils.addAll(super.createListeners(_global),new Listener[]{
    		 	new Listener(WebContentUtils.getContentPanel(_global), "cellselect",
    	    			new JavaScriptImpl("($(arguments[0]).is('.del') && $(arguments[0]).attr('del') == 'column') ? this.enable() : this.disable();"))
    	    	} 
    	 );
     }
	
	 protected JavaScriptImpl clickAction(Repository _global) {
	        return new JavaScriptImpl(
	        		
	                WebContentUtils.getContentPanel(_global) + ".undeleteReportColumn()"	                
	        );
	    }
	 
}
