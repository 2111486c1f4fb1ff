/*
 * Wraps a form cell for page export, reading its widget from the wrapped cell and refusing any
 * change to it.
 */
package com.fr.report.cellElement;

import com.fr.form.ui.Widget;
import com.fr.report.FormCellElement;

public class FormPageExportCellElement extends PageExportCellElement implements FormCellElement{

	public FormPageExportCellElement(FormCellElement cell, int column, int row, int colSpan,
										int rowSpan) {
		super(cell, column, row, colSpan, rowSpan);
	}

	public Widget getWidget() {
		return ((FormCellElement)cell).getWidget();
	}

	public void setWidget(Widget elementCaseContainer) {
		// The widget cannot be replaced here, so every call throws UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}
}
