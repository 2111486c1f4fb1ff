/*
 * Defines a toolbar button that inserts a report column. Clicking it calls appendReportColumn on
 * the page's content panel. A cellselect listener on that panel enables the button only while the
 * selected cell's ap attribute equals column.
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

public class AppendColumn extends ToolBarButton {
	
	
	public AppendColumn(){
		super(TemplateUtils.i18nTpl("Utils-Insert_Column"), IconManager.APPENDCOLUMN.getName());
	}
	
	/**
     * 创建监听器
     */
    public Listener[] createListeners(Repository _global){
    	// Keeps the superclass listeners and adds one more, so the button's enabled state is
    	// recomputed on each cell selection.
    	return (Listener[]) ArrayUtils.addAll(super.createListeners(_global),new Listener[]{
            new Listener(WebContentUtils.getContentPanel(_global), "cellselect",
            	new JavaScriptImpl("($(arguments[0]).attr('ap') == 'column') ? this.enable() : this.disable();"))
    	});
    }
    protected JavaScriptImpl clickAction(Repository _global) {
        return new JavaScriptImpl (WebContentUtils.getContentPanel(_global) + 
                ".appendReportColumn()"
        );
    }

   }
