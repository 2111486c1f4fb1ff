package com.fr.report.cellElement.core;

import java.io.Serializable;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;

/**
 * 自定义分组中的一组: 显示名和判断一行是否属于该组的条件.
 */
public class ConditionGroup implements XMLable, Serializable {

    private String display;
    private Condition condition;

    public ConditionGroup() {
    }

    public String getDisplay() {
        return this.display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public Condition getCondition() {
        return this.condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * 显示名是调用者打开的标签的属性, 条件是其中的Condition子标签.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.display = reader.getAttrAsString("display", null);
        } else if (reader.isChildNode()) {
            if (Condition.XML_TAG.equals(reader.getTagName())) {
                this.condition = DataXMLUtils.readXMLCondition(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (this.display != null) {
            writer.attr("display", this.display);
        }
        DataXMLUtils.writeXMLCondition(writer, this.condition);
    }

    public Object clone() throws CloneNotSupportedException {
        ConditionGroup cloned = (ConditionGroup) super.clone();
        if (this.condition != null) {
            cloned.condition = (Condition) this.condition.clone();
        }
        return cloned;
    }
}
