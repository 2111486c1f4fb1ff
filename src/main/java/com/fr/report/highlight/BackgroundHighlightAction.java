package com.fr.report.highlight;

import java.util.Iterator;

import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.script.Calculator;

/**
 * 背景高亮: 把单元格(或它所在的整行, 整列)的背景换成指定的背景.
 */
public class BackgroundHighlightAction extends AbstractHighlightAction {

    private Background background;
    private int scope = SCOPE_CELL;

    public BackgroundHighlightAction() {
    }

    public BackgroundHighlightAction(Background background, int scope) {
        this.background = background;
        this.scope = scope;
    }

    public void action(CellElement cellElement, Calculator calculator) {
        if (cellElement == null) {
            return;
        }
        Iterator it = scopeCells(cellElement, calculator, this.scope);
        while (it.hasNext()) {
            CellElement ce = (CellElement) it.next();
            Style style = ce.getStyle() == null ? Style.DEFAULT_STYLE : ce.getStyle();
            ce.setStyle(style.deriveBackground(this.background));
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.scope = reader.getAttrAsInt("scope", SCOPE_CELL);
        } else if (reader.isChildNode()) {
            if ("Background".equals(reader.getTagName())) {
                this.background = BaseXMLUtils.readBackground(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.attr("scope", this.scope);
        if (this.background != null) {
            BaseXMLUtils.writeBackground(writer, this.background);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        BackgroundHighlightAction cloned = (BackgroundHighlightAction) super.clone();
        if (this.background != null) {
            cloned.background = (Background) this.background.clone();
        }
        return cloned;
    }
}
