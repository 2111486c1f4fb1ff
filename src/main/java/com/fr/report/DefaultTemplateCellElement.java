package com.fr.report;

import com.fr.base.EBaseXMLUtils;
import com.fr.base.present.Present;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.Widget;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.EM;
import com.fr.report.highlight.HighlightGroup;

/**
 * 模板单元格. 可选属性(扩展, 控件, 条件属性, 形态, 超链, 界面和分页属性)都放在EM中.
 */
public class DefaultTemplateCellElement extends AbstractCellElement implements TemplateCellElement {

    private int column = 0;
    private int row = 0;
    private int columnSpan = 1;
    private int rowSpan = 1;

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
        super();
        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.setValue(value);
    }

    public int getColumn() {
        return this.column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return this.row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumnSpan() {
        return this.columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public int getRowSpan() {
        return this.rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    protected CellElementAttribute getNameHyperLinkGroupAttr() {
        return CellElementAttribute.NAMEHYPERLINKGROUP;
    }

    protected CellElementAttribute getCellGUIAttrAttr() {
        return CellElementAttribute.CELLGUIATTR;
    }

    protected CellElementAttribute getPageAttr() {
        return CellElementAttribute.PAGE;
    }

    /**
     * 放入或移除(value为null)一个可选属性, 共享的空表不被修改.
     */
    private void putAttribute(CellElementAttribute key, Object value) {
        if (value == null) {
            this.optionalAttributes.remove(key);
            if (this.optionalAttributes.size() == 0) {
                this.optionalAttributes = EM.EMPTY_ATTR;
            }
            return;
        }
        if (this.optionalAttributes == EM.EMPTY_ATTR) {
            this.optionalAttributes = new EM();
        }
        this.optionalAttributes.put(key, value);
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

    public Widget getWidget() {
        return (Widget) this.optionalAttributes.get(CellElementAttribute.WIDGET);
    }

    public void setWidget(Widget widget) {
        this.putAttribute(CellElementAttribute.WIDGET, widget);
    }

    public HighlightGroup getHighlightGroup() {
        return (HighlightGroup) this.optionalAttributes.get(CellElementAttribute.HIGHLIGHTGROUP);
    }

    public void setHighlightGroup(HighlightGroup highlightGroup) {
        this.putAttribute(CellElementAttribute.HIGHLIGHTGROUP, highlightGroup);
    }

    public Present getPresent() {
        return (Present) this.optionalAttributes.get(CellElementAttribute.PRESENT);
    }

    public void setPresent(Present present) {
        this.putAttribute(CellElementAttribute.PRESENT, present);
    }

    /**
     * 旧格式中放在CellGUIAttr里的控件.
     */
    protected void setCompatibleWidget(Widget widget) {
        if (widget != null) {
            this.setWidget(widget);
        }
    }

    protected Object dealWithSaveValue4Compatible(Object value) {
        return value;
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
