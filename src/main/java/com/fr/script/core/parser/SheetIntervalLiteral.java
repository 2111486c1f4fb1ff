package com.fr.script.core.parser;

import com.fr.script.Calculator;
import com.fr.script.core.ExTool;

/**
 * 其它sheet中的引用, 写作sheet名!A1或sheet名!A1:B3.
 * 计算时记入Calculator中以本类为键的列表, 用于计算sheet之间的依赖.
 */
public class SheetIntervalLiteral extends Atom {
	private String sheetName;
	private Atom sheetAtom;

	SheetIntervalLiteral(String sheetName, Atom sheetAtom) {
		this.sheetName = sheetName;
		this.sheetAtom = sheetAtom;
	}

	public String getSheetName() {
		return sheetName;
	}

	public Atom getSheetAtom() {
		return sheetAtom;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		calculator.recordInterval(this);
		return calculator.resolveRaw(this);
	}

	public String exString(Calculator calculator) {
		ExTool tool = calculator == null ? null : (ExTool) calculator.getAttribute(ExTool.TAG);
		if (tool != null && sheetAtom instanceof ColumnRowRange) {
			return tool.exSIL(calculator, sheetName, (ColumnRowRange) sheetAtom);
		}
		return sheetName + "!" + sheetAtom.exString(null);
	}
}
