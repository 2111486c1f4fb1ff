package com.fr.report.web;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import java.awt.Color;

/**
 * 填报预览的设置: 工具栏, 事件和选中单元格的颜色.
 */
public class WebWrite extends WebContent {
    private Color selectedColor = null;

    /**
     * The color of the selected cell, null for the default one.
     */
    public Color getSelectedColor() {
        return selectedColor;
    }

    /**
     * The selected color as a CSS color such as #ff0000; null without one.
     */
    public String getColor() {
        if (selectedColor == null) {
            return null;
        }
        String hex = Integer.toHexString(selectedColor.getRGB() & 0xffffff);
        while (hex.length() < 6) {
            hex = "0" + hex;
        }
        return "#" + hex;
    }

    public WebWrite() {
    }

    public String[] supportedEvents() {
        return new String[]{"startload", "afterload", "beforewrite", "afterwrite", "writesuccess", "writefailure"};
    }

    protected void readAttr(XMLableReader reader) {
        int rgb = reader.getAttrAsInt("selectedColor", -1);
        this.selectedColor = rgb == -1 ? null : new Color(rgb);
    }

    protected void writeAttr(XMLPrintWriter writer) {
        if (selectedColor != null) {
            writer.startTAG("Attr").attr("selectedColor", selectedColor.getRGB() & 0xffffff).end();
        }
    }
}
