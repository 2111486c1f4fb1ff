package com.fr.report.web;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.form.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览方式的设置的共同部分: 工具栏和事件. 子类在Attr标签中加上各自的属性.
 */
public abstract class WebContent extends Observer implements XMLable {
    private ToolBarManager[] toolBarManagers;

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
        return new String[]{"startload", "afterload"};
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "Attr".equals(reader.getTagName())) {
            readAttr(reader);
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

    /**
     * Reads the attributes of the Attr tag; none here.
     */
    protected void readAttr(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {
        writeAttr(writer);
        super.writeXML(writer);
        if (toolBarManagers != null) {
            writer.startTAG("ToolBars");
            for (int i = 0; i < toolBarManagers.length; i++) {
                toolBarManagers[i].writeXML(writer);
            }
            writer.end();
        }
    }

    /**
     * Writes the Attr tag; none here.
     */
    protected void writeAttr(XMLPrintWriter writer) {
    }

    public Object clone() throws CloneNotSupportedException {
        WebContent cloned = (WebContent) super.clone();
        if (toolBarManagers != null) {
            cloned.toolBarManagers = new ToolBarManager[toolBarManagers.length];
            for (int i = 0; i < toolBarManagers.length; i++) {
                cloned.toolBarManagers[i] = (ToolBarManager) toolBarManagers[i].clone();
            }
        }
        return cloned;
    }
}
