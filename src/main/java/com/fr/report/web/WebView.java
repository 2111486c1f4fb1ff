package com.fr.report.web;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.form.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 分析预览的设置: 工具栏和事件.
 */
public class WebView extends Observer implements XMLable {
    private ToolBarManager[] toolBarManagers;

    public WebView() {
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
        return new String[]{"startload", "afterload"};
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "ToolBars".equals(reader.getTagName())) {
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
        WebView cloned = (WebView) super.clone();
        if (toolBarManagers != null) {
            cloned.toolBarManagers = new ToolBarManager[toolBarManagers.length];
            for (int i = 0; i < toolBarManagers.length; i++) {
                cloned.toolBarManagers[i] = (ToolBarManager) toolBarManagers[i].clone();
            }
        }
        return cloned;
    }
}
