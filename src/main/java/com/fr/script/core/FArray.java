package com.fr.script.core;

import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 公式中的数组, 例如[1, 2, 3]或单元格区域A1:A3的值.
 */
public class FArray implements XMLable {
	private List list;

	public FArray() {
		this.list = new ArrayList();
	}

	public FArray(Object[] array) {
		this.list = new ArrayList(array == null ? 0 : array.length);
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				this.list.add(array[i]);
			}
		}
	}

	public FArray(Collection collection) {
		this.list = collection == null ? new ArrayList() : new ArrayList(collection);
	}

	public int length() {
		return list.size();
	}

	public Object elementAt(int index) {
		return list.get(index);
	}

	public void add(Object value) {
		list.add(value);
	}

	/**
	 * 元素的新数组
	 */
	public Object[] asObjects() {
		return list.toArray();
	}

	public Iterator iterator() {
		return list.iterator();
	}

	/**
	 * 返回元素的新列表, 修改它不影响本数组.
	 */
	public List toList() {
		return new ArrayList(list);
	}

	public boolean equals(Object obj) {
		return obj instanceof FArray && ((FArray) obj).list.equals(this.list);
	}

	public int hashCode() {
		return list.hashCode();
	}

	/**
	 * 元素以逗号连接, 例如A1:A4为"10,9,8,7"; WEIGHTEDAVERAGE和ConfigManager的邮件地址按逗号拆开它.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			Object o = list.get(i);
			sb.append(o == null ? "" : o.toString());
		}
		return sb.toString();
	}

	/**
	 * 每个元素是一个O节点.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "O".equals(reader.getTagName())) {
			list.add(BaseXMLUtils.readObject(reader));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		for (int i = 0; i < list.size(); i++) {
			BaseXMLUtils.writeObject(writer, list.get(i));
		}
	}

	public Object clone() throws CloneNotSupportedException {
		FArray cloned = (FArray) super.clone();
		cloned.list = new ArrayList(this.list);
		return cloned;
	}
}
