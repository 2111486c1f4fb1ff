/*
 * Toolbar button that calls deleteReportColumn on the content panel when clicked.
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

public class DeleteColumn extends ToolBarButton {
	public DeleteColumn(){
		super(TemplateUtils.i18nTpl("Utils-Delete_Column"), IconManager.DELETECOLUMN.getName());
	}
	
	
	public Listener[] createListeners(Repository _global){
    	 // Adds a cellselect listener on the content panel to the superclass listeners. The button
    	 // is enabled only when the selected cell's del attribute equals column, and any other
    	 // cell disables it.
    	 return (Listener[]) ArrayUtils.addAll(super.createListeners(_global),new Listener[]{
    		 	new Listener(WebContentUtils.getContentPanel(_global), "cellselect",
    	    			new JavaScriptImpl("($(arguments[0]).attr('del') == 'column') ? this.enable() : this.disable();"))
    	    	} 
    	 );
     }
    protected JavaScriptImpl clickAction(Repository _global) {
        return new JavaScriptImpl(
        		
                WebContentUtils.getContentPanel(_global) + ".deleteReportColumn();"
                
        );
    }
}
