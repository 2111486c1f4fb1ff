package com.fr.script;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.core.parser.UtilEvalError;

/**
 * 依赖分页结果的公式, 例如引用了页码或当前页单元格的公式. 分页后在页面中计算.
 */
public class PageCalObj implements XMLable {
	private String content;

	/**
	 * @param content 公式, 已按单元格位置改写
	 */
	public PageCalObj(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	/**
	 * 用页面的计算器计算公式
	 */
	public Object resolve(Calculator calculator) throws UtilEvalError {
		return calculator.evalValue(content);
	}

	public String toString() {
		return content == null ? "" : content;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr() && "PCOBJ".equals(reader.getTagName())) {
			this.content = reader.getElementValue();
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("PCOBJ").textNode(content).end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
