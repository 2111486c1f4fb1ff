package com.fr.report.web;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 分页预览的设置: 工具栏, 事件和显示方式.
 */
public class WebPage extends WebContent {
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

    /**
     * Whether the page is painted as an image instead of an HTML table.
     */
    public boolean isShowAsImage() {
        return showAsImage;
    }

    /**
     * Whether every table cell carries its full style.
     */
    public boolean isTDHeavy() {
        return tdHeavy;
    }

    public boolean isAutoScaleWhenEmbeddedInIframe() {
        return autoScaleWhenEmbeddedInIframe;
    }

    public WebPage() {
    }

    protected void readAttr(XMLableReader reader) {
        this.viewAtCenter = reader.getAttrAsBoolean("isViewAtCenter", true);
        this.showAsImage = reader.getAttrAsBoolean("isShowAsImage", false);
        this.tdHeavy = reader.getAttrAsBoolean("isTDHeavy", false);
        this.autoScaleWhenEmbeddedInIframe = reader.getAttrAsBoolean("isAutoScale", false);
    }

    protected void writeAttr(XMLPrintWriter writer) {
        writer.startTAG("Attr").attr("isViewAtCenter", viewAtCenter).attr("isShowAsImage", showAsImage).attr("isTDHeavy", tdHeavy).attr("isAutoScale", autoScaleWhenEmbeddedInIframe).end();
    }
}
