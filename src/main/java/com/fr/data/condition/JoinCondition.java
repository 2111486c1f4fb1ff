package com.fr.data.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.core.DataXMLUtils;
import com.fr.script.Calculator;

/**
 * 列表条件中的一项: 一个条件与它和前面条件的连接方式(0 且, 1 或).
 */
public class JoinCondition extends AbstractCondition {
	public static final String XML_TAG = "JoinCondition";

	private int join = 0;
	private Condition condition;

	public JoinCondition() {
	}

	public JoinCondition(Condition condition) {
		this(0, condition);
	}

	public JoinCondition(int join, Condition condition) {
		this.join = join;
		this.condition = condition;
	}

	/**
	 * 连接方式, 0 为且, 1 为或
	 */
	public int getJoin() {
		return join;
	}

	public Condition getCondition() {
		return condition;
	}

	public boolean eval(Object obj, Calculator calculator) {
		return condition != null && condition.eval(obj, calculator);
	}

	public int[] evalTableData(DataModel dm, int[] filtratedIndex, int index, Calculator calculator) {
		return condition == null ? new int[0] : condition.evalTableData(dm, filtratedIndex, index, calculator);
	}

	public String[] getDependence() {
		return condition == null ? new String[0] : condition.getDependence();
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			this.join = reader.getAttrAsInt("join", 0);
		} else if (reader.isChildNode() && Condition.XML_TAG.equals(reader.getTagName())) {
			this.condition = DataXMLUtils.readXMLCondition(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("join", join);
		DataXMLUtils.writeXMLCondition(writer, condition);
		writer.end();
	}

	public boolean equals(Object obj) {
		return obj instanceof JoinCondition
				&& join == ((JoinCondition) obj).join
				&& ComparatorUtils.equals(condition, ((JoinCondition) obj).condition);
	}

	public String toString() {
		return (join == 0 ? "and " : "or ") + condition;
	}

	public Object clone() throws CloneNotSupportedException {
		JoinCondition cloned = (JoinCondition) super.clone();
		if (condition != null) {
			cloned.condition = (Condition) condition.clone();
		}
		return cloned;
	}
}
