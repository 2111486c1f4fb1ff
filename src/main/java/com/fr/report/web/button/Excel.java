/*
 * Menu button that groups up to three Excel export entries, each asking for a different export
 * mode. Three flags decide which entries createMenuItems builds, always in the order ExcelP,
 * ExcelO, ExcelS.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.form.ui.Button;
import com.fr.form.ui.ToolBarMenuButton;

import java.util.ArrayList;
import java.util.List;

public final class Excel extends ToolBarMenuButton {

    private boolean excelPAvailable = true;
    private boolean excelOAvailable = true;
    private boolean excelSAvailable = true;
    
    public Excel() {
        super(TemplateUtils.i18nTpl("Excel"), IconManager.EXCEL.getName());
    }
    
    /**
     * Calls this() first so the label and icon are set before the flags are overwritten.
     */
    public Excel(boolean pAvailable, boolean oAvailable, boolean sAvailable){
    	this();
    	this.excelPAvailable = pAvailable;
    	this.excelOAvailable = oAvailable;
    	this.excelSAvailable = sAvailable;
    	
    }
    
    /**
     * With all three flags false the result is an empty array. Export only creates this menu when
     * at least one flag is true.
     */
    public Button[] createMenuItems() {
        List buttons = new ArrayList();
        if (excelPAvailable) buttons.add(new ExcelP());
        if (excelOAvailable) buttons.add(new ExcelO());
        if (excelSAvailable) buttons.add(new ExcelS());

        return (Button[]) buttons.toArray(new Button[buttons.size()]);
    }
}
