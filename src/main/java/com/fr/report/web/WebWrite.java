package com.fr.report.web;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.form.Observer;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * 填报预览的设置: 工具栏, 事件和选中单元格的颜色.
 */
public class WebWrite extends Observer implements XMLable {
    private ToolBarManager[] toolBarManagers;

    private Color selectedColor = null;

    /**
     * The color of the selected cell, null for the default one.
     */
    public Color getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(Color selectedColor) {
        this.selectedColor = selectedColor;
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

    /**
     * The toolbars, null when none are set and the defaults apply.
     */
    public ToolBarManager[] getToolBarManagers() {
        return toolBarManagers;
    }

    public void setToolBarManagers(ToolBarManager[] toolBarManagers) {
        this.toolBarManagers = toolBarManagers;
    }

    public String[] supportedEvents() {
        return new String[]{"startload", "afterload", "beforewrite", "afterwrite", "writesuccess", "writefailure"};
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "Attr".equals(reader.getTagName())) {
            int rgb = reader.getAttrAsInt("selectedColor", -1);
            this.selectedColor = rgb == -1 ? null : new Color(rgb);
        } else if (reader.isChildNode() && "ToolBars".equals(reader.getTagName())) {
            final List list = new ArrayList();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && ToolBarManager.XML_TAG.equals(reader.getTagName())) {
                        ToolBarManager manager = new ToolBarManager();
                        reader.readXMLObject(manager);
                        list.add(manager);
                    }
                }
            });
            this.toolBarManagers = (ToolBarManager[]) list.toArray(new ToolBarManager[list.size()]);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (selectedColor != null) {
            writer.startTAG("Attr").attr("selectedColor", selectedColor.getRGB() & 0xffffff).end();
        }
        super.writeXML(writer);
        if (toolBarManagers != null) {
            writer.startTAG("ToolBars");
            for (int i = 0; i < toolBarManagers.length; i++) {
                toolBarManagers[i].writeXML(writer);
            }
            writer.end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        WebWrite cloned = (WebWrite) super.clone();
        if (toolBarManagers != null) {
            cloned.toolBarManagers = new ToolBarManager[toolBarManagers.length];
            for (int i = 0; i < toolBarManagers.length; i++) {
                cloned.toolBarManagers[i] = (ToolBarManager) toolBarManagers[i].clone();
            }
        }
        return cloned;
    }
}
