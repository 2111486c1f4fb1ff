package com.fr.data.core;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * 一个比较: 比较方式与被比较的值. 值可以是常量, 公式(Formula)或参数(Parameter);
 * 公式与参数由fm2Value按计算器求值后参与比较.
 * 比较方式: 0 等于, 1 不等于, 2 大于, 3 大于等于, 4 小于, 5 小于等于,
 * 6 开头是, 7 开头不是, 8 结尾是, 9 结尾不是, 10 包含, 11 不包含, 12 属于, 13 不属于.
 */
public class Compare implements XMLable {
	public static final String XML_TAG = "Compare";

	public static final int EQUALS = 0;
	public static final int NOT_EQUAL = 1;
	public static final int GREATER = 2;
	public static final int GREATER_OR_EQUAL = 3;
	public static final int LESS = 4;
	public static final int LESS_OR_EQUAL = 5;
	public static final int BEGIN_WITH = 6;
	public static final int NOT_BEGIN_WITH = 7;
	public static final int END_WITH = 8;
	public static final int NOT_END_WITH = 9;
	public static final int CONTAINS = 10;
	public static final int NOT_CONTAIN = 11;
	public static final int IN = 12;
	public static final int NOT_IN = 13;

	private static final String[] OP_STRINGS = new String[]{
			"=", "<>", ">", ">=", "<", "<=", "starts with", "not starts with",
			"ends with", "not ends with", "contains", "not contains", "in", "not in"
	};

	private int op = EQUALS;
	private Object value;

	public Compare() {
		this(EQUALS, null);
	}

	public Compare(int op, Object value) {
		this.op = op;
		this.value = value;
	}

	public int getOp() {
		return op;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * 公式求值后把结果存入公式, 参数按名字求值后存入参数
	 */
	public void fm2Value(Calculator calculator) {
		if (calculator == null) {
			return;
		}
		if (value instanceof Formula) {
			Formula formula = (Formula) value;
			try {
				formula.setResult(calculator.evalValue(formula));
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		} else if (value instanceof Parameter) {
			Parameter parameter = (Parameter) value;
			Object resolved = calculator.resolveVariable(parameter.getName());
			if (resolved != null) {
				parameter.setValue(resolved);
			}
		}
	}

	/**
	 * 调整值中引用的单元格
	 */
	public void modColumnRow(MOD_COLUMN_ROW mod) {
		if (value instanceof ColumnRow) {
			value = mod.mod_columnrow((ColumnRow) value);
		} else if (value instanceof Formula) {
			((Formula) value).modColumnRow(mod);
		}
	}

	/**
	 * 参与比较的值: 公式取其结果, 参数取其值
	 */
	public Object realValue() {
		if (value instanceof Formula) {
			return ((Formula) value).getResult();
		} else if (value instanceof Parameter) {
			return ((Parameter) value).getValue();
		}
		return value;
	}

	/**
	 * 值的文字
	 * @param resolved 为true时公式与参数取求得的值, 否则公式为以"="开头的公式内容, 参数为"$"加参数名
	 */
	public String getValue2String(boolean resolved) {
		if (!resolved && value instanceof Formula) {
			String content = ((Formula) value).getContent();
			return content != null && content.startsWith("=") ? content : "=" + content;
		} else if (!resolved && value instanceof Parameter) {
			return "$" + ((Parameter) value).getName();
		}
		return toText(realValue());
	}

	private static String toText(Object v) {
		if (v == null || v == Primitive.NULL) {
			return "";
		}
		Object[] values = toArray(v);
		if (values != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(toText(values[i]));
			}
			return sb.toString();
		}
		return v.toString();
	}

	private static Object[] toArray(Object v) {
		if (v instanceof Object[]) {
			return (Object[]) v;
		} else if (v instanceof FArray) {
			return ((FArray) v).asObjects();
		} else if (v instanceof Collection) {
			return ((Collection) v).toArray();
		}
		return null;
	}

	/**
	 * obj与值按比较方式比较的结果
	 */
	public boolean eval(Object obj) {
		Object v = realValue();
		if (obj == Primitive.NULL) {
			obj = null;
		}
		if (v == Primitive.NULL) {
			v = null;
		}
		switch (op) {
			case EQUALS:
				return valueEquals(obj, v);
			case NOT_EQUAL:
				return !valueEquals(obj, v);
			case GREATER:
				return obj != null && v != null && ComparatorUtils.compare(obj, v) > 0;
			case GREATER_OR_EQUAL:
				return obj != null && v != null && ComparatorUtils.compare(obj, v) >= 0;
			case LESS:
				return obj != null && v != null && ComparatorUtils.compare(obj, v) < 0;
			case LESS_OR_EQUAL:
				return obj != null && v != null && ComparatorUtils.compare(obj, v) <= 0;
			case BEGIN_WITH:
				return text(obj).startsWith(text(v));
			case NOT_BEGIN_WITH:
				return !text(obj).startsWith(text(v));
			case END_WITH:
				return text(obj).endsWith(text(v));
			case NOT_END_WITH:
				return !text(obj).endsWith(text(v));
			case CONTAINS:
				return text(obj).indexOf(text(v)) != -1;
			case NOT_CONTAIN:
				return text(obj).indexOf(text(v)) == -1;
			case IN:
				return inValues(obj, v);
			case NOT_IN:
				return !inValues(obj, v);
			default:
				return false;
		}
	}

	private static String text(Object obj) {
		return obj == null ? "" : toText(obj);
	}

	/**
	 * 空值与空字符串相等, 数字按大小, 其它按文字相同
	 */
	private static boolean valueEquals(Object obj, Object v) {
		if ((obj == null || "".equals(obj)) && (v == null || "".equals(v))) {
			return true;
		}
		if (obj == null || v == null) {
			return false;
		}
		if (ComparatorUtils.equals(obj, v)) {
			return true;
		}
		if (obj instanceof Date || v instanceof Date) {
			return ComparatorUtils.compare(obj, v) == 0;
		}
		if (obj instanceof Number || v instanceof Number) {
			try {
				return ComparatorUtils.compare(obj, v) == 0;
			} catch (RuntimeException e) {
				return false;
			}
		}
		return obj.toString().equals(v.toString());
	}

	/**
	 * obj是否是值中的一个; 值为数组、集合或以逗号分开的文字
	 */
	private static boolean inValues(Object obj, Object v) {
		Object[] values = toArray(v);
		if (values == null) {
			values = v == null ? new Object[0] : v.toString().split(",");
		}
		for (int i = 0; i < values.length; i++) {
			Object item = values[i] instanceof String ? ((String) values[i]).trim() : values[i];
			if (valueEquals(obj, item)) {
				return true;
			}
		}
		return false;
	}

	public JSONObject createJSON() throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("op", op);
		jo.put("value", getValue2String(false));
		return jo;
	}

