/*
 * Sets a cell's value when a highlight fires. A plain stored object is used as it is. A Formula is
 * first evaluated, with the cell's current value pushed as a CurrentValueNameSpace on the
 * calculator. The result, or a ResultFormula holding the formula, its transferred content and that
 * result when the formula is marked to be kept, becomes the new value. The stored object goes
 * through BaseXMLUtils under an O tag.
 */
package com.fr.report.highlight;

import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.ResultFormula;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.core.ScriptUtils;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;
import com.fr.script.Primitive;

/**
 * 值高亮事件
 */
public class ValueHighlightAction extends AbstractHighlightAction{
	/**
	 * Any object; only a Formula triggers evaluation in getActionResult.
	 */
	private Object obj;

	public ValueHighlightAction() {
	}
	
	public ValueHighlightAction(Object obj) {
		this.obj = obj;			
	}
	
	/**
	 *  获取值
	 *  @return 值
	 */
	public Object getValue(){
		return this.obj;
	}
	
	/**
	 *  设置值
	 */
	public void setValue(Object obj){
		this.obj =obj;
	}
	
	/**
	 * 获取高亮操作的结果值
	 * @param cellElement 元素
	 */
	public Object getActionResult(CellElement cellElement, Calculator calculator) {
		if(cellElement == null){
			// A null cell yields Primitive.NULL instead of an exception.
			return Primitive.NULL;
		}
		Object theobj = this.obj;
		//如果是公式的话，先执行掉
		if(this.obj instanceof Formula) {
			//先把当前值压入栈
			Object currentValue = cellElement.getValue();
			// A formula value on the cell is reduced to its result, so the namespace exposes a
			// plain current value.
			if(currentValue instanceof Formula) {
				currentValue = ((Formula)currentValue).getResult();
			}
			CurrentValueNameSpace cvns = new CurrentValueNameSpace(currentValue);
			// The namespace is pushed before evaluation and removed after it, so the formula can
			// refer to the cell's current value.
			calculator.pushNameSpace(cvns);
			Formula f = (Formula)this.obj;
			
			Object result = ScriptUtils.executeNormalFormula(calculator, f);
			// When either reserve flag is set, the formula is kept: its content is passed through
			// calculator.exStatement with the ColumnRow attribute as the transfer content, and the
			// evaluated result is attached.
			if(f.isReserveInResult() || f.isReserveOnWriteOrAnaly()) {
				theobj = new ResultFormula(f);
				((ResultFormula)theobj).setTransferContent(
						calculator.exStatement(
										(ColumnRow)calculator.getAttribute(ColumnRow.class),
										f.getContent()
											  )
														  );
				((ResultFormula)theobj).setResult(result);
			} else {
				// Otherwise the bare result replaces the cell value.
				theobj = result;
			}				
			//不要忘记弹出一开始压入的Cvns.
			calculator.removeNameSpace(cvns);
		}
		return theobj;
	}
	
	/**
	 * 执行高亮操作
	 * @param cellElement 元素
	 */
	public void action(CellElement cellElement,Calculator calculator) {
		if(cellElement == null) return;
		// The cell's previous value is overwritten by the computed result, including
		// Primitive.NULL.
		cellElement.setValue(getActionResult(cellElement, calculator));
	}
	
	/**
	 * 读取Highlight内容
	 * @param reader reader
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("O".equals(tagName)){
				setValue(BaseXMLUtils.readObject(reader)); 
			}
		}
	}
	
	/**
	 * 写出Highlight内容
	 * @param writer writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The value is written even when null; BaseXMLUtils decides how that is encoded.
		BaseXMLUtils.writeObject(writer, getValue());
	}
}
