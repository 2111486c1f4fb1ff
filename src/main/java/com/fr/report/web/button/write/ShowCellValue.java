/*
 * Label that shows the selected cell's cv attribute on each cellselect event from the content
 * panel. It returns only this listener, so it keeps none from the superclass.
 */
package com.fr.report.web.button.write;

import com.fr.base.js.JavaScriptImpl;
import com.fr.form.event.Listener;
import com.fr.form.ui.Label;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public class ShowCellValue extends Label
{
	public ShowCellValue()
	{
		super();
		this.setAutoLine(false);
	}
	
	public Listener[] createListeners(Repository _global)
	{
		// A value containing both E and a dot is parsed as a float, so 1.5E3 displays as 1500. Any
		// other value shows as-is, or as empty when cv is absent.
		return new Listener[]{new Listener(WebContentUtils.getContentPanel(_global), "cellselect",
				new JavaScriptImpl("if($(e).attr('cv') != null && $(e).attr('cv').indexOf('E') != -1 && $(e).attr('cv').indexOf('.') != -1){this.setValue(parseFloat($(e).attr('cv') ? $(e).attr('cv') : ''));return};this.setValue($(e).attr('cv') ? $(e).attr('cv') : '')")),
		};
	}
}
