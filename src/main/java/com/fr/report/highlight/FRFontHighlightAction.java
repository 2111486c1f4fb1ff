package com.fr.report.highlight;

import java.util.Iterator;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.script.Calculator;

/**
 * 字体高亮: 把单元格(或它所在的整行, 整列)的字体换成指定的字体.
 */
public class FRFontHighlightAction extends AbstractHighlightAction {

    private FRFont frFont;
    private int scope = SCOPE_CELL;

    public FRFontHighlightAction() {
    }

    public FRFontHighlightAction(FRFont frFont, int scope) {
        this.frFont = frFont;
        this.scope = scope;
    }

    public void action(CellElement cellElement, Calculator calculator) {
        if (cellElement == null || this.frFont == null) {
            return;
        }
        Iterator it = scopeCells(cellElement, calculator, this.scope);
        while (it.hasNext()) {
            CellElement ce = (CellElement) it.next();
            Style style = ce.getStyle() == null ? Style.DEFAULT_STYLE : ce.getStyle();
            ce.setStyle(style.deriveFRFont(this.frFont));
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.scope = reader.getAttrAsInt("scope", SCOPE_CELL);
        } else if (reader.isChildNode()) {
            if (BaseXMLUtils.isFRFontTagName(reader.getTagName())) {
                this.frFont = BaseXMLUtils.readFRFont(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.attr("scope", this.scope);
        if (this.frFont != null) {
            BaseXMLUtils.writeFRFont(writer, this.frFont);
        }
    }
}
