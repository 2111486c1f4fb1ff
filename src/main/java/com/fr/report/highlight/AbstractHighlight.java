package com.fr.report.highlight;

import java.io.Serializable;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.CellElement;
import com.fr.script.Calculator;

/**
 * 高亮的基类: 名字和条件. 单元格的值满足条件时高亮.
 */
public abstract class AbstractHighlight implements Highlight, Serializable {

    private String name;
    private Condition condition;

    public AbstractHighlight() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Condition getCondition() {
        return this.condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * 没有条件时不满足.
     */
    public boolean eval(CellElement cellElement, Calculator calculator) {
        if (this.condition == null || cellElement == null) {
            return false;
        }
        return this.condition.eval(cellElement.getValue(), calculator);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.name = reader.getAttrAsString("name", null);
        } else if (reader.isChildNode()) {
            if (Condition.XML_TAG.equals(reader.getTagName())) {
                this.condition = DataXMLUtils.readXMLCondition(reader);
            }
        }
    }

    /**
     * 名字作为属性写在调用者打开的Highlight标签上.
     */
    public void writeXML(XMLPrintWriter writer) {
        if (this.name != null) {
            writer.attr("name", this.name);
        }
        DataXMLUtils.writeXMLCondition(writer, this.condition);
    }

    public boolean equals(Object o) {
        if (!(o instanceof AbstractHighlight)) {
            return false;
        }
        AbstractHighlight h = (AbstractHighlight) o;
        return ComparatorUtils.equals(this.name, h.name) && ComparatorUtils.equals(this.condition, h.condition);
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractHighlight cloned = (AbstractHighlight) super.clone();
        if (this.condition != null) {
            cloned.condition = (Condition) this.condition.clone();
        }
        return cloned;
    }
}
