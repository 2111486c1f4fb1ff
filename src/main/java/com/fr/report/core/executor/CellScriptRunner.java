/*
 * Evaluates the formulas inside hyperlink scripts and widget listener actions, first for float
 * elements and then for single cells, through a shared Calculator. Each element's value is pushed
 * as a current-value namespace while its scripts run and removed afterwards, so formulas can refer
 * to it. A cell run also stores the cell's ColumnRow as a calculator attribute. A float run only
 * reads that attribute, so its scripts see whatever position was stored last.
 */
package com.fr.report.core.executor;

import com.fr.base.ColumnRow;
import com.fr.base.js.JavaScript;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.form.ui.FieldEditor;
import com.fr.form.ui.Widget;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.ResultElementCase;
import com.fr.report.WidgetAttrElem;
import com.fr.report.core.ScriptUtils;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CellScriptRunner {
	public static void runFloatElementScripts(ResultElementCase erc, Calculator calculator) {
		Iterator it = erc.floatIterator();
		while (it.hasNext()) {
			FloatElement fle = (FloatElement) it.next();
			CurrentValueNameSpace cvns = new CurrentValueNameSpace(fle.getValue());
			calculator.pushNameSpace(cvns);
			if (fle.getNameHyperlinkGroup() != null) {
				NameJavaScriptGroup group = fle.getNameHyperlinkGroup();
				for (int i = 0; i < group.size(); i++) {
					JavaScript js = group.getNameHyperlink(i).getJavaScript();
					// An entry without a script is skipped; the remaining scripts still run.
					if(js == null){
						continue;
					}
					ScriptUtils.dealJavaScriptFormula(js, calculator, (ColumnRow)calculator.getAttribute(ColumnRow.class));
				}
			}
			calculator.removeNameSpace(cvns);
		}
	}
	
	/**
	 * When includeWidget is true the cell is cast to WidgetAttrElem without a check, so it must
	 * implement that type.
	 */
	public static void runCellScripts(CellElement cellElement, Calculator calculator, boolean includeWidget, boolean editable) {
		ColumnRow currentCell = ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow());
		// Stored before any script runs so that dealJavaScriptFormula, and the later exStatement
		// calls, see this cell as the current position.
		calculator.setAttribute(ColumnRow.class, currentCell);
		
		CurrentValueNameSpace cvns = new CurrentValueNameSpace(cellElement.getValue());
		calculator.pushNameSpace(cvns);
		if (cellElement.getNameHyperlinkGroup() != null) {
			NameJavaScriptGroup group = cellElement.getNameHyperlinkGroup();
			for (int i = 0; i < group.size(); i++) {
				JavaScript js = group.getNameHyperlink(i).getJavaScript();
				if(js == null){
					// An entry without a script is skipped; the remaining scripts and widget
					// handling still run.
					continue;
				}
				ScriptUtils.dealJavaScriptFormula(js, calculator, (ColumnRow)calculator.getAttribute(ColumnRow.class));
			}
		}
		
		if (includeWidget) {
			Widget widget = ((WidgetAttrElem)cellElement).getWidget();
			if (widget != null) {
				// Listeners of editor widgets run only when editable is true. Listeners of
				// non-editor widgets run in either case.
				if ((editable || !widget.isEditor()) && widget.getListenerSize() > 0) {
					int size = widget.getListenerSize();
					for(int i = 0; i < size; i++) {
						JavaScript js = widget.getListener(i).getAction();
						if(js == null){
							continue;
						}
						ScriptUtils.dealJavaScriptFormula(js, calculator, (ColumnRow)calculator.getAttribute(ColumnRow.class));
					}
				}
				if (widget instanceof FieldEditor) {
					FieldEditor fe = (FieldEditor)widget;
					// Each dependence name is evaluated at this cell's position with one leading
					// "$" removed, but the map keeps the original key. For example "$area" is
					// stored under "$area" with the value of the formula area.
					String[] dependenceField = fe.dependence(calculator);
					if (dependenceField != null && dependenceField.length > 0) {
						Map dependenceMap = new HashMap();
						for (int i = 0, len = dependenceField.length; i < len; i++) {
							dependenceMap.put(dependenceField[i], calculator.exStatement(ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow()), dependenceField[i].startsWith("$") ? dependenceField[i].substring(1) : dependenceField[i]));
						}
						fe.setDepandenceMap(dependenceMap);
					}
				}
			}
		}
		calculator.removeNameSpace(cvns);
	}
    
}
