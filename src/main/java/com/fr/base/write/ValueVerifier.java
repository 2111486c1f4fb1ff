/*
 * A validation rule: a formula, a message for when it fails, a type among SUCCESS, ERROR and
 * WARNING, target cell strings and a sheet map. The XML form holds only the formula and the
 * message, so type, cells and map keep their defaults after readXML. toString builds a localized
 * summary whose shape depends on the type.
 */
package com.fr.base.write;

import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.Map;

/**
 * 一个验证格式的公式
 */
public class ValueVerifier implements XMLable{

	public static final String XML_TAG = "VV";

	/* 验证正确 */
	public static final int SUCCESS = 0;
	/* 严重错误 */
	public static final int ERROR = 1;
	/* 警告 */
	public static final int WARNING = 2;

	/* 校验公式 */
	private Formula formula = null;
	/* 校验失败的提示信息 */
	private String message = "";
	/**
	 * 类型
	 * @see #SUCCESS
	 * @see #ERROR
	 * @see #WARNING
	 */
	private int type = SUCCESS;
	/**
	 * 数据目标单元格
	 * @see #getColumnRows
	 * @see #setColumnRows
	 */
	private String[] columnRows;

	private Map sheetColumnRowMap = null;

	public ValueVerifier() {

	}

	/**
	 * The expression text is wrapped in a new Formula; the type stays SUCCESS.
	 */
	public ValueVerifier(String expression, String message) {
		this.setFormula(new Formula(expression));
		this.setMessage(message);
	}

	/**
	 * 获取公式
	 * @return 公式
	 */
	public Formula getFormula() {
		return formula;
	}

	/**
	 * 设置公式
	 * @param formula 设置公式
	 */
	public void setFormula(Formula formula) {
		this.formula = formula;
	}

	/**
	 * 返回数据列字符串
	 * @return 所要返回的字符串
	 */
	public String[] getColumnRows() {
		return columnRows;
	}

	/**
	 * 设置数据列字符串
	 * @param columnRows  数据列
	 */
	public void setColumnRows(String[] columnRows) {
		this.columnRows = columnRows;
	}

	/**
	 * 获得验证规则的状态
	 * @return 验证规则的状态
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * 设置类型
	 * @param type 类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 返回自定义消息
	 * @return 自定义消息
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * 设置自定义消息
	 * @param message 自定义消息
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public Map getSheetColumnRowMap() {
		return this.sheetColumnRowMap;
	}

	public void setSheetColumnRowMap(Map sheetColumnRowMap) {
		this.sheetColumnRowMap = sheetColumnRowMap;
	}

	/*
	 * 读
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String xmlVersion = reader.getTagName();

			// An O child is read as an object and kept only if it is a Formula; any other object
			// is ignored.
			if ("O".equals(xmlVersion)) {
				Object obj = BaseXMLUtils.readObject(reader);
				if(obj instanceof Formula){
					this.setFormula((Formula)obj);
				}
			} else if("Message".equals(xmlVersion))  {
				// The Message child's text replaces the default empty message.
				this.setMessage(reader.getElementValue());
			}
		}
	}

	/*
	 * 写
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);

		if (this.formula != null) {
			BaseXMLUtils.writeObject(writer, this.formula);
			// The message is written only with a formula and only when non-empty, so an empty
			// message reads back as the default empty string.
			if(!StringUtils.isEmpty(message)){
				writer.startTAG("Message").textNode(message).end();
			}
		}

		writer.end();
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append('[');
		// SUCCESS returns early without the message, giving e.g. "[Success] Expression: f". A type
		// outside the three values gives an empty label, "[] Expression: f  Message: m".
		if (this.getType() == SUCCESS) {
			buffer.append(Inter.getLocText("Success"));
			buffer.append(']').append(' ');
			buffer.append(Inter.getLocText("Expression"));
			buffer.append(": ");
			buffer.append(this.formula);
			return buffer.toString();
		} else if (this.getType() == ERROR) {
			buffer.append(Inter.getLocText("Error"));
		} else if (this.getType() == WARNING) {
			buffer.append(Inter.getLocText("Warning"));
		}
		buffer.append(']').append(' ');
		buffer.append(Inter.getLocText("Expression"));
		buffer.append(": ");
		buffer.append(this.formula);
		buffer.append("  ");
		buffer.append(Inter.getLocText("Message"));
		buffer.append(": ");
		buffer.append(this.message);
		return buffer.toString();
	}

	public Object clone() throws CloneNotSupportedException {
	    ValueVerifier vv = (ValueVerifier) super.clone();
	    if (this.formula != null) {
	        // The formula is cloned; the cell array and the map stay shared with the original.
	        vv.setFormula((Formula) this.formula.clone());
	    }
		return vv;
	}

}