	public void parseJSON(JSONObject jo) throws Exception {
		if (jo.has("op")) {
			this.op = jo.getInt("op");
		}
		if (jo.has("value")) {
			Object v = jo.get("value");
			if (v instanceof String && Formula.canBeFormula((String) v)) {
				v = new Formula((String) v);
			} else if (v instanceof String && ((String) v).length() > 1 && ((String) v).startsWith("$")) {
				v = new Parameter(((String) v).substring(1));
			}
			this.value = v;
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			this.op = reader.getAttrAsInt("op", EQUALS);
			return;
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (XML_TAG.equals(tagName)) {
				// 直接在Compare节点上读取时, 读入属性与其中的值
				this.op = reader.getAttrAsInt("op", EQUALS);
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader r) {
						if (r.isChildNode() && "O".equals(r.getTagName())) {
							Compare.this.value = BaseXMLUtils.readObject(r);
						}
					}
				});
			} else if ("O".equals(tagName)) {
				this.value = BaseXMLUtils.readObject(reader);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("op", op);
		if (value != null) {
			BaseXMLUtils.writeObject(writer, value);
		}
		writer.end();
	}

	public boolean equals(Object obj) {
		return obj instanceof Compare
				&& ((Compare) obj).op == op
				&& ComparatorUtils.equals(((Compare) obj).value, value);
	}

	public int hashCode() {
		return op * 31 + (value == null ? 0 : value.hashCode());
	}

	public String toString() {
		String opString = op >= 0 && op < OP_STRINGS.length ? OP_STRINGS[op] : String.valueOf(op);
		return opString + " " + getValue2String(false);
	}

	public Object clone() throws CloneNotSupportedException {
		Compare cloned = (Compare) super.clone();
		if (value instanceof Formula) {
			cloned.value = ((Formula) value).clone();
		} else if (value instanceof Parameter) {
			cloned.value = ((Parameter) value).clone();
		}
		return cloned;
	}
}
