/*
 * Toolbar button that calls undeleteReportRow on the content panel when clicked, and is enabled
 * only for matching selected cells.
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

public class UnDeleteRow extends ToolBarButton {
	public UnDeleteRow() {
        super(TemplateUtils.i18nTpl("Utils_UnDelete_Row"), 
        		IconManager.DELETEROW.getName());
    }
	
	 public Listener[] createListeners(Repository _global){
    	 // Adds a cellselect listener to the superclass listeners. The button is enabled only when
    	 // the selected cell has the del class and its del attribute equals row, and any other
    	 // cell disables it.
    	 return (Listener[]) ArrayUtils.addAll(super.createListeners(_global),new Listener[]{
    	    		new Listener(WebContentUtils.getContentPanel(_global), "cellselect",
    	    			new JavaScriptImpl("($(arguments[0]).is('.del') && $(arguments[0]).attr('del') == 'row') ? this.enable() : this.disable();"))
    	    	} 
    	 );
     }
	 
	 
	 protected JavaScriptImpl clickAction(Repository _global) {
	        return new JavaScriptImpl(
	        		
	                WebContentUtils.getContentPanel(_global) + ".undeleteReportRow();"
	                
	        );
	    }
}
