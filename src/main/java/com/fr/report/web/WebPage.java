package com.fr.report.web;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.form.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页预览的设置: 工具栏, 事件和显示方式.
 */
public class WebPage extends Observer implements XMLable {
    private ToolBarManager[] toolBarManagers;

    private boolean viewAtCenter = true;
    private boolean showAsImage = false;
    private boolean tdHeavy = false;
    private boolean autoScaleWhenEmbeddedInIframe = false;

    /**
     * Whether the page shows centered in the browser.
     */
    public boolean isViewAtCenter() {
        return viewAtCenter;
    }

    public void setViewAtCenter(boolean viewAtCenter) {
        this.viewAtCenter = viewAtCenter;
    }

    /**
     * Whether the page is painted as an image instead of an HTML table.
     */
    public boolean isShowAsImage() {
        return showAsImage;
    }

    public void setShowAsImage(boolean showAsImage) {
        this.showAsImage = showAsImage;
    }

    /**
     * Whether every table cell carries its full style.
     */
    public boolean isTDHeavy() {
        return tdHeavy;
    }

    public void setTDHeavy(boolean tdHeavy) {
        this.tdHeavy = tdHeavy;
    }

    public boolean isAutoScaleWhenEmbeddedInIframe() {
        return autoScaleWhenEmbeddedInIframe;
    }

    public void setAutoScaleWhenEmbeddedInIframe(boolean autoScale) {
        this.autoScaleWhenEmbeddedInIframe = autoScale;
    }

    public WebPage() {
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
        if (reader.isChildNode() && "Attr".equals(reader.getTagName())) {
            this.viewAtCenter = reader.getAttrAsBoolean("isViewAtCenter", true);
            this.showAsImage = reader.getAttrAsBoolean("isShowAsImage", false);
            this.tdHeavy = reader.getAttrAsBoolean("isTDHeavy", false);
            this.autoScaleWhenEmbeddedInIframe = reader.getAttrAsBoolean("isAutoScale", false);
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
        writer.startTAG("Attr").attr("isViewAtCenter", viewAtCenter).attr("isShowAsImage", showAsImage).attr("isTDHeavy", tdHeavy).attr("isAutoScale", autoScaleWhenEmbeddedInIframe).end();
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
        WebPage cloned = (WebPage) super.clone();
        if (toolBarManagers != null) {
            cloned.toolBarManagers = new ToolBarManager[toolBarManagers.length];
            for (int i = 0; i < toolBarManagers.length; i++) {
                cloned.toolBarManagers[i] = (ToolBarManager) toolBarManagers[i].clone();
            }
        }
        return cloned;
    }
}
