package com.fr.script.core.parser;

import com.fr.script.Calculator;

/**
 * 同一sheet中其它块的引用, 写作块名~A1或块名~A1:B3.
 * 计算时记入Calculator中以本类为键的列表, 用于计算块之间的依赖.
 */
public class BlockIntervalLiteral extends Atom {
	private String blockName;
	private Atom blockAtom;

	BlockIntervalLiteral(String blockName, Atom blockAtom) {
		this.blockName = blockName;
		this.blockAtom = blockAtom;
	}

	public String getBlockName() {
		return blockName;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		calculator.recordInterval(this);
		return calculator.resolveRaw(this);
	}

	public String exString(Calculator calculator) {
		return blockName + "~" + blockAtom.exString(null);
	}
}
