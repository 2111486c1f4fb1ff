/*
 * Presents a cell value through a Dictionary lookup: the value, unwrapped from a Formula if
 * needed, is looked up with the Calculator, and the original value is kept when the lookup yields
 * null. Without a dictionary it behaves like the base presentation, reset delegates to the
 * dictionary when one is set, and the dictionary is read from and written to XML as a child
 * element.
 */
package com.fr.base.present;

import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.script.Calculator;

/**
 * 数据字典的展现
 *
 */
public class DictPresent extends AbstractPresent {
    private Dictionary dict;

    public DictPresent() {
        super();
    }

    public DictPresent(Dictionary dict) {
        this.dict = dict;
    }

    public Dictionary getDictionary() {
        return this.dict;
    }

    public void setDictionary(Dictionary dict) {
        this.dict = dict;
    }

    /**
     * 控件回流
     */
    public void reset() {
        if (this.dict != null) {
            this.dict.reset();
        }
    }

    /**
     * 返回这个展现方式里面依赖的替换字段
     *
     * @return 依赖的字段
     */
    public String[] dependence(Calculator ca) {
        // This overload takes a Calculator, so callers of the no-argument dependence() still get
        // the base class's empty array.
        if (this.dict == null) {
            return new String[0];
        }
        return this.dict.getDependence(ca);
    }

    /**
     * 展现
     *
     * @param columndata 单元格数据
     * @return 展现后的数据
     */
    public Object present(Object columndata, Calculator ca) {
        if (this.dict == null) {
            return super.present(columndata, ca);
        }
        // A null value skips the lookup; the base method returns it unchanged.
        if (columndata == null) {
            return super.present(columndata, ca);
        }
        if (columndata instanceof Formula) {
            columndata = ((Formula) columndata).getResult();
        }
        Object value = this.dict.get(columndata, ca);
        // Example: if the dictionary maps 1 to a label, 1 shows the label, while an unmapped 2
        // stays 2.
        return value == null ? columndata : value;
    }

    /**
     * 根据报表数据所在的行列位置来格式化显示数据,一般用于复杂过滤，行列跟索引有关的情况下
     *
     * @param obj  显示的数据
     * @param ca   计算器
     * @param cr   数据在报表中的所在的位置行列格子
     * @return 返回处理过的数据
     */
    public Object present(Object obj, Calculator ca, ColumnRow cr) {
        return present(obj, ca);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Both tag names are accepted when reading, so either spelling loads the dictionary.
            if ("Dictionary".equals(tagName) || "Dict".equals(tagName)) {
                this.dict = DataXMLUtils.readXMLDictionary(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (dict != null) {
            DataXMLUtils.writeXMLDictionary(writer, dict);
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof DictPresent
                && ComparatorUtils.equals(this.dict, ((DictPresent) obj).dict);
    }
    
    public Object clone() throws CloneNotSupportedException {
    	DictPresent present = (DictPresent) super.clone();    	
    	// Deep-copies the dictionary so the clone and the original can change independently; a
    	// null dictionary stays null through the shallow copy.
    	if (this.dict != null) {
    		present.dict = (Dictionary) this.dict.clone();
    	}
    	
    	return present;
    }
}
