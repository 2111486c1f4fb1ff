package com.fr.report;

import com.fr.base.EBaseXMLUtils;
import com.fr.base.present.Present;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.Widget;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.highlight.HighlightGroup;

/**
 * 模板单元格. 可选属性(扩展, 控件, 条件属性, 形态, 超链, 界面和分页属性)都放在EM中.
 */
public class DefaultTemplateCellElement extends AbstractAttrCellElement implements TemplateCellElement {

    public DefaultTemplateCellElement() {
        super();
    }

    public DefaultTemplateCellElement(int column, int row) {
        this(column, row, null);
    }

    public DefaultTemplateCellElement(int column, int row, Object value) {
        this(column, row, 1, 1, value);
    }

    public DefaultTemplateCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        super(column, row, columnSpan, rowSpan, value);
    }

    /**
     * 没有设置扩展属性时返回null; SheetUtils.calculateDefaultParent给这样的单元格设置缺省的.
     */
    public CellExpandAttr getCellExpandAttr() {
        return (CellExpandAttr) this.optionalAttributes.get(CellElementAttribute.EXPAND);
    }

    public void setCellExpandAttr(CellExpandAttr cellExpandAttr) {
        this.putAttribute(CellElementAttribute.EXPAND, cellExpandAttr);
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (CellExpandAttr.XML_TAG.equals(tagName)) {
                CellExpandAttr attr = new CellExpandAttr();
                reader.readXMLObject(attr);
                this.setCellExpandAttr(attr);
            } else if ("HighlightList".equals(tagName)) {
                HighlightGroup group = new HighlightGroup();
                reader.readXMLObject(group);
                this.setHighlightGroup(group.size() == 0 ? null : group);
            } else if (Present.XML_TAG.equals(tagName)) {
                Object present = BaseXMLUtils.readXMLable(reader);
                if (present instanceof Present) {
                    this.setPresent((Present) present);
                }
            } else if (Widget.XML_TAG.equals(tagName)) {
                this.setWidget(EBaseXMLUtils.readCellWidget(reader));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        CellExpandAttr expandAttr = (CellExpandAttr) this.optionalAttributes.get(CellElementAttribute.EXPAND);
        if (expandAttr != null) {
            expandAttr.writeXML(writer);
        }
        HighlightGroup highlightGroup = this.getHighlightGroup();
        if (highlightGroup != null) {
            highlightGroup.writeXML(writer);
        }
        BaseXMLUtils.writeXMLable(writer, this.getPresent(), Present.XML_TAG);
        BaseXMLUtils.writeXMLable(writer, this.getWidget(), Widget.XML_TAG);
    }
}
